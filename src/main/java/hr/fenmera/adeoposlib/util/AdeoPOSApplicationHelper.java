/*
 * Sets up crash reporting through Firebase outside development builds and seeds the app's shared
 * preferences with default values. initFirebaseLogging initializes Firebase and then installs a
 * crash handler that wraps whatever default handler was in place. initPreferences either writes a
 * default for each listed key that is still absent, leaving values the user already chose
 * untouched, or wipes the whole store. Defaults come from literal booleans, integer resources,
 * enum values, or IParamManager parameters that fall back to integer resources.
 */
package hr.fenmera.adeoposlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.google.firebase.FirebaseApp;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.model.preferences.CashDrawerUsageType;
import hr.fenmera.adeoposlib.model.preferences.ReceiptDeleteType;
import hr.fenmera.adeoposlib.model.preferences.ResourceGroupSortType;
import hr.fenmera.adeoposlib.model.preferences.ResourceSortType;

public class AdeoPOSApplicationHelper {

    public static final String TAG = "AdeoPOSApplicationHelpe";

    public static void initFirebaseLogging(AdeoPOSApplication app) {
        // The is_dev resource flag gates everything here, so development builds skip Firebase and
        // keep the platform's default crash handling.
        if (!app.getResources().getBoolean(R.bool.is_dev)) {
            FirebaseApp.initializeApp(app);
            // The previous default handler is passed into the new one, and the new one is
            // installed only after Firebase is initialized. Each extra call nests another handler
            // around the one installed before.
            Thread.setDefaultUncaughtExceptionHandler(new AdeoPOSUncaughtExceptionHandler(app, Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    /**
     * Initialize preferences in case preferences were not set by user.
     *
     * @param clearPreferences Delete all previous preferences
     * @param context          Application context
     * @param paramManager     Source of parameter values used as defaults
     */
    public static void initPreferences(boolean clearPreferences, Context context, IParamManager paramManager) {
        // This instance is used only for the contains checks. Every write goes through
        // PreferenceUtil with the same context.
        SharedPreferences sharedPreferences = PreferenceUtil.getSharedPreferences(context);

        // When clearPreferences is true, no defaults are written and the store is left empty. A
        // later call with false is needed to repopulate it.
        if (!clearPreferences) {
            // Every default below sits behind a contains check, so repeated calls only fill keys
            // that are missing and never overwrite an existing value.
            if (!sharedPreferences.contains("is_horizontal_layout")) {
                // On devices where orientation cannot change, the fixed layout flag comes from
                // resources. Otherwise the current orientation is captured once: landscape gives
                // true and portrait gives false, and rotating later does not update the stored
                // value.
                if (!context.getResources().getBoolean(R.bool.orientation_change_avaliable)) {
                    PreferenceUtil.setSharedPreferenceValue(context, "is_horizontal_layout", context.getResources().getBoolean(R.bool.is_horizontal_layout));
                } else {
                    PreferenceUtil.setSharedPreferenceValue(context, "is_horizontal_layout", (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
                }
            }
            if (!sharedPreferences.contains("use_code_entry")) {
                PreferenceUtil.setSharedPreferenceValue(context, "use_code_entry", false);
            }
            if (!sharedPreferences.contains("use_lcd")) {
                PreferenceUtil.setSharedPreferenceValue(context, "use_lcd", true);
            }
            if (!sharedPreferences.contains("resources_num_of_cols")) {
                // The column count is stored as a String rather than an int, so readers of this
                // key must parse it.
                PreferenceUtil.setSharedPreferenceValue(context, "resources_num_of_cols", String.valueOf(context.getResources().getInteger(R.integer.resource_num_of_cols_default_value)));
            }
            if (!sharedPreferences.contains("fiscal_period_default_deposit")) {
                // The resource default is widened to double for getDoubleParam, and intValue then
                // truncates the result. For example, a parameter of 2.9 is stored as "2", and a
                // missing parameter falls back to the resource integer unchanged.
                PreferenceUtil.setSharedPreferenceValue(context, "fiscal_period_default_deposit",
                        String.valueOf(paramManager.getDoubleParam("fiscal_period_default_deposit",
                                (double) context.getResources().getInteger(R.integer.fiscal_period_deposit_default_value)).intValue()));
            }
            if (!sharedPreferences.contains("pos_card_slip_print_delay")) {
                PreferenceUtil.setSharedPreferenceValue(context, "pos_card_slip_print_delay",
                        String.valueOf(paramManager.getDoubleParam("pos_card_slip_print_delay",
                                (double) context.getResources().getInteger(R.integer.card_slip_print_delay_defualt_in_seconds)).intValue()));
            }
            if (!sharedPreferences.contains("resource_sort_type")) {
                // Enum-based defaults store the numeric value() as a String rather than the enum
                // name. Changing an enum's value would therefore alter how stored settings map
                // back to it.
                PreferenceUtil.setSharedPreferenceValue(context, "resource_sort_type", String.valueOf(ResourceSortType.ALPHABETIC_NAME.value()));
            }
            if (!sharedPreferences.contains("resource_group_sort_type")) {
                PreferenceUtil.setSharedPreferenceValue(context, "resource_group_sort_type", String.valueOf(ResourceGroupSortType.ALPHABETIC_NAME.value()));
            }
            if (!sharedPreferences.contains("receipt_delete_type")) {
                PreferenceUtil.setSharedPreferenceValue(context, "receipt_delete_type", String.valueOf(ReceiptDeleteType.OLDER_THAN_60_DAYS.value()));
            }
            if (!sharedPreferences.contains("cash_drawer_usage_type")) {
                PreferenceUtil.setSharedPreferenceValue(context, "cash_drawer_usage_type", String.valueOf(CashDrawerUsageType.NEVER_OPEN.value()));
            }
            if (!sharedPreferences.contains("tables_num_of_cols")) {
                PreferenceUtil.setSharedPreferenceValue(context, "tables_num_of_cols", String.valueOf(context.getResources().getInteger(R.integer.tables_num_of_cols_default_value)));
            }
            if (!sharedPreferences.contains("is_order_location_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_order_location_enabled", false);
            }
            if (!sharedPreferences.contains("replace_diacritic_signs_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "replace_diacritic_signs_enabled", false);
            }
            if (!sharedPreferences.contains("is_change_calculation_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_change_calculation_enabled", false);
            }
            if (!sharedPreferences.contains("is_payment_type_change_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_payment_type_change_enabled", false);
            }
            if (!sharedPreferences.contains("is_tables_filter_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_tables_filter_enabled", true);
            }
            if (!sharedPreferences.contains("is_show_all_resource_group_first")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_show_all_resource_group_first", true);
            }
            if (!sharedPreferences.contains("is_print_last_deposit_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_print_last_deposit_enabled", false);
            }
            if (!sharedPreferences.contains("is_receipt_items_grouping_enabled")) {
                PreferenceUtil.setSharedPreferenceValue(context, "is_receipt_items_grouping_enabled", true);
            }
            if (!sharedPreferences.contains("fiscalization_timeout_in_seconds")) {
                // This follows the same parameter, resource-fallback and truncate-to-int pattern
                // as the deposit and print-delay defaults above.
                PreferenceUtil.setSharedPreferenceValue(context, "fiscalization_timeout_in_seconds",
                        String.valueOf(paramManager.getDoubleParam("fiscalization_timeout_in_seconds",
                                (double) context.getResources().getInteger(R.integer.fiscalize_timeout_in_seconds)).intValue()));
            }
        } else {
            // apply() clears the in-memory preferences at once but writes to disk asynchronously,
            // and it reports no error if that write fails.
            sharedPreferences.edit().clear().apply();
        }
    }
}
