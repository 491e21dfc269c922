/*
 * Callback for a click on an item view, given its position.
 */
package hr.fenmera.adeopos.fragment;

import android.view.View;

public interface RecyclerOnItemClickListener {
    void onItemClicked(View v, int position);
}
