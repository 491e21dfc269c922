/*
 * Wraps the process-wide default greenrobot EventBus in static methods, each of which builds one
 * event object from its arguments and hands it to the bus. There are two ways of sending. The
 * fire… methods call post, which reaches only subscribers registered at that moment. The
 * postSticky… methods also store the event under its class, so a subscriber that registers later
 * still receives the latest one. The matching popSticky… methods remove that stored event with
 * removeStickyEvent, and most of them return it, or null when nothing is stored. Only the startup
 * notification update reads the stored event before reposting, merging new text into its list.
 */
package hr.fenmera.adeopos.eventbus.events;

import android.content.Intent;

import co.braveno.epos.models.response.ResponseModel;

import hr.fenmera.adeopos.integration.payment.card.aphrodite.AphroditeTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.MyPOSSmartTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.payten.response.PaytenResponse;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPayTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.unipos.UniposTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineServiceType;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.xpos.response.XPosResponse;
import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own. All shared state lives in the default bus, whose sticky store keeps
 * at most one event per class, so a second postSticky of a class silently replaces the first.
 */
public class EventFireHelper {

    /**
     * Outside Slovakia an event is posted for either value of isCopy. In Slovakia with isCopy
     * false nothing is posted, and the void return gives the caller no sign that printing was
     * skipped. basicData is dereferenced before either branch, so it must be non-null;
     * isCompanyInSlovakia may be evaluated twice.
     */
    public static void firePrintReceiptEvent(Receipt receipt, boolean openCashDrawer, BasicData basicData, boolean isCopy) {
        // In Slovakia the receipt is printed only when the last flag is set
        if(basicData.isCompanyInSlovakia() && isCopy){
            EventBus.getDefault().post(new PrintEvents.PrintReceiptEvent(receipt,openCashDrawer,isCopy));

        }else if(!(basicData.isCompanyInSlovakia())){
            // Posts the same event type and arguments as the Slovak branch, so subscribers cannot
            // tell which branch sent it, and isCopy may be true here as well.
            EventBus.getDefault().post(new PrintEvents.PrintReceiptEvent(receipt, openCashDrawer,isCopy));
        }

    }

    /**
     * Sent with plain post, so a listener that registers after this call never sees it, unlike the
     * sticky card results further down.
     */
    public static void firePrintReceiptFinishedEvent(Receipt receipt) {
        EventBus.getDefault().post(new PrintEvents.PrintReceiptFinishedEvent(receipt));
    }

    /**
     * This method and the daily, periodic and warehouse report methods below pass the QR-code
     * string through untouched. Any check for a null or empty value is left to the event or its
     * subscriber.
     */
    public static void firePrintRecapitulationEvent(String posLocationTaxInfoQrCode) {
        EventBus.getDefault().post(new PrintEvents.PrintRecapitulationEvent(posLocationTaxInfoQrCode));
    }

    public static void firePrintDailyReportEvent(String posLocationTaxInfoQrCode) {
        EventBus.getDefault().post(new PrintEvents.PrintDailyReportEvent(posLocationTaxInfoQrCode));
    }

    public static void firePrintPeriodicReportEvent(String posLocationTaxInfoQrCode) {
        EventBus.getDefault().post(new PrintEvents.PrintPeriodicReportEvent(posLocationTaxInfoQrCode));
    }

    public static void firePrintWarehouseBalanceEvent(String posLocationTaxInfoQrCode) {
        EventBus.getDefault().post(new PrintEvents.PrintWarehouseBalanceEvent(posLocationTaxInfoQrCode));
    }

    /**
     * The status string goes into the event unchanged.
     */
    public static void firePrintTestPrintEvent(String privateInternalMessageStatus) {
        EventBus.getDefault().post(new PrintEvents.PrintTestPrintEvent(privateInternalMessageStatus));
    }

