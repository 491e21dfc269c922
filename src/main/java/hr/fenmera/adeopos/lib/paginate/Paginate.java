/*
 * Paginate adds a scroll listener to the list and, when a loading row is wanted, puts a
 * WrapperAdapter in place of the list's adapter and passes every change of the original adapter on
 * to it. Each scroll event and each passed-on change runs checkEndOffset, which calls onLoadMore
 * once the last items are within reach. Data changes also decide again whether the loading row
 * shows. build checks that the adapter and layout manager are set before the constructor runs, and
 * unbind removes the listener, the observer and the adapter swap.
 */
package hr.fenmera.adeopos.lib.paginate;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.fenmera.adeopos.lib.paginate.recycler.LoadingListItemCreator;
import hr.fenmera.adeopos.lib.paginate.recycler.WrapperAdapter;

/**
 * Pagination of a RecyclerView: when the list is scrolled near its end (or does not fill the view) and
 * the callbacks are neither loading nor done, {@link Callbacks#onLoadMore()} is called. Optionally a loading
 * row is shown after the items while more data can be loaded.
 * <pre>
 * paginate = Paginate.with(recyclerView, callbacks).addLoadingListItem(true).setLoadingListItemCreator(creator).build();
 * </pre>
 */
public class Paginate {

    /**
     * isLoading and hasLoadedAllItems are asked again on every check, so onLoadMore is called only
     * while both return false.
     */
    public interface Callbacks {
        /** Load the next page. */
        void onLoadMore();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }

    /**
     * How close to the end a load starts: with 30 items, 10 on screen and the first visible at 15,
     * 30 - 10 = 20 <= 15 + 5, so the next page is requested.
     */
    private static final int LOADING_TRIGGER_THRESHOLD = 5;

    private final RecyclerView recyclerView;
    private final Callbacks callbacks;
    /**
     * Captured in the constructor before any wrapper replaces it; it is the adapter that is
     * observed and the one unbind puts back.
     */
    private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter;
    private WrapperAdapter wrapperAdapter;
    /**
     * A second switch, apart from the callbacks, that stops loading and hides the loading row
     * while it is false.
     */
    private boolean hasMoreDataToLoad = true;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            checkEndOffset();
        }
    };

    /**
     * Registered only when a loading row is used. It passes each change on to the wrapper with the
     * same positions, which still match because the loading row always comes after the items.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
            onAdapterDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            onAdapterDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            onAdapterDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
            onAdapterDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            onAdapterDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
            onAdapterDataChanged();
        }
    };

    private Paginate(RecyclerView recyclerView, Callbacks callbacks, boolean addLoadingListItem, LoadingListItemCreator loadingListItemCreator) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
        this.originalAdapter = recyclerView.getAdapter();

        recyclerView.addOnScrollListener(onScrollListener);

        // Without a loading row the list's adapter is left as it is and no observer is registered,
        // so only scrolling (and this first check) can trigger a load.
        if (addLoadingListItem) {
            originalAdapter.registerAdapterDataObserver(dataObserver);
            wrapperAdapter = new WrapperAdapter(originalAdapter, loadingListItemCreator);
            recyclerView.setAdapter(wrapperAdapter);
            // Hides the row at once if the callbacks already report that all items are loaded.
            updateLoadingRow();
        }

        // the first page may not fill the list
        checkEndOffset();
    }

    public static Builder with(RecyclerView recyclerView, Callbacks callbacks) {
        return new Builder(recyclerView, callbacks);
    }

    /**
     * False stops onLoadMore calls and hides the row whatever hasLoadedAllItems returns. True
     * shows the row again unless all items are loaded, but does not itself start a load; the next
     * scroll or data change does.
     */
    public void setHasMoreDataToLoad(boolean hasMoreDataToLoad) {
        this.hasMoreDataToLoad = hasMoreDataToLoad;
        updateLoadingRow();
    }

    /** Removes the scroll listener and puts the original adapter back. */
    public void unbind() {
        recyclerView.removeOnScrollListener(onScrollListener);
        // Only the wrapped setup registered an observer, so without a wrapper only the listener is
        // removed; clearing wrapperAdapter makes a second unbind do nothing more than that.
        if (wrapperAdapter != null) {
            originalAdapter.unregisterAdapterDataObserver(dataObserver);
            recyclerView.setAdapter(originalAdapter);
            wrapperAdapter = null;
        }
    }

    /**
     * The row is updated first, and then the check runs on the new contents, for example when
     * removals leave too few items to fill the view.
     */
    private void onAdapterDataChanged() {
        updateLoadingRow();
        checkEndOffset();
    }

    /**
     * The row shows only while hasMoreDataToLoad is true and not all items are loaded;
     * WrapperAdapter ignores an unchanged value, so running this on every change sends no extra
     * notifications.
     */
    private void updateLoadingRow() {
        if (wrapperAdapter != null) {
            wrapperAdapter.setDisplayLoadingRow(hasMoreDataToLoad && !callbacks.hasLoadedAllItems());
        }
    }

    void checkEndOffset() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // getChildCount counts the views laid out, and the layout manager's item count is the
        // wrapper's, so both include the loading row while it shows.
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Other layout managers count from 0, so for them the check passes only when total -
        // visible <= 5.
        int firstVisibleItemPosition = layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : 0;

        // An empty list counts as near the end so the first page is requested; with 12 items, 8
        // visible and the first at 0, 12 - 8 = 4 <= 5, so the next page is asked for as well.
        boolean nearEnd = totalItemCount - visibleItemCount <= firstVisibleItemPosition + LOADING_TRIGGER_THRESHOLD || totalItemCount == 0;
        // isLoading keeps a page that is still on its way from being requested again, since every
        // scroll step runs this check.
        if (nearEnd && hasMoreDataToLoad && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
            callbacks.onLoadMore();
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private final Callbacks callbacks;
        /**
         * The loading row is on unless addLoadingListItem(false) is called.
         */
        private boolean addLoadingListItem = true;
        private LoadingListItemCreator loadingListItemCreator;

        Builder(RecyclerView recyclerView, Callbacks callbacks) {
            this.recyclerView = recyclerView;
            this.callbacks = callbacks;
        }

        public Builder addLoadingListItem(boolean addLoadingListItem) {
            this.addLoadingListItem = addLoadingListItem;
            return this;
        }

        public Builder setLoadingListItemCreator(LoadingListItemCreator loadingListItemCreator) {
            this.loadingListItemCreator = loadingListItemCreator;
            return this;
        }

        /**
         * Both checks come first because the constructor registers on the adapter and wraps it.
         */
        public Paginate build() {
            if (recyclerView.getAdapter() == null) {
                throw new IllegalStateException("Adapter needs to be set!");
            }
            if (recyclerView.getLayoutManager() == null) {
                throw new IllegalStateException("LayoutManager needs to be set on the RecyclerView");
            }
            return new Paginate(recyclerView, callbacks, addLoadingListItem, loadingListItemCreator);
        }
    }
}
