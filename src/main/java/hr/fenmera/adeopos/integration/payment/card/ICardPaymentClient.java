package hr.fenmera.adeopos.integration.payment.card;

import android.content.Context;

import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;

/**
 * T is the client-specific request built by prepareRequest and passed unchanged to
 * startTransaction and the init methods. Implementations may keep state from prepareRequest for
 * startTransaction, so call both in that order on the same instance. The factory calls init right
 * after construction.
 */
public interface ICardPaymentClient<T> {

    /**
     * Prepare request for payment
     */
    T prepareRequest(Receipt receipt, Receipt previousReceipt, boolean autoVoid, BasicData basicData, double finalAmount,
                     IPaymentTypeManager paymentTypeManager, IReceiptManager localReceiptManager) throws AdeoPOSException;

    /**
     * Starts payment terminal transaction.
     */
    void startTransaction(PosActivity posActivity, T request);

    /**
     * Initialize card payment client with basic data
     */
    void init(Context context, BasicData basicData);


    /**
     * Connect payment terminal
     */
    void connect(BasicData basicData, int timeoutInSeconds);

    /**
     * Disconnect payment terminal
     */
    void disconnect();

    /**
     * Returns payment terminal connection status
     */
    ConnectionStatus getConnectionStatus(Context context, BasicData basicData);

    /**
     * Check for updates
     */
    void update();

    /**
     * Starts payment transaction
     */
    void initPayment(PosActivity posActivity, T request);

    /**
     * Starts payment refund transaction
     */
    void initRefund(PosActivity posActivity, T request);

    /**
     * Starts payment void transaction
     */
    void initVoid(PosActivity posActivity, T request);

}
