/*
 * Holds the item list for subclass adapters and routes row clicks and long clicks to one shared
 * listener. Subclasses call bindListener on the rows that should report, and setItemLists swaps
 * the list and redraws every row.
 */
package com.garviro.cyvod.net.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items, with an item click / long-click listener that
 * subclasses attach to their rows through bindListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> itemLists = new ArrayList<>();
    protected OnRecyclerViewListener onRecyclerViewListener;

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public void setItemLists(List<T> itemLists) {
        // The list is kept by reference, so later changes the caller makes appear after the next
        // notify call.
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    //把行的点击和长按交给 OnRecyclerViewListener
    protected void bindListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION
                // (-1) while the adapter is updating.
                onRecyclerViewListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's return value decides whether the long click counts as consumed.
                return onRecyclerViewListener.onItemLongClick(holder.getAdapterPosition());
            }
        });
    }
}
