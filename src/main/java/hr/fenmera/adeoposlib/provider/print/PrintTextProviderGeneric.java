/*
 * Provides print text for companies outside the country-specific providers by routing receipt and
 * financial recapitulation requests to the text-assembly methods inherited from
 * PrintTextProviderAbstract. Daily and periodic reports produce no text here: both methods return
 * null whatever they are given, so any caller that can reach this provider must handle a null
 * result.
 */
package hr.fenmera.adeoposlib.provider.print;

import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;

import java.util.Date;

public class PrintTextProviderGeneric extends PrintTextProviderAbstract {


    public PrintTextProviderGeneric(BasicData basicData, UserManager userManager, IReceiptManager receiptManager, IPaymentTypeManager paymentTypeManager, ITaxManager taxManager) {
        super(basicData, userManager, receiptManager, paymentTypeManager, taxManager);
    }

    @Override
    public ReceiptPrintTextData getReceiptPrintText(Receipt receipt, boolean isOrder) {
        if (isOrder) {
            return assembleReceiptOrderTextForPrint(receipt);
        } else {
            return assembleReceiptTextForPrint(receipt);
        }
    }

    @Override
    public String getFinancialRecapitulationPrintText(FinancialRecapitulation finRecapitulation, Date from, Date to, Double fiscalReceiptsCorrectionTotal, PosUser recapitulationUser, boolean finTransPrint, boolean showFiscalReceiptsId, boolean showFinRecapitulationInvoices) {
        // The assembler takes the user before the date range, unlike this method's own parameter
        // order, so keep the arguments in this order when editing.
        return assembleFinancialRecapitulationTextForPrint(finRecapitulation, recapitulationUser, from, to,
                fiscalReceiptsCorrectionTotal, finTransPrint, showFiscalReceiptsId, showFinRecapitulationInvoices);
    }

    @Override
    public String getDailyReportPrintText(FinancialRecapitulation finRecapitulation, Date from, Date to, Double fiscalCorrectionTotal, PosUser recapitulationUser, boolean finTransPrint, boolean showFiscalReceiptsId, boolean showFinRecapitulationInvoices, Integer dailyReportNumber) {
        // Always null here, so callers must not print or concatenate the result without a check.
        return null;
    }

    @Override
    public String getPeriodicReportPrintText(PosUser currentUser, MePeriodicReportResponse periodicReportResponse, Date from, Date to) {
        // Always null regardless of the periodic report response passed in.
        return null;
    }

}
