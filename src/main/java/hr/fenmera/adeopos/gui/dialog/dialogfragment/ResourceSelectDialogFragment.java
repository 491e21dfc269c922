/*
 * Shows a dialog with a search field above a list of active resources. Each edit of the field
 * re-filters the list through the adapter's filter. A tap on a row passes that row's resource to
 * the listener, if one was set through the setter, and then closes the dialog either way.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.gui.adapter.ResourceNameAutoCompleteAdapter;
import hr.fenmera.adeoposlib.dao.generated.Resource;

/**
 * Searchable list (by name or code) of the active resources; reports the chosen one to its listener.
 */
public class ResourceSelectDialogFragment extends BaseDialogFragment implements TextWatcher {

    public static final String TAG = ResourceSelectDialogFragment.class.getSimpleName();

    public interface OnResourceSelectedListener {
        void onResourceSelected(Resource resource);
    }

    private OnResourceSelectedListener onResourceSelectedListener;
    private ResourceNameAutoCompleteAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_resource_layout, null);

        EditText searchEditText = view.findViewById(R.id.edit_text);
        // The fragment itself watches the field, so every edit ends in afterTextChanged below.
        searchEditText.addTextChangedListener(this);

        ListView resourceListView = view.findViewById(R.id.list);
        // The adapter gets every active resource once, when the dialog is built; later searches
        // narrow this list through its filter and do not query the manager again.
        adapter = new ResourceNameAutoCompleteAdapter(getActivity(), getResourceManager().getAllActiveResources());
        resourceListView.setAdapter(adapter);
        resourceListView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (onResourceSelectedListener != null) {
                onResourceSelectedListener.onResourceSelected(adapter.getItem(position));
            }
            // The dialog closes on every tap, even when no listener was set.
            dismiss();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel());
        return builder.create();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field sends null rather than an empty string as the filter constraint, so
        // deleting the last character filters with null.
        adapter.getFilter().filter(s.length() > 0 ? s.toString() : null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The listener is kept only in this field, not in the fragment arguments, so only this
     * instance carries it.
     */
    public void setOnResourceSelectedListener(OnResourceSelectedListener onResourceSelectedListener) {
        this.onResourceSelectedListener = onResourceSelectedListener;
    }
}