    /**
     * The merchant and customer slip methods take the same kind of card receipt text but wrap it
     * in different event classes. EventBus dispatches by class, so a subscriber can handle one
     * slip without the other.
     */
    public static void firePrintMerchantSlipEvent(String cardReceipt) {
        EventBus.getDefault().post(new PrintEvents.PrintMerchantSlipEvent(cardReceipt));
    }

    public static void firePrintCustomerSlipEvent(String cardReceipt) {
        EventBus.getDefault().post(new PrintEvents.PrintCustomerSlipEvent(cardReceipt));
    }

    /**
     * The caller builds the Printable list. The QR-code and failed-transaction methods differ only
     * in the event class they post.
     */
    public static void firePrintMobilePaymentQRCodeEvent(List<Printable> printables) {
        EventBus.getDefault().post(new PrintEvents.PrintMobilePaymentQRCodeEvent(printables));
    }

    public static void firePrintMobilePaymentTxFailedEvent(List<Printable> printables) {
        EventBus.getDefault().post(new PrintEvents.PrintMobilePaymentTxFailedEvent(printables));
    }

    /**
     * isDifferentReceipt is forwarded as given. This helper makes no comparison between receipts.
     */
    public static void fireCurrentReceiptModifiedEvent(Receipt receipt, boolean isDifferentReceipt) {
        EventBus.getDefault().post(new CurrentReceiptModifiedEvent(receipt, isDifferentReceipt));
    }

    public static void fireChangeOnReceiptsItemsEvent(Receipt receipt,ReceiptItem item) {
        EventBus.getDefault().post(new ChangeOnReceiptsItemsEvent(receipt,item));
    }

    public static void fireNonCurrentReceiptChangedEvent(Receipt r) {
        EventBus.getDefault().post(new NonCurrentReceiptChangedEvent(r));
    }
    /**
     * This event and SetLcdTextEvent below are built with no arguments, so neither carries any
     * text.
     */
    public static void fireClearLcdEvent() {
        EventBus.getDefault().post(new LcdEvents.ClearLcdEvent());
    }

    public static void fireSetLcdTextEvent() {
        EventBus.getDefault().post(new LcdEvents.SetLcdTextEvent());
    }

    public static void fireRfidCardNoDetectedEvent(String cardNo) {
        EventBus.getDefault().post(new RfidCardNoDetectedEvent(cardNo));
    }

    public static void fireReceiptItemCreatedEvent(ReceiptItem receiptItem) {
        EventBus.getDefault().post(new ReceiptItemCreatedEvent(receiptItem));
    }

    /**
     * Deleted receipts go to subscribers as one list in a single event rather than one event per
     * receipt.
     */
    public static void fireReceiptsDeletedEvent(List<Receipt> deleted) {
        EventBus.getDefault().post(new ReceiptsDeletedEvent(deleted));
    }

    public static void fireFiscalPeriodsDeletedEvent(List<FiscalPeriod> fiscalPeriodsToDelete) {
        EventBus.getDefault().post(new FiscalPeriodsDeletedEvent(fiscalPeriodsToDelete));
    }

    public static void fireFiscalPeriodUpdatedEvent(FiscalPeriod fiscalPeriod) {
        EventBus.getDefault().post(new FiscalPeriodUpdatedEvent(fiscalPeriod));
    }

    /**
     * Wraps the list in the event class whose public field keeps this exact list reference.
     */
    public static void fireFiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent(List<FiscalPeriodTransaction> periodTransactions) {
        EventBus.getDefault().post(new FiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent(periodTransactions));
    }

    public static void firePosLocationsAutoFiscalizationJobFinishedEvent(List<PosLocation> posLocations) {
        EventBus.getDefault().post(new PosLocationsAutoFiscalizationJobFinishedEvent(posLocations));
    }

    /**
     * The resource and payment type sync events carry only id strings, not the synced objects.
     */
    public static void fireResourcesSyncFinishedEvent(List<String> resourceIds) {
        EventBus.getDefault().post(new ResourcesSyncFinishedEvent(resourceIds));
    }

