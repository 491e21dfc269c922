/*
 * Shows a dialog that adds a resource to the current receipt. It asks for a quantity, and
 * optionally for a price and for linked resources chosen from checkboxes. The inputs are checked
 * in the positive button's handler, which is attached once the dialog is shown, so invalid input
 * shows a toast and leaves the dialog open. With a price, the receipt manager gets the price and
 * quantity, and the chosen linked resources' names go into the note of the item just added.
 * Without a price, the receipt manager gets the linked resources themselves. Either path fires the
 * current-receipt-modified event, and the dialog then closes.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceLinkedResources;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a resource to the current receipt after asking for its price (resources with price change enabled)
 * and/or for the linked resources (variants) to add to it, together with the quantity.
 */
public class PriceQuantityDialog {

    /**
     * @param qty         pre-set quantity (e.g. from a weight barcode), 1 if null
     * @param askForPrice show the price entry
     * @param askForLinkedResources show the linked resources to choose from
     */
    public void show(final Context context, final Resource resource, final Double qty, final PosInterface posInterface,
                     final boolean askForPrice, final boolean askForLinkedResources) {

        // The view is inflated with no parent because the AlertDialog becomes its container.
        final View view = LayoutInflater.from(context).inflate(R.layout.price_quantity_prompt, null);
        final EditText priceInput = (EditText) view.findViewById(R.id.editTextPrice);
        final EditText qtyInput = (EditText) view.findViewById(R.id.editTextQuantity);
        TableRow priceRow = (TableRow) view.findViewById(R.id.price_quantity_price_row);
        ((TextView) view.findViewById(R.id.price_quantity_price_label)).setText(R.string.print_receipt_resource_price);
        ((TextView) view.findViewById(R.id.price_quantity_qty_label)).setText(R.string.print_receipt_resource_quantity);

        // A missing quantity becomes 1, so a plain tap on confirm adds one unit.
        qtyInput.setText(NumberUtil.formatAsDecimalWithDotSeparator(qty != null ? qty : 1.0d));
        if (askForPrice) {
            // The price starts at the resource's calculated price and is fully selected, so typing
            // replaces it.
            priceInput.setText(NumberUtil.formatAsDecimalWithDotSeparator(resource.getPriceCalculated(posInterface.getBasicData())));
            priceInput.selectAll();
        } else {
            // Without a price prompt the price row is removed and the quantity gets the selection
            // instead.
            priceRow.setVisibility(View.GONE);
            qtyInput.selectAll();
        }

        final List<Resource> linkedResources = new ArrayList<>();
        if (askForLinkedResources) {
            for (ResourceLinkedResources link : resource.getResourceLinkedResourcesList()) {
                Resource linked = posInterface.getResourceManager().getResourceFromCache(link.getLinkedResourceId());
                // Linked ids missing from the cache are skipped. Names, checkbox states and
                // resources therefore stay aligned by index.
                if (linked != null) {
                    linkedResources.add(linked);
                }
            }
        }
        // Shared with the checkbox listener below, which writes into it, and read by the confirm
        // handler.
        final boolean[] checkedLinkedResources = new boolean[linkedResources.size()];
        String[] linkedResourceNames = new String[linkedResources.size()];
        for (int i = 0; i < linkedResources.size(); i++) {
            linkedResourceNames[i] = linkedResources.get(i).getName();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(resource.getName());
        alertDialogBuilder.setView(view);
        // A checkbox list is added only when there is at least one linked resource to choose from.
        if (!linkedResources.isEmpty()) {
            alertDialogBuilder.setMultiChoiceItems(linkedResourceNames, checkedLinkedResources,
                    (dialog, which, isChecked) -> checkedLinkedResources[which] = isChecked);
        }
        alertDialogBuilder.setCancelable(true);
        // The listener is left null here and set in onShow. The button's own click handler then
        // replaces the default one, so the dialog is not closed automatically.
        alertDialogBuilder.setPositiveButton(context.getString(R.string.confirm), null);
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), (dialog, id) -> dialog.cancel());

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // Text that does not parse becomes 0 through the default, so it is rejected
                    // like an explicit zero, as is a value that rounds to 0 at the configured
                    // quantity decimals.
                    double quantity = NumberUtil.round(NumberUtil.valueOfDoubleWithDefault(qtyInput.getText().toString(), 0.0d),
                            posInterface.getBasicData().getQuantityDecimals());
                    if (quantity == 0) {
                        Toast.makeText(context, R.string.msg_receipt_item_entry_qty_empty_or_zero, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a blank price is rejected here, and only when the price was asked for.
                    if (askForPrice && StringUtils.isNullOrEmptyTrimed(priceInput.getText().toString())) {
                        Toast.makeText(context, R.string.msg_resource_price_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<Resource> selectedLinkedResources = new ArrayList<>();
                    for (int i = 0; i < linkedResources.size(); i++) {
                        if (checkedLinkedResources[i]) {
                            selectedLinkedResources.add(linkedResources.get(i));
                        }
                    }

                    // The two branches call different resourceSelected overloads: one with price
                    // and quantity, one with quantity and linked resources.
                    Receipt receipt;
                    if (askForPrice) {
                        double price = NumberUtil.round2(NumberUtil.valueOfDoubleWithDefault(priceInput.getText().toString(), 0.0d));
                        receipt = posInterface.getReceiptManager().resourceSelected(resource, price, quantity);
                        if (!selectedLinkedResources.isEmpty()) {
                            // the item just added is the last one; its note names the chosen linked resources
                            List<ReceiptItem> items = receipt.getReceiptItemList();
                            // Example: choosing two linked resources named A and B gives the note
                            // "A\nB".
                            items.get(items.size() - 1).setNote(getNames(selectedLinkedResources));
                        }
                        // Only the price path fires the items-changed event here. Both paths fire
                        // the receipt-modified event below.
                        EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
                    } else {
                        receipt = posInterface.getReceiptManager().resourceSelected(resource, quantity, selectedLinkedResources);
                    }
                    EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);

                    alertDialog.dismiss();
                });
            }
        });

        // The keyboard opens with the dialog, and the window pans instead of resizing so the
        // inputs stay visible.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog.show();
    }

    private static String getNames(List<Resource> resources) {
        List<String> names = new ArrayList<>();
        for (Resource r : resources) {
            names.add(r.getName());
        }
        // Names are joined with a newline, so each linked resource takes its own line in the note.
        return StringUtils.join("\n", names);
    }
}
