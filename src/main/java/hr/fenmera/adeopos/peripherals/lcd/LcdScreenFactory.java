/*
 * Picks the display implementation from the POS LCD type held in the application's basic data. The
 * switch matches "AClass", "Citaq" and "Sunmi7" exactly and case-sensitively. An empty or
 * unmatched value, or an exception while constructing an implementation, leads to the logging
 * dummy instead, so callers always get a non-null screen.
 */
package hr.fenmera.adeopos.peripherals.lcd;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class LcdScreenFactory {
    public static final String TAG = "LcdScreenFactory";

    public static ILcdScreen getLcdScreen(AdeoPOSApplication adeoPOSApplication) {
        String posLcdScreenType = adeoPOSApplication.getBasicData().getPosLcdScreenType();
        ILcdScreen lcdScreen = null;

        try {
            if (StringUtils.isNotEmpty(posLcdScreenType)) {
                switch (posLcdScreenType) {
                    case "AClass":
                        lcdScreen = new LcdScreenAclasImpl();
                        break;
                    case "Citaq":
                        lcdScreen = new LcdScreenCitaqImpl();
                        break;
                    case "Sunmi7":
                        lcdScreen = new LcdScreenSunmi7Impl();
                        break;
                }
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "Error loading lcd screen plugin", e);
        }

        // Reached both when nothing matched and when construction threw.
        if (lcdScreen == null) {
            lcdScreen = new LcdScreenDummyImpl();
        }

        return lcdScreen;
    }
}
