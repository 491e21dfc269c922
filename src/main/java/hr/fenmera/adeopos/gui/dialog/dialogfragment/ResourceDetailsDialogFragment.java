/*
 * Fills a details table with a resource's name, codes, price, unit, tax, group and warehouse
 * balance through DetailsTable, which skips blank values. The resource and balance are supplied
 * through newInstance. The dialog only displays them and closes with OK.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.util.NumberUtil;

/**
 * Read-only details of a resource with its warehouse balance (null when unknown).
 */
public class ResourceDetailsDialogFragment extends BaseDialogFragment {

    public static final String TAG = ResourceDetailsDialogFragment.class.getSimpleName();

    private Resource mResource;
    /**
     * Null when the balance is unknown, which leaves out the balance row.
     */
    private Double mWarehouseBalance;

    public static ResourceDetailsDialogFragment newInstance(Resource resource, Double warehouseBalance) {
        ResourceDetailsDialogFragment f = new ResourceDetailsDialogFragment();
        f.mResource = resource;
        f.mWarehouseBalance = warehouseBalance;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.details_table_layout, null);
        TableLayout table = view.findViewById(R.id.details_table);

        DetailsTable.addRow(table, getString(R.string.print_warehouse_balance_name), mResource.getName());
        DetailsTable.addRow(table, getString(R.string.resource_details_code), mResource.getCode());
        DetailsTable.addRow(table, getString(R.string.resource_details_barcode), mResource.getBarcode());
        // The price comes from getPriceCalculated with the basic data and is followed by the
        // company currency, so this row is always present.
        DetailsTable.addRow(table, getString(R.string.print_receipt_resource_price),
                String.format("%s %s", NumberUtil.formatAsDecimalWithDotSeparator(mResource.getPriceCalculated(getBasicData())), getBasicData().getCompanyCurrency()));
        DetailsTable.addRow(table, getString(R.string.resource_details_measurement_unit),
                mResource.getMeasurementUnit() != null ? mResource.getMeasurementUnit().getLabel() : null);
        DetailsTable.addRow(table, getString(R.string.print_receipt_resource_tax_percent),
                mResource.getVatTax() != null ? mResource.getVatTax().getLabel() : null);
        DetailsTable.addRow(table, getString(R.string.resource_details_group),
                mResource.getResourceGroup() != null ? mResource.getResourceGroup().getName() : null);
        // A known balance is formatted with a dot separator. A null balance passes null, so the
        // row is skipped.
        DetailsTable.addRow(table, getString(R.string.print_warehouse_balance_balance),
                mWarehouseBalance != null ? NumberUtil.formatAsDecimalWithDotSeparator(mWarehouseBalance) : null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.resource_entry_dialog_title);
        builder.setView(view);
        builder.setCancelable(true);
        // The neutral button only dismisses the dialog.
        builder.setNeutralButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
