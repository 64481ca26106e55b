/*
 * Adds paging on top of a RecyclerListAdapter: the wrapper's positions are the wrapped adapter's,
 * plus one trailing loading row while isMoreItems holds. Three flags drive it: isMoreItems comes
 * from page sizes, isLoading is set between a request and its answer, and isLoadingError is set
 * after a failure. The owner calls addFirstItems, then answers each onLoadMore with addOldItems or
 * setLoadingError, and calls clearAll to start over.
 */
package com.norneno.uikit.endlesslist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

/**
 * Wraps a list adapter for paging. Pages are visibleThreshold items long; a shorter page means the
 * list is complete. While more may come, a loading row follows the items, and the next page is
 * asked for once the user scrolls within visibleThreshold rows of the end. A failed page turns the
 * loading row into an error row; tapping it asks for the page again.
 */
public class EndlessAdapterWrapper<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VISIBLE_THRESHOLD = 10;
    /**
     * Integer.MAX_VALUE marks the loading row, so the wrapped adapter's view types must not use
     * it.
     */
    private static final int VIEW_TYPE_LOADING = Integer.MAX_VALUE;

    private RecyclerListAdapter<T, VH> adapter;
    private LoadingStatusHolder loadingStatusHolder;
    private OnLoadMoreListener<T> onLoadMoreListener;

    private boolean isMoreItems;
    private boolean isLoading;
    private boolean isLoadingError;

    public EndlessAdapterWrapper(RecyclerListAdapter<T, VH> adapter, RecyclerView recyclerView,
                                 LoadingStatusHolder loadingStatusHolder) {
        this.adapter = adapter;
        this.loadingStatusHolder = loadingStatusHolder;

        // A tap retries only in the error state; taps while a page is loading do nothing.
        loadingStatusHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadingError) {
                    EndlessAdapterWrapper.this.loadingStatusHolder.setLoading();
                    loadMore();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires the list to use a LinearLayoutManager or a subclass of it.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads when the last visible position is within VISIBLE_THRESHOLD of the end,
                // counting the loading row. For example, 20 items plus the row give 21, so a last
                // visible position of 11 or later triggers a load. The flags stop repeat requests
                // while one is pending, and they stop automatic retries after an error.
                if (isMoreItems && !isLoading && !isLoadingError
                        && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= getItemCount()) {
                    loadMore();
                }
            }
        });
    }

    /**
     * The flags are set before the listener runs, so an answer that arrives at once through
     * addOldItems or setLoadingError overwrites them. The last wrapped item is the paging key; the
     * wrapped list is not empty here, because paging starts only after a full first page.
     */
    private void loadMore() {
        isLoading = true;
        isLoadingError = false;
        // With no listener set, the wrapper stays in the loading state.
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(adapter.getItem(adapter.getItemCount() - 1));
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener<T> onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * A page shorter than this ends the list.
     */
    public int getVisibleThreshold() {
        return VISIBLE_THRESHOLD;
    }

    /**
     * Appends rather than replaces, so clearAll must come first for a reload. A first page of 10
     * or more items turns the loading row on.
     */
    public void addFirstItems(List<T> items) {
        adapter.getData().addAll(items);
        isMoreItems = items.size() >= VISIBLE_THRESHOLD;
        notifyDataSetChanged();
    }

    /**
     * Appends the next page after the items already shown and drops the loading row when the page
     * is short.
     */
    public void addOldItems(List<T> items) {
        // The old count is read before appending, so the inserted range begins where the loading
        // row sat.
        int start = adapter.getItemCount();
        adapter.getData().addAll(items);
        notifyItemRangeInserted(start, items.size());
        isLoading = false;
        // After the append, the loading row sits at the new wrapped count. For example, 20 items
        // plus a 4-item page put it at 24, and that position is removed.
        if (isMoreItems && items.size() < VISIBLE_THRESHOLD) {
            isMoreItems = false;
            notifyItemRemoved(adapter.getItemCount());
        }
    }

    /**
     * The scroll check skips the error state, so a retry waits for a tap on the row.
     */
    public void setLoadingError(String text) {
        isLoading = false;
        isLoadingError = true;
        loadingStatusHolder.setError(text);
    }

    /**
     * Resets the row to loading, so the next paging run does not open on an old error message.
     */
    public void clearAll() {
        adapter.getData().clear();
        isMoreItems = false;
        isLoading = false;
        isLoadingError = false;
        loadingStatusHolder.setLoading();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row stays counted while it shows an error, because only a short page or clearAll
        // turns isMoreItems off.
        return adapter.getItemCount() + (isMoreItems ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getItemCount() ? adapter.getItemViewType(position) : VIEW_TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each loading row gets the one holder that was passed to the constructor.
        return viewType == VIEW_TYPE_LOADING ? loadingStatusHolder : adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row is never bound through the wrapped adapter; because it comes last, lower
        // positions pass straight through.
        if (getItemViewType(position) != VIEW_TYPE_LOADING) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    public interface OnLoadMoreListener<T> {
        void onLoadMore(T lastItem);
    }
}
