/*
 * Sends receipt changes to every connected kitchen display service without blocking the caller.
 * Each broadcast method returns early when KDS integration is off or the receipt is null.
 * Otherwise it submits one task per client from the KDS connection-info manager to the
 * application's executor. Each task builds its request and calls its client, retrying once on any
 * exception and logging only the second failure.
 */
package hr.fenmera.adeopos.integration.restful.kds;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.integration.restful.kds.model.CancelKdsOrderRequest;
import hr.fenmera.adeopos.integration.restful.kds.model.KdsOrder;
import hr.fenmera.adeopos.integration.restful.kds.model.UpdateKdsOrderRequest;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Collection;

public class KDSHelper {

    public static final String TAG = "KDSHelper";

    /**
     * Each task reads the shared Receipt and the basic data only when it runs, so changes made
     * after this call returns can appear in what is sent.
     */
    public static void broadcastUpdateOrderToAllKDSes(final AdeoPOSApplication adeoPOSApplication, final Receipt receipt){
        if (!IntegrationUtil.isKdsIntegrationOn(adeoPOSApplication.getBasicData())) return;
        if (receipt == null ) return;
        // An empty collection submits no tasks; each client gets its own task, so a slow or
        // failing KDS does not delay the others.
        Collection<IKdsServiceClient> kdsServiceClientList = adeoPOSApplication.getPosManager().getKdsConnectionInfoManager().getKdsServiceClientList();
        for (IKdsServiceClient kdsServiceClient : kdsServiceClientList) {
            Runnable task =  () -> sendUpdateOrderToKdsTask(kdsServiceClient, adeoPOSApplication.getBasicData(), receipt);
            adeoPOSApplication.getExecutorService().execute(task);
        }
    }

    public static void broadcastCancelOrderToAllKDSes(final AdeoPOSApplication adeoPOSApplication, final Receipt receipt){
        if (!IntegrationUtil.isKdsIntegrationOn(adeoPOSApplication.getBasicData())) return;
        if (receipt == null ) return;
        // Cancellation is keyed only on the receipt's integration id, so a receipt whose id fails
        // StringUtils.isNotEmpty is never sent.
        if (!StringUtils.isNotEmpty(receipt.getIntegrationId())) return;
        Collection<IKdsServiceClient> kdsServiceClientList = adeoPOSApplication.getPosManager().getKdsConnectionInfoManager().getKdsServiceClientList();
        for (IKdsServiceClient kdsServiceClient : kdsServiceClientList) {
            Runnable task =  () -> sendCancelOrderToKdsTask(kdsServiceClient, receipt.getIntegrationId());
            adeoPOSApplication.getExecutorService().execute(task);
        }
    }

    // Tries the request twice and logs the error if both attempts fail.
    private static void sendCancelOrderToKdsTask(IKdsServiceClient kdsServiceClient, String receiptIntegrationId){
        // attempts counts failures: the first exception is swallowed and the call is repeated at
        // once with no delay, and the second is logged and ends the task, so there are at most two
        // calls.
        int attempts = 0;
        CancelKdsOrderRequest request = new CancelKdsOrderRequest(receiptIntegrationId);
        while(true){
            try{
                kdsServiceClient.CancelOrder(request);
                return;
            } catch (Exception e) {
                attempts++;
                if(attempts == 2){
                    LoggingUtil.e(TAG, e);
                    return;
                }
            }
        }
    }

    // Tries the request twice and logs the error if both attempts fail.
    private static void sendUpdateOrderToKdsTask(IKdsServiceClient kdsServiceClient, BasicData basicData, Receipt receipt){
        int attempts = 0;
        // Conversion runs before the try, so an exception thrown here is neither retried nor
        // logged by this method and goes to the executor instead.
        KdsOrder kdsOrder = KdsModelConverter.convert(receipt, basicData.getPosNumber(), basicData.getPosIntegrationId());
        UpdateKdsOrderRequest request = new UpdateKdsOrderRequest(kdsOrder);
        while(true){
            try{
                kdsServiceClient.UpdateOrder(request);
                return;
            } catch (Exception e) {
                attempts++;
                if(attempts == 2){
                    LoggingUtil.e(TAG, e);
                    return;
                }
            }
        }
    }
}
