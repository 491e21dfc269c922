/*
 * Lets the cashier pick a different payment type for the current receipt from a single-choice list
 * of the active types. onCreateDialog reads the current receipt through the hosting activity and
 * records the list index of the receipt's payment type. Both list clicks and onItemSelected
 * compare a new position against that index, and only a different position updates
 * selectedPaymentType. Continue writes the chosen type to the receipt and fires a receipt-modified
 * event when a type was picked. It then calls fiscalCancel3 on the POS fragment in either case.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.gui.adapter.PaymentTypeAdapter;
import hr.fenmera.adeopos.helper.PaymentTypeHelper;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

public class ChangePaymentTypeDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener {

    public static final String TAG = ChangePaymentTypeDialogFragment.class.getSimpleName();
    private Receipt mReceipt;
    private PosInterface posInterface;
    private PosFragment posFragment;
    private View mView;
    /**
     * Stays null until a position other than the starting one is chosen.
     */
    PaymentType selectedPaymentType;
    /**
     * Index of the last chosen row. It starts at the receipt's own payment type, so choosing that
     * row again changes nothing.
     */
    private int spinnerLastPosition;

    /**
     * Only the POS fragment is stored here; the receipt is read later in onCreateDialog from the
     * activity.
     */
    public static ChangePaymentTypeDialogFragment newInstance(PosFragment posFragment) {
        ChangePaymentTypeDialogFragment changePaymentTypeDialogFragment = new ChangePaymentTypeDialogFragment();
        changePaymentTypeDialogFragment.posFragment = posFragment;

        return changePaymentTypeDialogFragment;
    }

    public static void show(FragmentManager fm, PosFragment posFragment) {
        ChangePaymentTypeDialogFragment changePaymentTypeDialogFragment = ChangePaymentTypeDialogFragment.newInstance(posFragment);
        changePaymentTypeDialogFragment.show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.change_payment_type_dialog_layout, null);

        // Casts the hosting activity, so that activity must implement PosInterface.
        posInterface = (PosInterface) getActivity();
        mReceipt = posInterface.getReceiptManager().getCurrentReceipt();
        // If the active types are A, B, C in that order and the receipt uses B, this is 1. A click
        // on row 1 is then ignored, and a click on row 2 selects C.
        spinnerLastPosition = PaymentTypeHelper.getIndexOfPaymentTypeInList(posInterface.getPaymentTypeManager().getActivePaymentTypes(), mReceipt.getPaymentType());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.change_payment_type_dialog_title);
        builder.setCancelable(true);

        // The null listener is replaced in onShow, where the real button is available and its
        // listener decides for itself when to dismiss.
        builder.setPositiveButton(getString(R.string.btn_continue), null);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without a new selection the receipt is left unchanged and no event
                        // fires, but fiscalCancel3 still runs.
                        if (selectedPaymentType != null) {
                            mReceipt.setPaymentType(selectedPaymentType);
                            EventFireHelper.fireCurrentReceiptModifiedEvent(mReceipt, false);
                        }
                        posFragment.fiscalCancel3();

                        dialog.dismiss();
                    }
                });
            }
        });

        // Must run after posInterface and mReceipt are set above, because it reads both of them.
        initSpinnerPaymentType(R.id.list_view_payment_type, mView);

        alertDialog.setView(mView);

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return alertDialog;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        final ListView paymentTypeListView = (ListView) mView.findViewById(R.id.list_view_payment_type);

        // Applies the same rule as a list click: a position equal to the last chosen one is
        // ignored.
        if (position != spinnerLastPosition) {
            paymentTypeSelected(paymentTypeListView, position);
            spinnerLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    ListView initSpinnerPaymentType(int resId, final View parent) {
        final ListView paymentTypeListView = (ListView) parent.findViewById(resId);

        List<PaymentType> paymentTypeList = posInterface.getPaymentTypeManager().getActivePaymentTypes();
        PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(getActivity(), R.layout.simple_list_item_activated_1_custom, 0, paymentTypeList);

        paymentTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        paymentTypeListView.setAdapter(paymentTypeAdapter);
        paymentTypeListView.setOnItemClickListener((parent1, view, position, id) -> {

            if (position != spinnerLastPosition) {
                paymentTypeSelected(paymentTypeListView, position);
                spinnerLastPosition = position;
            }
        });
        // Checks the row of the type found by the receipt's payment type id, so the current choice
        // is highlighted when the dialog opens.
        paymentTypeListView.setItemChecked(PaymentTypeHelper.getIndexOfPaymentTypeInList(paymentTypeList, posInterface.getPaymentTypeManager().getPaymentType(mReceipt.getPaymentTypeId())), true);

        return paymentTypeListView;
    }

    /**
     * Scrolls to the row and takes the adapter item at that position as the pending choice for
     * Continue.
     */
    void paymentTypeSelected(ListView listView, int position) {
        listView.setSelection(position);
        selectedPaymentType = (PaymentType) listView.getItemAtPosition(position);
    }
}
