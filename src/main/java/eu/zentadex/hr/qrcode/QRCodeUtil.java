package eu.zentadex.hr.qrcode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Content of the QR code on a Croatian receipt: the Tax Administration's check address with the JIR (or,
 * while the receipt has none, the ZKI), the issue date-time (yyyyMMdd_HHmm) and the amount in cents.
 */
public class QRCodeUtil {

    public static final String URL = "https://porezna.gov.hr/rn";

    /**
     * @param jir    unique receipt identifier; null before the receipt is fiscalized
     * @param zki    protective code of the receipt
     * @param amount total amount
     * @param date   issue date-time
     */
    public static String getContent(String jir, String zki, Double amount, Date date) {
        return URL
                + (jir != null ? "?jir=" + jir : "?zki=" + zki)
                + "&datv=" + new SimpleDateFormat("yyyyMMdd_HHmm").format(date)
                + "&izn=" + BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).unscaledValue();
    }
}
