/*
 * Holds view setup and lookup logic for a PosFragment, reading managers and settings through the
 * PosInterface passed in. The spinner methods choose between all and only active payment types
 * based on the current receipt's state, and select the receipt's type by its index in that list.
 * findResourceForBarcode looks up a resource by exact barcode, then falls back to decoding weight
 * barcodes into an item code and a weight. It hands the result to the fragment's onClickResource,
 * or shows a warning dialog when the lookup fails. A static helper fetches the next order number
 * from a service client with one retry.
 */
package hr.fenmera.adeopos.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.gui.adapter.PaymentTypeAdapter;
import hr.fenmera.adeopos.helper.PaymentTypeHelper;
import hr.fenmera.adeopos.integration.restful.xvisio.model.GetNextOrderResponse;
import hr.fenmera.adeopos.integration.restful.xvisio.model.IXVisioServiceClient;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosFragmentHelper {

    private static final String TAG = "PosFragmentHelper";
    private final PosFragment posFragment;
    private final PosInterface posInterface;

    public PosFragmentHelper(PosFragment posFragment, PosInterface posInterface) {
        this.posFragment = posFragment;
        this.posInterface = posInterface;
    }

    /**
     * Tries the service at most twice; a reply counts only when its status is "success" in any
     * letter case and it carries data. Thrown exceptions, including those from a null reply, are
     * logged and use up an attempt, and null is returned after two failures.
     */
    public static Integer getXvisioOrderNext(IXVisioServiceClient xVisioServiceClient) {
        int attempts = 0;

        // up to two attempts
        while (attempts != 2) {
            try {
                GetNextOrderResponse resp = xVisioServiceClient.getNextOrder();

                if (resp.getStatus().equalsIgnoreCase("success") && resp.getData() != null) {
                    return resp.getData();
                }
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
            }

            attempts++;
        }

        return null;
    }

    protected Spinner initSpinnerPaymentType(int idSpinner, View view, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        Spinner paymentTypeSpinner = (Spinner) view.findViewById(idSpinner);
        // A receipt in a change-forbidden state lists every payment type, otherwise only active
        // ones; spinnerPaymentTypePopulate picks its list the same way, so indices match this
        // adapter.
        List<PaymentType> paymentTypeList = posInterface.getReceiptManager().receiptIsInChangeForbiddenState(posInterface.getReceiptManager().getCurrentReceipt()) ?
                posInterface.getPaymentTypeManager().getPaymentTypes() :
                posInterface.getPaymentTypeManager().getActivePaymentTypes();

        PaymentTypeAdapter ptAdapter = new PaymentTypeAdapter(getActivity(),
                R.layout.simple_spinner_item_custom, R.layout.simple_spinner_item_custom_dropdown,
                paymentTypeList);
        paymentTypeSpinner.setAdapter(ptAdapter);

        paymentTypeSpinner.setOnItemSelectedListener(onItemSelectedListener);
        // A receipt without a payment type selects the first entry.
        paymentTypeSpinner.setSelection(posInterface.getReceiptManager().getCurrentReceipt().getPaymentType() != null ?
                PaymentTypeHelper.getIndexOfPaymentTypeInList(paymentTypeList, posInterface.getReceiptManager().getCurrentReceipt().getPaymentType()) : 0);

        return paymentTypeSpinner;
    }

    protected void spinnerPaymentTypePopulate(View view, Receipt r, int idSpinner) {
        Spinner paymentTypeSpinner = (Spinner) view.findViewById(idSpinner);
        List<PaymentType> paymentTypeList = posInterface.getReceiptManager().receiptIsInChangeForbiddenState(posInterface.getReceiptManager().getCurrentReceipt()) ?
                posInterface.getPaymentTypeManager().getPaymentTypes() :
                posInterface.getPaymentTypeManager().getActivePaymentTypes();

        // The list is chosen from the current receipt's state, not from r, while the index comes
        // from r's payment type.
        paymentTypeSpinner.setSelection(PaymentTypeHelper.getIndexOfPaymentTypeInList(paymentTypeList, r.getPaymentType()));
    }

    protected FloatingActionButton initFabButton(View view, View.OnClickListener onClickListener) {
        // When item entry is disabled, the button is left as the layout has it and null is
        // returned, so callers must check for null.
        if (posInterface.getBasicData().isEnableReceiptItemEntry()) {
            FloatingActionButton fabButton = (FloatingActionButton) view.findViewById(R.id.fab);
            fabButton.setVisibility(View.VISIBLE);
            fabButton.setColorNormalResId(R.color.floating_button_normal);
            fabButton.setColorPressedResId(R.color.floating_button_pressed);
            fabButton.setOnClickListener(onClickListener);

            return fabButton;
        }

        return null;
    }

    protected Map<Integer, Button> initKeyboardBtns(View view, View.OnClickListener onClickListener) {
        // Keys are the digits 0 to 9, each mapped to its keyboard button; all buttons share one
        // listener, so HashMap order does not matter.
        Map<Integer, Button> keyboardBtnMap = new HashMap<>();

        keyboardBtnMap.put(0, (Button) view.findViewById(R.id.keyboard_button_0));
        keyboardBtnMap.put(1, (Button) view.findViewById(R.id.keyboard_button_1));
        keyboardBtnMap.put(2, (Button) view.findViewById(R.id.keyboard_button_2));
        keyboardBtnMap.put(3, (Button) view.findViewById(R.id.keyboard_button_3));
        keyboardBtnMap.put(4, (Button) view.findViewById(R.id.keyboard_button_4));
        keyboardBtnMap.put(5, (Button) view.findViewById(R.id.keyboard_button_5));
        keyboardBtnMap.put(6, (Button) view.findViewById(R.id.keyboard_button_6));
        keyboardBtnMap.put(7, (Button) view.findViewById(R.id.keyboard_button_7));
        keyboardBtnMap.put(8, (Button) view.findViewById(R.id.keyboard_button_8));
        keyboardBtnMap.put(9, (Button) view.findViewById(R.id.keyboard_button_9));

        for (Button b : keyboardBtnMap.values()) {
            b.setOnClickListener(onClickListener);
        }

        return keyboardBtnMap;
    }

    protected boolean findResourceForBarcode(String barcode) {
        // Stays false unless a resource reaches onClickResource; an empty barcode returns false
        // without a dialog.
        boolean barcodeProcessed = false;

        if (StringUtils.isNotEmpty(barcode)) {

            ResourceFilter resourceFilter = new ResourceFilter();
            resourceFilter.setBarcode(barcode);
            resourceFilter.setActive(true);

            // Matches only active resources with exactly this barcode; when several match, the
            // first is used.
            List<Resource> resources = posInterface.getResourceManager().find(resourceFilter);
            if (resources.isEmpty()) {
                // The weight path needs the setting enabled, a 26 or 28 prefix and a length of 13
                // or 14; anything else without an exact match shows the not-found warning.
                if (posInterface.getBasicData().isWeightBarcodeEnabled() &&
                        (barcode.startsWith("26") || barcode.startsWith("28")) &&
                        (barcode.length() == 13 || barcode.length() == 14)) {

                    // Example: 2812345015007 gives item code 12345 from characters 2 to 6 and
                    // weight text 01500 from characters 7 to 11, which becomes 1500.
                    String prefixedCode = barcode.substring(2, 7); // get item code
                    // barcode gives the item quantity
                    String weightAsString = barcode.substring(7, 12);
                    // remove front zeros if they exist
                    weightAsString = weightAsString.replaceAll("^0+(?=.)", "");
                    // The regex keeps at least one digit, so 00000 becomes 0 rather than an empty
                    // string, which Double.valueOf would reject.
                    double weight = Double.valueOf(weightAsString);

                    ResourceFilter prefixFilter = new ResourceFilter();
                    prefixFilter.setCode(prefixedCode);
                    prefixFilter.setActive(true);

                    final List<Resource> resourcesWithPrefix = posInterface.getResourceManager().find(prefixFilter);
                    if (resourcesWithPrefix.isEmpty()) {
                        showResourceWarningDialog(R.string.msg_barcode_not_found_message);
                    } else {
                        // Only a resource whose measurement unit has one of two fixed integration
                        // ids accepts a weight, and only the first match is checked.
                        if (!resourcesWithPrefix.get(0).getMeasurementUnit().getIntegrationId()
                                .equalsIgnoreCase("40bc0500-1e44-47aa-a811-f460c45361b8") &&
                                !resourcesWithPrefix.get(0).getMeasurementUnit().getIntegrationId()
                                        .equalsIgnoreCase("ac8be4e8-ff79-4e0e-baff-6db7ec65fba6")) {
                            showResourceWarningDialog(R.string.msg_barcode_wrong_measurement_unit_message);
                        } else {

                            // For the first id, the example weight of 1500 becomes 1.5 before it
                            // is passed on; for the second id it is passed unchanged.
                            if (resourcesWithPrefix.get(0).getMeasurementUnit().getIntegrationId()
                                    .equalsIgnoreCase("40bc0500-1e44-47aa-a811-f460c45361b8")) {
                                //convert from gram to kilogram
                                weight /= 1000;
                            }
                            posFragment.onClickResource(resourcesWithPrefix.get(0).getId(), weight);
                            barcodeProcessed = true;
                        }
                    }
                } else {
                    showResourceWarningDialog(R.string.msg_barcode_not_found_message);
                }
            } else {
                posFragment.onClickResource(resources.get(0).getId());
                barcodeProcessed = true;
            }
        }

        return barcodeProcessed;
    }

    private void showResourceWarningDialog(int id) {
        // The dialog cannot be dismissed with back or an outside touch; only its OK button closes
        // it.
        AlertDialog.Builder warningBuilder = new AlertDialog.Builder(getActivity());
        warningBuilder.setCancelable(false);
        warningBuilder.setMessage(id)
                .setPositiveButton(getActivity().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog warningDialog = warningBuilder.create();

        warningDialog.show();
    }

    private Activity getActivity() {
        // The fragment's posInterface must be an Activity, because the dialog builder and the
        // string lookup both need one.
        return (Activity) posFragment.posInterface;
    }
}
