/*
 * Shows an AlertDialog for entering a free-form receipt line: name, price, quantity, discount, net
 * amount, up to three tax spinners, a measurement unit and a VAT exemption flag with a reason.
 * Price and net amount are kept in step. Leaving the price field or changing any spinner
 * recomputes the net from the price and the selected tax percents, and leaving the net field
 * recomputes the price. A resource picked in ResourceSelectDialogFragment can prefill the form. On
 * Save the input is validated, and a ReceiptItem is built from the widgets and published through
 * EventFireHelper before the dialog is dismissed. All widget fields are set in onCreateDialog, and
 * every other method relies on that having run first.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.DecimalFilter;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.dao.generated.TaxType;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for spinner selections, for focus changes on the price and net fields,
 * and for clicks on the template label. Focus and click events are dispatched by view id, and
 * every selection recomputes the net amount.
 */
public class ReceiptItemEntryDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener,
        View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Tag passed to LoggingUtil when a focus-triggered recalculation throws.
     */
    public static final String TAG = "ReceiptItemEntryDialogFragment";

    /**
     * Host activity, cast in onCreateDialog. It supplies the tax, measurement unit and receipt
     * managers plus basic data, so only a PosActivity can host this dialog.
     */
    private PosActivity mPosActivity;
    /**
     * Checked means the item is exempt of VAT. The net amount then equals the price and the net
     * amount row is hidden.
     */
    private CheckBox isExemptOfVatCheckBox;
    private Spinner vatTaxSpinner;
    private Spinner consumptionTaxSpinner;
    private Spinner otherTaxSpinner;
    private Spinner measurementUnitSpinner;
    /**
     * Gets an adapter only for a company in Montenegro. Validation and createReceiptItem read it
     * only while the exemption box is checked.
     */
    private Spinner taxExemptionSpinner;

    private EditText receiptItemPriceEditText;
    private EditText receiptItemNameEditText;
    private EditText receiptItemQtyEditText;
    private EditText receiptItemDiscountPercentEditText;
    /**
     * Editable like the price field; whichever of the two loses focus last drives the other.
     */
    private EditText receiptItemNetAmountEditText;

    /**
     * Row holding the net amount field, hidden while the item is exempt of VAT.
     */
    private TableRow netAmountTableRow;

    private TextView vatTaxTextView;
    private TextView consumptionTaxTextView;
    private TextView otherTaxTextView;
    private TextView measurementUnitTextView;
    private TextView taxExemptionTextView;

    /**
     * Inflated root of the dialog layout; onStart and calcuateNetAmount look the exemption
     * checkbox up again through it.
     */
    private View view;

    /**
     * Clickable label that opens the resource picker and afterwards shows the chosen resource's
     * name.
     */
    private TextView resourceTemplateName;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if any other activity hosts this dialog.
        mPosActivity = (PosActivity) getActivity();

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the view is handed to the AlertDialog below, which
        // attaches it as content.
        view = inflater.inflate(R.layout.receipt_item_entry_layout, null);

        // Each tax spinner reports selections to this fragment, so any change of tax triggers a
        // net amount recompute.
        vatTaxSpinner = (Spinner) view.findViewById(R.id.receipt_item_vat_tax);
        vatTaxSpinner.setOnItemSelectedListener(this);

        consumptionTaxSpinner = (Spinner) view.findViewById(R.id.receipt_item_consumption_tax);
        consumptionTaxSpinner.setOnItemSelectedListener(this);

        otherTaxSpinner = (Spinner) view.findViewById(R.id.receipt_item_other_tax);
        otherTaxSpinner.setOnItemSelectedListener(this);

        // No listener yet; initSpinnerMeasurementUnit attaches one once it sets the adapter.
        measurementUnitSpinner = (Spinner) view.findViewById(R.id.receipt_item_measurement_unit);

        vatTaxTextView = (TextView) view.findViewById(R.id.receipt_item_vat_tax_label);
        consumptionTaxTextView = (TextView) view.findViewById(R.id.receipt_item_consumption_tax_label);
        otherTaxTextView = (TextView) view.findViewById(R.id.receipt_item_other_tax_label);
        measurementUnitTextView = (TextView) view.findViewById(R.id.receipt_item_measurement_unit_label);

        resourceTemplateName = (TextView) view.findViewById(R.id.tv_receipt_item_template);
        resourceTemplateName.setOnClickListener(this);

        isExemptOfVatCheckBox = (CheckBox) view.findViewById(R.id.receipt_item_is_exempt_of_vat);
        isExemptOfVatCheckBox.setChecked(false); //default

        // The listener is set now, but the spinner only gets an adapter when the exemption box is
        // checked or an exempt template is picked.
        taxExemptionSpinner = (Spinner) view.findViewById(R.id.receipt_item_exempt_from_vat_reason);
        taxExemptionSpinner.setOnItemSelectedListener(this);
        taxExemptionTextView = (TextView) view.findViewById(R.id.receipt_item_exempt_from_vat_code_label);

        // Each init method builds its adapter from the managers and makes its spinner and label
        // visible only when there is data to choose from.
        initSpinnerVatTax();
        initSpinnerConsumptionTax();
        initSpinnerOtherTax();
        initSpinnerMeasurementUnit();

        ((EditText) view.findViewById(R.id.receipt_item_qty)).setText("1");

        ((EditText) view.findViewById(R.id.receipt_item_discount_percent)).setText("0");

        // Price and net amount both react to losing focus through onFocusChange.
        receiptItemPriceEditText = ((EditText) view.findViewById(R.id.receipt_item_price));
        receiptItemPriceEditText.setOnFocusChangeListener(this);

        receiptItemNetAmountEditText = ((EditText) view.findViewById(R.id.receipt_item_net_amount));
        receiptItemNetAmountEditText.setOnFocusChangeListener(this);

        receiptItemNameEditText = ((EditText) view.findViewById(R.id.receipt_item_name));

        receiptItemQtyEditText = ((EditText) view.findViewById(R.id.receipt_item_qty));
        receiptItemDiscountPercentEditText = ((EditText) view.findViewById(R.id.receipt_item_discount_percent));

        // enable . input
        receiptItemQtyEditText.setFilters(new InputFilter[]{new DecimalFilter(mPosActivity.getBasicData().getQuantityDecimals(), !mPosActivity.getBasicData().isNegativeInvoiceSpecificProcedureOn())});
        // negative numbers only when the negative invoice procedure is off
        if (mPosActivity.getBasicData().isNegativeInvoiceSpecificProcedureOn()) {
            // The same flag feeds the DecimalFilter's second argument above, so the keyboard type
            // and the filter agree on whether a sign may be typed.
            receiptItemQtyEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        } else {
            receiptItemQtyEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }


        // Price and net amount allow two decimals, matching the round2 used when either is
        // computed from the other. Quantity uses the configured quantity decimals instead.
        receiptItemPriceEditText.setFilters(new InputFilter[]{new DecimalFilter(2, !mPosActivity.getBasicData().isNegativeInvoiceSpecificProcedureOn())});
        receiptItemNetAmountEditText.setFilters(new InputFilter[]{new DecimalFilter(2, !mPosActivity.getBasicData().isNegativeInvoiceSpecificProcedureOn())});

        // Discount is editable only when discount entry is enabled in basic data, but it is still
        // read and validated on Save.
        receiptItemDiscountPercentEditText.setEnabled(this.getBasicData().isDiscountEntryEnabled());

        netAmountTableRow = (TableRow) view.findViewById(R.id.receipt_item_net_amount_row);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancelable, so the back button closes the dialog without creating an item.
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.receipt_item_entry_dialog_title));

        // The real handler is attached in onStart. A builder button always dismisses the dialog
        // after its click, while the View.OnClickListener set later leaves dismissal to the code,
        // so a failed validation keeps the dialog open.
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Cancel fires no event; only the positive path in onStart publishes an item.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        // keep keyboard hidden
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The template label exists now, but the dialog buttons are only created when the dialog
        // shows, hence the onShow listener below.
        ClickGuard.guard(this.resourceTemplateName);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    // Any exception while guarding the buttons is swallowed so the dialog still
                    // shows.
                    ClickGuard.guard(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                } catch (Exception ex) {
                }
            }
        });

        return alertDialog;


    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart, so the buttons can only be fetched
        // after this call.
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog is null when the fragment has no dialog, and then no listeners are attached.
        if (dialog != null) {
            // Replaces the default button handler so the dialog is dismissed only after a
            // successful save.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // calculate Net
                    if (isExemptOfVatCheckBox.isChecked() && StringUtils.isNullOrEmpty(receiptItemNetAmountEditText.getText().toString())) {
                        // An exempt item has no separate net value, so an empty net field is
                        // filled from the price before validation, which would otherwise reject a
                        // blank net amount.
                        receiptItemNetAmountEditText.setText(receiptItemPriceEditText.getText());
                    }
                    // validation of input
                    String errorMessage = validateReceiptItemEntry();
                    // An empty string from validateReceiptItemEntry means every check passed.
                    if (StringUtils.isNotEmpty(errorMessage)) {
                        // display error message
                        MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), errorMessage);
                    } else {
                        // The item is built and announced before dismiss, while the widgets still
                        // hold the entered values.
                        ReceiptItem receiptItem = createReceiptItem();
                        EventFireHelper.fireReceiptItemCreatedEvent(receiptItem);


                        dismiss();
                    }
                }
            });

            // Finds the same checkbox held in the field of that name; this local only shadows it.
            CheckBox isExemptOfVatCheckBox = (CheckBox) view.findViewById(R.id.receipt_item_is_exempt_of_vat);
            // A click listener, not a checked-change listener, so only user taps run this.
            // setChecked calls elsewhere repeat the matching UI changes themselves.
            isExemptOfVatCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked: the net equals the price and VAT goes back to the placeholder at
                    // position 0. In Montenegro the exemption reasons are also loaded and shown,
                    // and consumption and other tax are reset too.
                    if (((CheckBox) v).isChecked()) {
                        // calculate Net
                        receiptItemNetAmountEditText.setText(receiptItemPriceEditText.getText());
                        netAmountTableRow.setVisibility(View.GONE);
                        vatTaxSpinner.setSelection(0);
                        if (getBasicData().isCompanyInMontenegro()) {
                            initSpinnerExemptFromVatCode();
                            otherTaxSpinner.setSelection(0);
                            consumptionTaxSpinner.setSelection(0);
                        }
                    } else {
                        // calculate Net
                        calcuateNetAmount();
                        // Unchecked: the net is recomputed from the price and taxes and the row is
                        // shown again. In Montenegro the reason widgets are hidden because no
                        // reason is needed.
                        netAmountTableRow.setVisibility(View.VISIBLE);
                        if (getBasicData().isCompanyInMontenegro()) {
                            taxExemptionSpinner.setVisibility(View.GONE);
                            taxExemptionTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the checks in order and returns the message of the first one that fails, or an empty
     * string when all pass. Name, price and net must not be blank, and quantity must be a non-zero
     * number. Montenegro adds exemption and VAT rules, and the discount is checked last.
     */
    private String validateReceiptItemEntry() {
        if (StringUtils.isNullOrEmptyTrimed(receiptItemNameEditText.getText().toString())) {
            return getString(R.string.msg_resource_name_empty);
        }
        if (StringUtils.isNullOrEmptyTrimed(receiptItemPriceEditText.getText().toString())) {
            return getString(R.string.msg_resource_price_empty);
        }

        if (StringUtils.isNullOrEmptyTrimed(receiptItemNetAmountEditText.getText().toString())) {
            return getString(R.string.msg_resource_net_amount_empty);
        }

        // A zero quantity is refused, but a negative one passes this check; whether one can be
        // typed depends on the filter set in onCreateDialog.
        if (!ValidationUtil.isNumberAndNotZero(receiptItemQtyEditText.getText().toString())) {
            return getString(R.string.msg_receipt_item_entry_qty_empty_or_zero);
        }

        if (this.getBasicData().isCompanyInMontenegro() && isExemptOfVatCheckBox.isChecked()) {
            // The placeholder reason has no id, so leaving the spinner on its first row counts as
            // no reason chosen. A null item means the spinner never got an adapter.
            TaxExemption selectedTaxExemption = (TaxExemption) taxExemptionSpinner.getSelectedItem();
            if (selectedTaxExemption == null || selectedTaxExemption.getId() == null) {
                return getString(R.string.msg_resource_exemption_null);
            }
        }

        if (this.getBasicData().isCompanyInMontenegro() && !isExemptOfVatCheckBox.isChecked()) {
            // In Montenegro a non-exempt item needs a real VAT rate. A VAT spinner that was never
            // made visible fails this check, and so does the placeholder at position 0.
            if (vatTaxSpinner.getVisibility() != View.VISIBLE ||
                    vatTaxSpinner.getSelectedItem().equals(vatTaxSpinner.getAdapter().getItem(0))) {
                return getString(R.string.receipt_validation_tax_is_in_vat_system);
            }
        }

        // The discount is read with 0 as fallback and checked by ValidationUtil against the basic
        // data; a non-empty result is returned as the error.
        String errorMessage = ValidationUtil.validateDiscountPercent(this.getDiscountPercent(0), getActivity(), getBasicData());

        if (StringUtils.isNotEmpty(errorMessage)) {
            return errorMessage;
        }

        return "";
    }

    /**
     * Reads every widget once and passes the values to the ReceiptItem constructor. It is called
     * only after validateReceiptItemEntry returned empty, so the texts it parses are non-blank.
     */
    private ReceiptItem createReceiptItem() {
        // A tax spinner may still hold the placeholder Tax at position 0; it is passed on like any
        // other selection.
        Tax vatTax = (Tax) vatTaxSpinner.getSelectedItem();
        Tax consumptionTax = (Tax) consumptionTaxSpinner.getSelectedItem();
        Tax otherTax = (Tax) otherTaxSpinner.getSelectedItem();
        MeasurementUnit mu = (MeasurementUnit) measurementUnitSpinner.getSelectedItem();
        String productName = receiptItemNameEditText.getText().toString();
        // 1 is passed as the default value; validation has already required a price and a non-zero
        // quantity.
        double price = NumberUtil.valueOfDoubleWithDefault(receiptItemPriceEditText.getText().toString(), 1d);
        double qty =  NumberUtil.valueOfDoubleWithDefault(receiptItemQtyEditText.getText().toString(), 1d);
        double discount = this.getDiscountPercent(0);
        // The additional discount of the current receipt is copied onto the new item.
        double additionalDiscountPercent = mPosActivity.getReceiptManager().getCurrentReceipt().getAdditionalDiscountPercent();
        // The item goes after every item already on the current receipt: if the highest order so
        // far is 4, it gets 5.
        int order = mPosActivity.getReceiptManager().getReceiptItemAddedOrderMax(mPosActivity.getReceiptManager().getCurrentReceipt()) + 1;
        boolean isExemptOfVat = isExemptOfVatCheckBox.isChecked();
        String exemptOfVatCode = null;
        // Only Montenegro companies record an exemption code. Validation has already required a
        // selected reason with an id, so the cast and getCode see a real TaxExemption.
        if (this.getBasicData().isCompanyInMontenegro() && isExemptOfVat) {
            exemptOfVatCode = ((TaxExemption) taxExemptionSpinner.getSelectedItem()).getCode();
        }

        // Rounding type and decimals come from basic data, so the item's math follows the company
        // settings.
        ReceiptItem receiptItem = new ReceiptItem(productName, price, qty, discount, additionalDiscountPercent, order, vatTax, consumptionTax, otherTax, null, 0D, mu,
                isExemptOfVat, exemptOfVatCode, this.getBasicData().getMathType(), this.getBasicData().getNumOfDecimalsInMathRound());

        return receiptItem;
    }

    /**
     * Loads VAT taxes and puts a placeholder Tax labelled with dots in front, so position 0 always
     * means no VAT chosen. With no VAT taxes the spinner is left untouched and keeps its earlier
     * visibility and adapter.
     */
    private void initSpinnerVatTax() {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.VAT.getId());

        List<Tax> taxList = mPosActivity.getTaxManager().find(taxFilter);

        if (!taxList.isEmpty()) {
            List<Tax> adapterList = new ArrayList<>();
            Tax emptyTax = new Tax();
            emptyTax.setLabel(". . .");
            adapterList.add(emptyTax);

            adapterList.addAll(taxList);
            ArrayAdapter<Tax> taxAdapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            vatTaxSpinner.setVisibility(View.VISIBLE);
            vatTaxTextView.setVisibility(View.VISIBLE);
            vatTaxSpinner.setAdapter(taxAdapter);
            // Keeps selection changes feeding calcuateNetAmount after the adapter is replaced.
            vatTaxSpinner.setOnItemSelectedListener(this);
            // Resets the choice to the placeholder; onClickSearchResourceTemplate relies on this
            // to clear an earlier selection.
            vatTaxSpinner.setSelection(0);
        }
    }

    /**
     * Same pattern as initSpinnerVatTax for consumption taxes: placeholder first, and shown only
     * when such taxes exist.
     */
    private void initSpinnerConsumptionTax() {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.CONSUMPTION_TAX.getId());

        List<Tax> taxList = mPosActivity.getTaxManager().find(taxFilter);

        if (!taxList.isEmpty()) {
            List<Tax> adapterList = new ArrayList<>();
            Tax emptyTax = new Tax();
            emptyTax.setLabel(". . .");
            adapterList.add(emptyTax);

            adapterList.addAll(taxList);
            ArrayAdapter<Tax> taxAdapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            consumptionTaxSpinner.setVisibility(View.VISIBLE);
            consumptionTaxTextView.setVisibility(View.VISIBLE);
            consumptionTaxSpinner.setAdapter(taxAdapter);
            consumptionTaxSpinner.setOnItemSelectedListener(this);
            consumptionTaxSpinner.setSelection(0);
        }
    }

    /**
     * Same pattern as initSpinnerVatTax for other taxes: placeholder first, and shown only when
     * such taxes exist.
     */
    private void initSpinnerOtherTax() {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.OTHER_TAX.getId());

        List<Tax> taxList = mPosActivity.getTaxManager().find(taxFilter);

        if (!taxList.isEmpty()) {
            List<Tax> adapterList = new ArrayList<>();
            Tax emptyTax = new Tax();
            emptyTax.setLabel(". . .");
            adapterList.add(emptyTax);

            adapterList.addAll(taxList);
            ArrayAdapter<Tax> taxAdapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            otherTaxSpinner.setVisibility(View.VISIBLE);
            otherTaxTextView.setVisibility(View.VISIBLE);
            otherTaxSpinner.setAdapter(taxAdapter);
            otherTaxSpinner.setOnItemSelectedListener(this);
            otherTaxSpinner.setSelection(0);
        }
    }

    /**
     * Measurement units get no placeholder, so position 0 is the first real unit and a unit is
     * selected whenever any exist.
     */
    private void initSpinnerMeasurementUnit() {
        List<MeasurementUnit> muList = mPosActivity.getMeasurementUnitManager().getAllMeasurementUnits();

        if (!muList.isEmpty()) {
            ArrayAdapter muAdapter = new ArrayAdapter<MeasurementUnit>(getActivity(), R.layout.simple_spinner_item_default, muList);
            muAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            measurementUnitSpinner.setVisibility(View.VISIBLE);
            measurementUnitTextView.setVisibility(View.VISIBLE);
            measurementUnitSpinner.setAdapter(muAdapter);
            measurementUnitSpinner.setOnItemSelectedListener(this);
            measurementUnitSpinner.setSelection(0);
        }
    }

    /**
     * Lists the active exemption reasons for the company's country, only for Montenegro companies.
     * Elsewhere the list stays empty and the spinner is left untouched.
     */
    private void initSpinnerExemptFromVatCode() {
        List<TaxExemption> taxExemptionList = new ArrayList<>();
        if (this.getBasicData().isCompanyInMontenegro()) {
            TaxExemptionFilter filter = new TaxExemptionFilter();
            filter.setActive(true);
            filter.setCountry(this.getBasicData().getCompanyCountryCode());

            taxExemptionList = mPosActivity.getTaxManager().findTaxExemption(filter);
        }

        if (!taxExemptionList.isEmpty()) {
            List<TaxExemption> adapterList = new ArrayList<>();
            TaxExemption emptyTaxExemption = new TaxExemption();
            // The placeholder row has a code and a name but no id, which validateReceiptItemEntry
            // treats as no reason chosen.
            emptyTaxExemption.setCode("Odaberite");
            emptyTaxExemption.setName("izuzeće:");
            adapterList.add(emptyTaxExemption);

            adapterList.addAll(taxExemptionList);
            ArrayAdapter<TaxExemption> taxExemptionAdapter = new ArrayAdapter<TaxExemption>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxExemptionAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            taxExemptionSpinner.setVisibility(View.VISIBLE);
            taxExemptionTextView.setVisibility(View.VISIBLE);
            taxExemptionSpinner.setAdapter(taxExemptionAdapter);
            taxExemptionSpinner.setOnItemSelectedListener(this);
            taxExemptionSpinner.setSelection(0);
        }
    }

    /**
     * Any spinner selection, including measurement unit and exemption reason, recomputes the net
     * amount from the price.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // calculate new price on taxes selection changed
        this.calcuateNetAmount();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override // edit text focus changed
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus counts, so values are recomputed when the user leaves a field rather
        // than on each keystroke.
        if (!hasFocus) {
            switch (v.getId()) {
                // Leaving the net field recomputes the price, and leaving the price field
                // recomputes the net, so the last edited field wins.
                case R.id.receipt_item_net_amount:
                    onReceiptItemNetAmountFocusChange();
                    break;
                case R.id.receipt_item_price:
                    onReceiptItemPriceFocusChange();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the template label is registered with this click listener.
        switch (v.getId()) {
            case R.id.tv_receipt_item_template:
                onClickSearchResourceTemplate();
                break;
        }
    }

    /**
     * Resets every spinner to its first entry before opening the picker. A chosen resource that
     * lacks a tax then leaves that spinner on the placeholder instead of the earlier choice.
     */
    private void onClickSearchResourceTemplate() {
        initSpinnerVatTax();
        initSpinnerConsumptionTax();
        initSpinnerOtherTax();
        initSpinnerMeasurementUnit();

        ResourceSelectDialogFragment resourceSelectDialogFragment = new ResourceSelectDialogFragment();
        resourceSelectDialogFragment.setOnResourceSelectedListener(
                new ResourceSelectDialogFragment.OnResourceSelectedListener() {
                    @Override
                    public void onResourceSelected(Resource resource) {
                        // The picker calls back with the chosen resource, which then fills this
                        // dialog's fields.
                        resourceTemplateSelected(resource);
                    }
                }
        );

        // Shown with the activity's fragment manager, not this fragment's child manager.
        resourceSelectDialogFragment.show(getActivity().getSupportFragmentManager(), ResourceSelectDialogFragment.TAG);

    }

    /**
     * Copies a resource's name, taxes, unit, price and exemption flag into the form. Each tax is
     * selected by id only when the resource has that tax.
     */
    public void resourceTemplateSelected(Resource resource) {
        receiptItemNameEditText.setText(resource.getName());
        resourceTemplateName.setText(resource.getName());
        if (resource.getVatTax() != null) {
            setSpinnerVatTax(resource.getVatTaxId());
        }

        if (resource.getConsumptionTax() != null) {
            setSpinnerConsumptionTax(resource.getConsumptionTaxId());
        }

        if (resource.getOtherTax() != null) {
            setSpinnerOtherTax(resource.getOtherTaxId());
        }

        // The unit is set in every case; if no unit has that id, no row is selected by id.
        setSpinnerMeasurementUnit(resource.getMeasurementUnitId());

        // The price comes from the resource's calculated price for the current basic data, written
        // as plain double text.
        receiptItemPriceEditText.setText(String.valueOf(resource.getPriceCalculated(getBasicData())));

        //is exempt of vat
        isExemptOfVatCheckBox.setChecked(resource.getIsExemptOfVat());
        // setChecked does not fire the checkbox click listener, so the exempt and non-exempt UI
        // changes are repeated here.
        if (resource.getIsExemptOfVat()) {
            receiptItemNetAmountEditText.setText(receiptItemPriceEditText.getText());
            this.netAmountTableRow.setVisibility(View.GONE);
            // The reason is matched by code; outside Montenegro the list is empty and nothing
            // changes.
            this.setSpinnerTaxExemption(resource.getExemptOfVatCode());

        } else {
            // calculate Net
            calcuateNetAmount();
            this.netAmountTableRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the VAT adapter as initSpinnerVatTax does, then selects the row whose id equals
     * vatTaxId. The placeholder has no id and is skipped by the null check.
     */
    private void setSpinnerVatTax(long vatTaxId) {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.VAT.getId());

        List<Tax> taxList = mPosActivity.getTaxManager().find(taxFilter);

        if (!taxList.isEmpty()) {
            List<Tax> adapterList = new ArrayList<>();
            Tax emptyTax = new Tax();
            emptyTax.setLabel(". . .");
            adapterList.add(emptyTax);

            adapterList.addAll(taxList);
            ArrayAdapter<Tax> taxAdapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            vatTaxSpinner.setVisibility(View.VISIBLE);
            vatTaxTextView.setVisibility(View.VISIBLE);
            vatTaxSpinner.setAdapter(taxAdapter);
            vatTaxSpinner.setOnItemSelectedListener(this);
            // Stops at the first match; when nothing matches, no setSelection call is made.
            for (int i = 0; i < taxAdapter.getCount(); i++) {

                if (taxAdapter.getItem(i).getId() != null && taxAdapter.getItem(i).getId().longValue() == vatTaxId) {
                    vatTaxSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Consumption tax version of setSpinnerVatTax: same placeholder, same id match.
     */
    private void setSpinnerConsumptionTax(long consumptionTaxId) {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.CONSUMPTION_TAX.getId());

        List<Tax> taxList = mPosActivity.getTaxManager().find(taxFilter);

        if (!taxList.isEmpty()) {
            List<Tax> adapterList = new ArrayList<>();
            Tax emptyTax = new Tax();
            emptyTax.setLabel(". . .");
            adapterList.add(emptyTax);

            adapterList.addAll(taxList);
            ArrayAdapter<Tax> taxAdapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            consumptionTaxSpinner.setVisibility(View.VISIBLE);
            consumptionTaxTextView.setVisibility(View.VISIBLE);
            consumptionTaxSpinner.setAdapter(taxAdapter);
            consumptionTaxSpinner.setOnItemSelectedListener(this);

            for (int i = 0; i < taxAdapter.getCount(); i++) {
                if (taxAdapter.getItem(i).getId() != null && taxAdapter.getItem(i).getId().longValue() == consumptionTaxId) {
                    consumptionTaxSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Other tax version of setSpinnerVatTax: same placeholder, same id match.
     */
    private void setSpinnerOtherTax(long otherTaxId) {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.OTHER_TAX.getId());

        List<Tax> taxList = mPosActivity.getTaxManager().find(taxFilter);

        if (!taxList.isEmpty()) {
            List<Tax> adapterList = new ArrayList<>();
            Tax emptyTax = new Tax();
            emptyTax.setLabel(". . .");
            adapterList.add(emptyTax);

            adapterList.addAll(taxList);
            ArrayAdapter<Tax> taxAdapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            otherTaxSpinner.setVisibility(View.VISIBLE);
            otherTaxTextView.setVisibility(View.VISIBLE);
            otherTaxSpinner.setAdapter(taxAdapter);
            otherTaxSpinner.setOnItemSelectedListener(this);

            for (int i = 0; i < taxAdapter.getCount(); i++) {
                if (taxAdapter.getItem(i).getId() != null && taxAdapter.getItem(i).getId().longValue() == otherTaxId) {
                    otherTaxSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the unit adapter and selects the unit with the given id; unlike the tax spinners
     * there is no placeholder row.
     */
    private void setSpinnerMeasurementUnit(long measurementUnitId) {
        TaxFilter taxFilter = new TaxFilter();
        taxFilter.setTaxTypeId(TaxType.OTHER_TAX.getId());

        List<MeasurementUnit> muList = mPosActivity.getMeasurementUnitManager().getAllMeasurementUnits();

        if (!muList.isEmpty()) {
            ArrayAdapter muAdapter = new ArrayAdapter<MeasurementUnit>(getActivity(), R.layout.simple_spinner_item_default, muList);
            muAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            measurementUnitSpinner.setVisibility(View.VISIBLE);
            measurementUnitTextView.setVisibility(View.VISIBLE);
            measurementUnitSpinner.setAdapter(muAdapter);
            measurementUnitSpinner.setOnItemSelectedListener(this);
            for (int i = 0; i < muAdapter.getCount(); i++) {
                if (((MeasurementUnit) muAdapter.getItem(i)).getId() != null && ((MeasurementUnit) muAdapter.getItem(i)).getId().longValue() == measurementUnitId) {
                    measurementUnitSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Loads exemption reasons as initSpinnerExemptFromVatCode does and selects the one whose code
     * equals the given code. A null code matches nothing because equals is called on the list
     * entry.
     */
    private void setSpinnerTaxExemption(String code) {
        List<TaxExemption> taxExemptionList = new ArrayList<>();
        if (this.getBasicData().isCompanyInMontenegro()) {

            TaxExemptionFilter filter = new TaxExemptionFilter();
            filter.setActive(true);
            filter.setCountry(this.getBasicData().getCompanyCountryCode());

            taxExemptionList = mPosActivity.getTaxManager().findTaxExemption(filter);
        }

        if (!taxExemptionList.isEmpty()) {
            List<TaxExemption> adapterList = new ArrayList<>();
            TaxExemption emptyTaxExemption = new TaxExemption();
            emptyTaxExemption.setCode("Odaberite");
            emptyTaxExemption.setName("izuzeće:");
            adapterList.add(emptyTaxExemption);

            adapterList.addAll(taxExemptionList);
            ArrayAdapter<TaxExemption> taxExemptionAdapter = new ArrayAdapter<TaxExemption>(getActivity(), R.layout.simple_spinner_item_default, adapterList);
            taxExemptionAdapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);

            taxExemptionSpinner.setVisibility(View.VISIBLE);
            taxExemptionTextView.setVisibility(View.VISIBLE);
            taxExemptionSpinner.setAdapter(taxExemptionAdapter);
            taxExemptionSpinner.setOnItemSelectedListener(this);

            for (int i = 0; i < taxExemptionAdapter.getCount(); i++) {
                // The placeholder also carries a code, so it is compared like any real entry.
                if (taxExemptionAdapter.getItem(i).getCode() != null && taxExemptionAdapter.getItem(i).getCode().equals(code)) {
                    taxExemptionSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * <pre>
     * On Focus Change Price
     * </pre>
     */
    private void onReceiptItemPriceFocusChange() {
        // An exception from the calculation, such as price text that Double.valueOf cannot parse,
        // is logged instead of escaping the focus callback.
        try {
            this.calcuateNetAmount();
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    /**
     * <pre>
     * On Focus Change Net Amount
     * </pre>
     */
    private void onReceiptItemNetAmountFocusChange() {
        try {
            this.calculatePrice();
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    /**
     * Reverses calcuateNetAmount. Each factor is percent / sum, where sum is 100 plus all selected
     * percents, and price = net / (1 - factors). With net 100 and 25% VAT: sum 125, factor 0.2,
     * price 100 / 0.8 = 125.
     */
    private void calculatePrice() {
        // get net amount
        String netString = receiptItemNetAmountEditText.getText().toString();
        // Empty net text leaves the price as it is.
        if (!StringUtils.isNullOrEmpty(netString)) {
            // calculate price from net amount
            if (isExemptOfVatCheckBox.isChecked()) {

            } else { // calculate tax
                double vatPercent = 0d;
                // Only visible spinners contribute; a hidden spinner counts as 0%.
                if (vatTaxSpinner.getVisibility() == View.VISIBLE) {
                    vatPercent = ((Tax) vatTaxSpinner.getSelectedItem()).getPercent();
                }

                double consumptionPercent = 0d;
                if (consumptionTaxSpinner.getVisibility() == View.VISIBLE) {
                    consumptionPercent = ((Tax) consumptionTaxSpinner.getSelectedItem()).getPercent();
                }

                double otherPercent = 0d;
                if (otherTaxSpinner.getVisibility() == View.VISIBLE) {
                    otherPercent = ((Tax) otherTaxSpinner.getSelectedItem()).getPercent();
                }

                // Every percent is taken on the net, so they simply add. With 25% VAT and 3%
                // consumption tax, sum is 128, and a net of 100 gives a price of 128.
                double sum = (vatPercent + consumptionPercent + otherPercent + 100d);
                double vatFactor = (vatPercent / sum);
                double consumptionFactor = (consumptionPercent / sum);
                double otherFactor = (otherPercent / sum);
                double priceCalcluated = Double.valueOf(receiptItemNetAmountEditText.getText().toString()) / (1.0d - vatFactor - consumptionFactor - otherFactor);
                // Rounded to two decimals. Setting text does not move focus, so the price focus
                // listener does not recompute the net in turn.
                receiptItemPriceEditText.setText(String.valueOf(NumberUtil.round2(priceCalcluated)));
            }
        }
    }

    /**
     * Derives the net from the price by removing each tax share, price * percent / sum, where sum
     * is 100 plus the selected percents. Price 125 with 25% VAT: sum 125, VAT share 25, net 100.
     */
    private void calcuateNetAmount() {
        // check if is edittext is empty
        String s = receiptItemPriceEditText.getText().toString();
        // An empty price means there is nothing to compute; other unparseable text throws from
        // Double.valueOf below.
        if (StringUtils.isNullOrEmpty(s)) {
            return;
        }

        double vatPercent = 0d;
        if (vatTaxSpinner.getVisibility() == View.VISIBLE) {
            vatPercent = ((Tax) vatTaxSpinner.getSelectedItem()).getPercent();
            // uncheck
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.receipt_item_is_exempt_of_vat);
            // A real VAT rate contradicts exemption, so the box is unchecked. setChecked skips the
            // click listener, so the recursive call and the visibility changes do its work here.
            // The recursive call sees the box unchecked and does not enter this branch again.
            if (vatTaxSpinner.getSelectedItemPosition() != 0 && checkBox.isChecked()) {
                checkBox.setChecked(false);
                this.calcuateNetAmount();
                this.netAmountTableRow.setVisibility(View.VISIBLE);
                if (this.getBasicData().isCompanyInMontenegro()) {
                    taxExemptionSpinner.setVisibility(View.GONE);
                    taxExemptionTextView.setVisibility(View.GONE);
                }
            }
        }

        double consumptionPercent = 0d;
        if (consumptionTaxSpinner.getVisibility() == View.VISIBLE) {
            consumptionPercent = ((Tax) consumptionTaxSpinner.getSelectedItem()).getPercent();
        }

        double otherPercent = 0d;
        if (otherTaxSpinner.getVisibility() == View.VISIBLE) {
            otherPercent = ((Tax) otherTaxSpinner.getSelectedItem()).getPercent();
        }

        double sum = (vatPercent + consumptionPercent + otherPercent + 100d);
        // The price is rounded to two decimals before the tax shares are removed, and the net is
        // rounded again.
        double priceCalculated = NumberUtil.round2(Double.valueOf(receiptItemPriceEditText.getText().toString()));
        double subPrice = priceCalculated - (vatPercent / sum) * priceCalculated - (consumptionPercent / sum) * priceCalculated - (otherPercent / sum) * priceCalculated;
        receiptItemNetAmountEditText.setText(String.valueOf(NumberUtil.round2(subPrice)));
    }

    /**
     * Reads the discount field; both callers pass 0, so a null text yields no discount.
     */
    private double getDiscountPercent(double defaultValue) {
        if (receiptItemDiscountPercentEditText.getText() == null) {
            return defaultValue;
        }

        return NumberUtil.valueOfDoubleWithDefault(receiptItemDiscountPercentEditText.getText().toString(), defaultValue);
    }


}
