/*
 * Lets the user pick one demo from a list during activation and passes its activation code to the
 * activation activity. newInstance sorts the given list with DemosDataOrderComparator and keeps
 * both the list and the activity in fields. onCreateDialog maps each entry's label into a list row
 * and shows the rows with a cancel button.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.ActivationActivity;
import hr.fenmera.adeopos.integration.restful.cloud.model.DemosData;
import hr.fenmera.adeoposlib.util.comparator.DemosDataOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DemoSelectDialogFragment extends BaseDialogFragment {

    public static final String TAG = DemoSelectDialogFragment.class.getSimpleName();

    private ActivationActivity mActivationActivity;
    private List<DemosData> mDemosDataList;

    public static DemoSelectDialogFragment newInstance(ActivationActivity activationActivity, List<DemosData> demosDataList) {
        DemoSelectDialogFragment demoSelectDialogFragment = new DemoSelectDialogFragment();
        demoSelectDialogFragment.mActivationActivity = activationActivity;
        demoSelectDialogFragment.mDemosDataList = demosDataList;

        // Sorts the caller's list in place, so its order changes for the caller as well.
        Collections.sort(demoSelectDialogFragment.mDemosDataList, new DemosDataOrderComparator());

        return demoSelectDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // When the list field is null, as when newInstance was not used, the dialog shows an empty
        // list instead of failing.
        if (mDemosDataList == null) {
            mDemosDataList = new ArrayList<>();
        }

        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View demoSelectLayout = inflater.inflate(R.layout.demo_select_layout, null);

        ListView demoSelectListView = (ListView) demoSelectLayout.findViewById(R.id.demos_select_listview);
        demoSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same sorted list the rows were built from, so it
                // picks the code of the matching entry.
                mActivationActivity.demo(mDemosDataList.get(position).getActivationCode());
                getDialog().dismiss();
            }
        });

        List<HashMap<String, String>> demosSelectData = new ArrayList<>();

        // Builds one map per entry, in list order, holding only the "label" key, which the adapter
        // binds to the label view of each row.
        for (int i = 0; i < mDemosDataList.size(); i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("label", mDemosDataList.get(i).getDemoLabel());
            demosSelectData.add(item);
        }

        demoSelectListView.setAdapter(new SimpleAdapter(this.getContext(), demosSelectData, R.layout.demo_select_layout_item, new String[]{"label"}, new int[]{R.id.demo_select_label}));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(true);
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setView(demoSelectLayout);

        return alertDialog;
    }
}
