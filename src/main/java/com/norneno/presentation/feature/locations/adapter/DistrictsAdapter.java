/*
 * Shows District items as single-TextView rows and reports a tap on a row to the
 * ChooseDistrictFragment.Listener passed at construction. RecyclerListAdapter holds the list and
 * provides getItem; each row is inflated from list_item_location.
 */
package com.norneno.presentation.feature.locations.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.locations.District;
import com.norneno.presentation.feature.locations.fragment.ChooseDistrictFragment;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

public class DistrictsAdapter extends RecyclerListAdapter<District, DistrictsAdapter.DistrictsViewHolder> {

    private ChooseDistrictFragment.Listener listener;

    public DistrictsAdapter(List<District> districts, ChooseDistrictFragment.Listener listener) {
        super(districts);
        this.listener = listener;
    }

    @Override
    public DistrictsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        return new DistrictsViewHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(DistrictsViewHolder holder, int position) {
        holder.populate(getItem(position), listener);
    }

    public static class DistrictsViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        DistrictsViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself is cast to TextView, so list_item_location's root must be a
            // TextView or this throws ClassCastException.
            nameTextView = (TextView) itemView;
        }

        private void populate(final District district, final ChooseDistrictFragment.Listener listener){
            nameTextView.setText(district.getName());
            // The click listener is replaced on every bind, so a recycled row reports the district
            // it currently shows. With a null listener, taps do nothing.
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSelectedDistrict(district);
                    }
                }
            });
        }
    }
}
