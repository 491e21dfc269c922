/*
 * Turns receipts, period transactions and payment-terminal results into printable text by
 * gathering the data and handing it to a print text provider that a factory picks once in the
 * constructor. Receipt printouts get optional top and bottom images from base64 strings in the
 * basic data. The three recapitulation methods share one pass over the period's receipts that
 * sorts them into those not in a full final state and those in a change-forbidden state. They then
 * build a calculator from that data and store the provider's text on the returned
 * RecapitulationData. The slip, test, periodic and warehouse methods pass straight through to the
 * provider.
 */
package hr.fenmera.adeoposlib.manager;

import android.content.Context;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.integration.payment.card.m2pay.SlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPaySlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaSlipReceiptData;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.calculator.ResourcesRecapitulation;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.RecapitulationData;
import hr.fenmera.adeoposlib.model.ResourceWithWarehouseBalance;
import hr.fenmera.adeoposlib.provider.IPrintTextProvider;
import hr.fenmera.adeoposlib.provider.print.PrintTextProviderFactory;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;
import java.util.List;

public class PrintManager implements IPrintManager {

    private final BasicData basicData;
    private final UserManager userManager;
    private final IReceiptManager receiptManager;
    private final IPaymentTypeManager paymentTypeManager;
    private final ITaxManager taxManager;
    private final IFiscalPeriodManager fiscalPeriodManager;
    private final IReceiptStateManager receiptStateManager;
    /**
     * Picked once from the manager dependencies; every text-building method in this class goes
     * through it.
     */
    private final IPrintTextProvider printTextProvider;

    public PrintManager(BasicData basicData, UserManager userManager, IReceiptManager receiptManager,
                        IPaymentTypeManager paymentTypeManager, ITaxManager taxManager, IFiscalPeriodManager fiscalPeriodManager,
                        IReceiptStateManager receiptStateManager) {
        this.basicData = basicData;
        this.userManager = userManager;
        this.receiptManager = receiptManager;
        this.paymentTypeManager = paymentTypeManager;
        this.taxManager = taxManager;
        this.fiscalPeriodManager = fiscalPeriodManager;
        this.receiptStateManager = receiptStateManager;

        this.printTextProvider = PrintTextProviderFactory.getPrintTextProvider(basicData, userManager, receiptManager,
                paymentTypeManager, taxManager);
    }

    @Override
    public ReceiptPrintTextData getReceiptPrintText(Context context, Receipt receipt, boolean isOrder) {

        // The provider builds the text first. Images are then set on that same object only when
        // their base64 string is neither null nor empty; otherwise the lists stay as the provider
        // left them.
        ReceiptPrintTextData printData = printTextProvider.getReceiptPrintText(receipt, isOrder);
        if (!StringUtils.isNullOrEmpty(basicData.getReceiptTopImageBase64())) {
            printData.setTopPrintableList(BitmapUtil.getPrintableList(basicData.getReceiptTopImageBase64()));
        }
        if (!StringUtils.isNullOrEmpty(basicData.getReceiptBottomImageBase64())) {
            printData.setBottomPrintableList(BitmapUtil.getPrintableList(basicData.getReceiptBottomImageBase64()));
        }

        return printData;
    }

