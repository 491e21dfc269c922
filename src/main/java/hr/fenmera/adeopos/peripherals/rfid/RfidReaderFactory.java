/*
 * Chooses the card reader implementation from the reader type stored in the application's basic
 * data, and always returns a non-null reader.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class RfidReaderFactory {
    public static final String TAG = "RfidReaderFactory";

    public static IRfidReader getRfid(AdeoPOSApplication app) {
        IRfidReader ret = null;
        try {
            String type = app.getBasicData().getPosRfidReaderType();
            // Matching is exact and case-sensitive. "ACS" gives the USB reader, while "Sunmi", a
            // null or empty type, or an unmatched string such as "acs" all end with the dummy.
            if (StringUtils.isNotEmpty(type)) {
                switch (type) {
                    case "AClass":
                        ret = new RfidReaderAclasImpl();
                        break;
                    case "ACS":
                        ret = new RfidReaderAcsImpl();
                        break;
                    case "Sunmi":
                        ret = new RfidReaderDummyImpl();
                        break;
                    case "GenericNFC":
                        ret = new RfidReaderNFCGenericImpl();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the configuration, such as getBasicData returning null, is
            // logged here and falls through to the dummy.
            LoggingUtil.e(TAG, "Error loading rfid plugin", e);
        }
        if (ret == null) {
            ret = new RfidReaderDummyImpl();
        }
        return ret;
    }
}
