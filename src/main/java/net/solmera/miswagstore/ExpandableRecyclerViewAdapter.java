/*
 * Shows filter groups as collapsible cards. Each FilterParent gets a card with its title and an
 * inner RecyclerView filled by InnerRecyclerViewAdapter. The open or closed state is kept in the
 * counter list as one tap count per position, so it outlives view recycling; onBindViewHolder
 * reapplies it on every bind, and the card's click handler flips it.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solmera.miswagstore.models.FilterParent;

public class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<ExpandableRecyclerViewAdapter.ViewHolder>{
    Context context;
    private ArrayList<FilterParent> parentList;
    /**
     * An even count means collapsed and an odd count means expanded; every entry starts at 0, so
     * every card opens collapsed. Entries are added only in the constructor, so the parent list
     * must keep its size, or get would throw for a position past the end.
     */
    private ArrayList<Integer> counter=new ArrayList<>();
    private ArrayList<ArrayList> itemNameList = new ArrayList<>();

    public ExpandableRecyclerViewAdapter(Context context,  ArrayList<FilterParent> parentList) {
        this.parentList=parentList;
        this.context=context;
        for(int i=0;i<parentList.size();i++){
            counter.add(0);
        }
    }


    @Override
    public ExpandableRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_collapseview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        holder.name.setText(parentList.get(position).getTitle());
        FilterParent item = parentList.get(position);
        InnerRecyclerViewAdapter adapter = new InnerRecyclerViewAdapter(context,item);
        if (item.getType().equals("thumbs-grid")){
            // "thumbs-grid" lays out options in three columns and "options-list" in one vertical
            // column; any other type sets no layout manager in this bind.
            holder.cardRecyclerView.setLayoutManager(new GridLayoutManager(context,3));
        }
        else if (item.getType().equals("options-list")){
            holder.cardRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // Reapplying the saved state matters because holders are reused: a holder that was
        // expanded at position 2 and is rebound to a collapsed position 7 is hidden again.
        holder.cardRecyclerView.setVisibility(counter.get(position)%2==0 ? View.GONE : View.VISIBLE);

        // toggles the inner list on each tap
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace of the taps: a count of 0 shows the list and becomes 1, then a count of 1
                // hides it and becomes 2.
                if (counter.get(position)%2==0) {
                    holder.cardRecyclerView.setVisibility(View.VISIBLE);
                }
                else
                    holder.cardRecyclerView.setVisibility(View.GONE);
                // position is the value captured when this holder was bound.
                counter.set(position,counter.get(position)+1);

            }
        });

        // A new inner adapter is created on every bind.
        holder.cardRecyclerView.setAdapter(adapter);




    }

    @Override
    public int getItemCount() {
        return parentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView name;
        ImageButton dropBtn;
        private RecyclerView cardRecyclerView;
        private CardView cardView;


        public ViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.categoryTitle);
            cardRecyclerView = (RecyclerView) itemView.findViewById(R.id.innerRecyclerView);
            cardView=(CardView)itemView.findViewById(R.id.cardView);

        }
    }
}
