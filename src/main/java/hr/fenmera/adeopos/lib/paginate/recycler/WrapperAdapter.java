/*
 * Positions below the wrapped adapter's count go to that adapter unchanged, so the items keep
 * their positions, view types and ids. The one extra position, equal to that count, is the loading
 * row, which the LoadingListItemCreator creates and binds. Paginate switches the row through
 * setDisplayLoadingRow and passes on the wrapped adapter's change notifications.
 */
package hr.fenmera.adeopos.lib.paginate.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter that shows the items of the wrapped adapter followed, while more data can be loaded, by a loading row.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set far from the usual small view type numbers so it is not taken for one of the wrapped
     * adapter's types; the wrapped adapter must not use this value itself.
     */
    public static final int ITEM_VIEW_TYPE_LOADING = Integer.MAX_VALUE - 50;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private final LoadingListItemCreator loadingListItemCreator;
    private boolean displayLoadingRow = true;

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> wrappedAdapter, LoadingListItemCreator loadingListItemCreator) {
        // The unchecked cast lets onBindViewHolder hand over a plain ViewHolder; item positions
        // only ever get holders that the wrapped adapter created for their view type.
        this.wrappedAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) wrappedAdapter;
        this.loadingListItemCreator = loadingListItemCreator;
        // Stable ids follow the wrapped adapter; the loading row then answers NO_ID.
        setHasStableIds(wrappedAdapter.hasStableIds());
    }

    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void setDisplayLoadingRow(boolean displayLoadingRow) {
        // Notifies only on a real change, at the position the row takes right after the items:
        // with 20 items, showing it inserts at 20 and hiding it removes at 20.
        if (this.displayLoadingRow != displayLoadingRow) {
            this.displayLoadingRow = displayLoadingRow;
            if (displayLoadingRow) {
                notifyItemInserted(wrappedAdapter.getItemCount());
            } else {
                notifyItemRemoved(wrappedAdapter.getItemCount());
            }
        }
    }

    public boolean isLoadingRow(int position) {
        return displayLoadingRow && position == wrappedAdapter.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_LOADING) {
            return loadingListItemCreator.onCreateViewHolder(parent, viewType);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isLoadingRow(position)) {
            loadingListItemCreator.onBindViewHolder(holder, position);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The row adds one: 20 items give 21 while it shows.
        return displayLoadingRow ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadingRow(position) ? ITEM_VIEW_TYPE_LOADING : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return isLoadingRow(position) ? RecyclerView.NO_ID : wrappedAdapter.getItemId(position);
    }
}
