/*
 * Drives a RecyclerView of Filter chips as a single-choice toggle for the "subdivision" filter,
 * which lives in the static SubdivisionActivity.selectedFilterList. Selecting a chip removes
 * existing subdivision entries, adds one with the chip's alias, highlights the chip and posts
 * LoadSubdivision on EventBus so subscribers reload. Tapping the highlighted chip clears both the
 * selection and the filter, then posts the same event. row_index is the only selection state.
 */
package net.solmera.miswagstore.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solmera.miswagstore.R;
import net.solmera.miswagstore.SubdivisionActivity;
import net.solmera.miswagstore.events.LoadSubdivision;
import net.solmera.miswagstore.models.Filter;
import net.solmera.miswagstore.models.SelectedFilter;

import org.greenrobot.eventbus.EventBus;

public class L4Adapter extends RecyclerView.Adapter<L4Adapter.ViewHolder> {
    private ArrayList<Filter> parentList;
    Context context;
    private ArrayList<Integer> counter = new ArrayList<>();

    /**
     * Position of the selected chip; -1 means none. The constructor sets it from the filter marked
     * selected.
     */
    private int row_index = -1;

    public L4Adapter(Context context, ArrayList<Filter> parentList) {
        this.parentList = parentList;
        this.context=context;
        // If several filters are marked selected, the last one wins; if none are, row_index stays
        // -1 and nothing is highlighted.
        for (int i = 0; i < parentList.size(); i++) {
            counter.add(0);
            if (parentList.get(i).isSelected()) {
                row_index = i;
            }
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alfour_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Filter parent = parentList.get(position);
        holder.name.setText(parent.getLabel());

        // Both branches set both colors so a recycled holder never keeps the highlight from
        // another position.
        if (row_index == position) {
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.name.setBackgroundColor(Color.parseColor("#ed1c24"));
        } else {
            holder.name.setTextColor(Color.parseColor("#000000"));
            holder.name.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // view selected state
                if (row_index == position) {
                    row_index=-1;
                    removeFilter("subdivision");
                    holder.name.setTextColor(Color.parseColor("#000000"));
                    holder.name.setBackgroundColor(Color.parseColor("#ffffff"));
                    // The colors set just above restyle only the tapped chip; notifyDataSetChanged
                    // rebinds every row so the old highlight is cleared.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new LoadSubdivision());
                } else {
                    // Removing before adding keeps this adapter from stacking several subdivision
                    // entries in the shared list.
                    removeFilter("subdivision");
                    row_index=position;
                    // add to filter
                    SubdivisionActivity.selectedFilterList.add(new SelectedFilter("subdivision",parent.getAlias()));
                    holder.name.setTextColor(Color.parseColor("#ffffff"));
                    holder.name.setBackgroundColor(Color.parseColor("#ed1c24"));
                    notifyDataSetChanged();
                    // The event is posted after the shared list is updated, so handlers reloading
                    // on it see the new filter.
                    EventBus.getDefault().post(new LoadSubdivision());
                }

            }
        });
    }

    // remove filter
    void removeFilter(String keyname){
        // Walks the shared static list and removes entries whose key name equals keyname exactly.
        // Entries with other keys stay.
        for (int i=0; i < SubdivisionActivity.selectedFilterList.size(); i++) {
            if (SubdivisionActivity.selectedFilterList.get(i).getKeyname().equals(keyname) ) {
                SubdivisionActivity.selectedFilterList.remove(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return parentList.size();
    }

    /**
     * The holder caches the chip's TextView so the bind does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);


            name = (TextView) itemView.findViewById(R.id.alfourtext);
        }
    }
}
