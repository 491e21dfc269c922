/*
 * Answers whether a PosUser may perform an operation, and builds a display name for a user.
 * Permissions work as a deny list. Every has...Privilege method reads the user's disabled
 * operations and grants the privilege unless the matching key string is present there. A user
 * whose disabled list is null therefore gets every privilege. The key strings below are the only
 * link to the stored list, so their text must match the stored entries exactly.
 */
package hr.fenmera.adeopos.helper;

import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.util.StringUtils;

public class UserHelper {

    /**
     * Operation keys compared against the user's disabled operations. Changing a key's text
     * re-enables that operation for every user whose stored list still holds the old text.
     */
    private final static String VIEW_SETTINGS = "AdeoPOS.ViewSettings";
    private final static String VIEW_SCREEN_REPORTING = "AdeoPOS.ViewScreenReporting";
    private final static String VIEW_SCREEN_ANALYTICS = "AdeoPOS.ViewScreenAnalytics";
    private final static String VIEW_SCREEN_TABLES = "AdeoPOS.ViewScreenTables";
    private final static String FISCAL_PERIOD_CHANGE_DEPOSIT = "AdeoPOS.FiscalPeriodChangeDeposit";
    private final static String FISCAL_PERIOD_REOPEN = "AdeoPOS.FiscalPeriodReopen";
    private final static String FISCAL_PERIOD_PRINT_FINANCIAL_RECAPITULATION = "AdeoPOS.FiscalPeriodPrintFinancialRecapitulation";
    private final static String FISCAL_PERIOD_PRINT_GOODS_RECAPITULATION = "AdeoPOS.FiscalPeriodPrintGoodsRecapitulation";
    private final static String VIEW_RECEIPTS_SUM_TOTAL = "AdeoPOS.ViewReceiptsSumTotal";
    /**
     * Public, unlike most of these keys, so other classes can refer to it directly.
     */
    public final static String CANCEL_RECEIPT = "AdeoPOS.CancelReceipt";
    private final static String PRINT_RECEIPT_COPY = "AdeoPOS.PrintReceiptCopy";
    private final static String CHANGE_RESOURCE_PRICE = "AdeoPOS.UpdateResource";
    private final static String CREATE_RESOURCE = "AdeoPOS.CreateResource";
    public final static String DELETE_ORDER = "AdeoPOS.DeleteOrder";

    /**
     * A null user throws NullPointerException. A null disabled list returns true before contains
     * is reached. Otherwise the result is true only when DELETE_ORDER is absent, so a list holding
     * only CANCEL_RECEIPT still returns true here.
     */
    public static boolean hasDeleteOrderPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(DELETE_ORDER);
    }

    /**
     * Same deny-list test as above; each remaining check differs only in the key it looks up.
     */
    public static boolean hasCancelReceiptPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(CANCEL_RECEIPT);
    }
    public static boolean hasViewSettingsPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(VIEW_SETTINGS);
    }
    public static boolean hasViewReceiptsSumTotalPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(VIEW_RECEIPTS_SUM_TOTAL);
    }
    public static boolean hasViewScreenReportingPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(VIEW_SCREEN_REPORTING);
    }
    public static boolean hasViewScreenAnalyticsPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(VIEW_SCREEN_ANALYTICS);
    }
    public static boolean hasViewScreenTablesPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(VIEW_SCREEN_TABLES);
    }
    public static boolean hasFiscalPeriodPrintFinancialRecapitulationPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(FISCAL_PERIOD_PRINT_FINANCIAL_RECAPITULATION);
    }
    public static boolean hasFiscalPeriodPrintGoodsRecapitulationPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(FISCAL_PERIOD_PRINT_GOODS_RECAPITULATION);
    }
    public static boolean hasFiscalPeriodChangeDepositPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(FISCAL_PERIOD_CHANGE_DEPOSIT);
    }
    public static boolean hasFiscalPeriodReopenPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(FISCAL_PERIOD_REOPEN);
    }
    public static boolean hasPrintReceiptCopyPrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(PRINT_RECEIPT_COPY);
    }
    /**
     * The price check tests the key held in CHANGE_RESOURCE_PRICE, so the stored list must contain
     * that key's text to block it.
     */
    public static boolean hasChangeResourcePricePrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(CHANGE_RESOURCE_PRICE);
    }
    public static boolean hasCreateResourcePrivilege(PosUser user) {
        return user.getDisabledAuthOperations() == null || !user.getDisabledAuthOperations().contains(CREATE_RESOURCE);
    }

    /**
     * Returns an empty string for a null user, so callers can display the result without their own
     * null check. Otherwise each name part goes through StringUtils.getValue, and the two results
     * are joined by one space. For example, parts "A" and "B" give "A B".
     */
    public static String getUserFullName(PosUser posUser) {
        return posUser != null ?
                String.format("%s %s", StringUtils.getValue(posUser.getFirstName()), StringUtils.getValue(posUser.getLastName())) : "";
    }
}
