/*
 * Lets the user recompute a fiscal signature code from receipt data typed into a form and shows
 * the resulting code in a dialog. onCreate sets up the inputs: a date field that opens a system
 * date picker, a time field filled only through a custom time picker, and table rows shown or
 * hidden by the company's country. The generate button calls checkSignatureCode, which checks that
 * the required fields for the current country are filled, combines date and time into one instant,
 * and passes the values together with the fiscalization provider's private key to the provider's
 * signature code method. Date text is written and parsed with the same SIGNATURE_CODE_CHECK
 * format, and time text is expected as three colon-separated numbers.
 */
package hr.fenmera.adeopos.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.gui.dialog.TimePickerDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.DecimalFilter;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.security.PrivateKey;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsSignatureCodeCheckActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a restart is pending, no layout is set and no listeners are attached.
        if(restartApplication){
            return;
        }else{
            setContentView(R.layout.settings_signature_code_check_activity_layout);

            EditText total = findViewById(R.id.settings_signature_code_check_total);
            // The total amount input is limited by a DecimalFilter configured with 2 and true.
            total.setFilters(new InputFilter[]{new DecimalFilter(2, true)});

            EditText oib = findViewById(R.id.settings_signature_code_check_oib);
            // Caps the tax number at 11 characters.
            oib.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

            EditText date = findViewById(R.id.settings_signature_code_check_date);
            // Opening the picker on ACTION_DOWN and returning false lets the EditText still handle
            // the rest of the touch itself.
            date.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        showDateTimePicker();
                    }
                    return false;
                }
            });

            EditText time = findViewById(R.id.settings_signature_code_check_time);
            // TYPE_NULL keeps the soft keyboard away, so the time can be set only through the
            // picker while the text stays selectable.
            time.setInputType(InputType.TYPE_NULL);
            time.setTextIsSelectable(true);
            time.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        EditText timeEditText = findViewById(R.id.settings_signature_code_check_time);
                        int hours = 0;
                        int minutes = 0;
                        int seconds = 0;

                        // Existing text is read back to preset the picker, for example "14:05:09"
                        // gives 14, 5 and 9; with empty text the picker starts at 00:00:00.
                        if (StringUtils.isNotEmpty(timeEditText.getText().toString())){
                            String[] time = timeEditText.getText().toString().split(":");
                            hours = Integer.valueOf(time[0]);
                            minutes = Integer.valueOf(time[1]);
                            seconds = Integer.valueOf(time[2]);
                        }

                        TimePickerDialog timePicker = new TimePickerDialog(SettingsSignatureCodeCheckActivity.this, hours, minutes, seconds, new TimePickerDialog.OnTimeSelectedEventListener() {
                            @Override
                            public void timeSelectedEvent(String time, int hours, int minutes, int seconds) {
                                EditText tempTimeEditText = findViewById(R.id.settings_signature_code_check_time);
                                tempTimeEditText.setText(time);
                            }
                        });
                        timePicker.show();
                    }
                    return false;
                }
            });

            TableRow oibRow = findViewById(R.id.settings_signature_code_check_oib_row);
            TableRow receiptNumberRow = findViewById(R.id.settings_signature_code_check_receipt_number_row);
            TableRow taxNumberRow = findViewById(R.id.settings_signature_code_check_tax_number_row);
            TableRow invoiceNumberRow = findViewById(R.id.settings_signature_code_check_invoice_number_row);
            TableRow businessUnitRow = findViewById(R.id.settings_signature_code_check_business_unit_row);
            TableRow cashRegisterRow = findViewById(R.id.settings_signature_code_check_cash_register_row);
            TableRow softwareNumberRow = findViewById(R.id.settings_signature_code_check_software_number_row);

            // Croatia shows the tax number and receipt number rows; AL/ME shows the tax, invoice,
            // business unit, cash register and software number rows instead; any other country
            // keeps every row visible.
            if (getBasicData().isCompanyInCroatia()){
                taxNumberRow.setVisibility(View.GONE);
                invoiceNumberRow.setVisibility(View.GONE);
                businessUnitRow.setVisibility(View.GONE);
                cashRegisterRow.setVisibility(View.GONE);
                softwareNumberRow.setVisibility(View.GONE);
            }else if(getBasicData().isCompanyInALOrME()){
                oibRow.setVisibility(View.GONE);
                receiptNumberRow.setVisibility(View.GONE);

                EditText softwareNumberTextEdit = findViewById(R.id.settings_signature_code_check_software_number);
                String meSoftwareVersionCode = getString(R.string.me_software_version_code);
                // A boolean resource switches the software code to the test value; the field is
                // then disabled so the user cannot edit it.
                if (getResources().getBoolean(R.bool.is_fiscalization_test)){
                    meSoftwareVersionCode = getString(R.string.me_test_software_version_code);
                }

                softwareNumberTextEdit.setText(meSoftwareVersionCode);
                softwareNumberTextEdit.setEnabled(false);

            }

            Button cancelButton = findViewById(R.id.settings_signature_code_check_cancel);
            Button generateButton = findViewById(R.id.settings_signature_code_check_generate);

            // Method references wire the buttons to the public handlers below, which take the
            // clicked view as their argument.
            cancelButton.setOnClickListener(this::cancel);
            generateButton.setOnClickListener(this::checkSignatureCode);
        }
    }

    public void checkSignatureCode(View v){

        EditText date = findViewById(R.id.settings_signature_code_check_date);
        EditText total = findViewById(R.id.settings_signature_code_check_total);
        EditText time = findViewById(R.id.settings_signature_code_check_time);
        EditText taxNumber = findViewById(R.id.settings_signature_code_check_oib);
        EditText receiptNumber = findViewById(R.id.settings_signature_code_check_receipt_number);
        EditText taxNumberME = findViewById(R.id.settings_signature_code_check_taxNumber);
        EditText invoiceNumberME  = findViewById(R.id.settings_signature_code_check_invoice_number);
        EditText businessUnitME = findViewById(R.id.settings_signature_code_check_business_unit);
        EditText cashRegisterME = findViewById(R.id.settings_signature_code_check_cash_register);
        EditText softwareNumberME = findViewById(R.id.settings_signature_code_check_software_number);

        // Date, time and total must be non-empty for every country.
        boolean filledInRequiredGeneralData = date.getText() != null && StringUtils.isNotEmpty(date.getText().toString()) && time.getText() != null
                && StringUtils.isNotEmpty(time.getText().toString()) && total.getText() != null && StringUtils.isNotEmpty(total.getText().toString());

        // Each country flag is false unless the company is in that country, so a company in
        // neither Croatia nor AL/ME always falls through to the input warning toast.
        boolean filledInRequiredDataForCroatia = getBasicData().isCompanyInCroatia() && taxNumber.getText() != null && StringUtils.isNotEmpty(taxNumber.getText().toString()) && receiptNumber.getText() != null
                && StringUtils.isNotEmpty(receiptNumber.getText().toString());

        boolean filledInRequiredDataForAlOrMe = getBasicData().isCompanyInALOrME() && taxNumberME.getText() != null && StringUtils.isNotEmpty(taxNumberME.getText().toString()) && invoiceNumberME.getText() != null
                && StringUtils.isNotEmpty(invoiceNumberME.getText().toString()) && businessUnitME.getText() != null && StringUtils.isNotEmpty(businessUnitME.getText().toString()) && cashRegisterME.getText() != null
                && StringUtils.isNotEmpty(cashRegisterME.getText().toString()) && softwareNumberME.getText() != null && StringUtils.isNotEmpty(softwareNumberME.getText().toString());

        if (filledInRequiredGeneralData && (filledInRequiredDataForCroatia || filledInRequiredDataForAlOrMe)){
            // The calendar starts from the parsed date and then gets hour, minute and second from
            // the time field, with milliseconds set to zero.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateTimeUtil.parseDateTime(date.getText().toString(), DateTimeFormat.SIGNATURE_CODE_CHECK));
            if (StringUtils.isNotEmpty(time.getText().toString())){
                String[] t = time.getText().toString().split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(t[0]));
                calendar.set(Calendar.MINUTE, Integer.valueOf(t[1]));
                calendar.set(Calendar.SECOND, Integer.valueOf(t[2]));
                calendar.set(Calendar.MILLISECOND,0);
            }
            Date dateTime = calendar.getTime();
            // The total is parsed as a double and passed unchanged to the provider.
            double totalAmount = Double.valueOf(total.getText().toString());
            String signatureCodeZKI = "";
            // The key is read once here and used by whichever country branch runs.
            PrivateKey privateKey = getReceiptManager().getFiscalizationProvider().getPrivateKey();

            if (getBasicData().isCompanyInCroatia()){
                // The receipt number must be three slash-separated parts: a number without a
                // leading zero of up to 20 digits, 1 to 20 letters or digits, and another such
                // number; "123/POS1/2" passes, while "0/POS1/1" and "123-POS1-2" do not.
                Pattern pattern = Pattern.compile("([1-9][0-9]{0,19})/([0-9a-zA-Z]{1,20})/([1-9][0-9]{0,19})");
                Matcher matcher = pattern.matcher(receiptNumber.getText().toString());

                if (!matcher.matches()){
                    // On a mismatch the field is cleared and a toast is shown, and no code is
                    // generated.
                    receiptNumber.setText(null);
                    Toast.makeText(getApplicationContext(), getString(R.string.sct_signature_code_check_receipt_number_warning),Toast.LENGTH_LONG).show();
                    return;
                }else{
                    String oib = taxNumber.getText().toString();
                    String rn = receiptNumber.getText().toString();
                    try {
                        // The Croatian call fills the tax number and receipt number and passes
                        // null for the four AL/ME-only arguments; the code is taken from the
                        // result's getZk.
                        signatureCodeZKI = getReceiptManager().getFiscalizationProvider().getSignatureCodeFoCheck(privateKey, oib, dateTime, rn, null, null, null, null, totalAmount).getZk();
                    } catch (Exception e) {
                        // Any failure is logged and its message shown in an error dialog, and the
                        // method returns before the result dialog.
                        LoggingUtil.e("BaseActivity",e);
                        MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
                        return;
                    }
                }
            } else if (getBasicData().isCompanyInALOrME()){
                String taxNumberMECheck = taxNumberME.getText().toString();
                String invoiceNumberMECheck = invoiceNumberME.getText().toString();
                String businessUnitMECheck = businessUnitME.getText().toString();
                String cashRegisterMECheck = cashRegisterME.getText().toString();
                String softwareNumberMECheck = softwareNumberME.getText().toString();
                try {
                    // The AL/ME call passes null as the receipt number and fills the invoice,
                    // business unit, cash register and software number arguments instead.
                    signatureCodeZKI = getReceiptManager().getFiscalizationProvider().getSignatureCodeFoCheck(privateKey,taxNumberMECheck,dateTime,null,invoiceNumberMECheck,businessUnitMECheck,cashRegisterMECheck,softwareNumberMECheck,totalAmount).getZk();
                } catch (Exception e) {
                    LoggingUtil.e("BaseActivity",e);
                    MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
                    return;
                }

            }
            // Reached only after a branch produced a code without an exception; the dialog shows
            // it as the message.
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.sct_signature_code_check_result_dialog_title), signatureCodeZKI);
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.sct_signature_code_check_input_data_warning), Toast.LENGTH_LONG).show();
        }
    }

    public void cancel(View v){
        // Cancel behaves like the back button.
        onBackPressed();
    }

    /**
     * The picker opens on today's date; the month is zero-based, as in Calendar, and the
     * listener's values are passed straight back to Calendar.set.
     */
    private void showDateTimePicker() {
        DatePickerDialog datePickerDialog;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar fiscalPeriodDate = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(SettingsSignatureCodeCheckActivity.this, (datePicker, y, m, d) -> {
            fiscalPeriodDate.set(y,m,d);
            EditText fiscalPeriodDateEdit = findViewById(R.id.settings_signature_code_check_date);
            // The chosen date is written with the same format that checkSignatureCode later
            // parses, so the two stay consistent.
            fiscalPeriodDateEdit.setText(DateTimeUtil.getDate(fiscalPeriodDate.getTime(), DateTimeFormat.SIGNATURE_CODE_CHECK));
        }, year, month, dayOfMonth);
        datePickerDialog.show();
    }
}