    public static void firePaymentTypesSyncFinishedEvent(List<String> paymentTypeIds) {
        EventBus.getDefault().post(new PaymentTypesSyncFinishedEvent(paymentTypeIds));
    }


    public static void fireAutoUpdateFinishedEvent(String result) {
        EventBus.getDefault().post(new AutoUpdateFinishedEvent(result));
    }

    public static void firePosDeactivatedEvent() {
        EventBus.getDefault().post(new PosDeactivatedEvent());
    }

    /**
     * Both id lists are positional Strings; swapping them would still compile.
     */
    public static void firePosUsersSyncedEvent(List<String> userIds, List<String> deactivatedUserIds) {
        EventBus.getDefault().post(new PosUsersSyncedEvent(userIds, deactivatedUserIds));
    }

    public static void firePosPartnersSyncedEvent(List<String> partnerIds) {
        EventBus.getDefault().post(new PosPartnersSyncedEvent(partnerIds));
    }

    public static void fireBtPrinterInitFailedEvent(String macAddress) {
        EventBus.getDefault().post(new BtPrinterInitFailedEvent(macAddress));
    }

    /**
     * doPrintAfter travels with the receipt so that the subscriber, not this helper, decides
     * whether to print.
     */
    public static void fireReceiptFiscalizeCallFinishedEvent(Receipt receipt, boolean doPrintAfter) {
        EventBus.getDefault().post(new ReceiptFiscalizeCallFinishedEvent(receipt, doPrintAfter));
    }

    /**
     * Takes a boxed Boolean, so null can be passed; it is forwarded without a check.
     */
    public static void fireTipFiscalizeCallFinishedEvent(Boolean success) {
        EventBus.getDefault().post(new TipFiscalizeCallFinishedEvent(success));
    }

    /**
     * Four booleans follow the error list in a fixed order that must match the SyncFinishedEvent
     * constructor. Passing them in the wrong order compiles silently and changes their meaning.
     */
    public static void fireSyncFinishedEvent(List<Integer> synchronizationErrorList, boolean isSyncManual, boolean isReportSync, boolean isUpdateOnly, boolean updateFileExists) {
        EventBus.getDefault().post(new SyncFinishedEvent(synchronizationErrorList, isSyncManual, isReportSync, isUpdateOnly, updateFileExists));
    }

    public static void firePrinterInitFinishedEvent() {
        EventBus.getDefault().post(new PrinterInitFinishedEvent());
    }

    public static void firePrinterDataChangedEvent() {
        EventBus.getDefault().post(new PrinterDataChangedEvent());
    }

    public static void firePrinterShouldWakeUpEvent() {
        EventBus.getDefault().post(new PrinterShouldWakeUpEvent());
    }

    /**
     * The error type comes from the enum nested in PrinterErrorEvent, so only its declared
     * constants can be passed.
     */
    public static void firePrinterErrorEvent(PrinterErrorEvent.ErrorType errorType) {
        EventBus.getDefault().post(new PrinterErrorEvent(errorType));
    }

    public static void fireRfidDriverChangedEvent() {
        EventBus.getDefault().post(new RfidDriverChangedEvent());
    }

    public static void fireLcdDriverChangedEvent() {
        EventBus.getDefault().post(new LcdDriverChangedEvent());
    }

    public static void fireFullSyncFinishedEvent() {
        EventBus.getDefault().post(new FullSyncFinishedEvent());
    }

    public static void fireReceiptCanceledEvent(Receipt receipt) {
        EventBus.getDefault().post(new ReceiptCanceledEvent(receipt));
    }

    /**
     * This method and the pre-cancel one below send the receipt before a fiscalize or cancel step.
     * Their order relative to that step depends entirely on where they are called.
     */
    public static void fireReceiptPreFiscalizeSavedKdsIntegrationEvent(Receipt receipt) {
        EventBus.getDefault().post(new ReceiptPreFiscalizeSavedKdsIntegrationEvent(receipt));
    }

