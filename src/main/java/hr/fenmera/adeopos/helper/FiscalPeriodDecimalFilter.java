package hr.fenmera.adeopos.helper;

/**
 * Filter for fiscal period cash amounts (next deposit, withdrawal): never negative.
 */
public class FiscalPeriodDecimalFilter extends DecimalFilter {

    public FiscalPeriodDecimalFilter(int numberOfDecimals) {
        super(numberOfDecimals, true);
    }
}