    @Override
    public RecapitulationData getFinancialRecapitulationData(AdeoPOSApplication adeoPOSApplication, PosUser posUser, Date start, Date end,
                                                             Double openingState, List<FiscalPeriodTransaction> fiscalPeriodTransactions,
                                                             boolean perCountry, boolean perResource, boolean printFiscNums) {
        // Each receipt is checked against both conditions independently, so one receipt can appear
        // in both lists, in one, or in neither.
        List<Receipt> receipts = receiptManager.getFilteredReceipts(start, end);
        RecapitulationData recapData = new RecapitulationData();
        for (Receipt receipt : receipts) {
            if (receiptManager.receiptInFullFinalState(receipt) == false) {
                recapData.getReceiptsNotInFullFinalStates().add(receipt);
            }
            if (receiptManager.receiptIsInChangeForbiddenState(receipt)) {
                recapData.getReceiptsInChangeForbiddenState().add(receipt);
            }
        }

        // Tips are collected only for companies in Croatia; elsewhere the tips list stays empty.
        if (basicData.isCompanyInCroatia()) {
            ReceiptFilter receiptFilter = new ReceiptFilter();
            receiptFilter.setDocumentTypes(DocumentType.TIP);
            receiptFilter.setStartDateTimeInclusive(start);
            // The end bound is exclusive, so one second is added to keep documents stamped in the
            // last second of end. For example, with end at 23:59:59 the filter stops before
            // 00:00:00 of the next day.
            receiptFilter.setEndDateTimeExclusive(DateTimeUtil.addSecondsToDate(end, 1));

            // Only TIP documents from the window are fetched here; the invoice behind each tip is
            // looked up in tipIsLastActualVersion.
            List<Receipt> documents = receiptManager.getFilteredDocuments(receiptFilter, null, true);
            for (Receipt document : documents) {
                // Several tip documents can point to the same invoice; only the one that
                // tipIsLastActualVersion matches is added.
                if (tipIsLastActualVersion(document)) {
                    recapData.getTips().add(document);
                }
            }
        }

        // The calculator gets the payment types without the multi-payment entry, all POS users,
        // the passed transactions, the application's POS manager and the basic data.
        FinancialRecapitulation recapit = new FinancialRecapitulation(recapData, paymentTypeManager.getPaymentTypesWithoutMultiPayment(),
                userManager.getAllPosUsers(), fiscalPeriodTransactions, adeoPOSApplication.getPosManager(), basicData);
        // perCountry, perResource and printFiscNums are only forwarded to the provider, which
        // decides what they change in the text.
        recapData.setRecapitulationPrintText(printTextProvider.getFinancialRecapitulationPrintText(
                recapit, start, end, openingState, posUser, perCountry, perResource, printFiscNums));

        return recapData;

    }

    /**
     * Follows a tip's additional data to the invoice with that integration id. It then loads every
     * TIP document whose additional data is that invoice's id, and returns true when the given
     * tip's integration id equals the id of the first document in the list.
     */
    private boolean tipIsLastActualVersion(Receipt receipt) {
        Receipt invoice = receiptManager.getReceiptByIntegrationId(receipt.getAdditionalData());
        receiptManager.getLastTipForReceipt(invoice.getIntegrationId());

        List<Receipt> documents = receiptManager.getFilteredDocuments(
                new ReceiptFilter().setAdditionalData(invoice.getIntegrationId())
                        .setDocumentTypes(DocumentType.TIP), null, true);
        if (receipt.getIntegrationId().equals(documents.get(0).getIntegrationId())) {
            return true;
        }
        return false;
    }

    @Override
    public RecapitulationData getDailyReportRecapitulationData(AdeoPOSApplication adeoPOSApplication, PosUser posUser, Date start, Date end,
                                                               Double openingState, List<FiscalPeriodTransaction> fiscalPeriodTransactions,
                                                               boolean perCountry, boolean perResource, boolean printFiscNums, Integer periodNumber) {
        // Uses the same receipt sorting as the financial recapitulation but skips the Croatian tip
        // lookup. The result goes into the daily report text together with the period number.
        List<Receipt> receipts = receiptManager.getFilteredReceipts(start, end);
        RecapitulationData recapData = new RecapitulationData();
        for (Receipt receipt : receipts) {
            if (!receiptManager.receiptInFullFinalState(receipt)) {
                recapData.getReceiptsNotInFullFinalStates().add(receipt);
            }
            if (receiptManager.receiptIsInChangeForbiddenState(receipt)) {
                recapData.getReceiptsInChangeForbiddenState().add(receipt);
            }
        }

        // The full user list goes into the calculator, while posUser is passed only to the text
        // provider.
        List<PosUser> items = userManager.getAllPosUsers();
        FinancialRecapitulation recapit = new FinancialRecapitulation(recapData, paymentTypeManager.getPaymentTypesWithoutMultiPayment(),
                items, fiscalPeriodTransactions, adeoPOSApplication.getPosManager(), basicData);
        recapData.setDailyReportPrintText(printTextProvider.getDailyReportPrintText(
                recapit, start, end, openingState, posUser, perCountry, perResource, printFiscNums, periodNumber));

        return recapData;
    }

