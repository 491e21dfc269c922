/*
 * Wraps the Braberix Hapi client for one Bluetooth card terminal. The constructor builds an
 * asynchronous interface bound to a shared secret, and connect and disconnect attach or detach
 * this object as its event handler. The transaction methods pass amounts and currency to the
 * library unchanged. Outcomes come back later through the Events callbacks, which turn signature
 * requests, final results, connection changes and status messages into app events through
 * EventFireHelper.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import android.content.Context;
import android.util.Log;

import com.braberix.api.ConnectionMethod;
import com.braberix.api.Currency;
import com.braberix.api.Device;
import com.braberix.api.Events;
import com.braberix.api.Hapi;
import com.braberix.api.HapiFactory;
import com.braberix.api.HapiManager;
import com.braberix.api.SignatureRequest;
import com.braberix.api.StatusInfo;
import com.braberix.api.TransactionResult;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.math.BigInteger;
import java.util.List;

public class Braberix implements Events.Required, Events.Status {

    private Hapi api;

    public Braberix(Context context, String sharedSecret) {

        // Initialization
        this.api = HapiFactory.getAsyncInterface(this, context).defaultSharedSecret(sharedSecret);

        //  Settings : no automatic reconnection
        HapiManager.Settings.AutomaticReconnection = false;
    }

    /**
     * Selects the device by name and Bluetooth address with an empty third field, then registers
     * this object for required and status events so the callbacks below receive that device's
     * results.
     */
    public void connect(String deviceName, String bluetoohAddress, int timeout) {
        Device device = new Device(deviceName, bluetoohAddress, "", ConnectionMethod.BLUETOOTH);
        api.useDevice(device);

        api.addRequiredEventHandler(this);
        api.addStatusNotificationEventHandler(this);
    }

    public void disconnect() {
        api.disconnect();
        api.removeRequiredEventHandler(this);
        api.removeStatusNotificationEventHandler(this);
    }

    /**
     * Maps the library's connection state onto the app's ConnectionStatus; any state other than
     * the four listed becomes UNKNOWN.
     */
    public ConnectionStatus getConnectionStatus() {
        switch (api.getConnectionStatus()) {

            case Connecting: return ConnectionStatus.CONNECTING;
            case Connected: return ConnectionStatus.CONNECTED;
            case Disconnecting: return ConnectionStatus.DISCONNECTING;
            case Disconnected: return ConnectionStatus.DISCONNECTED;
            default: return ConnectionStatus.UNKNOWN;
        }
    }

    public boolean sale(BigInteger amount, Currency currency) {
        return api.sale(amount, currency);
    }

    public boolean refund(BigInteger amount, Currency currency) {
        return api.refund(amount,currency);
    }

    public boolean saleReversal(BigInteger amount, Currency currency, String referenceId) {
        return api.saleReversal(amount, currency, referenceId);
    }

    public boolean refundReversal(BigInteger amount, Currency currency, String referenceId) {
        return api.refundReversal(amount, currency, referenceId);
    }

    public boolean update() {
        return api.update();
    }

    @Override
    public void signatureRequired(SignatureRequest signatureRequest, Device device) {
        api.signatureResult(true);
        EventFireHelper.postStickyCardTxBraberixSignatureRequiredEvent();

    }

    @Override
    public void endOfTransaction(TransactionResult transactionResult, Device device) {
        Log.d("BraberixEndOfTx:", String.format("%s=%s", "TransactionResult", transactionResult.toString()));

        EventFireHelper.postStickyCardTxBraberixFinishedEvent(new BraberixTransactionResponse(transactionResult));
    }

    @Override
    public void connectionStatusChanged(com.braberix.api.ConnectionStatus connectionStatus, Device device) {
        if (connectionStatus == com.braberix.api.ConnectionStatus.Connected) {
            EventFireHelper.fireBraberixConnectedEvent();
        }
    }

    @Override
    public void currentTransactionStatus(StatusInfo statusInfo, Device device) {
        Log.d("BraberixStatusUpdate:", String.format("%s=%s, %s", "StatusInfoje", statusInfo.getStatus().toString(), statusInfo.toString()));

        if (StringUtils.isNotEmpty(statusInfo.getMessage())) {
            EventFireHelper.fireBraberixCurrentTransactionStatusChanged(statusInfo.getMessage());
        }
    }

    @Override
    public void deviceDiscoveryFinished(List<Device> deviceList) {
    }
}
