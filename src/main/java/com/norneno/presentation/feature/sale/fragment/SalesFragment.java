/*
 * Screen that lists sales fetched by a RoboSpice request, keeping the result in the sales field
 * and in saved state. onViewCreated restores the list if the fragment holds none. onStart shows a
 * non-empty list directly or otherwise starts a load. The load callback either fills the
 * RecyclerView or swaps it for an empty view with a message, and the progress view stays visible
 * for the length of the request.
 */
package com.norneno.presentation.feature.sale.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.Sale;
import com.norneno.data.ws.model.GetSales;
import com.norneno.data.ws.request.GetSalesRequest;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.norneno.presentation.feature.sale.adapter.SalesAdapter;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;

public class SalesFragment extends BaseMainFragment {

    private final static String KEY_SALES = "KEY_SALES";

    private NorneNoRecyclerView salesRecyclerView;
    private View emptyView;
    private TextView emptyTextView;
    private View emptyImage;
    private View progressView;

    private ArrayList<Sale> sales;

    public static SalesFragment getInstance() {
        return new SalesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only when the field is null, so a fragment instance that kept its list across
        // view recreation does not overwrite it.
        if (savedInstanceState != null && sales == null) {
            sales = (ArrayList<Sale>) savedInstanceState.getSerializable(KEY_SALES);
        }
        salesRecyclerView = (NorneNoRecyclerView) view.findViewById(R.id.sales_recyclerView);
        salesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = view.findViewById(R.id.empty_view_sales);
        emptyTextView = (TextView) view.findViewById(R.id.empty_text_sales);
        emptyImage = view.findViewById(R.id.empty_image_sales);
        progressView = view.findViewById(R.id.progress_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null or empty list triggers a reload, so an empty result is requested again on every
        // start.
        if (sales != null && !sales.isEmpty()) {
            showSales(sales);
        } else {
            loadSales();
        }
    }

    private void loadSales() {
        // Undo any earlier empty or error state before loading, since showEmptyTextView hides the
        // list.
        salesRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        showProgress();
        spiceManager.loadData(new GetSalesRequest(getActivity()), new ErrorLoadListener<GetSales>(getActivity()) {

            @Override
            public void onLoadingFailure(Exception exception) {
                super.onLoadingFailure(exception);
                hideProgress();
                // Only SpiceException failures show the error text; other exceptions just hide the
                // progress and leave the list area as it was.
                if (exception instanceof SpiceException) {
                    showEmptyTextView(R.string.error_loading_sales, false);
                }
            }

            @Override
            public void onLoadingSuccess(GetSales answer) {
                hideProgress();
                sales = answer.getSales();
                if (sales.isEmpty()) {
                    // The image appears for a successful but empty result, while the load-error
                    // path shows text alone.
                    showEmptyTextView(R.string.error_not_sales, true);
                } else {
                    showSales(sales);
                }
            }
        });
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showSales(ArrayList<Sale> sales) {
        // A new adapter per call, so the RecyclerView always shows exactly the passed list.
        SalesAdapter adapter = new SalesAdapter(sales);
        salesRecyclerView.setAdapter(adapter);
    }

    private void showEmptyTextView(int stringResId, boolean isShowingImage) {
        salesRecyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(isShowingImage ? View.VISIBLE : View.GONE);
        emptyTextView.setText(stringResId);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list for restoration in onViewCreated; it is null if no load has finished
        // yet, which leads to a fresh load on the next start.
        outState.putSerializable(KEY_SALES, sales);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_sales;
    }
}