    @Override
    public RecapitulationData getResourcesRecapitulationData(AdeoPOSApplication adeoPOSApplication, PosUser posUser, Date start, Date end) {
        List<Receipt> receipts = receiptManager.getFilteredReceipts(start, end);
        RecapitulationData recapData = new RecapitulationData();
        for (Receipt receipt : receipts) {
            if (!receiptManager.receiptInFullFinalState(receipt)) {
                recapData.getReceiptsNotInFullFinalStates().add(receipt);
            }
            if (receiptManager.receiptIsInChangeForbiddenState(receipt)) {
                recapData.getReceiptsInChangeForbiddenState().add(receipt);
            }
        }

        List<PosUser> items = userManager.getAllPosUsers();
        // Only the change-forbidden receipts feed the resource totals; the not-fully-final list is
        // still filled and returned on recapData.
        ResourcesRecapitulation recapitulation = new ResourcesRecapitulation(recapData.getReceiptsInChangeForbiddenState(), items);
        recapData.setRecapitulationPrintText(printTextProvider.getResourceRecapitulationPrintText(
                recapitulation, start, end, posUser));

        return recapData;
    }

    @Override
    public String getBraberixSlipPrinterText(AdeoPOSApplication adeoPOSApplication, SlipReceiptData slipReceiptData, boolean isMerchant, boolean addLines) {
        return printTextProvider.getBraberixSlipPrintText(slipReceiptData, isMerchant, addLines);
    }

    @Override
    public String getMobilePaymentTxFailedSlipPrinterText(AdeoPOSApplication adeoPOSApplication, Receipt receipt, String txId) {
        return printTextProvider.getMobilePaymentFailedTxSlipPrintText(receipt, txId);
    }

    @Override
    public String getTestPrinterText(AdeoPOSApplication adeoPOSApplication) {
        return printTextProvider.getTestPrinterPrintText();
    }

    /**
     * Formats a periodic report that arrives as a response object; no local receipts are read
     * here.
     */
    @Override
    public String getPeriodicReportPrintText(PosUser posUser, MePeriodicReportResponse data, Date start, Date end) {
        return printTextProvider.getPeriodicReportPrintText(posUser, data, start, end);
    }

    @Override
    public String getWarehouseBalancePrintText(List<ResourceWithWarehouseBalance> filteredResources, boolean printWithResourceCode) {
        // The resources and their balances arrive already filtered by the caller; this method only
        // formats them.
        return printTextProvider.getWarehouseBalancePrintText(filteredResources, printWithResourceCode);
    }

    @Override
    public String getWorldlineSlipPrinterText(AdeoPOSApplication adeoPOSApplication, String result, boolean isMerchant, boolean addLines) {
        // Unlike the other slip methods, the Worldline result arrives as a plain string rather
        // than a slip data object.
        return printTextProvider.getWorldlineSlipPrintText(result, isMerchant, addLines);
    }

    @Override
    public String getSevenPaySlipPrinterText(AdeoPOSApplication adeoPOSApplication, SevenPaySlipReceiptData posReceiptData, boolean isMerchant) {
        return printTextProvider.getSevenPaySlipPrintText(posReceiptData, isMerchant);
    }

    @Override
    public String getVivaSlipPrinterText(AdeoPOSApplication adeoPOSApplication, VivaSlipReceiptData posReceiptData, boolean isMerchant) {
        return printTextProvider.getVivaSlipPrintText(posReceiptData, isMerchant);
    }
}
