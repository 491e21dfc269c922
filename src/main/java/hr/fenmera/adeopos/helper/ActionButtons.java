package hr.fenmera.adeopos.helper;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;

import java.util.List;

/**
 * Decides which action-bar actions are shown for a selected item.
 */
public class ActionButtons {

    private static final String STATE_REGISTERED = "397ec52f-5fff-4c33-855e-5e6fc4c17f63";
    private static final String STATE_CANCELED = "684a9aaa-93ec-4498-8157-6b5e1f16a9a6";

    /**
     * Actions of a selected fiscal period, in the order: info, financial recapitulation, goods recapitulation,
     * financial recapitulation for the day, goods recapitulation for the day, reopen shift, change deposit,
     * close shift, transactions.
     *
     * @param fiscalPeriods all fiscal periods, the latest first
     */
    public static boolean[] getFiscalPeriodActionButtons(FiscalPeriod fiscalPeriod, List<FiscalPeriod> fiscalPeriods, BasicData basicData) {
        boolean[] actions = new boolean[9];
        if (fiscalPeriod == null) {
            return actions;
        }
        boolean isClosed = Boolean.TRUE.equals(fiscalPeriod.getIsClosed());
        boolean isLatest = fiscalPeriods != null && !fiscalPeriods.isEmpty()
                && fiscalPeriods.get(0).getId().equals(fiscalPeriod.getId());

        actions[0] = true;
        actions[1] = true;
        actions[2] = true;
        actions[3] = basicData.isAdvancedPosPeriodEnabled();
        actions[4] = basicData.isAdvancedPosPeriodEnabled();
        actions[5] = isClosed && isLatest;
        actions[6] = !isClosed;
        actions[7] = !isClosed;
        actions[8] = true;
        return actions;
    }

    /**
     * Actions of the selected receipt, in the order: info, edit, delete, flag for re-sync, create copy document,
     * create invoice from proforma, add tip.
     */
    public static boolean[] getReceiptActions(BasicData basicData, IReceiptManager receiptManager, Receipt receipt) {
        boolean[] actions = new boolean[7];
        if (receipt == null || receipt.getId() == null) {
            return actions;
        }
        boolean isIssued = receiptManager.receiptIsInChangeForbiddenState(receipt);
        boolean isRegistered = receiptManager.receiptIsInState(receipt, STATE_REGISTERED);
        DocumentType documentType = receipt.getDocumentTypeEnum();

        actions[0] = true;
        actions[1] = isIssued && (basicData.isPaymentTypeChangeAllowed() || basicData.isPartnerChangeAllowed()
                || basicData.isPrintRemarkChangeAllowed());
        actions[2] = !isIssued;
        actions[3] = isIssued && !Boolean.TRUE.equals(receipt.getSyncRequired());
        actions[4] = basicData.isCompanyInSerbia() && isRegistered && DocumentType.INVOICE.equals(documentType);
        actions[5] = isIssued && DocumentType.PROFORMA.equals(documentType);
        Receipt lastTip = isRegistered ? receiptManager.getLastTipForReceipt(receipt.getIntegrationId()) : null;
        actions[6] = basicData.isCompanyInCroatia() && isRegistered && DocumentType.INVOICE.equals(documentType)
                && (lastTip == null || receiptManager.receiptIsInState(lastTip, STATE_CANCELED));
        return actions;
    }
}
