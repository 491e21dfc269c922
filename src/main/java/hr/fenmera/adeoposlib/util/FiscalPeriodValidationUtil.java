package hr.fenmera.adeoposlib.util;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.model.BasicData;

/**
 * Rules for opening, reopening and using fiscal periods (shifts) within fiscal days. In Montenegro a fiscal day is a
 * calendar day: its shifts are reported with the day, so a day must be closed before the next one starts.
 */
public class FiscalPeriodValidationUtil {

    /** The period was opened today. */
    public static boolean fiscalPeriodOpenedToday(FiscalPeriod fiscalPeriod) {
        return fiscalPeriod.getOpenTime() != null
                && DateTimeUtil.removeTime(fiscalPeriod.getOpenTime()).equals(DateTimeUtil.getCurrentDateMidnight());
    }

    /** The day of the last period is closed, or it is still today (a new shift may be opened on the same day). */
    public static boolean isLastPeriodClosed(FiscalPeriod lastPeriod) {
        return lastPeriod.getIsPeriodClosed()
                || DateTimeUtil.getCurrentDate(DateTimeFormat.SYSTEM_DATE).equals(lastPeriod.getForPeriod());
    }

    /** A closed shift may be opened again; in Montenegro only on the day it was opened. */
    public static boolean canReopenShift(FiscalPeriod fiscalPeriod, BasicData basicData) {
        return !basicData.isCompanyInMontenegro() || fiscalPeriodOpenedToday(fiscalPeriod);
    }

    /** Deposits and withdrawals are made in an open shift; in Montenegro in a shift of today. */
    public static boolean areFiscalPeriodTransactionsEnabled(FiscalPeriod fiscalPeriod, BasicData basicData) {
        return !fiscalPeriod.getIsClosed() && (!basicData.isCompanyInMontenegro() || fiscalPeriodOpenedToday(fiscalPeriod));
    }
}
