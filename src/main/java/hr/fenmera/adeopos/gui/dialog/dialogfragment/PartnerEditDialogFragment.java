/*
 * Builds an edit dialog for an existing partner and picks a company or person form by partner
 * type, filling it from the partner's fields. The country field is an autocomplete over all
 * countries that accepts only text matching a list entry. The identification type spinner is
 * loaded from the partner manager for the company's country. On Save the form values are copied
 * into the same Partner object and checked for a duplicate identification number, then
 * PartnerValidator runs. Only a passing partner is saved, after which the host list is refreshed
 * and the dialog closed.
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

/**
 * Acts as its own spinner listener, so each new spinner selection updates
 * selectedIdentificationType.
 */
public class PartnerEditDialogFragment
        extends BaseDialogFragment
        implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "PartnerEditDialogFragment";

    /**
     * Container that gets the inflated company or person form; every field and label lookup goes
     * through it.
     */
    private LinearLayout layoutHolder;
    /**
     * Partner being edited; the Save handler calls its setters before validation runs, so a
     * rejected save still leaves the new values in this object.
     */
    private Partner mPartner;
    private PartnerListActivity partnerListActivity;
    private IPartnerManager partnerManager;

    private Spinner identificationTypeSpinner;
    /**
     * Type shown in the spinner, kept by initSpinnerIdentificationType and
     * identificationTypeSelected and read by the duplicate lookup and validation.
     */
    private PartnerIdentificationType selectedIdentificationType;

    private EditText identificationNumberText, addressText, cityText, zipText;

    private List<Country> countries;
    private AutoCompleteTextView countriesAutocompleteTextView;
    /**
     * Country resolved from the autocomplete, or null after the field loses focus holding text
     * that matches no country.
     */
    private Country selectedCountry;

    /**
     * Last position handled by onItemSelected, used to ignore callbacks that report the same
     * position again.
     */
    private int spinnerLastPosition;

    private EditText personFirstNameText, personLastNameText;
    private EditText companyNameText;

    /**
     * The partner is kept in a plain field, not in the arguments Bundle, so it is only set when
     * the fragment is built here.
     */
    public static PartnerEditDialogFragment newInstance(Partner partner) {
        PartnerEditDialogFragment f = new PartnerEditDialogFragment();
        f.mPartner = partner;

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view is attached to the AlertDialog later
        // through setView.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(R.layout.edit_partner_layout, null);

        layoutHolder = view.findViewById(R.id.edit_partner_layout_holder);

        // The cast ties this dialog to PartnerListActivity, whose partner and country managers
        // serve all later lookups.
        partnerListActivity = (PartnerListActivity)getActivity();
        partnerManager = partnerListActivity.getPartnerManager();

        // Loaded once and reused by initCountriesAutocomplete; an empty list only shows a warning,
        // and the autocomplete then gets no adapter or listeners.
        countries = partnerListActivity.getPosManager().getCountryManager().getAllCountries();
        if(countries.isEmpty()) {
            Toast.makeText(getContext(), R.string.warning_empty_country_list, Toast.LENGTH_LONG).show();
        }

        // With no partner nothing is inflated into the holder and the dialog shows only its
        // buttons.
        if (mPartner != null) {
            // partner type 1 is a company, anything else a person
            if (mPartner.getPartnerType() == 1) {

                // OrientationHelper chooses between the horizontal and vertical variants of the
                // company form.
                int companyLayoutId = OrientationHelper.isHorizontalLayout(getActivity()) ?
                        R.layout.partner_add_company_layout :
                        R.layout.partner_add_company_vertical_layout;
                layoutHolder.addView(inflater.inflate(companyLayoutId, null));

                identificationNumberText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_identificationNumber);
                identificationNumberText.setText(mPartner.getIdentificationNumber());

                addressText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_address);
                addressText.setText(mPartner.getAddress());

                cityText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_city);
                cityText.setText(mPartner.getCity());

                zipText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_zip);
                zipText.setText(mPartner.getZip());

                // Must run after the form is added, because it finds the country field inside
                // layoutHolder.
                initCountriesAutocomplete(layoutHolder);

                // Reset so onItemSelected compares the spinner's first reported position against
                // 0.
                spinnerLastPosition = 0;
                boolean isCompany = true;
                identificationTypeSpinner = initSpinnerIdentificationType(R.id.spinner_partner_property_identification_type,
                        this,
                        isCompany);

                companyNameText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_companyName);
                companyNameText.setText(mPartner.getCompanyName());

                // Runs last because it appends the mandatory marker to labels of the form inflated
                // above.
                handleCompanyRequiredFieldsAsterisk(layoutHolder);
            } else {
                // Person branch mirrors the company branch, with first and last name fields in
                // place of the company name.
                int personLayoutId = OrientationHelper.isHorizontalLayout(getActivity()) ?
                        R.layout.partner_add_person_layout :
                        R.layout.partner_add_person_vertical_layout;
                layoutHolder.addView(inflater.inflate(personLayoutId, null));

                identificationNumberText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_identificationNumber);
                identificationNumberText.setText(mPartner.getIdentificationNumber());

                addressText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_address);
                addressText.setText(mPartner.getAddress());

                cityText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_city);
                cityText.setText(mPartner.getCity());

                zipText = (EditText) layoutHolder.findViewById(
                        R.id.editText_partner_property_zip);
                zipText.setText(mPartner.getZip());

                initCountriesAutocomplete(layoutHolder);

                spinnerLastPosition = 0;
                boolean isCompany = false;
                identificationTypeSpinner = initSpinnerIdentificationType(R.id.spinner_partner_property_identification_type,
                        this,
                        isCompany);

                personFirstNameText = (EditText) layoutHolder.findViewById(R.id.editText_partner_property_firstName);
                personFirstNameText.setText(mPartner.getPersonFirstName());

                personLastNameText = (EditText) layoutHolder.findViewById(R.id.editText_partner_property_lastName);
                personLastNameText.setText(mPartner.getPersonLastName());

                handlePersonRequiredFieldsAsterix(layoutHolder);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        // A null listener here, with the real one attached in onShow, keeps the dialog open when a
        // save is rejected; the builder's own button handler would dismiss it on every click.
        builder.setPositiveButton(
                getString(R.string.save),
                null);

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);

        // Keeps the soft keyboard hidden when the dialog opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // The positive button only exists once the dialog is shown, which is why it is
                // looked up in onShow.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing focus fires the country field's focus listener, which resolves
                        // selectedCountry from the typed text before it is read below.
                        countriesAutocompleteTextView.clearFocus();
                        countriesAutocompleteTextView.requestFocus();

                        final String identificationNumber;
                        // Each field is read with a null check; the identification number also has
                        // its whitespace removed through StringUtils.
                        if(identificationNumberText.getText() != null) {
                            identificationNumber = StringUtils.removeWhitespaces(identificationNumberText.getText().toString());
                        } else {
                            identificationNumber = null;
                        }

                        final String address, city, zip;
                        if (addressText.getText() != null) {
                            address = addressText.getText().toString();
                        } else {
                            address = null;
                        }

                        if (cityText.getText() != null) {
                            city = cityText.getText().toString();
                        } else {
                            city = null;
                        }

                        if (zipText.getText() != null) {
                            zip = zipText.getText().toString();
                        } else {
                            zip = null;
                        }

                        final String companyName;
                        final String firstName;
                        final String lastName;
                        final String name;
                        // A company's display name is its company name, while a person's is built
                        // as last name, comma, first name; for example last name "X" and first
                        // name "Y" give "X, Y".
                        if(mPartner != null && mPartner.getPartnerType() == 1) {
                            if (companyNameText.getText() != null) {
                                companyName = companyNameText.getText().toString();
                            } else {
                                companyName = null;
                            }
                            firstName = null;
                            lastName = null;
                            name = companyName;
                        } else {
                            if (personFirstNameText.getText() != null) {
                                firstName = personFirstNameText.getText().toString();
                            } else {
                                firstName = null;
                            }

                            if (personLastNameText.getText() != null) {
                                lastName = personLastNameText.getText().toString();
                            } else {
                                lastName = null;
                            }
                            companyName = null;
                            name = lastName + ", " + firstName;
                        }

                        // Kept before the setters overwrite it, so the duplicate check can tell
                        // whether the number was changed.
                        final String previousIdentificationNumber = mPartner.getIdentificationNumber();
                        mPartner.setIdentificationNumber(identificationNumber);
                        mPartner.setAddress(address);
                        mPartner.setCity(city);
                        mPartner.setZip(zip);
                        mPartner.setPartnerName(name);
                        mPartner.setCompanyName(companyName);
                        mPartner.setPersonFirstName(firstName);
                        mPartner.setPersonLastName(lastName);
                        mPartner.setCountry(selectedCountry);
                        mPartner.setPartnerIdentificationType(selectedIdentificationType);

                        // Validations
                        List<Partner> foundPartners = partnerManager.find(new PartnerFilter()
                                .setPartnerIdentificationNumber(mPartner.getIdentificationNumber())
                                .setPartnerIdentificationTypeId(selectedIdentificationType.getId())
                                .setCountryId(selectedCountry != null ? selectedCountry.getId() : null));

                        // A duplicate is reported only when the number differs from the previous
                        // one, is not empty, type and country are both set, and the first partner
                        // found has another id; keeping the old number skips the check even if
                        // another partner shares it.
                        if (
                                !StringUtils.getValue(previousIdentificationNumber).equals(identificationNumber) &&
                                        identificationNumber.length() > 0 &&
                                        selectedIdentificationType != null &&
                                        selectedCountry != null &&
                                        foundPartners.size() > 0 &&
                                        !foundPartners.get(0).getId().equals(mPartner.getId())
                        ) {
                            showWarningToast(getString(R.string.msg_alert_duplicate_oib));
                            return;
                        }

                        // Returns null when the partner passes, otherwise the message to show
                        // while the dialog stays open.
                        String partnerValidationError = PartnerValidator.validate(mPartner, selectedIdentificationType, selectedCountry, getBasicData().getCompanyCountryCode(), getContext());

                        if(partnerValidationError == null) {
                            // Saving, refreshing the host list and dismissing happen only after a
                            // null validation result.
                            partnerListActivity.getPartnerManager().saveOrUpdate(mPartner, true);

                            partnerListActivity.refreshPartnersList();

                            alertDialog.dismiss();
                        } else {
                            showWarningToast(partnerValidationError);
                        }
                    }
                });
            }
        });

        return alertDialog;
    }

    // Handle identification type selection
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The spinner is fetched again from layoutHolder; a position equal to spinnerLastPosition
        // is skipped, so repeated callbacks leave selectedIdentificationType as it is.
        identificationTypeSpinner = layoutHolder.findViewById(R.id.spinner_partner_property_identification_type);

        if (position != spinnerLastPosition) {
            identificationTypeSelected(identificationTypeSpinner, position);

            spinnerLastPosition = position;
        }
    }

    /**
     * A cleared selection keeps the previous selectedIdentificationType.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    // end identification type

    private void initCountriesAutocomplete(LinearLayout v) {
        // The partner's stored country is looked up by id and its label shown; with no stored id
        // the field starts blank and selectedCountry keeps its prior value.
        countriesAutocompleteTextView = v.findViewById(R.id.autoComplete_partner_property_country);

        Long countryId = mPartner.getCountryId();
        if(countryId != null) {
            selectedCountry = partnerListActivity.getPosManager().getCountryManager().find(mPartner.getCountryId());
            countriesAutocompleteTextView.setText(selectedCountry.getLabel());
        } else {
            countriesAutocompleteTextView.setText("");
        }
        if(!countries.isEmpty()) {
            // The adapter lists and filters countries by their toString, the same text the focus
            // listener compares against.
            final ArrayAdapter countriesAdapter = new ArrayAdapter(getActivity(), R.layout.autocomplete_list_item, countries);
            countriesAutocompleteTextView.setAdapter(countriesAdapter);
            countriesAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a suggestion sets selectedCountry directly and replaces the typed
                    // text with the country's label.
                    selectedCountry = (Country) countriesAdapter.getItem(position);
                    countriesAutocompleteTextView.setText(selectedCountry.getLabel());
                }
            });

            // on leaving the field, accept only text matching a known country
            countriesAutocompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // On losing focus the text is compared case-insensitively with each adapter
                    // item's toString; text that differs from an item only in letter case selects
                    // it and is rewritten to the item's exact text, while no match clears the
                    // field and selectedCountry and shows a warning.
                    if (!hasFocus) {
                        String currentStr = countriesAutocompleteTextView.getText().toString();
                        ListAdapter adapter = countriesAutocompleteTextView.getAdapter();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            String currentListStr = adapter.getItem(i).toString();
                            if (currentStr.compareToIgnoreCase(currentListStr) == 0) {
                                selectedCountry = (Country) adapter.getItem(i);
                                countriesAutocompleteTextView.setText(currentListStr);
                                return;
                            }
                        }
                        selectedCountry = null;
                        countriesAutocompleteTextView.setText("");
                        showWarningToast(getString(R.string.partner_property_country_warning));
                    }
                }
            });
        }
    }

    /**
     * Asks the partner manager for identification types using the company country's integration
     * id, or null when the company country code matches no country, with the values 1 and 0 for
     * companies or 2 and 0 for persons; it then selects the partner's stored type, or the first
     * entry when the partner has none.
     */
    protected Spinner initSpinnerIdentificationType(int spinner_id,
                                                    AdapterView.OnItemSelectedListener listener, boolean isCompany) {
        identificationTypeSpinner = layoutHolder.findViewById(spinner_id);

        List<PartnerIdentificationType> identificationTypes;
        Country companyCountry = partnerListActivity.getPosManager().getCountryManager().findByCode(getBasicData().getCompanyCountryCode());
        identificationTypes = partnerManager.getIdentificationTypes(
                companyCountry != null ? companyCountry.getIntegrationId() : null,
                isCompany ? new Integer[]{1, 0}
                        : new Integer[]{2, 0});
        PartnerIdentificationTypeAdapter adapter = new PartnerIdentificationTypeAdapter(getActivity(),
                R.layout.simple_spinner_item_custom, R.layout.simple_spinner_item_custom_dropdown,
                identificationTypes);

        identificationTypeSpinner.setAdapter(adapter);
        identificationTypeSpinner.setOnItemSelectedListener(listener);

        // The stored type is matched by label through getIndexOfIdentificationTypeInList, and a
        // label that is not found falls back to position 0.
        if (mPartner.getPartnerIdentificationTypeId() != null) {
            PartnerIdentificationType userIdentificationType = partnerManager
                    .getIdentificationType(mPartner.getPartnerIdentificationTypeId());
            int userIdentificationTypePosition = getIndexOfIdentificationTypeInList(
                    identificationTypes, userIdentificationType);

            identificationTypeSpinner.setSelection(userIdentificationTypePosition);
        } else {
            // default selection: the first item
            identificationTypeSpinner.setSelection(0);
        }
        // Read back at once so selectedIdentificationType is set before any selection callback
        // arrives; it is null when the type list is empty.
        selectedIdentificationType = (PartnerIdentificationType)identificationTypeSpinner.getSelectedItem();

        return identificationTypeSpinner;
    }

    /**
     * Applies the position and reads the item back, keeping selectedIdentificationType in step
     * with the spinner.
     */
    protected void identificationTypeSelected(Spinner spinner, int position) {

        spinner.setSelection(position);
        selectedIdentificationType = (PartnerIdentificationType)spinner.getSelectedItem();
    }

    /**
     * Company name and country always get the mandatory marker; identification number, address,
     * city and zip also get it when isCompanyInALOrME is true, and only the identification number
     * does when isCompanyInSerbia is true.
     */
    private void handleCompanyRequiredFieldsAsterisk(LinearLayout layout) {
        TextView nameLabel = (TextView) layout.findViewById(R.id.textView_partner_property_h_companyName);
        TextView identificationNumberLabel = (TextView) layout.findViewById(R.id.textView_partner_property_identificationNumber);
        TextView addressLabel = (TextView) layout.findViewById(R.id.textView_partner_property_address);
        TextView cityLabel = (TextView) layout.findViewById(R.id.textView_partner_property_city);
        TextView zipLabel = (TextView) layout.findViewById(R.id.textView_partner_property_zip);
        TextView countryLabel = layout.findViewById(R.id.textView_partner_property_country);

        nameLabel.append(getString(R.string.mandatory_field));
        countryLabel.append(getString(R.string.mandatory_field));

        if(getBasicData().isCompanyInALOrME()) {
            identificationNumberLabel.append(getString(R.string.mandatory_field));
            addressLabel.append(getString(R.string.mandatory_field));
            cityLabel.append(getString(R.string.mandatory_field));
            zipLabel.append(getString(R.string.mandatory_field));
        } else if(getBasicData().isCompanyInSerbia()) {
            identificationNumberLabel.append(getString(R.string.mandatory_field));
        }
    }

    /**
     * Same marking as the company form, with first and last name marked in place of the company
     * name.
     */
    private void handlePersonRequiredFieldsAsterix(LinearLayout layout) {
        TextView firstNameLabel = (TextView) layout.findViewById(R.id.textView_partner_property_firstName);
        TextView lastNameLabel = (TextView) layout.findViewById(R.id.textView_partner_property_lastName);
        TextView identificationNumberLabel = (TextView) layout.findViewById(R.id.textView_partner_property_identificationNumber);
        TextView addressLabel = (TextView) layout.findViewById(R.id.textView_partner_property_address);
        TextView cityLabel = (TextView) layout.findViewById(R.id.textView_partner_property_city);
        TextView zipLabel = (TextView) layout.findViewById(R.id.textView_partner_property_zip);
        TextView countryLabel = (TextView) layout.findViewById(R.id.textView_partner_property_country);

        firstNameLabel.append(getString(R.string.mandatory_field));
        lastNameLabel.append(getString(R.string.mandatory_field));
        countryLabel.append(getString(R.string.mandatory_field));

        if(getBasicData().isCompanyInALOrME()) {
            identificationNumberLabel.append(getString(R.string.mandatory_field));
            addressLabel.append(getString(R.string.mandatory_field));
            cityLabel.append(getString(R.string.mandatory_field));
            zipLabel.append(getString(R.string.mandatory_field));
        } else if(getBasicData().isCompanyInSerbia()) {
            identificationNumberLabel.append(getString(R.string.mandatory_field));
        }
    }

    private void showWarningToast(final String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Linear scan that compares labels case-insensitively and returns the first match, or 0 when
     * none matches; for example labels A and B with user label "b" give 1.
     */
    public static int getIndexOfIdentificationTypeInList(
            List<PartnerIdentificationType> identificationTypes,
            PartnerIdentificationType userIdentificationType) {

        for (int index = 0; index < identificationTypes.size(); index++) {
            if (identificationTypes.get(index).getLabel()
                    .equalsIgnoreCase(userIdentificationType.getLabel())) {
                return index;
            }
        }
        return 0;
    }
}
