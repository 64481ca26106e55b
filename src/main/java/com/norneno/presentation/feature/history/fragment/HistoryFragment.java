/*
 * Shows the user's order history as a paged list with pull-to-refresh, an empty state and an error
 * state. The first page loads in onStart when the list is empty, with the wrapper's visible
 * threshold as the size. Later pages load through the EndlessAdapterWrapper's load-more callback,
 * using the last shown order's id as the cursor. Pull-to-refresh clears the list and loads the
 * first page again. An empty or failed first load swaps the list for the empty view. Tapping an
 * order opens the details activity for a result, and a RESULT_OK result is passed to the host as
 * onGoToBasket.
 */
package com.norneno.presentation.feature.history.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.analytics.eventprovider.EmptyScreenEvents;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.dto.history.Order;
import com.norneno.data.ws.model.GetOrderHistory;
import com.norneno.data.ws.request.GetOrderHistoryRequest;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity;
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter;
import com.norneno.presentation.feature.history.view.LoadingItemView;
import com.norneno.uikit.endlesslist.EndlessAdapterWrapper;
import com.norneno.uikit.endlesslist.LoadingStatusHolder;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class HistoryFragment extends BaseMainFragment {

    /**
     * Marks results coming back from the details activity in onActivityResult.
     */
    private static final int REQUEST_CODE_HISTORY_DETAILS_ORDER = 1;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EndlessAdapterWrapper<Order, HistoryOrderAdapter.OrderHolder> adapterWrapper;
    private View emptyView;
    private TextView emptyTextView;
    private View emptyImage;
    private View emptyButton;
    private View progressView;
    private Listener listener;

    public static HistoryFragment getInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.history_swipe_refresh_layout);
        int color = ResourcesCompat.getColor(getResources(), R.color.color_primary, null);
        swipeRefreshLayout.setColorSchemeColors(color);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.history_order_list);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OrderEvents.updateHistory(getActivity());
                // Clearing first makes the reloaded first page replace the list instead of being
                // added to the old rows.
                adapterWrapper.clearAll();
                loadFirstItems();
            }
        });

        HistoryOrderAdapter adapter = new HistoryOrderAdapter();
        adapter.setListener(new HistoryOrderAdapter.Listener() {
            @Override
            public void onSelectedOrder(Order order) {
                HistoryOrderDetailsActivity.startActivityForResult(getActivity(), order, REQUEST_CODE_HISTORY_DETAILS_ORDER);
            }
        });

        // Inflated with the list as parent for layout parameters but not attached. The wrapper
        // shows it through LoadingStatusHolder as the loading and error row.
        LoadingItemView loadingItemView = (LoadingItemView) LayoutInflater.from(getActivity())
                .inflate(R.layout.list_item_loading, recyclerView, false);
        adapterWrapper = new EndlessAdapterWrapper<>(adapter, recyclerView, new LoadingStatusHolder(loadingItemView));
        adapterWrapper.setOnLoadMoreListener(new EndlessAdapterWrapper.OnLoadMoreListener<Order>() {
            @Override
            public void onLoadMore(Order lastItem) {
                // The id of the last loaded order is the cursor for the next page.
                loadMoreItem(lastItem.getId());
            }
        });

        recyclerView.setAdapter(adapterWrapper);

        emptyView = view.findViewById(R.id.empty_view_history);
        emptyTextView = (TextView) view.findViewById(R.id.empty_text_history);
        emptyImage = view.findViewById(R.id.empty_image_history);

        emptyButton = view.findViewById(R.id.history_go_to_menu);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmptyScreenEvents.goToMenuFromHistory(getActivity());
                if (listener != null) {
                    listener.goToMenu();
                }
            }
        });

        progressView = view.findViewById(R.id.progress_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the wrapper reports no items, so returning to this screen, for example
        // from the details activity, does not fetch again.
        if (adapterWrapper.getItemCount() == 0) {
            loadFirstItems();
        }
    }

    private void loadFirstItems() {
        // Undoes an empty state left by an earlier load before the new request starts.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        showProgress();

        spiceManager.loadData(new GetOrderHistoryRequest(getActivity(), adapterWrapper.getVisibleThreshold()),
                new ErrorLoadListener<GetOrderHistory>(getActivity()) {
                    @Override
                    public void onLoadingFailure(Exception exception) {
                        super.onLoadingFailure(exception);
                        hideProgress();
                        // Only a SpiceException shows the error text, without the image or button.
                        // Other failures only hide the progress here, on top of what
                        // ErrorLoadListener does.
                        if (exception instanceof SpiceException) {
                            showEmptyTextView(R.string.error_loading_history, false);
                        }
                    }

                    @Override
                    public void onLoadingSuccess(GetOrderHistory answer) {
                        hideProgress();
                        // An empty first page hides the swipe layout and shows the empty message
                        // together with the image and the go-to-menu button.
                        if (!answer.getData().isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            adapterWrapper.addFirstItems(answer.getData());
                        } else {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            showEmptyTextView(R.string.history_order_empty, true);
                        }
                    }
                });
    }

    private void loadMoreItem(String lastOrderId) {
        // Requests the page after lastOrderId, with the same size as the first page.
        spiceManager.loadData(new GetOrderHistoryRequest(getActivity(), lastOrderId, adapterWrapper.getVisibleThreshold()),
                new ErrorLoadListener<GetOrderHistory>(getActivity()) {

                    @Override
                    public void onLoadingFailure(Exception exception) {
                        super.onLoadingFailure(exception);

                        if (exception instanceof SpiceException) {
                            // A failed next page leaves the loaded rows in place and shows the
                            // error in the loading row. Only a SpiceException does this.
                            adapterWrapper.setLoadingError(getActivity().getString(R.string.error_loading));
                        }
                    }

                    @Override
                    public void onLoadingSuccess(GetOrderHistory answer) {
                        // Adds the received page after the rows already shown.
                        adapterWrapper.addOldItems(answer.getData());
                    }
                });
    }

    /**
     * isShowingImage controls both the image and the go-to-menu button.
     */
    private void showEmptyTextView(int stringResId, boolean isShowingImage) {
        recyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(isShowingImage ? View.VISIBLE : View.GONE);
        emptyButton.setVisibility(isShowingImage ? View.VISIBLE : View.GONE);
        emptyTextView.setText(stringResId);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // Hides both the pull-to-refresh spinner and the central progress view, since either one
        // may have started this load.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled here; all others go to the superclass.
        if (requestCode == REQUEST_CODE_HISTORY_DETAILS_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                if (listener != null) listener.onGoToBasket();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_order_history;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The host implements this to move to the basket after an order's details, or to the menu from
     * the empty state.
     */
    public interface Listener {

        void onGoToBasket();

        void goToMenu();

    }

}
