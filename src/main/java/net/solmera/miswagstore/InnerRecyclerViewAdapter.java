/*
 * Shows the options of one FilterParent as cards and lets at most one card be highlighted at a
 * time. The parent's type controls the look: "thumbs-grid" shows only images and "options-list"
 * shows only labels. row_index holds the highlighted position. Each click updates row_index and
 * the shared static SubdivisionActivity.selectedFilterList, where this parent's keyname entry is
 * removed before a new one is added. notifyDataSetChanged then repaints every card.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.solmera.miswagstore.models.Filter;
import net.solmera.miswagstore.models.FilterParent;
import net.solmera.miswagstore.models.SelectedFilter;

public class InnerRecyclerViewAdapter extends RecyclerView.Adapter<InnerRecyclerViewAdapter.ViewHolder> {

    public ArrayList<Filter> filterArrayList;
    Context context;
    /**
     * -1 means no card is highlighted.
     */
    int row_index = -1;
    FilterParent parent;

    public InnerRecyclerViewAdapter(Context context, FilterParent parent){
        // This is the parent's own list, so selection flags set through parent.getFilters() show
        // up here too.
        this.filterArrayList = parent.getFilters();
        this.parent = parent;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_expand_item_view,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Filter filter = filterArrayList.get(position);
        // A type matching neither string shows both the image and the label.
        if(parent.getType().equals("thumbs-grid")){
            Picasso.get().load(filter.getImg()).into(holder.img);
            holder.name.setVisibility(View.GONE);
        }
        else if(parent.getType().equals("options-list")){
            holder.img.setVisibility(View.GONE);
        }
        holder.name.setText(filter.getLabel());
        // A filter already marked selected in the data becomes row_index when it is bound, which
        // restores an earlier choice.
        if(filter.isSelected()){
            holder.cardView.setBackgroundColor(Color.parseColor("#ed1c24"));
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            row_index = position;
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    Log.e("clicked", "position" + position + " rowindex==>" + row_index);
                    // There are three cases. Tapping the highlighted card clears the selection and
                    // its entry. With nothing highlighted, every flag is cleared and this card is
                    // chosen. Otherwise only the previous card's flag is cleared. Example: with
                    // row_index 2, tapping 5 sets filter 2 to "false" and row_index to 5. It then
                    // replaces the keyname entry with this filter's alias.
                    if (row_index == position) {
                        row_index = -1;
                        parent.getFilters().get(position).setSelected("false");
                        removeFilter(parent.getKeyname());
                    }
                    else if (row_index==-1){
                        for (Filter f : parent.getFilters()) {
                            f.setSelected("false");
                        }
                        row_index = position;
                        removeFilter(parent.getKeyname());
                        SubdivisionActivity.selectedFilterList.add(new SelectedFilter(parent.getKeyname(),filter.getAlias()));
                    }
                    else {
                        parent.getFilters().get(row_index).setSelected("false");
                        row_index = position;
                        removeFilter(parent.getKeyname());
                        SubdivisionActivity.selectedFilterList.add(new SelectedFilter(parent.getKeyname(),filter.getAlias()));
                    }
                    // Rebinding all cards is needed because the old highlighted card must be
                    // repainted white.
                    notifyDataSetChanged();
                }
        });
        // Both branches set colours because holders are recycled. Without the else, a reused card
        // could stay red.
        if(row_index == position){
            holder.cardView.setBackgroundColor(Color.parseColor("#ed1c24"));
            holder.name.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            holder.cardView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Drops every entry in the shared list whose keyname matches this parent's.
     */
    void removeFilter(String keyname){
        for(int i=0;i<SubdivisionActivity.selectedFilterList.size();i++){
            if(SubdivisionActivity.selectedFilterList.get(i).getKeyname().equals(keyname)){
                SubdivisionActivity.selectedFilterList.remove(i);
            }
        }
    }
    @Override
    public int getItemCount() {
        return filterArrayList.size();
    }

    /**
     * Holds the card's label, image and card views, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView img;
        CardView cardView;
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.itemTextView);
            img = itemView.findViewById(R.id.filterImg);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

}
