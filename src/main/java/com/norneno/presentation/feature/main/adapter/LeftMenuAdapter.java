/*
 * Shows the left-menu items in a RecyclerView, highlights one of them and reports taps by item
 * type. setItemChecked stores a position and rebinds every row, and each bind compares its own
 * position with the stored one, so only that row is activated. Taps go from the row's click
 * handler to the listener given to setListener, carrying the tapped item's type rather than its
 * position.
 */
package com.norneno.presentation.feature.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.presentation.feature.main.view.LeftMenuItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.ArrayList;

public class LeftMenuAdapter extends RecyclerListAdapter<LeftMenuItem, LeftMenuAdapter.LeftMenuItemViewHolder> {

    private OnLeftMenuTypeSelection listener;

    /**
     * An int field starts at 0, so the first row shows as activated until setItemChecked is
     * called.
     */
    private int selectedItemPosition;

    public LeftMenuAdapter(ArrayList<LeftMenuItem> itemList) {
        super(itemList);
    }

    @Override
    protected void onBindCustomViewHolder(LeftMenuItemViewHolder holder, int position) {
        // Example: after setItemChecked(2), the row at position 2 binds with true and every other
        // row binds with false.
        holder.populate(getItem(position), selectedItemPosition == position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the layout's root
        // must be a LeftMenuItemView, since the holder casts it to one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_left_menu, parent, false);
        return new LeftMenuItemViewHolder(view);
    }

    public class LeftMenuItemViewHolder extends RecyclerView.ViewHolder {

        private LeftMenuItemView leftMenuItemView;

        public LeftMenuItemViewHolder(View itemView) {
            super(itemView);
            leftMenuItemView = (LeftMenuItemView) itemView;
        }

        /**
         * The click listener is replaced on every bind, so a recycled view reports the item it now
         * shows through the captured final item.
         */
        private void populate(final LeftMenuItem item, boolean isActivated) {
            leftMenuItemView.populate(item);
            leftMenuItemView.setActivated(isActivated);
            leftMenuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's listener field is read when the tap happens, not when the row
                    // binds, so setListener may be called after rows are already bound.
                    listener.onSelection(item.getType());
                }
            });
        }
    }

    public interface OnLeftMenuTypeSelection {

        void onSelection(LeftMenuItem.TYPE_ITEM typeItem);
    }

    public void setListener(OnLeftMenuTypeSelection listener) {
        this.listener = listener;
    }

    public void setItemChecked(int activeItemPosition) {
        this.selectedItemPosition = activeItemPosition;
        // A full refresh rebinds both the previously activated row and the new one; updating only
        // the new row would leave the old highlight in place.
        notifyDataSetChanged();
    }
}
