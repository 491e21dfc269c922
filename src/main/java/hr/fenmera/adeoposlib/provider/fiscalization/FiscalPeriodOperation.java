/*
 * Lists four cash operations of a fiscal period, each carrying a localized label that is read from
 * resources once, when the enum is first loaded. Both lookups compare text against that label:
 * getEnumByString needs an exact match, getEnum ignores case, and each returns null when nothing
 * matches, including for null input.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;

public enum FiscalPeriodOperation {

    Deposit (Res.getString(R.string.fiscal_period_operation_deposit)),
    Credit  (Res.getString(R.string.fiscal_period_operation_credit)),
    Initial (Res.getString(R.string.fiscal_period_operation_initial)),
    State   (Res.getString(R.string.fiscal_period_operation_state));

    private final String name;

    FiscalPeriodOperation(final String name) {
        this.name = name;
    }

    /**
     * Matches toString, which returns the localized label, not the constant name, so "Deposit"
     * matches only if the label reads the same.
     */
    public static FiscalPeriodOperation getEnumByString(final String text) {
        for (FiscalPeriodOperation operation : FiscalPeriodOperation.values()) {
            if (operation.toString().equals(text)) {
                return operation;
            }
        }
        return null;
    }

    public static FiscalPeriodOperation getEnum(final String pName) {
        String name;
        for (FiscalPeriodOperation element : FiscalPeriodOperation.values()) {
            name = element.name;
            if (name.equalsIgnoreCase(pName)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
