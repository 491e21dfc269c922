/*
 * Chooses and builds the card-terminal client for this device from the device-type string in
 * BasicData, then initializes it with the same context and data. Callers get null when the
 * integration is off, when the type is empty or not recognized, or when construction fails. A
 * failure in construction or init is logged and shown to the user as a long toast rather than
 * thrown.
 */
package hr.fenmera.adeopos.integration.payment.card;

import android.content.Context;
import android.widget.Toast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.CardPaymentClientAphroditeImpl;
import hr.fenmera.adeopos.integration.payment.card.m2pay.CardPaymentClientBraberixHiLiteImpl;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.CardPaymentClientMyPosSmartImpl;
import hr.fenmera.adeopos.integration.payment.card.payten.CardPaymentClientPaytenImpl;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.CardPaymentClientSevenPayImpl;
import hr.fenmera.adeopos.integration.payment.card.teya.CardPaymentClientTeyaImpl;
import hr.fenmera.adeopos.integration.payment.card.unipos.CardPaymentClientUniposImpl;
import hr.fenmera.adeopos.integration.payment.card.viva.CardPaymentClientVivaImpl;
import hr.fenmera.adeopos.integration.payment.card.wordline.CardPaymentClientWorldlineImpl;
import hr.fenmera.adeopos.integration.payment.card.xpos.CardPaymentClientXPosImpl;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.StringUtils;

public class CardPaymentClientFactory {
    public static final String TAG = "CardPaymentClientFactory";

    /**
     * Returns a new client on every call and caches nothing, so each caller owns the instance it
     * gets and that instance's init state.
     */
    public static ICardPaymentClient getPaymentClient(Context context, BasicData basicData) {
        // This check runs first, so a disabled integration returns null without reading the device
        // type or touching the context.
        if (!basicData.isPosPaymentIntegrationForDeviceEnabled()) {
            return null;
        }

        ICardPaymentClient cardPaymentClient = null;
        String cardPaymentImpl = basicData.getCardPaymentDeviceType();
        try {
            // A null or empty type skips the switch, which also avoids the NullPointerException a
            // switch on a null String would throw. Any string not listed below leaves the client
            // null.
            if (StringUtils.isNotEmpty(cardPaymentImpl)) {
                switch (cardPaymentImpl) {
                    case "MyPosA920CardIntegrated":
                        cardPaymentClient = new CardPaymentClientMyPosSmartImpl();
                        break;
                    case "BraberixHiLite":
                        cardPaymentClient = new CardPaymentClientBraberixHiLiteImpl();
                        break;
                    case "UniposIntegrated":
                        cardPaymentClient = new CardPaymentClientUniposImpl();
                        break;
                    // Both labels map to the same implementation.
                    case "WorldlineSmartPOS":
                    case "Worldline":
                        cardPaymentClient = new CardPaymentClientWorldlineImpl();
                        break;
                    case "Payten":
                        cardPaymentClient = new CardPaymentClientPaytenImpl();
                        break;
                    case "Aphrodite":
                        cardPaymentClient = new CardPaymentClientAphroditeImpl();
                        break;
                    case "Viva":
                        cardPaymentClient = new CardPaymentClientVivaImpl();
                        break;
                    case "7Pay":
                        cardPaymentClient = new CardPaymentClientSevenPayImpl();
                        break;
                    case "Teya":
                        cardPaymentClient = new CardPaymentClientTeyaImpl();
                        break;
                    case "Printecxpos":
                        cardPaymentClient = new CardPaymentClientXPosImpl();
                        break;

                }

            }

            // init runs only for a recognized type. If init throws, the catch below reports the
            // error, but the client that was already built is still returned, uninitialized.
            if (cardPaymentClient != null) {
                cardPaymentClient.init(context, basicData);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "Error loading pos device plugin", e);
            // The toast is shown on the calling context, so this method has to run on a thread
            // that can show a Toast, normally the main thread.
            Toast.makeText(context, R.string.msg_pos_device_initialization_failed, Toast.LENGTH_LONG).show();
        }

        return cardPaymentClient;

    }
}
