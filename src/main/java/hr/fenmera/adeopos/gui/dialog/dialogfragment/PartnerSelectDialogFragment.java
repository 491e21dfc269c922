/*
 * Shows a searchable partner list from the POS screen and reports the chosen partner. It first
 * lists the result of searchActivePartners(10000). Each text change then starts a background
 * search, and its result replaces the list only if the search text still equals its query. Tapping
 * a row hands that partner to the registered listener and closes the dialog, while the positive
 * button opens an add-partner dialog on top.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.gui.adapter.PartnerAdapter;
import hr.fenmera.adeoposlib.dao.generated.Partner;

import java.util.List;

public class PartnerSelectDialogFragment
        extends BaseDialogFragment
        implements TextWatcher {
    public static final String TAG = "PartnerSelectDialogFragment";

    private Partner selectedPartner;
    private ListView partnerListView;
    protected EditText searchEditText;

    private PosActivity posActivity;

    /**
     * Receives the chosen partner; when none is registered, a tap only dismisses the dialog.
     */
    public interface OnPartnerSelectedListener {
        void onPartnerSelected(Partner partner);
    }

    private OnPartnerSelectedListener onPartnerSelectedListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast ties this dialog to PosActivity, whose partner manager runs the background
        // searches.
        posActivity = (PosActivity) getActivity();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_partner_layout, null);

        searchEditText= view.findViewById(R.id.edit_text);
        searchEditText.addTextChangedListener(this);

        partnerListView = view.findViewById(R.id.list);
        List<Partner> partners =  getPartnerManager().searchActivePartners(10000);
        partnerListView.setAdapter(new PartnerAdapter(posActivity, partners));
        partnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The partner is taken from the tag on the row's first child, so each
                // PartnerAdapter row must keep the partner there.
                selectedPartner = (Partner) ((LinearLayout)view).getChildAt(0).getTag();
                if(onPartnerSelectedListener != null) {
                    onPartnerSelectedListener.onPartnerSelected(selectedPartner);
                }

                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(posActivity);

        builder.setView(view);
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // A null listener plus the onShow override stops the default dismiss, so this dialog stays
        // open under the add-partner dialog.
        builder.setPositiveButton(getString(R.string.add_new_partner_button_text), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AddPartnerFromReceiptDialogFragment addPartnerFromReceipt =
                                new AddPartnerFromReceiptDialogFragment();
                        addPartnerFromReceipt.show(getActivity().getSupportFragmentManager(),
                                AddPartnerFromReceiptDialogFragment.TAG);
                    }
                });
            }
        });

        return alertDialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit starts its own search task; older tasks keep running, and their results are
        // dropped in onPostExecute.
        updateResults(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    protected void updateResults(final String queryString) {
        // THREAD_POOL_EXECUTOR runs searches in parallel rather than one after another, so results
        // can arrive out of order.
        new SearchPartnersTask(queryString)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SearchPartnersTask extends AsyncTask<Void, Void, List<Partner>> {
        private final String queryString;

        public SearchPartnersTask(String queryString) {
            this.queryString = queryString;
        }

        @Override
        protected List<Partner> doInBackground(Void... params) {
            return posActivity.getPartnerManager().searchPartners(queryString);
        }
        @Override
        protected void onPostExecute(List<Partner> partners) {
            // Stale results are dropped: if "ab" is typed after "a", the task for "a" is ignored
            // because its query no longer equals the field text.
            if (!queryString.equals(searchEditText.getText().toString())) {
                return;
            }
            partnerListView.setAdapter(new PartnerAdapter(posActivity, partners));
        }
    }

    public void setOnPartnerSelectedListener(OnPartnerSelectedListener onPartnerSelectedListener) {
        this.onPartnerSelectedListener = onPartnerSelectedListener;
    }
}
