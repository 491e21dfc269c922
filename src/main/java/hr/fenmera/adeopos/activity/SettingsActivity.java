/*
 * Builds the application settings screen and reacts when settings are saved. The activity hosts a
 * nested preference fragment and, while resumed, listens to the default shared preferences so each
 * saved change first reloads the application's basic data and then triggers extra work for some
 * keys. The fragment loads the preference XML, then removes, disables or attaches listeners to
 * entries based on the device's resources, integration state and the company's country and
 * features held in that basic data. Validation listeners on the fragment decide whether a new
 * value is saved at all, so the activity's change listener only ever sees accepted values.
 */
package hr.fenmera.adeopos.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.asynctask.CheckCloudAndTaxAuthorityConnectionTask;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

/**
 * Registered as a shared preference listener only between onResume and onPause, so changes made
 * while the screen is in the background do not reach it.
 */
public class SettingsActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Set in onCreate from the application context's default preferences, the same store the
     * preference fragment writes to.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a restart is pending, the fragment is not attached and the preferences field is
        // left unset.
        if (restartApplication){
            return;
        }else{
            // Replacing android.R.id.content puts the fragment in the activity's root view, so no
            // layout file is needed.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,new AdeoPOSPreferencesFragment()).commit();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister call in onPause so the listener is not left
        // attached after the activity stops being visible.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Basic data is reloaded before the switch so the branches below, and any screen opened
        // from them, see the newly saved value.
        getApp().loadBasicData();

        switch (key){
            // Shares the next case on purpose: a layout change and an order-location change both
            // send the user back to the login screen.
            case "is_horizontal_layout":

            case "is_order_location_enabled":
                redirectToLoginScreen(this);
                break;

            case "is_tables_filter_enabled":
                EventFireHelper.postStickyTableFilterSettingChangedEvent();

            case "fiscalization_timeout_in_seconds":
                getApp().reinitFiscalizationProvider();
                break;

            default:
                break;
        }
    }

    /**
     * Static nested class so the fragment holds no implicit reference to the activity instance; it
     * reaches the application through its attached activity instead.
     */
    public static class AdeoPOSPreferencesFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // All lookups below rely on these keys existing in the inflated XML; findPreference
            // returns null for an unknown key.
            addPreferencesFromResource(R.xml.preferences);

            PreferenceCategory settingsPrefCategory = findPreference("settings_category");
            CheckBoxPreference isHorizontalLayoutPref = findPreference("is_horizontal_layout");
            EditTextPreference posCardSlipPrintDelayPref = findPreference("pos_card_slip_print_delay");
            EditTextPreference fiscalPeriodDefaultDepositPref = findPreference("fiscal_period_default_deposit");
            ListPreference receiptDeleteTypePref = findPreference("receipt_delete_type");
            CheckBoxPreference isOrderLocationEnabledPref = findPreference("is_order_location_enabled");
            ListPreference tablesNumOfColsPref = findPreference("tables_num_of_cols");
            CheckBoxPreference isTablesFilterEnabledPref = findPreference("is_tables_filter_enabled");
            CheckBoxPreference isPrintLastDepositPref = findPreference("is_print_last_deposit_enabled");
            CheckBoxPreference useCodeEntryPref = findPreference("use_code_entry");

            CheckBoxPreference isWeightBarcodePrefEnabledPref = findPreference("is_weight_barcode_enabled");

            EditTextPreference fiscalizationTimeoutPref = findPreference("fiscalization_timeout_in_seconds");
            CheckBoxPreference preferEsdcPreference = findPreference("prefer_esdc");

            // The horizontal layout option is shown only where a boolean resource says orientation
            // changes are available.
            if (!getActivity().getResources().getBoolean(R.bool.orientation_change_avaliable)){
                settingsPrefCategory.removePreference(isHorizontalLayoutPref);
            }


            // The card slip print delay is offered only while the card-terminal integration
            // reported by IntegrationUtil is on.
            if (!IntegrationUtil.isBraberixIntegrationOn(getApp())){
                settingsPrefCategory.removePreference(posCardSlipPrintDelayPref);
            }

            // When the delete type came from the cloud, the entry stays visible but greyed out so
            // the local value cannot be changed here.
            if (getApp().getBasicData().getReceiptDeleteTypeReceivedFromCloud()){
                receiptDeleteTypePref.setEnabled(false);
            }

            // further settings for fiscalPeriodDefaultDepositPref
            fiscalPeriodDefaultDepositPref.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // A decimal keypad is used for the deposit amount.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            });
            // Returning false rejects the entry, and the preference keeps its previous stored
            // value.
            fiscalPeriodDefaultDepositPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (!"fiscal_period_default_deposit".equals(preference.getKey()))
                    return true;

                return ValidationUtil.isIntAndNotNegative(newValue);
            });

            // Tapping this entry opens the signature code check screen through its attached
            // intent.
            Preference signatureCodeCheckPref = findPreference("signature_code_check");
            Intent intent = new Intent(getActivity(), SettingsSignatureCodeCheckActivity.class);
            signatureCodeCheckPref.setIntent(intent);

            Preference connectionCheckPref = findPreference("connection_check");
            // Runs the connection check on the shared thread pool instead of the serial default
            // executor; returning false leaves the click unhandled for any further default
            // handling.
            connectionCheckPref.setOnPreferenceClickListener(preference -> {
                new CheckCloudAndTaxAuthorityConnectionTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return false;
            });

            // The signature code check is kept only for companies in Croatia or in AL/ME.
            if (!getApp().getBasicData().isCompanyInCroatia() && !getApp().getBasicData().isCompanyInALOrME()){
                settingsPrefCategory.removePreference(findPreference("signature_code_check"));
            }

            // The connection check is kept only for companies in Croatia or Serbia.
            if (!getApp().getBasicData().isCompanyInCroatia() && !getApp().getBasicData().isCompanyInSerbia()){
                settingsPrefCategory.removePreference(findPreference("connection_check"));
            }

            // Without order locations allowed and a horizontal layout, all three order-location
            // entries are removed; removing an entry that is already gone simply returns false, so
            // the next block may repeat removals.
            if (!getApp().getBasicData().isOrderLocationAllowed() || !getApp().getBasicData().isHorizontalLayout()){
                settingsPrefCategory.removePreference(isOrderLocationEnabledPref);
                settingsPrefCategory.removePreference(tablesNumOfColsPref);
                settingsPrefCategory.removePreference(isTablesFilterEnabledPref);
            }

            // Table column count and table filter also need order locations to be both enabled and
            // allowed.
            if (!getApp().getBasicData().isOrderLocationEnabledAndAllowed()){
                settingsPrefCategory.removePreference(tablesNumOfColsPref);
                settingsPrefCategory.removePreference(isTablesFilterEnabledPref);
            }

            // The print-last-deposit option is hidden when the advanced POS period is on.
            if (getApp().getBasicData().isAdvancedPosPeriodEnabled()){
                settingsPrefCategory.removePreference(isPrintLastDepositPref);
            }

            // The weight barcode option depends on code entry, so it starts hidden when code entry
            // is off.
            if (!getApp().getBasicData().isUseCodeEntry()){
                settingsPrefCategory.removePreference(isWeightBarcodePrefEnabledPref);
            }

            // Keeps the weight barcode entry in step with the code entry checkbox: checking it
            // shows the entry, unchecking it stores false for the weight barcode key before hiding
            // the entry, so a hidden option cannot stay on.
            useCodeEntryPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean useCodeEntryIsChecked = (boolean)newValue;

                if (useCodeEntryIsChecked){
                    settingsPrefCategory.addPreference(isWeightBarcodePrefEnabledPref);
                }else {
                    PreferenceUtil.setSharedPreferenceValue(getActivity(), "is_weight_barcode_enabled", false);
                    settingsPrefCategory.removePreference(isWeightBarcodePrefEnabledPref);
                }

                return true;
            });

            fiscalizationTimeoutPref.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // The signed flag lets the keyboard offer a minus sign; such values are then
                    // rejected by the range check below.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                }
            });

            // timeout must be between 5 and 60 seconds
            fiscalizationTimeoutPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = (String) newValue;

                    try {
                        // Both parses read the same string; for example "4" and "61" are refused,
                        // "5" and "60" are saved, and an empty value is refused before parsing.
                        if (StringUtils.isNullOrEmpty(value) || Integer.valueOf(value) < 5 || Integer.valueOf(value) > 60){
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        // Non-numeric input such as "-" or "abc" throws during parsing and is
                        // refused like an out-of-range value.
                        return false;
                    }
                    return true;
                }
            });

            // The ESDC preference applies only to companies in Serbia.
            if (!getApp().getBasicData().isCompanyInSerbia()){
                settingsPrefCategory.removePreference(preferEsdcPreference);
            }

        }

        /**
         * The fragment's activity must be attached, since the application is reached through its
         * context.
         */
        private AdeoPOSApplication getApp(){
            return (AdeoPOSApplication)getActivity().getApplicationContext();
        }
    }

}
