/*
 * Picks an IPrinter implementation from the printer type string in the application's basic data,
 * building a new instance on each call. Matching is exact and case-sensitive, as Java string
 * switches are. Each type string maps to one class, and a few strings share a class. An empty or
 * unknown type, or an exception while reading the type or constructing the printer, leaves the
 * result null, and the dummy is returned instead, so callers never receive null. The returned
 * printer is not initialised, so callers must still call init.
 */
package hr.fenmera.adeopos.peripherals.printer;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class PrinterFactory {

    public final static String TAG = "PrinterFactory";

    public static IPrinter getPrinter(AdeoPOSApplication application) {
        // Stays null unless a case matches and its constructor returns normally.
        IPrinter printer = null;
        String printerType;

        try {
            printerType = application.getBasicData().getPosPrinterType();
            // An empty type skips the switch and ends in the dummy fallback.
            if (StringUtils.isNotEmpty(printerType)) {
                switch (printerType) {
                    case "RongtaBT":
                        printer = new PrinterGenericBTImpl();
                        break;
                    case "RongtaBTDiacritic":
                        printer = new PrinterRongtaBTImpl();
                        break;
                    case "AClass":
                        printer = new PrinterAClasImpl();
                        break;
                    case "Haodexin":
                        printer = new PrinterHaodexinImpl();
                        break;
                    case "Sunmi57":
                        printer = new PrinterSunmi57AidlImpl();
                        break;
                    case "SunmiGeneric57":
                        printer = new PrinterSunmiGeneric57Impl();
                        break;
                    case "Sunmi80":
                        printer = new PrinterSunmi80AidlImpl();
                        break;
                    case "Citaq":
                        printer = new PrinterCitaqImpl();
                        break;
                    case "MyPosA920":
                        printer = new PrinterPaxA920Impl();
                        break;
                    case "NaviaTECUSB":
                        printer = new PrinterGenericUSB57Impl();
                        break;
                    case "GenericUSB80":
                        printer = new PrinterGenericUSB80Impl();
                        break;
                    case "TelpoTPS":
                        printer = new PrinterTelpoTps570Impl();
                        break;
                    case "PaytenCastles":
                        printer = new PrinterPaytenCastles57Impl();
                        break;
                    case "ZCS":
                        printer = new PrinterZcsZ92Impl();
                        break;
                    case "Ciontek":
                        printer = new PrinterCiontekImpl();
                        break;
                    case "Ciontek/Geneko":
                        // Builds the same class as the preceding case.
                        printer = new PrinterCiontekImpl();
                        break;
                    case "CiontekCS10":
                        printer = new PrinterCiontekCS10Impl();
                        break;
                    case "GenericBTInstant":
                        printer = new PrinterGenericBTWithReconnectImpl();
                        break;
                    case "Aphrodite":
                        printer = new PrinterAphroditeImpl();
                        break;
                    case "WorldlineSmartPOS":
                        printer = new PrinterWorldlineSmartPOSImpl();
                        break;
                    case "Printecxpos":
                        printer = new PrinterGalmeliaXPOSImpl();
                        break;
                    case "PaxA920Pro":
                        printer = new PrinterPaxA920ProImpl();
                        break;
                }
            }
        } catch (Exception e) {
            // Only Exception is caught here. An Error from a constructor or getBasicData
            // propagates to the caller.
            LoggingUtil.e(TAG, "Error loading printer plugin", e);
        }
        // Fallback for an empty type, an unknown type or a caught failure.
        if (printer == null) {
            printer = new PrinterDummyImpl();
        }
        return printer;
    }
}
