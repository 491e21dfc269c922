package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.fragment.PosFragmentTableButtons;

/**
 * Table buttons in a dialog: opens the order of the chosen table, or (argument "isFilter") picks the table
 * of the receipt list filter. The buttons fragment handles the click and dismisses this dialog by its TAG.
 */
public class SelectTableDialogFragment extends BaseDialogFragment {

    public static final String TAG = SelectTableDialogFragment.class.getSimpleName();
    private static final String TABLE_BUTTONS_TAG = "fragment_table_buttons_dialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.select_table_dialog_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sct_choose_table);
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // the dialog is shown now, so its view holds the container of the table buttons
        if (getChildFragmentManager().findFragmentByTag(TABLE_BUTTONS_TAG) == null) {
            Fragment tableButtons = new PosFragmentTableButtons();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDialog", true);
            bundle.putBoolean("isFilter", getArguments() != null && getArguments().getBoolean("isFilter"));
            tableButtons.setArguments(bundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.select_table_fragment_container, tableButtons, TABLE_BUTTONS_TAG)
                    .commit();
        }
    }
}
