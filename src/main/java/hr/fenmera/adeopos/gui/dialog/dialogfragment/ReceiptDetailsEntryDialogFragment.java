/*
 * Edits the extra details of the current receipt in a dialog: partner, print remark, paper invoice
 * number and date/time, buyer note, buyer email, additional discount, tip and document type.
 * onCreateDialog inflates the layout, fills it from the receipt and shows or hides rows by the
 * company's country. onStart replaces the Save listener so that a validation error keeps the
 * dialog open. onClick, the partner, tip, date and time pickers, and the spinner write into shared
 * fields (selectedPartner, date, time) or into the receipt. A valid save applies the discount,
 * recalculates items and receipt, fires refresh events and dismisses.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.gui.adapter.DocumentTypeAdapter;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements both listener interfaces, so one instance handles every row button click and the
 * document type spinner selection.
 */
public class ReceiptDetailsEntryDialogFragment extends BaseDialogFragment implements View.OnClickListener,
                                                                                     AdapterView.OnItemSelectedListener {

    public static final String TAG = ReceiptDetailsEntryDialogFragment.class.getSimpleName();
    private EditText printRemarkEditText;
    private TextView partnerTextView;
    private Receipt receipt;
    private Partner selectedPartner;
    private Spinner documentTypeSpinner;
    /**
     * Spinner position last applied to the receipt; onItemSelected acts only when the new position
     * differs from it.
     */
    private int spinnerLastPosition;
    private View mView;
    private EditText paperInvoiceNumberEditText;
    private TextView btnTip;
    private EditText buyersEmailAddressEditText;
    private EditText buyerNoteEditText;
    private EditText additionalDiscountPercentEditText;
    /**
     * Day part chosen for the paper invoice; null means no date picked yet. It is merged with time
     * on save.
     */
    private Date date;
    /**
     * Time of day chosen for the paper invoice; null means no time picked. It is filled from the
     * same stored Date as date when the dialog opens.
     */
    private Date time;
    private Button datePickerBtn;
    private Button timePickerBtn;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = li.inflate(R.layout.receipt_details_entry_layout, null);
        // The live current receipt from the receipt manager; the dialog writes into this object
        // directly rather than into a copy it owns.
        receipt = getReceiptManager().getCurrentReceipt();

        TableRow tableRowDocumentType = mView.findViewById(R.id.receipt_details_table_row_document_type);
        // Reset before the spinner is built, because initSpinnerDocumentType calls setSelection,
        // which can trigger onItemSelected against this value.
        spinnerLastPosition = 0;
        documentTypeSpinner = initSpinnerDocumentType(R.id.receipt_details_document_type_spinner, this);

        partnerTextView = (TextView)mView.findViewById(R.id.receipt_details_partner);
        // The partner name is shown only when the receipt has a partner id. selectedPartner holds
        // that partner so that Save writes it back unchanged; with no partner, Save writes null.
        if (receipt.getPartnerId() != null) {
            partnerTextView.setText(receipt.getPartner().getPartnerName());
            selectedPartner = receipt.getPartner();
        }
        partnerTextView.setOnClickListener(this);
        (mView.findViewById(R.id.btn_rm_partner)).setOnClickListener(this);

        printRemarkEditText = (EditText)mView.findViewById(R.id.receipt_details_print_remark);
        if (receipt.getPrintRemark() != null) {
            printRemarkEditText.setText(receipt.getPrintRemark());
        }
        (mView.findViewById(R.id.btn_rm_print_remark)).setOnClickListener(this);

        Button btnRmPaperInvoiceNumberButton = (mView.findViewById(R.id.btn_rm_paper_invoice_number));
        btnRmPaperInvoiceNumberButton.setOnClickListener(this);
        // In Serbia the clear button for the paper invoice number is hidden; the whole number row
        // is hidden further down.
        if (getBasicData().isCompanyInSerbia()) {
            btnRmPaperInvoiceNumberButton.setVisibility(View.GONE);
        }


        TableRow trAdditionalDiscount = mView.findViewById(R.id.receipt_details_table_row_additional_discount);
        additionalDiscountPercentEditText = (EditText)mView.findViewById(R.id.receipt_details_additional_discount_percent);
        // The discount is shown with a dot separator so the text can be parsed back as a decimal
        // on save.
        additionalDiscountPercentEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(receipt.getAdditionalDiscountPercent()));
        (mView.findViewById(R.id.btn_rm_additional_discount)).setOnClickListener(this);
        // Hiding the row does not skip the discount: Save still parses and validates whatever this
        // field holds.
        if (getBasicData().isAdditionalDiscountEntryEnabled() == false) {
            trAdditionalDiscount.setVisibility(View.GONE);
        }

        TableRow tableRowPaperInvoiceNumber = (TableRow)mView.findViewById(R.id.receipt_details_table_row_paper_invoice_number);
        paperInvoiceNumberEditText = (EditText)mView.findViewById(R.id.receipt_details_paper_invoice_number);
        if (receipt.getPaperInvoiceNumber() != null) {
            paperInvoiceNumberEditText.setText(receipt.getPaperInvoiceNumber());
        }

        TableRow tableRowPaperInvoiceDateTimeLabel = (TableRow)mView.findViewById(R.id.receipt_details_table_row_paper_invoice_date_time_label);
        TableRow tableRowPaperInvoiceDateTime = (TableRow)mView.findViewById(R.id.receipt_details_table_row_paper_invoice_date_time);
        (mView.findViewById(R.id.btn_rm_paper_invoice_date_time)).setOnClickListener(this);
        datePickerBtn = (Button)mView.findViewById(R.id.date_picker_paper_invoice);
        timePickerBtn = (Button)mView.findViewById(R.id.time_picker_paper_invoice);

        datePickerBtn.setOnClickListener(this);
        timePickerBtn.setOnClickListener(this);

        // Paper invoice date/time rows appear only for Slovakia. When a stored date-time exists,
        // both date and time take that same Date, and the two buttons show its localized date and
        // time parts.
        if (getBasicData().isCompanyInSlovakia()) {
            tableRowPaperInvoiceDateTime.setVisibility(View.VISIBLE);
            tableRowPaperInvoiceDateTimeLabel.setVisibility(View.VISIBLE);
            if (receipt.getPaperInvoiceDateTime() != null) {
                date = receipt.getPaperInvoiceDateTime();
                time = receipt.getPaperInvoiceDateTime();
                paperInvoiceNumberEditText.setText(receipt.getPaperInvoiceNumber());
                datePickerBtn.setText(DateTimeUtil.getLocalizedDate(receipt.getPaperInvoiceDateTime(), false));
                timePickerBtn.setText(DateTimeUtil.getLocalizedTime(receipt.getPaperInvoiceDateTime()));
            }
        }

        TableRow trBuyerNote = (TableRow)mView.findViewById(R.id.receipt_details_table_row_buyer_note);
        buyerNoteEditText = (EditText)mView.findViewById(R.id.receipt_details_buyer_note);
        (mView.findViewById(R.id.btn_rm_buyer_note)).setOnClickListener(this);
        // Serbia shows the buyer note and document type rows and hides the paper invoice number
        // row. Every other country hides the buyer note, and only Slovakia shows the document type
        // there.
        if (getBasicData().isCompanyInSerbia()) {
            trBuyerNote.setVisibility(View.VISIBLE);
            if (receipt.getPartnerNote() != null) {
                buyerNoteEditText.setText(receipt.getPartnerNote());
            }

            tableRowDocumentType.setVisibility(View.VISIBLE);
            tableRowPaperInvoiceNumber.setVisibility(View.GONE);
        } else {
            trBuyerNote.setVisibility(View.GONE);
            tableRowDocumentType.setVisibility(getBasicData().isCompanyInSlovakia() ? View.VISIBLE : View.GONE);
        }

        TableRow tableRowTip = (TableRow)mView.findViewById(R.id.receipt_details_table_row_tip);
        btnTip = (TextView)mView.findViewById(R.id.btn_tip);
        btnTip.setOnClickListener(this);
        // The tip label shows total plus company currency, for example 5.00 with currency EUR
        // gives "5.00 EUR". It stays empty when no tip is set.
        if (getReceiptManager().getTip() != null) {
            btnTip.setText(String.format("%s %s", NumberUtil.formatAsDecimalWithDotSeparator(getReceiptManager().getTip().getTotal()), getBasicData().getCompanyCurrency()));
        }
        (mView.findViewById(R.id.btn_rm_tip)).setOnClickListener(this);
        // The tip row is visible only for companies in Croatia.
        if (getBasicData().isCompanyInCroatia()) {
            tableRowTip.setVisibility(View.VISIBLE);
        } else {
            tableRowTip.setVisibility(View.GONE);
        }

        TableRow tableRowBuyersEmailAddress = (TableRow)mView.findViewById(R.id.receipt_details_table_row_buyers_email_address);
        buyersEmailAddressEditText = (EditText)mView.findViewById(R.id.receipt_details_buyers_email_address);
        if (receipt.getBuyersEmailAddress() != null) {
            buyersEmailAddressEditText.setText(receipt.getBuyersEmailAddress());
        }
        (mView.findViewById(R.id.btn_rm_buyers_email_address)).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.receipt_details_entry_dialog_title));
        // The no-op listener still makes AlertDialog create the Save button, which onStart then
        // fetches and rewires so that a click no longer closes the dialog by itself.
        builder.setPositiveButton(getString(R.string.save), (dialogInterface, i) -> {});
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.cancel());

        final AlertDialog dialog = builder.create();
        dialog.setView(mView);
        // Keeps the soft keyboard visible when the dialog opens and pans the window instead of
        // resizing it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //override onStart method to overwrite positive button listener and default behaviour of closing dialog
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        // getDialog can return null, in which case Save keeps the no-op listener from
        // onCreateDialog.
        if(alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                // Partner, print remark and paper invoice number are written before any
                // validation, so they remain on the receipt even when an error message keeps the
                // dialog open.
                receipt.setPartner(selectedPartner);
                receipt.setPrintRemark(printRemarkEditText.getText() != null ? printRemarkEditText.getText().toString() : null);
                receipt.setPaperInvoiceNumber(paperInvoiceNumberEditText.getText() != null ? paperInvoiceNumberEditText.getText().toString() : null);

                String validateDateTimeErrorMessage = null;
                // Slovak date/time rule. An empty invoice number clears date, time and the stored
                // date-time. A number with only a date, or only a time, yields a warning. A number
                // with both merges them into one Date.
                if (getBasicData().isCompanyInSlovakia()) {
                    if (paperInvoiceNumberEditText.getText() == null ||
                            paperInvoiceNumberEditText.getText().toString().isEmpty()) {
                        date = null;
                        time = null;
                        receipt.setPaperInvoiceDateTime(null);
                    } else if (date == null || time == null) {
                        validateDateTimeErrorMessage = getString(R.string.warning_paper_invoice_date_and_time);
                    } else {
                        Date dateTime = DateTimeUtil.mergeDateTime(date, time);
                        receipt.setPaperInvoiceDateTime(dateTime);
                    }
                }

                if (getBasicData().isCompanyInSerbia()) {
                    // Whitespace is stripped from the buyer note before it is stored, and only for
                    // Serbia.
                    receipt.setPartnerNote(buyerNoteEditText.getText() != null ?
                                            StringUtils.removeWhitespaces(buyerNoteEditText.getText().toString()) : null);
                }

                if (getBasicData().isCompanyInSlovakia()) {
                    // The buyer email is saved only for Slovakia, with whitespace removed. Any
                    // text typed elsewhere is left off the receipt.
                    receipt.setBuyersEmailAddress(buyersEmailAddressEditText.getText() != null ?
                            StringUtils.removeWhitespaces(buyersEmailAddressEditText.getText().toString()) : null);
                }

                // The discount text is parsed as a double, with 0.0 passed as the default value.
                // The result is validated before being applied.
                double additionalDiscountPercent = NumberUtil.valueOfDoubleWithDefault(
                        additionalDiscountPercentEditText.getText().toString(),
                        0.0);
                String validateAdditionalDiscountErrorMessage = ValidationUtil.validateDiscountPercent(additionalDiscountPercent, getActivity(), getBasicData());

                String validateBuyerNoteErrorMessage = null;
                // The buyer note is validated only for Serbia, and only when it is non-empty.
                if (getBasicData().isCompanyInSerbia() && StringUtils.isNotEmpty(buyerNoteEditText.getText().toString())) {
                    validateBuyerNoteErrorMessage = ValidationUtil.validateBuyerNote(buyerNoteEditText.getText().toString(), getActivity());
                }

                // Errors are shown one at a time in a fixed order: discount, then buyer note, then
                // date/time. Only the first one found is shown, and the dialog stays open until
                // the next Save.
                if (StringUtils.isNotEmpty(validateAdditionalDiscountErrorMessage)) {
                    MessageDialogFragmentOk.show(
                            getParentFragmentManager(),
                            getString(R.string.message_alert_title_error),
                            validateAdditionalDiscountErrorMessage);
                } else if (StringUtils.isNotEmpty(validateBuyerNoteErrorMessage)) {
                    MessageDialogFragmentOk.show(
                            getParentFragmentManager(),
                            getString(R.string.message_alert_title_error),
                            validateBuyerNoteErrorMessage);
                } else if (StringUtils.isNotEmpty(validateDateTimeErrorMessage)) {
                    MessageDialogFragmentOk.show(
                            getParentFragmentManager(),
                            getString(R.string.message_alert_title_error),
                            validateDateTimeErrorMessage);
                } else {
                    // With every check passed, the discount is stored, each item is recalculated
                    // with it, and then the receipt's own recalculate call runs with the company's
                    // math type, VAT system flag and rounding decimals.
                    receipt.setAdditionalDiscountPercent(additionalDiscountPercent);
                    for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
                        receiptItem.recalculate(receipt.getAdditionalDiscountPercent(), getBasicData().getMathType(), getBasicData().getNumOfDecimalsInMathRound());
                    }
                    receipt.recalculate(getBasicData().getMathType(), getBasicData().isInVatSystem(), getBasicData().getNumOfDecimalsInMathRound());

                    // Fires the receipt-modified, items-changed and LCD text events, and only then
                    // dismisses.
                    EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
                    EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
                    EventFireHelper.fireSetLcdTextEvent();

                    dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Most clear buttons reset only the on-screen value, which the
        // receipt picks up on Save. Clearing the tip, however, removes it from the receipt manager
        // at once, so Cancel does not restore it.
        switch (v.getId()) {
            case R.id.receipt_details_partner:
                onClickPartner();
                break;
            case R.id.btn_rm_partner:
                selectedPartner = null;
                partnerTextView.setText("");
                break;
            case R.id.btn_tip:
                // Passes this dialog, the activity, the parent fragment and the current receipt to
                // the tip dialog. The activity cast throws ClassCastException if the host is not a
                // PosInterface.
                TipEntryDialogFragment.newInstance(
                        (PosInterface) getActivity(),
                        (PosFragment) this.getParentFragment(),
                        this, getReceiptManager().getCurrentReceipt())
                        .show(getActivity().getSupportFragmentManager(), TAG);
                break;
            case R.id.btn_rm_additional_discount:
                // Resets the discount to the formatted value of 0.0 rather than to empty text.
                additionalDiscountPercentEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                break;
            case R.id.btn_rm_tip:
                getReceiptManager().setTip(null);
                btnTip.setText("");
                break;
            case R.id.btn_rm_print_remark:
                printRemarkEditText.setText(null);
                break;
            case R.id.btn_rm_paper_invoice_number:
                paperInvoiceNumberEditText.setText(null);
                break;
            case R.id.btn_rm_paper_invoice_date_time:
                // Clearing date and time while an invoice number remains will make Slovak Save
                // report the date/time warning.
                date = null;
                time = null;
                datePickerBtn.setText("");
                timePickerBtn.setText("");
                break;
            case R.id.btn_rm_buyer_note:
                buyerNoteEditText.setText(null);
                break;
            case R.id.btn_rm_buyers_email_address:
                buyersEmailAddressEditText.setText(null);
                break;
            case R.id.date_picker_paper_invoice:
                // Each picker opens on the current value, or on now when the value is null.
                showDatePicker(this.date, true);
                break;
            case R.id.time_picker_paper_invoice:
                showTimePicker(this.time, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // The spinner is looked up again from mView. The receipt is updated only when the position
        // changes, so a repeated callback for the same position does nothing.
        documentTypeSpinner = (Spinner)mView.findViewById(R.id.receipt_details_document_type_spinner);
        if (pos != spinnerLastPosition) {
            documentTypeTypeSelected(documentTypeSpinner, pos);
            spinnerLastPosition = pos;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void onClickPartner() {
        // The listener updates selectedPartner and the label. A null partner clears the label, and
        // Save then writes null as the partner.
        PartnerSelectDialogFragment partnerSelectDialog = new PartnerSelectDialogFragment();
        partnerSelectDialog.setOnPartnerSelectedListener(new PartnerSelectDialogFragment.OnPartnerSelectedListener() {
            @Override
            public void onPartnerSelected(Partner partner) {
                selectedPartner = partner;
                partnerTextView.setText(partner != null ? partner.getPartnerName() : "");
            }
        });
        partnerSelectDialog.show(getActivity().getSupportFragmentManager(), PartnerSelectDialogFragment.TAG);
    }

    protected Spinner initSpinnerDocumentType(int spinnerId, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        documentTypeSpinner = (Spinner)mView.findViewById(spinnerId);
        DocumentType[] documentTypeArray;
        // COPY receipts can only stay COPY. Otherwise Slovakia offers INVOICE and TRAINING, and
        // other countries add PROFORMA between them.
        if (receipt.getDocumentTypeEnum().equals(DocumentType.COPY)) {
            documentTypeArray = new DocumentType[]{DocumentType.COPY};
        } else {
            if (getBasicData().isCompanyInSlovakia()) {
                documentTypeArray = new DocumentType[] {
                        DocumentType.INVOICE,
                        DocumentType.TRAINING
                };
            } else {
                documentTypeArray = new DocumentType[] {
                        DocumentType.INVOICE,
                        DocumentType.PROFORMA,
                        DocumentType.TRAINING
                };
            }
        }

        DocumentTypeAdapter documentTypeAdapter = new DocumentTypeAdapter(
                getActivity(),
                R.layout.simple_spinner_item_custom,
                R.layout.simple_spinner_item_custom_dropdown,
                documentTypeArray);
        documentTypeSpinner.setAdapter(documentTypeAdapter);
        documentTypeSpinner.setOnItemSelectedListener(onItemSelectedListener);

        // Preselects the receipt's current type by its index in the offered array. indexOf returns
        // -1 if that type is not in the array.
        int positionInSpinner = Arrays.asList(documentTypeArray).
                indexOf(DocumentType.getDocumentType(receipt.getDocumentType()));
        documentTypeSpinner.setSelection(positionInSpinner);

        return documentTypeSpinner;
    }

    /**
     * The selected type's id is written to the receipt at once, not on Save, so Cancel does not
     * undo a document type change.
     */
    protected void documentTypeTypeSelected(Spinner spinner, int position) {
        spinner.setSelection(position);

        DocumentType selectedDocumentType = (DocumentType) spinner.getSelectedItem();
        receipt.setDocumentType(selectedDocumentType.getId());
    }

    /**
     * Refreshes the tip label in the same "total currency" format as onCreateDialog. It requires
     * the receipt manager to hold a tip, since getTip() is used without a null check.
     */
    public void updateTipLabel() {
        btnTip.setText(String.format("%s %s",
                NumberUtil.formatAsDecimalWithDotSeparator(getReceiptManager().getTip().getTotal()),
                getBasicData().getCompanyCurrency()));
    }

    private void showDatePicker(Date initDate, boolean isPaperInvoice) {
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        if (initDate == null) {
            calendar.setTime(new Date());
        } else {
            calendar.setTime(initDate);
        }
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so March is passed as 2, matching the month value that
        // date pickers report back.
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        datePicker.setCallBack(dateSelectedListener);
        datePicker.show(getParentFragmentManager(), "Date Picker");
    }

    private void showTimePicker(Date initTime, boolean isPaperInvoice) {
        TimePickerFragment timePicker = new TimePickerFragment();
        Calendar calendar = Calendar.getInstance();
        if (initTime == null) {
            calendar.setTime(new Date());
        } else {
            calendar.setTime(initTime);
        }
        Bundle args = new Bundle();
        // HOUR_OF_DAY gives the 24-hour value, for example 2 PM passes 14.
        args.putInt("hourOfDay", calendar.get(Calendar.HOUR_OF_DAY));
        args.putInt("minute", calendar.get(Calendar.MINUTE));
        timePicker.setArguments(args);
        timePicker.setCallBack(timeSelectedListener);
        timePicker.show(getParentFragmentManager(), "Time Picker");
    }

    DatePickerDialog.OnDateSetListener dateSelectedListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Builds the date from the picker's year, month and day and shows it localized on
                // the date button.
                date = DateTimeUtil.instantiateDate(year, month, day);
                datePickerBtn.setText(DateTimeUtil.getLocalizedDate(date, false));
            }
    };

    TimePickerDialog.OnTimeSetListener timeSelectedListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Only hour and minute come from the picker, and the day part is today. The paper
            // invoice day comes from date when the two are merged on Save.
            time = DateTimeUtil.getTodayWithTimeSet(hour, minute);
            timePickerBtn.setText(DateTimeUtil.getLocalizedTime(time));
        }
    };
}