    public static void fireReceiptPreCancelSavedKdsIntegrationEvent(Receipt receipt) {
        EventBus.getDefault().post(new ReceiptPreCancelSavedKdsIntegrationEvent(receipt));
    }

    public static void fireUsbPermissionAcsNfcGrantedEvent() {
        EventBus.getDefault().post(new UsbPermissionAcsNfcGrantedEvent());
    }

    public static void fireUsbPermissionCitaqLcdGrantedEvent() {
        EventBus.getDefault().post(new UsbPermissionCitaqLcdGrantedEvent());

    }

    public static void fireOpenCashDrawerEvent() {
        EventBus.getDefault().post(new OpenCashDrawerEvent());
    }

    /**
     * The timeout is a boxed Integer, so callers may pass null; it is forwarded as is.
     */
    public static void fireShowGenericProgressDialogEvent(String message, Integer timeoutInSecondsToAutoCloseDialog) {
        EventBus.getDefault().post(new ShowGenericProgressDialogEvent(message,timeoutInSecondsToAutoCloseDialog));
    }

    public static void fireRemoveGenericProgressDialogEvent() {
        EventBus.getDefault().post(new RemoveGenericProgressDialogEvent());
    }

    public static void fireBraberixConnectedEvent() {
        EventBus.getDefault().post(new BraberixConnectedEvent());
    }

    public static void fireBraberixCurrentTransactionStatusChanged(String status) {
        EventBus.getDefault().post(new BraberixCurrentTransactionStatusChanged(status));
    }

    /**
     * Although the name says Sticky, this uses plain post. Nothing is stored, no pop exists for
     * it, and only currently registered subscribers receive it.
     */
    public static void postStickyCountriesChangedEvent() {
        EventBus.getDefault().post(new CountriesChangedEvent());
    }

    /**
     * The long log level and both strings are passed through; nothing here writes to a database
     * itself.
     */
    public static void fireLogToDbEvent(long logLevel, String eventTag, String event) {
        EventBus.getDefault().post(new LogToDbEvent(logLevel,eventTag,event));
    }

    public static void fireGetReceiptFromCloudFinishedEvent(List<Receipt> downloadedReceipts) {
        EventBus.getDefault().post(new GetReceiptFromCloudFinishedEvent(downloadedReceipts));
    }

    public static void fireMinPosVersionNotOKEvent() {
        EventBus.getDefault().post(new MinPosVersionNotOKEvent());
    }

    /**
     * Builds up one stored startup event whose list grows with each call until the event is
     * popped.
     */
    public static void postUpdateStickyStartupNotificationObjectEvent(String object) {
        // Removing first both fetches any stored event and empties the slot, so the repost below
        // becomes the only stored copy.
        StartupNotificationObjectEvent e = EventBus.getDefault().removeStickyEvent(StartupNotificationObjectEvent.class);
        // A missing event, a null list or an empty list all fall back to a fresh event built from
        // the single string.
        if (e == null || e.notificationList == null || e.notificationList.isEmpty()) {
            EventBus.getDefault().postSticky(new StartupNotificationObjectEvent(object));
        } else {
            List<String> current = e.notificationList;
            // Appends to the very list the old event held. For example, stored [a] plus object b
            // reposts an event whose list is [a, b].
            current.add(object);
            EventBus.getDefault().postSticky(new StartupNotificationObjectEvent(current));
        }
    }

    /**
     * Returns the accumulated event and clears it, or null if none was posted since the last pop.
     * The next update then starts a new list.
     */
    public static StartupNotificationObjectEvent popStickyStartupNotificationObjectEvent() {
        return EventBus.getDefault().removeStickyEvent(StartupNotificationObjectEvent.class);
    }

    /**
     * Stores the request string for a consumer that may register later. Its pop below clears the
     * string so it is not delivered again.
     */
    public static void postStickyMobileTxRequestObjectEvent(String mobileTxRequestObject) {
        EventBus.getDefault().postSticky(new MobileTxRequestObjectEvent(mobileTxRequestObject));
    }

