/*
 * Adapts a list of menu rows to a RecyclerView in which each row supplies its own view and
 * binding. A tap on a selectable row, or a call to setSelected, unchecks every other item, redraws
 * all rows and then tells the listener which position was chosen. The adapter keeps no selection
 * index of its own; the items' checked flags are the only record of the selection.
 */
package com.draritro.kitchentimer.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the left menu rows. Selecting a row, by a tap or by setSelected, checks it alone and
 * reports its position to the listener.
 */
public class NavAdapter extends RecyclerView.Adapter<NavAdapter.ViewHolder> {

    public interface NavItemListener {
        void onNavItemSelected(int position);
    }

    private final List<NavItem> items;
    private NavItemListener listener;

    public NavAdapter(List<NavItem> items) {
        this.items = items;
    }

    public void setListener(NavItemListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            // A position outside the list leaves every item unchecked but still reaches the
            // listener.
            items.get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onNavItemSelected(position);
        }
    }

    /**
     * The view type is the position, so each row's view is made by its own item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so this gets the item at that
        // position, and a holder is only reused for the same row.
        NavItem item = items.get(viewType);
        final ViewHolder holder = new ViewHolder(item.createView(parent));
        if (item.isSelectable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the holder is made, so
                    // it stays right if rows move. NO_POSITION means the holder is leaving the
                    // list, and the tap is then ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        setSelected(position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        items.get(position).bindView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
