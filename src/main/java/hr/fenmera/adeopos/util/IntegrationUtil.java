package hr.fenmera.adeopos.util;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixHelper;
import hr.fenmera.adeoposlib.model.BasicData;

/**
 * Tells which integration is switched on. A card-payment integration is on when card payment integration is
 * enabled for this POS and the card payment device type (cloud parameter) names that terminal; the names are the
 * ones {@link hr.fenmera.adeopos.integration.payment.card.CardPaymentClientFactory} chooses the client by.
 */
public class IntegrationUtil {

    public static boolean isAnyCardIntegrationOn(AdeoPOSApplication app) {
        BasicData basicData = app.getBasicData();
        return basicData != null && basicData.isPosPaymentIntegrationForDeviceEnabled();
    }

    public static boolean isMyPosSmartIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "MyPosA920CardIntegrated");
    }

    public static boolean isBraberixIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "BraberixHiLite");
    }

    public static boolean isUniposIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "UniposIntegrated");
    }

    public static boolean isWorldlineIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "WorldlineSmartPOS", "Worldline");
    }

    public static boolean isPaytenIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "Payten");
    }

    public static boolean isAphroditeIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "Aphrodite");
    }

    public static boolean isVivaIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "Viva");
    }

    public static boolean isSevenPayIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "7Pay");
    }

    public static boolean isTeyaIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "Teya");
    }

    public static boolean isGalmeliaXPosIntegrationOn(AdeoPOSApplication app) {
        return isCardDeviceType(app, "Printecxpos");
    }

    public static boolean isKdsIntegrationOn(BasicData basicData) {
        return basicData != null && basicData.isKDSIntegrationEnabled();
    }

    /**
     * Connects the Braberix terminal (over Bluetooth) when that integration is on and it is not connected yet.
     */
    public static void handleBraberixConnection(AdeoPOSApplication app) {
        if (isBraberixIntegrationOn(app) && app.getCardPaymentClient() != null) {
            BraberixHelper.startConnectTask(app);
        }
    }

    private static boolean isCardDeviceType(AdeoPOSApplication app, String... deviceTypes) {
        if (!isAnyCardIntegrationOn(app)) {
            return false;
        }
        String cardPaymentDeviceType = app.getBasicData().getCardPaymentDeviceType();
        for (String deviceType : deviceTypes) {
            if (deviceType.equals(cardPaymentDeviceType)) {
                return true;
            }
        }
        return false;
    }
}
