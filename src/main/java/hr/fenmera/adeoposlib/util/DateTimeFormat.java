package hr.fenmera.adeoposlib.util;

/**
 * Date and time patterns (SimpleDateFormat) used to show dates, to exchange them with the cloud, the tax services and
 * the payment terminals.
 */
public enum DateTimeFormat {
    /** Date of a fiscal day (FiscalPeriod.forPeriod), date filters. */
    SYSTEM_DATE("yyyy-MM-dd"),
    /** Date and time in the Croatian receipt verification URL (datv) and in file names. */
    SYSTEM_DATE_TIME("yyyyMMdd_HHmm"),
    /** Receipt date sent to / read from the cloud. */
    CLOUD_DATE("dd.MM.yyyy"),
    /** Receipt time sent to / read from the cloud. */
    CLOUD_TIME("HH:mm:ss"),
    /** Dates of the cloud's system values (currency transition date, report periods). */
    CLOUD_SYSTEM_DATE("yyyy-MM-dd"),
    /** Date and time values of the cloud (sync data, server time). */
    CLOUD_SYSTEM_DATE_TIME("yyyy-MM-dd'T'HH:mm:ss"),
    /** Date and time in the JSON of the Serbian SDC. */
    RS_SDC_DATE_TIME("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
    /** Date and time of the Serbian SDC printed on a receipt. */
    RS_SDC_DATE_TIME_PRINT("dd.MM.yyyy. HH:mm:ss"),
    /** Time stamp of a 7pay terminal message. */
    SEVEN_PAY_DATE_TIME("yyyyMMddHHmmss"),
    /** Transaction time printed on a Viva card slip. */
    VIVA_DATE_TIME("dd.MM.yyyy HH:mm:ss"),
    /** Date entered on the signature code check screen. */
    SIGNATURE_CODE_CHECK("dd.MM.yyyy"),
    /** Date and time (crtd) in the Montenegrin and Albanian receipt verification URL. */
    VERIFY_INVOICE_URL("yyyy-MM-dd'T'HH:mm:ssXXX"),
    /** Date and time in the verification code of a receipt not yet registered (Slovak eKasa). */
    VERIFY_INVOICE_URL_SI("ddMMyyyyHHmmss");

    private final String format;

    DateTimeFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
