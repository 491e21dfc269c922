/*
 * Shows a dialog for creating a company or person partner while a receipt is being edited. The
 * partner is validated and checked against existing partners with the same identification number,
 * type and country. It is then saved, and its name is pushed into whichever partner-search dialog
 * is open. onCreateDialog builds a holder layout whose company or person sub-layout is swapped by
 * a radio group; each swap rewires the country autocomplete, the identification-type spinner and
 * the mandatory-field labels. The autocomplete and spinner listeners write selectedCountry and
 * selectedIdentificationType, and the save handler reads them when it builds the Partner.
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
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.gui.adapter.PartnerIdentificationTypeAdapter;
import hr.fenmera.adeopos.gui.dialog.ReceiptUpdateDialog;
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
 * Acts as its own item-selected listener for the identification-type spinner, so spinner picks
 * flow through onItemSelected into selectedIdentificationType.
 */
public class AddPartnerFromReceiptDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "AddPartnerFromReceiptDialogFragment";
    /**
     * Loaded once per dialog creation and reused by every rewiring of the country autocomplete, so
     * switching partner type does not query countries again.
     */
    private List<Country> countries;
    private Spinner identificationTypeSpinner;
    /**
     * Set from the company's country by default, replaced by a dropdown pick or an exact typed
     * match, and set to null when the typed text matches no country.
     */
    private Country selectedCountry;
    private PartnerIdentificationType selectedIdentificationType;
    private String country;
    /**
     * Uses 1 for company and 2 for person, the same codes passed to the identification-type query
     * and checked when building the Partner.
     */
    private int partnerType;
    private String identificationNumber;
    private String address;
    private String city;
    private String zip;
    private String partnerName;
    private String companyName = null;
    private String firstName = null;
    private String lastName = null;
    private AutoCompleteTextView countriesAutocompleteTextView;
    /**
     * Reset to 0 whenever the spinner is rebuilt, because the initial selection of position 0 is
     * made directly and must not be re-applied by onItemSelected.
     */
    private int spinnerLastPosition;
    LinearLayout holderLayout;
    private PosActivity posActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        posActivity = ((PosActivity) getActivity());
        // When the list is empty the dialog still opens after the warning, but
        // initCountriesAutocomplete attaches nothing, so the country cannot be chosen.
        countries = posActivity.getPosManager().getCountryManager().getAllCountries();
        if (countries.isEmpty()) {
            Toast.makeText(getContext(), R.string.warning_empty_country_list, Toast.LENGTH_LONG).show();
        }

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog takes the view via setView further down.
        View inflatedLayout = inflater.inflate(R.layout.partner_add_partner_layout, null);
        holderLayout = inflatedLayout.findViewById(R.id.add_partner_layout_holder);

        // The company sub-layout goes in first to match the radio button that is checked by
        // default.
        View companyLayout = inflater.inflate(
                OrientationHelper.isHorizontalLayout(getActivity()) ? R.layout.partner_add_company_layout : R.layout.partner_add_company_vertical_layout, null);
        holderLayout.addView(companyLayout);

        final RadioGroup radioGroup = inflatedLayout.findViewById(R.id.partner_type_group);
        // Checked before the change listener is attached, so this initial state does not trigger
        // the swap logic; its wiring is done explicitly near the end of the method.
        radioGroup.check(R.id.partner_radio_company);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both sub-layouts are looked up to learn which one is attached now; if the chosen
                // type's layout is already present nothing is rebuilt, which also keeps asterisks
                // from being appended twice.
                View personLayout = holderLayout.findViewById(
                        OrientationHelper.isHorizontalLayout(getActivity()) ? R.id.add_partner_person_layout : R.id.add_partner_person_vertical_layout);
                View companyLayout = holderLayout.findViewById(
                        OrientationHelper.isHorizontalLayout(getActivity()) ? R.id.add_partner_company_layout : R.id.add_partner_company_vertical_layout);

                if (checkedId == R.id.partner_radio_person) {
                    if (personLayout == null) {
                        if (companyLayout != null) {
                            holderLayout.removeView(companyLayout);
                        }
                        // 2 = person
                        AddPartnerFromReceiptDialogFragment.this.partnerType = 2;
                        View partnerLayout = inflater.inflate(OrientationHelper.isHorizontalLayout(getActivity()) ?
                                R.layout.partner_add_person_layout : R.layout.partner_add_person_vertical_layout, null);
                        holderLayout.addView(partnerLayout);
                        // The newly inflated views replace the old ones, so the autocomplete,
                        // spinner and field references must be rebound; the previous references
                        // point at views that were removed.
                        initCountriesAutocomplete(holderLayout);

                        // Reset before the spinner is rebuilt so that the programmatic selection
                        // of position 0 is treated as already handled.
                        spinnerLastPosition = 0;
                        identificationTypeSpinner = initSpinnerIdentificationType(R.id.spinner_partner_property_identification_type, AddPartnerFromReceiptDialogFragment.this, false);
                        handlePersonRequiredFiledsAsterix(holderLayout);
                    }

                } else {
                    if (companyLayout == null) {
                        if (personLayout != null) {
                            holderLayout.removeView(personLayout);
                        }
                        // 1 = company
                        AddPartnerFromReceiptDialogFragment.this.partnerType = 1;
                        // The company layout is inflated without keeping a reference; later
                        // lookups go through holderLayout by id.
                        holderLayout.addView(inflater.inflate(OrientationHelper.isHorizontalLayout(getActivity()) ?
                                R.layout.partner_add_company_layout : R.layout.partner_add_company_vertical_layout, null));

                        initCountriesAutocomplete(holderLayout);
                        spinnerLastPosition = 0;
                        identificationTypeSpinner = initSpinnerIdentificationType(R.id.spinner_partner_property_identification_type, AddPartnerFromReceiptDialogFragment.this, true);
                        handleCompanyRequiredFieldsAsterisk(holderLayout);
                    }
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.add_partner_popup_title));
        // No listener is given here because a listener set on the builder would dismiss the dialog
        // even when validation fails; the real handler is attached in onShow instead.
        builder.setPositiveButton(getString(R.string.save), null);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(inflatedLayout);
        // Keeps the soft keyboard hidden when the dialog first appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Replacing the positive button's click listener bypasses the dialog's automatic
                // dismissal, so the dialog closes only through the explicit dismiss on success.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // If the country field has focus, clearing it fires its focus listener,
                        // which resolves the typed text into selectedCountry before that field is
                        // read below.
                        countriesAutocompleteTextView.clearFocus();
                        countriesAutocompleteTextView.requestFocus();
                        // Recomputed from the radio group rather than trusting the field, so the
                        // saved type always matches the visible choice.
                        partnerType = radioGroup.getCheckedRadioButtonId() == R.id.partner_radio_person ? 2 : 1;
                        // The identification number is passed through
                        // StringUtils.removeWhitespaces before it is validated and used in the
                        // duplicate lookup.
                        identificationNumber = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_identificationNumber)).getText() != null ?
                                StringUtils.removeWhitespaces(((EditText) holderLayout.findViewById(R.id.editText_partner_property_identificationNumber)).getText().toString()) : null;
                        address = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_address)).getText() != null ?
                                ((EditText) holderLayout.findViewById(R.id.editText_partner_property_address)).getText().toString() : null;
                        city = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_city)).getText() != null ?
                                ((EditText) holderLayout.findViewById(R.id.editText_partner_property_city)).getText().toString() : null;
                        zip = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_zip)).getText() != null ?
                                ((EditText) holderLayout.findViewById(R.id.editText_partner_property_zip)).getText().toString() : null;
                        if (partnerType == 1) {
                            companyName = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_companyName)).getText() != null ?
                                    ((EditText) holderLayout.findViewById(R.id.editText_partner_property_companyName)).getText().toString() : null;
                            partnerName = companyName;
                        } else {
                            firstName = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_firstName)).getText() != null ?
                                    ((EditText) holderLayout.findViewById(R.id.editText_partner_property_firstName)).getText().toString() : null;
                            lastName = ((EditText) holderLayout.findViewById(R.id.editText_partner_property_lastName)).getText() != null ?
                                    ((EditText) holderLayout.findViewById(R.id.editText_partner_property_lastName)).getText().toString() : null;
                            // Person names are stored as last name, comma, first name: first "A"
                            // and last "B" give "B, A".
                            partnerName = lastName + ", " + firstName;
                        }

                        Partner partner = new Partner();
                        partner.setPartnerType(partnerType);
                        partner.setIdentificationNumber(identificationNumber);
                        partner.setAddress(address);
                        partner.setCity(city);
                        partner.setZip(zip);
                        partner.setPartnerName(partnerName);
                        // Name fields of the type that was not chosen are stored as null, even if
                        // they were filled before the user switched type.
                        partner.setCompanyName(partnerType == 1 ? companyName : null);
                        partner.setPersonFirstName(partnerType == 1 ? null : firstName);
                        partner.setPersonLastName(partnerType == 1 ? null : lastName);
                        partner.setIsActive(true);
                        partner.setCountry(selectedCountry);
                        partner.setPartnerIdentificationType(selectedIdentificationType);

                        // The duplicate query runs before validation, keyed on number,
                        // identification-type id and country id (null when no country is
                        // selected); selectedIdentificationType is dereferenced here.
                        List<Partner> partnersList = posActivity.getPartnerManager().find(new PartnerFilter()
                                .setPartnerIdentificationNumber(partner.getIdentificationNumber())
                                .setPartnerIdentificationTypeId(selectedIdentificationType.getId())
                                .setCountryId(partner.getCountry() != null ? partner.getCountry().getId() : null));

                        // The validator returns a message describing the first problem, or null
                        // when the partner is acceptable; the company country code is passed so
                        // rules can depend on the company's country.
                        String errorMessage = PartnerValidator.validate(partner, selectedIdentificationType, selectedCountry, getBasicData().getCompanyCountryCode(), getContext());
                        if (errorMessage != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        } else if (StringUtils.isNotEmpty(identificationNumber) && selectedIdentificationType != null && selectedCountry != null && partnersList.size() > 0) {
                            Partner foundPartner = partnersList.get(0);
                            Toast.makeText(getContext(), getString(R.string.msg_alert_duplicate_oib) + " " + foundPartner.getPartnerName() + "!", Toast.LENGTH_LONG).show();
                        } else {
                            // Saving comes before the list refresh so that the search dialog can
                            // find the new partner by name.
                            savePartner(partner);
                            refreshPartnerList(partner);
                            alertDialog.dismiss();
                        }
                    }

                });

            }
        });

        initCountriesAutocomplete(holderLayout);

        spinnerLastPosition = 0;
        identificationTypeSpinner = initSpinnerIdentificationType(R.id.spinner_partner_property_identification_type, this, true);
        handleCompanyRequiredFieldsAsterisk(holderLayout);
        return alertDialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Re-fetched because the person/company swap replaces the spinner view inside
        // holderLayout.
        identificationTypeSpinner = holderLayout.findViewById(R.id.spinner_partner_property_identification_type);
        // Ignores repeated callbacks for the same position, including the one caused by the
        // initial setSelection(0).
        if (position != spinnerLastPosition) {
            identificationTypeSelected(identificationTypeSpinner, position);
            spinnerLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private Partner savePartner(Partner partner) {
        // Every save assigns a fresh random integration id.
        partner.setIntegrationId(UUID.randomUUID().toString());
        return posActivity.getPartnerManager().saveOrUpdate(partner, true);
    }

    private void initCountriesAutocomplete(LinearLayout holderLayout) {
        countriesAutocompleteTextView = holderLayout.findViewById(R.id.autoComplete_partner_property_country);

        // With no countries, neither the adapter nor the listeners are attached and
        // selectedCountry keeps its previous value.
        if (!countries.isEmpty()) {
            // Preselects the company's own country by its code; if no country has that code, the
            // field gets no adapter or listeners.
            selectedCountry = posActivity.getPosManager().getCountryManager().findByCode(getBasicData().getCompanyCountryCode());
            if (selectedCountry != null) {
                countriesAutocompleteTextView.setText(selectedCountry.getLabel());

                final ArrayAdapter countriesAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_default, countries);
                countriesAutocompleteTextView.setAdapter(countriesAdapter);
                countriesAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A dropdown pick sets both the country text and selectedCountry from the
                        // adapter item at the clicked position.
                        country = ((Country) countriesAdapter.getItem(position)).toString();
                        selectedCountry = ((Country) countriesAdapter.getItem(position));
                    }
                });
                countriesAutocompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // On focus loss the typed text is compared case-insensitively with
                            // each country's toString, so typing "croatia" would select an entry
                            // shown as "Croatia".
                            String enteredItem = countriesAutocompleteTextView.getText().toString();
                            boolean countryExists = false;
                            ListAdapter adapter = countriesAutocompleteTextView.getAdapter();
                            for (int i = 0; i < adapter.getCount(); i++) {
                                String suggestion = adapter.getItem(i).toString();
                                if (enteredItem.compareToIgnoreCase(suggestion) == 0) {
                                    selectedCountry = ((Country) adapter.getItem(i));
                                    countryExists = true;
                                    // Rewrites the field with the suggestion's own text so that
                                    // casing matches the list.
                                    countriesAutocompleteTextView.setText(suggestion);
                                    break;
                                }
                            }
                            if (!countryExists) {
                                // Text that matches no country is rejected: the field is cleared
                                // and selectedCountry becomes null, which the validator then sees.
                                selectedCountry = null;
                                countriesAutocompleteTextView.setText(""); // remove text not from dropdown
                                Toast.makeText(getContext(), getString(R.string.partner_property_country_warning), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    //Initiate the 'identification type' spinner
    protected Spinner initSpinnerIdentificationType(final int spinnerId, final AdapterView.OnItemSelectedListener onItemSelectedListener, boolean isCompany) {
        // Looked up inside the current holderLayout, so the spinner belongs to whichever
        // sub-layout is attached now.
        identificationTypeSpinner = this.holderLayout.findViewById(spinnerId);
        IPartnerManager partnerManager = posActivity.getPartnerManager();
        Country companyCountry = posActivity.getPosManager().getCountryManager().findByCode(getBasicData().getCompanyCountryCode());
        String companyCountryIntegrationId = companyCountry != null ? companyCountry.getIntegrationId() : null;
        // Types are filtered by the company country's integration id (null if that country is not
        // found) and by the partner-type code (1 company, 2 person) together with 0.
        List<PartnerIdentificationType> identificationTypes = partnerManager.getIdentificationTypes(
                companyCountryIntegrationId,
                isCompany ? new Integer[]{1, 0} : new Integer[]{2, 0});
        PartnerIdentificationTypeAdapter adapter = new PartnerIdentificationTypeAdapter(
                getActivity(), R.layout.simple_spinner_item_custom, R.layout.simple_spinner_item_custom_dropdown, identificationTypes);

        identificationTypeSpinner.setAdapter(adapter);
        identificationTypeSpinner.setOnItemSelectedListener(onItemSelectedListener);
        // The first type becomes the default selection; this requires a non-empty list, since
        // get(0) throws otherwise.
        selectedIdentificationType = identificationTypes.get(0);
        identificationTypeSpinner.setSelection(0);
        return identificationTypeSpinner;
    }

    protected void identificationTypeSelected(final Spinner spinner, int position) {
        // Selecting first makes getSelectedItem return the item at position, which becomes the
        // type saved with the partner.
        spinner.setSelection(position);
        selectedIdentificationType = (PartnerIdentificationType) spinner.getSelectedItem();
    }

    private void handleCompanyRequiredFieldsAsterisk(LinearLayout holderLayout) {
        TextView companyNameTextView = holderLayout.findViewById(R.id.textView_partner_property_h_companyName);
        TextView countryTextView = holderLayout.findViewById(R.id.textView_partner_property_country);
        TextView identificationNumberTextView = holderLayout.findViewById(R.id.textView_partner_property_identificationNumber);
        TextView addressTextView = holderLayout.findViewById(R.id.textView_partner_property_address);
        TextView cityTextView = holderLayout.findViewById(R.id.textView_partner_property_city);
        TextView zipTextView = holderLayout.findViewById(R.id.textView_partner_property_zip);

        // Appends the mandatory marker to the existing label text; this is safe to repeat only
        // because each swap inflates fresh labels.
        companyNameTextView.append(getString(R.string.mandatory_field));
        countryTextView.append(getString(R.string.mandatory_field));
        // Company-country rules decide the extra markers: the isCompanyInALOrME case marks number,
        // address, city and ZIP, while Serbia marks only the number.
        if (getBasicData().isCompanyInALOrME()) {
            identificationNumberTextView.append(getString(R.string.mandatory_field));
            addressTextView.append(getString(R.string.mandatory_field));
            cityTextView.append(getString(R.string.mandatory_field));
            zipTextView.append(getString(R.string.mandatory_field));
        } else if (getBasicData().isCompanyInSerbia()) {
            identificationNumberTextView.append(getString(R.string.mandatory_field));
        }
    }

    private void handlePersonRequiredFiledsAsterix(LinearLayout holderLayout) {
        TextView firstNameTextView = holderLayout.findViewById(R.id.textView_partner_property_firstName);
        TextView lastNameTextView = holderLayout.findViewById(R.id.textView_partner_property_lastName);
        TextView countryTextView = holderLayout.findViewById(R.id.textView_partner_property_country);
        TextView identificationNumberTextView = holderLayout.findViewById(R.id.textView_partner_property_identificationNumber);
        TextView addressTextView = holderLayout.findViewById(R.id.textView_partner_property_address);
        TextView cityTextView = holderLayout.findViewById(R.id.textView_partner_property_city);
        TextView zipTextView = holderLayout.findViewById(R.id.textView_partner_property_zip);

        // Persons need both name parts marked instead of a company name; the country rules below
        // match the company variant.
        firstNameTextView.append(getString(R.string.mandatory_field));
        lastNameTextView.append(getString(R.string.mandatory_field));
        countryTextView.append(getString(R.string.mandatory_field));
        if (getBasicData().isCompanyInALOrME()) {
            identificationNumberTextView.append(getString(R.string.mandatory_field));
            addressTextView.append(getString(R.string.mandatory_field));
            cityTextView.append(getString(R.string.mandatory_field));
            zipTextView.append(getString(R.string.mandatory_field));
        } else if (getBasicData().isCompanyInSerbia()) {
            identificationNumberTextView.append(getString(R.string.mandatory_field));
        }
    }

    private void refreshPartnerList(Partner partner) {
        // The new partner is reported to whichever partner-search dialog opened this one, found by
        // tag in the parent fragment manager.
        FragmentManager fragmentManager = getParentFragmentManager();

        PartnerSelectDialogFragment dialogFragment = (PartnerSelectDialogFragment) fragmentManager.findFragmentByTag("PartnerSelectDialogFragment");
        // When no PartnerSelectDialogFragment is present, the partner picker of
        // ReceiptUpdateDialog is used; one of the two must exist, since the result is not
        // null-checked.
        if (dialogFragment == null) {
            ReceiptUpdateDialog.PartnerPickerDialogFragment partnerPickerDialogFragment = (ReceiptUpdateDialog.PartnerPickerDialogFragment) fragmentManager.findFragmentByTag("partner_picker_dialog");
            partnerPickerDialogFragment.updateResults(partner.getPartnerName());
            // Filling the search field with the new name shows the user the partner they just
            // created.
            partnerPickerDialogFragment.searchEditText.setText(partner.getPartnerName());
        } else {
            dialogFragment.updateResults(partner.getPartnerName());
            dialogFragment.searchEditText.setText(partner.getPartnerName());
        }

    }

}