    public static MobileTxRequestObjectEvent popStickyMobileTxRequestObjectEvent() {
        return EventBus.getDefault().removeStickyEvent(MobileTxRequestObjectEvent.class);
    }

    public static void postStickyCardTxRequestObjectEvent(String cardTxRequestObject) {
        EventBus.getDefault().postSticky(new CardTxRequestObjectEvent(cardTxRequestObject));
    }

    public static CardTxRequestObjectEvent popStickyCardTxRequestObjectEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxRequestObjectEvent.class);
    }

    /**
     * Each card provider below follows the same pairing. The integration stores its result with
     * postSticky, and the screen that registers takes it with the matching pop, getting null if
     * nothing has arrived yet.
     */
    public static void postStickyCardTxBraberixFinishedEvent(BraberixTransactionResponse resp) {
        EventBus.getDefault().postSticky(new CardTxBraberixFinishedEvent(resp));
    }

    public static CardTxBraberixFinishedEvent popStickyCardTxBraberixFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxBraberixFinishedEvent.class);
    }

    /**
     * Carries no data; only its presence in the sticky store matters.
     */
    public static void postStickyCardTxBraberixSignatureRequiredEvent() {
        EventBus.getDefault().postSticky(new CardTxBraberixSignatureRequiredEvent());
    }

    public static CardTxBraberixSignatureRequiredEvent popStickyCardTxBraberixSignatureRequiredEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxBraberixSignatureRequiredEvent.class);
    }

    public static void postStickyCardTxMyPOSSmartFinishedEvent(MyPOSSmartTransactionResponse response) {
        EventBus.getDefault().postSticky(new CardTxMyPOSSmartFinishedEvent(response));
    }

    public static CardTxMyPOSSmartFinishedEvent popStickyCardTxMyPOSSmartFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxMyPOSSmartFinishedEvent.class);
    }

    /**
     * The void-failed flag has its own event class, so it sits in the sticky store beside the
     * provider's finished event instead of replacing it. Each must be popped separately.
     */
    public static void postStickyCardTxMyPOSSmartFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxMyPOSSmartFinishedVoidFailed(voidFailed));
    }

    public static CardTxMyPOSSmartFinishedVoidFailed popStickyCardTxMyPOSSmartFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxMyPOSSmartFinishedVoidFailed.class);
    }

    public static void postStickyCardTxUniposFinishedEvent(UniposTransactionResponse response) {
        EventBus.getDefault().postSticky(new CardTxUniposFinishedEvent(response));
    }

    public static CardTxUniposFinishedEvent popStickyCardTxUniposFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxUniposFinishedEvent.class);
    }

    public static void postStickyCardTxUniposFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxUniposFinishedVoidFailed(voidFailed));
    }

    public static CardTxUniposFinishedVoidFailed popStickyCardTxUniposFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxUniposFinishedVoidFailed.class);
    }

    public static void postStickyCardTxPaytenFinishedEvent(PaytenResponse response) {
        EventBus.getDefault().postSticky(new CardTxPaytenFinishedEvent(response));
    }

    public static CardTxPaytenFinishedEvent popStickyCardTxPaytenFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxPaytenFinishedEvent.class);
    }

    public static void postStickyCardTxPaytenFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxPaytenFinishedVoidFailed(voidFailed));
    }

    public static CardTxPaytenFinishedVoidFailed popStickyCardTxPaytenFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxPaytenFinishedVoidFailed.class);
    }

    /**
     * Worldline is the only provider here whose finished event also records a service type
     * alongside the response.
     */
    public static void postStickyCardTxWorldlineFinishedEvent(WorldlineTransactionResponse response, WorldlineServiceType worldlineServiceType) {
        EventBus.getDefault().postSticky(new CardTxWorldlineFinishedEvent(response, worldlineServiceType));
    }

    public static CardTxWorldlineFinishedEvent popStickyCardTxWorldlineFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxWorldlineFinishedEvent.class);
    }

    public static void postStickyCardTxWorldlineFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxWorldlineFinishedVoidFailed(voidFailed));
    }

    public static CardTxWorldlineFinishedVoidFailed popStickyCardTxWorldlineFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxWorldlineFinishedVoidFailed.class);
    }

    public static void postStickyCardTxAphroditeFinishedEvent(AphroditeTransactionResponse response) {
        EventBus.getDefault().postSticky(new CardTxAphroditeFinishedEvent(response));
    }

    public static CardTxAphroditeFinishedEvent popStickyCardTxAphroditeFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxAphroditeFinishedEvent.class);
    }

    public static void postStickyCardTxAphroditeFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxAphroditeFinishedVoidFailed(voidFailed));
    }

    public static CardTxAphroditeFinishedVoidFailed popStickyCardTxAphroditeFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxAphroditeFinishedVoidFailed.class);
    }

    public static void postStickyCardTxSevenPayFinishedEvent(SevenPayTransactionResponse response) {
        EventBus.getDefault().postSticky(new CardTxSevenPayFinishedEvent(response));
    }

    public static CardTxSevenPayFinishedEvent popStickyCardTxSevenPayFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxSevenPayFinishedEvent.class);
    }

    public static void postStickyCardTxSevenPayFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxSevenPayFinishedVoidFailed(voidFailed));
    }

    public static CardTxSevenPayFinishedVoidFailed popStickyCardTxSevenPayFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxSevenPayFinishedVoidFailed.class);
    }

    public static void postStickyCardTxVivaFinishedEvent(VivaTransactionResponse response) {
        EventBus.getDefault().postSticky(new CardTxVivaFinishedEvent(response));
    }

    public static CardTxVivaFinishedEvent popStickyCardTxVivaFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxVivaFinishedEvent.class);
    }

    public static void postStickyCardTxVivaFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxVivaFinishedVoidFailed(voidFailed));
    }

    public static CardTxVivaFinishedVoidFailed popStickyCardTxVivaFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxVivaFinishedVoidFailed.class);
    }

    /**
     * Teya results use ResponseModel from the imported library rather than a response class from
     * this app's integration packages.
     */
    public static void postStickyCardTxTeyaFinishedEvent(ResponseModel response) {
        EventBus.getDefault().postSticky(new CardTxTeyaFinishedEvent(response));
    }

    public static CardTxTeyaFinishedEvent popStickyCardTxTeyaFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxTeyaFinishedEvent.class);
    }

    public static void postStickyCardTxTeyaFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxTeyaFinishedVoidFailed(voidFailed));
    }

    public static CardTxTeyaFinishedVoidFailed popStickyCardTxTeyaFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxTeyaFinishedVoidFailed.class);
    }

    public static void postStickyTeyaResponseReceivedEvent(ResponseModel data) {
        EventBus.getDefault().postSticky(new TeyaResponseReceivedEvent(data));
    }

    /**
     * Unlike most pops, this one discards the removed event and returns nothing, so it only clears
     * the store.
     */
    public static void popStickyTeyaResponseReceivedEvent() {
        EventBus.getDefault().removeStickyEvent(TeyaResponseReceivedEvent.class);
    }

    /**
     * XPos follows the same finished and void-failed pairing as the other providers.
     */
    public static void postStickyCardTxXPosFinishedEvent(XPosResponse response) {
        EventBus.getDefault().postSticky(new CardTxXPosFinishedEvent(response));
    }

    public static CardTxXPosFinishedEvent popStickyCardTxXPosFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(CardTxXPosFinishedEvent.class);
    }

    public static void postStickyCardTxXPosFinishedVoidFailed(boolean voidFailed) {
        EventBus.getDefault().postSticky(new CardTxXPosFinishedVoidFailed(voidFailed));
    }

    public static CardTxXPosFinishedVoidFailed popStickyCardTxXPosFinishedVoidFailed() {
        return EventBus.getDefault().removeStickyEvent(CardTxXPosFinishedVoidFailed.class);
    }

    /**
     * This method and the two below store events that no method in this class removes. They stay
     * until the next postSticky of the same class replaces them.
     */
    public static void postStickyTableUpdatedOrDeletedEvent(OrderLocation tableFromNotification) {
        EventBus.getDefault().postSticky(new TableUpdatedOrDeletedEvent(tableFromNotification));
    }

    public static void postStickyTableFilterSettingChangedEvent() {
        EventBus.getDefault().postSticky(new TableFilterSettingChangedEvent());
    }

    public static void postStickyWarehouseBalanceParameterChangedEvent(boolean warehouseBalanceEnabled) {
        EventBus.getDefault().postSticky(new WarehouseBalanceParameterChangedEvent(warehouseBalanceEnabled));
    }

    /**
     * Receipts finished by the job stay stored until they are popped, so a subscriber that appears
     * later still gets the list.
     */
    public static void postStickyAutoFiscalizationJobFinishedEvent(List<Receipt> finishedReceipts) {
        EventBus.getDefault().postSticky(new AutoFiscalizationJobFinishedEvent(finishedReceipts));
    }

    public static AutoFiscalizationJobFinishedEvent popStickyAutoFiscalizationJobFinishedEvent() {
        return EventBus.getDefault().removeStickyEvent(AutoFiscalizationJobFinishedEvent.class);
    }

    /**
     * The payments are stored for a consumer to pop and create later. A second call before the pop
     * replaces the first list entirely.
     */
    public static void postStickyPredefinedMultiPaymentsEvent(List<Payment> paymentsToBeCreated) {
        EventBus.getDefault().postSticky(new PredefinedMultiPaymentsEvent(paymentsToBeCreated));
    }

    public static PredefinedMultiPaymentsEvent popStickyPredefinedMultiPaymentsEvent() {
        return EventBus.getDefault().removeStickyEvent(PredefinedMultiPaymentsEvent.class);
    }

    /**
     * The stopped marker carries no data and stays stored until popped, unlike the plain printer
     * events above.
     */
    public static void postStickyPrintServiceStopped() {
        EventBus.getDefault().postSticky(new PrintServiceStopped());
    }

    public static PrintServiceStopped popStickyPrintServiceStopped() {
        return EventBus.getDefault().removeStickyEvent(PrintServiceStopped.class);
    }

    public static void fireMessagesSyncFinishedEvent() {
        EventBus.getDefault().post(new MessagesSyncFinishedEvent());
    }

    public static void fireMessagesUpdatedEvent() {
        EventBus.getDefault().post(new MessagesUpdatedEvent());
    }

    /**
     * The two booleans are positional, isManual first and isSuccessful second.
     */
    public static void fireGetIdTokenFinishedEvent(boolean isManual, boolean isSuccessful) {
        EventBus.getDefault().post(new GetIdTokenFinishedEvent(isManual, isSuccessful));
    }

    /**
     * The Android Intent is forwarded as received; its extras are not read here.
     */
    public static void fireGalmeliaXPosReadyForPrintingEvent(Intent data) {
        EventBus.getDefault().post(new GalmeliaXPosReadyForPrintingEvent(data));
    }

    /**
     * Shares ReceiptCanceledEvent with fireReceiptCanceledEvent, but only this version is stored.
     * A later postSticky of the class replaces it.
     */
    public static void postStickyReceiptCanceledEvent(Receipt canceledReceipt) {
        EventBus.getDefault().postSticky(new ReceiptCanceledEvent(canceledReceipt));
    }

    /**
     * Clears the stored ReceiptCanceledEvent without returning it. Events sent through
     * fireReceiptCanceledEvent were never stored, so this does not affect them.
     */
    public static void popStickyReceiptCanceledEvent() {
        EventBus.getDefault().removeStickyEvent(ReceiptCanceledEvent.class);
    }
}
