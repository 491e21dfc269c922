/*
 * Shows a dialog for creating a partner that is either a company or a person, and saves it once it
 * passes validation and a duplicate check. A radio group swaps a company or person sub-layout in
 * and out of one holder view. Each swap re-wires the country autocomplete and the
 * identification-type spinner, and re-marks the required labels. State is shared through fields
 * that these widget listeners fill in: the selected country, the selected identification type and
 * the spinner position last handled. The Save handler reads the current fields into a new Partner
 * and checks it with PartnerValidator and the partner manager's find. It saves only when both
 * checks pass, then tells PartnerListActivity to select the new partner and refresh its list.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PartnerListActivity;
import hr.fenmera.adeopos.gui.adapter.PartnerIdentificationTypeAdapter;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.helper.PartnerValidator;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.manager.IPartnerManager;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * {@link DialogFragment} implementation for adding {@link Partner}.
 */
public class AddPartnerDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener {

    public static final String TAG = "AddPartnerDialogFragment";

    /**
     * Holds at most one company or person sub-layout at a time; the radio listener removes one
     * before inflating the other, so findViewById lookups resolve to the visible fields.
     */
    private LinearLayout holderLayout;
    private PartnerListActivity partnerListActivity;
    private IPartnerManager partnerManager;
    private List<Country> countries;
    private AutoCompleteTextView countriesAutocompleteTextView;
    private Spinner identificationTypeSpinner;
    /**
     * Spinner position already reflected in selectedIdentificationType; it is reset to 0 whenever
     * a spinner is rebuilt so the spinner's own callback for position 0 is ignored.
     */
    private int spinnerLastPosition;
    // Values used for validation:
    private int partnerType;
    /**
     * Set to the company's country on init, then changed by an autocomplete item click or by the
     * focus-loss matcher, which sets it to null when the typed text matches no country.
     */
    private Country selectedCountry;
    private String partnerName;
    private String identificationNumber;
    private String address;
    private String city;
    private String zip;
    /**
     * These name fields are not cleared on a type switch, which is why the Partner built on Save
     * copies only the set that matches partnerType.
     */
    private String companyName = null;
    private String firstName = null;
    private String lastName = null;
    /**
     * Kept in sync with the spinner by initSpinnerIdentificationType and
     * identificationTypeSelected, and read both for validation and for the duplicate lookup.
     */
    private PartnerIdentificationType selectedIdentificationType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the hosting activity to be a PartnerListActivity; it supplies the managers, the
        // country list and the callbacks used after saving.
        partnerListActivity = (PartnerListActivity) getActivity();
        partnerManager = partnerListActivity.getPartnerManager();
        countries = partnerListActivity.getPosManager().getCountryManager().getAllCountries();
        // An empty list only produces a warning; the dialog is still built, but
        // initCountriesAutocomplete then wires no adapter or listeners.
        if (countries.isEmpty()) {
            Toast.makeText(getContext(), R.string.warning_empty_country_list, Toast.LENGTH_LONG).show();
        }
        // Get the layout inflater
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogPartnerView = inflater.inflate(R.layout.partner_add_partner_layout, null);
        // Setup dialog layout holder reference:
        holderLayout = (LinearLayout) dialogPartnerView.findViewById(R.id.add_partner_layout_holder);
        // Company is the initial type, so its sub-layout is inflated up front, matching the radio
        // button checked below.
        holderLayout.addView(inflater.inflate(OrientationHelper.isHorizontalLayout(getActivity()) ?
                R.layout.partner_add_company_layout : R.layout.partner_add_company_vertical_layout, null));
        // Radio group for set partner type (person or company)
        final RadioGroup radioGroup = (RadioGroup) dialogPartnerView.findViewById(R.id.partner_type_group);
        // Checked before the listener is attached, so the listener does not run for the initial
        // state; the company setup is done by hand near the end of this method instead.
        radioGroup.check(R.id.partner_radio_company);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Take reference for the person layout:
                View personLayout = holderLayout.findViewById(OrientationHelper.isHorizontalLayout(getActivity()) ?
                        R.id.add_partner_person_layout : R.id.add_partner_person_vertical_layout);
                // Take reference for the company layout:
                View companyLayout = holderLayout.findViewById(OrientationHelper.isHorizontalLayout(getActivity()) ?
                        R.id.add_partner_company_layout : R.id.add_partner_company_vertical_layout);
                // Do the add of the person fields or company fields:
                switch (checkedId) {
                    case R.id.partner_radio_person:
                        // A null lookup means the person layout is not shown yet; this guard stops
                        // a repeated callback from inflating a second copy or appending the
                        // required markers twice.
                        if (personLayout == null) {
                            if (companyLayout != null) {
                                holderLayout.removeView(companyLayout);
                            }
                            partnerType = 2;
                            holderLayout.addView(inflater.inflate(OrientationHelper.isHorizontalLayout(getActivity()) ?
                                    R.layout.partner_add_person_layout : R.layout.partner_add_person_vertical_layout, null));
                            // The new sub-layout brings new country and spinner views, so both
                            // must be wired again and the field references replaced.
                            initCountriesAutocomplete(holderLayout);
                            spinnerLastPosition = 0;
                            identificationTypeSpinner = initSpinnerIdentificationType(
                                    R.id.spinner_partner_property_identification_type, AddPartnerDialogFragment.this, false);
                            // Called only after a fresh inflation, because appending to labels
                            // that already carry the marker would duplicate it.
                            handlePersonRequiredFiledsAsterix(holderLayout);
                        }
                        break;
                    // Any other checked id, including the company button, is treated as company.
                    default:
                        if (companyLayout == null) {
                            if (personLayout != null) {
                                holderLayout.removeView(personLayout);
                            }
                            partnerType = 1;
                            holderLayout.addView(inflater.inflate(OrientationHelper.isHorizontalLayout(getActivity()) ?
                                    R.layout.partner_add_company_layout : R.layout.partner_add_company_vertical_layout, null));
                            initCountriesAutocomplete(holderLayout);
                            spinnerLastPosition = 0;
                            identificationTypeSpinner = initSpinnerIdentificationType(
                                    R.id.spinner_partner_property_identification_type, AddPartnerDialogFragment.this, true);
                            handleCompanyRequiredFieldsAsterisk(holderLayout);
                        }
                        break;
                }
            }
        });
        // Build popup of dialog:
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.add_partner_popup_title));
        // A null listener here leaves room for the one set in onShow, which replaces the default
        // handler so a failed validation keeps the dialog open; only the dismiss at the end of the
        // success branch closes it.
        builder.setPositiveButton(getString(R.string.save), null);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(dialogPartnerView);
        // Prevent SoftKeyboard to be shown before click on the input fields:
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Override the ok click to be able to validate the data before dialog is closed:
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button exists only once the dialog is shown, which is why its
                // listener is attached inside onShow.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forces the focus on the country edit text field for the
                        // cases the country is invalid so onFocusChanged evoked then:
                        countriesAutocompleteTextView.clearFocus();//forces onFocusChanged to be evoked
                        countriesAutocompleteTextView.requestFocus(); // forces focus on this edittext
                        // Taking values from holder layout:
                        partnerType = radioGroup.getCheckedRadioButtonId() == R.id.partner_radio_person
                                ? 2 : 1;
                        Editable identificationNumberEditable = ((EditText) holderLayout
                                .findViewById(R.id.editText_partner_property_identificationNumber)).getText();
                        // The cleaned number is used both for the duplicate lookup and on the
                        // saved Partner.
                        identificationNumber = identificationNumberEditable != null ? StringUtils.removeWhitespaces(((EditText)
                                holderLayout.findViewById(R.id.editText_partner_property_identificationNumber))
                                .getText().toString()) : null;
                        address = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_address)).getText() != null
                                ? ((EditText) holderLayout.findViewById(R.id.editText_partner_property_address))
                                .getText().toString() : null;
                        city = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_city)).getText() != null
                                ? ((EditText) holderLayout.findViewById(R.id.editText_partner_property_city))
                                .getText().toString() : null;
                        zip = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_zip)).getText() != null
                                ? ((EditText) holderLayout.findViewById(R.id.editText_partner_property_zip))
                                .getText().toString() : null;
                        // Setting the fields specific to partner type:
                        if (partnerType == 1) {
                            // Taking the values for company fields:
                            companyName = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_companyName))
                                    .getText() != null
                                    ? ((EditText) holderLayout.findViewById(R.id.editText_partner_property_companyName))
                                    .getText().toString() : null;
                            partnerName = companyName;
                        } else {
                            // Taking the values for person fields:
                            firstName = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_firstName))
                                    .getText() != null
                                    ? ((EditText) holderLayout.findViewById(R.id.editText_partner_property_firstName))
                                    .getText().toString() : null;
                            lastName = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_lastName))
                                    .getText() != null
                                    ? ((EditText) holderLayout.findViewById(R.id.editText_partner_property_lastName))
                                    .getText().toString() : null;
                            // Person display name is "last, first"; for example, first name "A"
                            // and last name "B" give "B, A".
                            partnerName = lastName + ", " + firstName;
                        }
                        // Creating new partner object for validation and later save:
                        Partner partner = new Partner();
                        partner.setPartnerType(partnerType);
                        partner.setIdentificationNumber(identificationNumber);
                        partner.setAddress(address);
                        partner.setCity(city);
                        partner.setZip(zip);
                        partner.setPartnerName(partnerName);
                        // Only the name fields of the active type are copied, so values typed
                        // before a type switch do not leak into the saved partner.
                        partner.setCompanyName(partnerType == 1 ? companyName : null);
                        partner.setPersonFirstName(partnerType == 1 ? null : firstName);
                        partner.setPersonLastName(partnerType == 1 ? null : lastName);
                        // New partners are always saved as active.
                        partner.setIsActive(true);
                        partner.setCountry(selectedCountry);
                        partner.setPartnerIdentificationType(selectedIdentificationType);
                        // Checking for duplicate Partner:
                        List<Partner> existingPartners = partnerManager.find(new PartnerFilter()
                                .setPartnerIdentificationNumber(partner.getIdentificationNumber())
                                .setPartnerIdentificationTypeId(selectedIdentificationType.getId())
                                .setCountryId(selectedCountry != null ? selectedCountry.getId() : null));
                        // It performs the validation:
                        String validationMessage = PartnerValidator.validate(partner, selectedIdentificationType,
                                selectedCountry, getBasicData().getCompanyCountryCode(), getContext());
                        // A non-null message means the partner is invalid; it is shown as a toast
                        // and the dialog stays open for correction.
                        if (validationMessage != null) {
                            Toast.makeText(getContext(), validationMessage, Toast.LENGTH_LONG).show();
                        } else if (StringUtils.isNotEmpty(identificationNumber) &&
                                selectedIdentificationType != null &&
                                selectedCountry != null && existingPartners.size() > 0) {
                            // Only the first match is named in the warning; the partner is not
                            // saved.
                            Partner existingWithSameOIB = existingPartners.get(0);
                            Toast.makeText(getContext(), getString(R.string.msg_alert_duplicate_oib)
                                    + " " + existingWithSameOIB.getPartnerName() + "!", Toast.LENGTH_LONG).show();
                        } else {
                            // If no errors, save the Partner:
                            savePartner(partner);
                            // And closes the dialog:
                            partnerListActivity.selectPartner(partner);
                            // The partner is selected before the list is refreshed and the dialog
                            // closed.
                            partnerListActivity.refreshPartnersList();
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });

        // Initial setup for the company layout, done here because the radio listener is not called
        // for the pre-checked button.
        initCountriesAutocomplete(holderLayout);
        spinnerLastPosition = 0;
        identificationTypeSpinner = initSpinnerIdentificationType(R.id.spinner_partner_property_identification_type,
                this, true);
        handleCompanyRequiredFieldsAsterisk(holderLayout);

        return alertDialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Looked up again because a type switch may have replaced the spinner with the one in a
        // newly inflated layout.
        identificationTypeSpinner = (Spinner) holderLayout.findViewById(R.id.spinner_partner_property_identification_type);
        // Skips a position that has already been handled, such as the callback after
        // setSelection(0) during init. For example, picking index 2 sets the type from item 2 and
        // records 2.
        if (i != spinnerLastPosition) {
            identificationTypeSelected(identificationTypeSpinner, i);
            spinnerLastPosition = i;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Gives each new partner a random UUID integration id before delegating persistence to the
     * partner manager with the flag set to true.
     */
    private Partner savePartner(Partner partner) {
        partner.setIntegrationId(UUID.randomUUID().toString());
        return partnerManager.saveOrUpdate(partner, true);
    }

    /**
     * Each call resets selectedCountry to the company's own country, looked up by code. Adapter
     * and listeners are attached only when the country list is non-empty and that country is
     * found; otherwise the text field stays unwired and selectedCountry is left unchanged or set
     * to null.
     */
    private void initCountriesAutocomplete(LinearLayout holderLayout) {
        countriesAutocompleteTextView = (AutoCompleteTextView) holderLayout
                .findViewById(R.id.autoComplete_partner_property_country);
        if (!countries.isEmpty()) {
            selectedCountry = partnerListActivity.getPosManager().getCountryManager().findByCode(
                    getBasicData().getCompanyCountryCode());
            if (selectedCountry != null) {
                countriesAutocompleteTextView.setText(selectedCountry.getLabel());
                final ArrayAdapter<Country> countriesAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.autocomplete_list_item, countries);
                countriesAutocompleteTextView.setAdapter(countriesAdapter);
                countriesAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // A dropdown pick stores the Country object itself, so no text matching is
                        // needed for it.
                        selectedCountry = countriesAdapter.getItem(i);
                    }
                });
                countriesAutocompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            // The toast is evoked if there is no selected country from countries list and
                            // the edittext has lost the focus.
                            String selected = countriesAutocompleteTextView.getText().toString();
                            ListAdapter adapter = countriesAutocompleteTextView.getAdapter();
                            // Compares the typed text, ignoring case, with each adapter item's
                            // toString; for example "abc" matches item "ABC", stores that country
                            // and rewrites the field to "ABC".
                            for (int i = 0; i < adapter.getCount(); i++) {
                                String itemString = adapter.getItem(i).toString();
                                if (selected.compareToIgnoreCase(itemString) == 0) {
                                    selectedCountry = (Country) adapter.getItem(i);
                                    countriesAutocompleteTextView.setText(itemString);
                                    return;
                                }
                            }
                            // With no match the country is cleared along with the text, so the
                            // validator receives a null country and the duplicate lookup passes a
                            // null country id.
                            selectedCountry = null;
                            countriesAutocompleteTextView.setText("");
                            Toast.makeText(getContext(), getString(R.string.partner_property_country_warning),
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }
        }
    }

    /**
     * Filters identification types by the company country's integration id (null if that country
     * is not found) and by an array holding the partner type code (1 or 2) followed by 0.
     */
    protected Spinner initSpinnerIdentificationType(int spinnerId, AdapterView.OnItemSelectedListener listener, boolean forCompany) {
        identificationTypeSpinner = (Spinner) holderLayout.findViewById(spinnerId);
        Country companyCountry = partnerListActivity.getPosManager().getCountryManager().findByCode(
                getBasicData().getCompanyCountryCode());
        List<PartnerIdentificationType> identificationTypes = partnerManager.getIdentificationTypes(
                companyCountry != null ? companyCountry.getIntegrationId() : null,
                forCompany ? new Integer[]{1, 0}
                        : new Integer[]{2, 0});
        PartnerIdentificationTypeAdapter adapter = new PartnerIdentificationTypeAdapter(getActivity(),
                R.layout.simple_spinner_item_custom, R.layout.simple_spinner_item_custom_dropdown,
                identificationTypes);
        identificationTypeSpinner.setAdapter(adapter);
        identificationTypeSpinner.setOnItemSelectedListener(listener);
        // The first type is stored directly, because the listener ignores position 0 once
        // spinnerLastPosition has been reset to 0.
        selectedIdentificationType = identificationTypes.get(0);
        identificationTypeSpinner.setSelection(0);
        return identificationTypeSpinner;
    }

    /**
     * Reads the selected item back from the spinner after setting the position, so
     * selectedIdentificationType is always the adapter's item at position i.
     */
    protected void identificationTypeSelected(Spinner identificationTypeSpinner, int i) {
        identificationTypeSpinner.setSelection(i);
        selectedIdentificationType = (PartnerIdentificationType) identificationTypeSpinner.getSelectedItem();
    }

    /**
     * Adds the mandatory marker to the company labels: company name and country always, and more
     * fields depending on the company's country flags.
     */
    private void handleCompanyRequiredFieldsAsterisk(LinearLayout holder) {
        TextView companyNameTextView = (TextView) holder.findViewById(R.id.textView_partner_property_h_companyName);
        TextView identificationNumberTextView = (TextView) holder.findViewById(R.id.textView_partner_property_identificationNumber);
        TextView addressTextView = (TextView) holder.findViewById(R.id.textView_partner_property_address);
        TextView cityTextView = (TextView) holder.findViewById(R.id.textView_partner_property_city);
        TextView zipTextView = (TextView) holder.findViewById(R.id.textView_partner_property_zip);
        TextView countryTextView = (TextView) holder.findViewById(R.id.textView_partner_property_country);
        // In all countries company name and country are required fields:
        companyNameTextView.append(getString(R.string.mandatory_field));
        countryTextView.append(getString(R.string.mandatory_field));
        // In ALbania and Montegro all fields are required:
        if (getBasicData().isCompanyInALOrME()) {
            identificationNumberTextView.append(getString(R.string.mandatory_field));
            addressTextView.append(getString(R.string.mandatory_field));
            cityTextView.append(getString(R.string.mandatory_field));
            zipTextView.append(getString(R.string.mandatory_field));
        } else if (getBasicData().isCompanyInSerbia()) {
            // In Serbia Identification number is required
            identificationNumberTextView.append(getString(R.string.mandatory_field));
        }
        // In the rest of the countries you still can input all the information.
    }

    /**
     * Same rules as the company variant, with first and last name in place of the company name
     * label.
     */
    private void handlePersonRequiredFiledsAsterix(LinearLayout holder) {
        TextView firstNameTextView = (TextView) holder.findViewById(R.id.textView_partner_property_firstName);
        TextView lastNameTextView = (TextView) holder.findViewById(R.id.textView_partner_property_lastName);
        TextView identificationNumberTextView = (TextView) holder.findViewById(R.id.textView_partner_property_identificationNumber);
        TextView addressTextView = (TextView) holder.findViewById(R.id.textView_partner_property_address);
        TextView cityTextView = (TextView) holder.findViewById(R.id.textView_partner_property_city);
        TextView zipTextView = (TextView) holder.findViewById(R.id.textView_partner_property_zip);
        TextView countryTextView = (TextView) holder.findViewById(R.id.textView_partner_property_country);
        // In all countries first name last name and country are required fields:
        firstNameTextView.append(getString(R.string.mandatory_field));
        lastNameTextView.append(getString(R.string.mandatory_field));
        countryTextView.append(getString(R.string.mandatory_field));
        // In ALbania and Montegro all fields are required:
        if (getBasicData().isCompanyInALOrME()) {
            identificationNumberTextView.append(getString(R.string.mandatory_field));
            addressTextView.append(getString(R.string.mandatory_field));
            cityTextView.append(getString(R.string.mandatory_field));
            zipTextView.append(getString(R.string.mandatory_field));
        } else if (getBasicData().isCompanyInSerbia()) {
            // In Serbia Identification number is required
            identificationNumberTextView.append(getString(R.string.mandatory_field));
        }
        // In the rest of the countries you still can input all the information.
    }
}
