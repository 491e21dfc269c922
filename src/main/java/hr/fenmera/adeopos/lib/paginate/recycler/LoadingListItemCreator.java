package hr.fenmera.adeopos.lib.paginate.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the "loading more" row shown at the end of a paginated RecyclerView.
 */
public interface LoadingListItemCreator {

    /**
     * Builds the loading row's holder; parent and viewType as in RecyclerView.Adapter.
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
