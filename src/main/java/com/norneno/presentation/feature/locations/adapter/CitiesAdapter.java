/*
 * Binds a list of cities to RecyclerView rows, each a single text showing the city name. Each
 * holder comes from list_item_location. Each bind reads the city through getItem, sets its name
 * and attaches a fresh click handler. That handler reports this row's city to the
 * ChooseCityFragment listener given at construction.
 */
package com.norneno.presentation.feature.locations.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.locations.City;
import com.norneno.presentation.feature.locations.fragment.ChooseCityFragment;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

public class CitiesAdapter extends RecyclerListAdapter<City, CitiesAdapter.CitiesViewHolder> {

    /**
     * Set once in the constructor and handed to every bound row; it may be null.
     */
    private ChooseCityFragment.Listener listener;

    /**
     * The list goes to the base adapter as given. Filtering works by building a new list and a new
     * adapter rather than by changing this one.
     */
    public CitiesAdapter(List<City> cities, ChooseCityFragment.Listener listener) {
        super(cities);
        this.listener = listener;
    }

    @Override
    public CitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row use the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        return new CitiesViewHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(CitiesViewHolder holder, int position) {
        holder.populate(getItem(position), listener);
    }

    public static class CitiesViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        CitiesViewHolder(View itemView) {
            super(itemView);
            // The list_item_location root must be a TextView, or this cast throws
            // ClassCastException.
            nameTextView = (TextView) itemView;
        }

        /**
         * The click handler is replaced on every bind, so a recycled row reports the city it shows
         * now, not the one it was first bound to.
         */
        private void populate(final City city, final ChooseCityFragment.Listener listener){
            nameTextView.setText(city.getName());
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, clicks are ignored.
                    if(listener != null){
                        listener.onSelectedCity(city);
                    }
                }
            });
        }
    }
}
