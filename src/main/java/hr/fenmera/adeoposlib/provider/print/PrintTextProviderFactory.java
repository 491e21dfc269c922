/*
 * Picks the IPrintTextProvider implementation for the company's country from the flags on
 * BasicData and builds a new one on each call, handing every implementation the same five
 * dependencies.
 */
package hr.fenmera.adeoposlib.provider.print;

import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IPrintTextProvider;

public class PrintTextProviderFactory {
    public static IPrintTextProvider getPrintTextProvider(BasicData basicData, UserManager userManager,
                                                          IReceiptManager receiptManager, IPaymentTypeManager paymentTypeManager, ITaxManager taxManager) {
        // Checks run in order, so a company flagged for both Montenegro and Serbia gets the
        // Montenegro provider; basicData must not be null.
        if(basicData.isCompanyInMontenegro()) {
            return new PrintTextProviderMe(basicData,userManager, receiptManager, paymentTypeManager,taxManager);
        } else if(basicData.isCompanyInSerbia()) {
            return new PrintTextProviderRs(basicData,userManager, receiptManager, paymentTypeManager,taxManager);
        } else {
            // Any company flagged for neither country falls through to the generic provider.
            return new PrintTextProviderGeneric(basicData,userManager, receiptManager, paymentTypeManager,taxManager);
        }
    }
}
