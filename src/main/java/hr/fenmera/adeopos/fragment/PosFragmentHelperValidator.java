/*
 * Runs pre-checks on the current receipt before it is saved, fiscalized or cancelled, and throws
 * AdeoPOSException with a localized message when a check fails. The three entry points each call a
 * fixed series of private checks in order, so the first failing check decides which message the
 * user sees and the later checks are skipped. Every check reads live state through the shared
 * PosInterface, such as the current receipt, company data, managers and the logged-in user, so a
 * result reflects the receipt as it is at the moment of the call. Most checks apply only to
 * companies in certain countries.
 */
package hr.fenmera.adeopos.fragment;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.helper.PartnerValidator;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.RecapitulationData;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosFragmentHelperValidator {
    private static final String TAG = "PosFragmentHelperCardPayment";

    /**
     * Holds the only state, and every check reads it. The receipt and settings are looked up again
     * on each call, not cached.
     */
    private final PosInterface posInterface;

    public PosFragmentHelperValidator(PosInterface posInterface) {
        this.posInterface = posInterface;
    }

    /**
     * Runs the checks needed before a save. The corrective-procedure check runs first, so a wrong
     * receipt is reported before any check of its amounts or items.
     */
    protected void earlySaveReceiptValidate() throws AdeoPOSException {
        validateCurrentReceiptIfCorrectiveProcedureOn();
        validateAmount();
        validateTax();
        validateDiscount();
        validateDate();
        validatePartner();
        validateReceiptItems();
    }

    /**
     * Runs the same checks as a save, plus the fiscalization provider check near the start and the
     * Montenegro partner rule at the end.
     */
    protected void earlyFiscalizeReceiptValidate() throws AdeoPOSException {
        validateCurrentReceiptIfCorrectiveProcedureOn();
        validateFiscalizationProviderInitialized();
        validateAmount();
        validateTax();
        validateDiscount();
        validateDate();
        validatePartner();
        validateReceiptItems();

        validatePartnerWithNonCashPaymentTypeMe();
    }

    /**
     * The privilege check runs before everything else, so a user without the cancel right gets
     * that message whatever state the receipt is in.
     */
    protected void earlyCancelReceiptValidate() throws AdeoPOSException {
        if (!UserHelper.hasCancelReceiptPrivilege(posInterface.getLoggedInUser())) {
            throw new AdeoPOSException(posInterface.getApp().getString(R.string.msg_user_no_privileges_generic));
        }

        validateFiscalizationProviderInitialized();
        validateCurrentReceiptIfCorrectiveProcedureOn();
        validatePartner();

        if (posInterface.getBasicData().isCompanyInMontenegro()) {
            // The existing comment marks this id as cash. Only cash receipts get the cash balance
            // check that follows.
            if (posInterface.getReceiptManager().getCurrentReceipt().getPaymentType().getRootIntegrationId().equals("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")) { // if payment type is GOTOVINA
                // Takes the first entry from the list of fiscal periods as the period whose cash
                // takings are summed.
                FiscalPeriod fiscalPeriod = posInterface.getFiscalPeriodManager().getAllFiscalPeriods().get(0);

                // get current financial recap for CASH (GOTOVINA) payment type
                Date startDate = fiscalPeriod.getOpenTime();
                // A closed period is summed up to its close time, and an open one up to now.
                Date endDate = fiscalPeriod.getIsClosed() ? fiscalPeriod.getCloseTime() : DateTimeUtil.getCurrentDateTime();
                RecapitulationData recapitulationData = posInterface.getPrintManager().getFinancialRecapitulationData(posInterface.getApp(), posInterface.getLoggedInUser(), startDate, endDate, null, null, false, fiscalPeriod.getForPeriod() == null, true);
                List usersAll = posInterface.getUserManager().getAllPosUsers();
                List paymentTypesAll = posInterface.getPaymentTypeManager().getPaymentTypesWithoutMultiPayment();
                FinancialRecapitulation financialRecapitulation = new FinancialRecapitulation(recapitulationData, paymentTypesAll, usersAll, null, posInterface.getPosManager(), posInterface.getBasicData());
                Map<String, Double> paymentTypeAmountMap = financialRecapitulation.getPaymentTypeSumMap();

                // Cash collected in the period plus the period deposit, minus this receipt's
                // total. For example, cash 100 plus deposit 20 minus a receipt total of 150 gives
                // -30, so the cancel below is refused.
                double totalPartialSum = paymentTypeAmountMap.get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f") + fiscalPeriod.getDeposit() - posInterface.getReceiptManager().getCurrentReceipt().getTotal(); // add deposit

                // if current partial + x - receipt total < 0, showed a message for negative partial sum
                if (totalPartialSum < 0) {
                    throw new AdeoPOSException(posInterface.getApp().getString(R.string.cancel_receipt_cash_error));
                }
            }
        }

        if (posInterface.getBasicData().isCompanyInCroatia()) {
            // Refuses to cancel when the current time is after the currency transition date and
            // the receipt itself was issued before it.
            if (DateTimeUtil.getCurrentDateTime().after(posInterface.getBasicData().getCurrencyTransitionDate())
                    && posInterface.getReceiptManager().getCurrentReceipt().getDateTime().before(posInterface.getBasicData().getCurrencyTransitionDate())) {
                throw new AdeoPOSException(posInterface.getApp().getString(R.string.cancel_receipt_date_error));
            }
        }
    }

    /**
     * Chooses a different message by country: Serbia gets one text, and all other countries get
     * the certificate/password text.
     */
    private void validateFiscalizationProviderInitialized() throws AdeoPOSException {
        if (!posInterface.getReceiptManager().fiscalizationProviderInitialized()) {
            int errorMessageRsId;
            if (posInterface.getBasicData().isCompanyInSerbia()) {
                errorMessageRsId = R.string.msg_vsdc_and_esdc_not_initialized;
            } else {
                errorMessageRsId = R.string.msg_certificate_or_password_incorrect;
            }
            throw new AdeoPOSException(posInterface.getApp().getString(errorMessageRsId));
        }
    }

    /**
     * The three limits are integer resources, and they are cast to double only to format the
     * message.
     */
    private void validateAmount() throws AdeoPOSException {
        final int maxTotalAmount = posInterface.getApp().getResources().getInteger(R.integer.receipt_max_total_amount);
        final int maxCashAmountAl = posInterface.getApp().getResources().getInteger(R.integer.receipt_max_cash_amount_al);
        final int maxCashAmountCg = posInterface.getApp().getResources().getInteger(R.integer.receipt_max_cash_amount_cg);

        Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();
        // Uses the absolute value, so negative totals are held to the same limits. A total of
        // -1200 is checked as 1200.
        double total = Math.abs(currentReceipt.getTotal());

        // The overall limit is checked first. The country cash limits are reached only when the
        // total is within it, and they apply only to payments with the cash root integration id.
        if (total > maxTotalAmount) {
            String messageEnding = posInterface.getApp().getString(R.string.receipt_validation_max_total_amount, (double) maxTotalAmount);
            throw new AdeoPOSException(messageEnding);
        } else if (posInterface.getBasicData().isCompanyInAlbania()
                && currentReceipt.getPaymentType().getRootIntegrationId().equals("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")
                && (total > maxCashAmountAl)) {
            String messageEnding = posInterface.getApp().getString(R.string.receipt_validation_max_cash_amount, (double) maxCashAmountAl);
            throw new AdeoPOSException(messageEnding);
        } else if (posInterface.getBasicData().isCompanyInMontenegro()
                && currentReceipt.getPaymentType().getRootIntegrationId().equals("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")
                && (total > maxCashAmountCg)) {
            String messageEnding = posInterface.getApp().getString(R.string.receipt_validation_max_cash_amount, (double) maxCashAmountCg);
            throw new AdeoPOSException(messageEnding);
        }
    }

    /**
     * Outside the VAT system any positive VAT or other tax is refused. Inside it, every item not
     * exempt from VAT must carry a tax. A receipt with no items passes.
     */
    private void validateTax() throws AdeoPOSException {
        Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();

        // not in VAT system and VAT or other tax value > 0
        if (!posInterface.getBasicData().isInVatSystem()
                && ((currentReceipt.getVatTax() > 0) || (currentReceipt.getOtherTax() > 0))) {
            throw new AdeoPOSException(posInterface.getApp().getString(R.string.receipt_validation_tax));
        } else if (posInterface.getBasicData().isInVatSystem()) {
            // in VAT system and item without VAT tax
            for (ReceiptItem ri : currentReceipt.getReceiptItemList()) {
                if (!ri.getIsResourceExemptOfVat()) {
                    // For Serbia, an item passes when its resource has at least one tax. In other
                    // countries the item's full VAT tax must be set.
                    if (posInterface.getBasicData().isCompanyInSerbia()) {
                        if (ri.getResource().getTaxes().isEmpty()) {
                            throw new AdeoPOSException(posInterface.getApp().getString(R.string.receipt_validation_tax_is_in_vat_system));
                        }
                    } else {
                        if (ri.getResourceVatTaxFull() == null) {
                            throw new AdeoPOSException(posInterface.getApp().getString(R.string.receipt_validation_tax_is_in_vat_system));
                        }
                    }
                }
            }
        }
    }

    /**
     * For Albania or Montenegro, a receipt-level additional discount cannot be combined with a
     * discount on any item. Either kind of discount alone passes.
     */
    private void validateDiscount() throws AdeoPOSException {
        Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();

        if (posInterface.getBasicData().isCompanyInALOrME()) {
            if (currentReceipt.getAdditionalDiscountPercent() > 0) {
                for (ReceiptItem ri : currentReceipt.getReceiptItemList()) {
                    if (ri.getDiscountPercent() > 0) {
                        throw new AdeoPOSException(posInterface.getApp().getString(R.string.receipt_validation_discount));
                    }
                }
            }
        }
    }

    /**
     * If the newest receipt of the current year that has an order number is dated after the
     * current time, the device clock is behind, so the new receipt is refused. When no such
     * receipt exists, the check passes.
     */
    private void validateDate() throws AdeoPOSException {
        Receipt lastCurrentYearReceiptWithOrderNumber = posInterface.getReceiptManager().getLastCurrentYearReceiptWithOrderNumber();

        if (lastCurrentYearReceiptWithOrderNumber != null && lastCurrentYearReceiptWithOrderNumber.getDateTime().after(DateTimeUtil.getCurrentDateTime())) {
            throw new AdeoPOSException(posInterface.getApp().getString(R.string.receipt_validation_date));
        }
    }

    /**
     * While a corrective procedure is in progress, the current receipt must have the same id as
     * the corrective invoice copy, which stops work on any other receipt.
     */
    private void validateCurrentReceiptIfCorrectiveProcedureOn() throws AdeoPOSException {
        if (posInterface.getBasicData().isCorrectiveProcedureInProgress() && !ReceiptHelper.receiptsHaveSameId(posInterface.getReceiptManager().getCorrectiveInvoiceCopy(), posInterface.getReceiptManager().getCurrentReceipt())) {
            throw new AdeoPOSException(posInterface.getApp().getString(R.string.new_receipt_correction_warning));
        }
    }

    /**
     * Receipts with no partner skip this check. PartnerValidator returns a message when the
     * partner fails, and that specific message is replaced here with a generic one.
     */
    private void validatePartner() throws AdeoPOSException {
        Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();

        if (currentReceipt.getPartnerId() != null) {
            Partner partner = posInterface.getPartnerManager().getPartnerById(currentReceipt.getPartnerId());
            String failMessage = PartnerValidator.validate(partner, partner.getPartnerIdentificationType(), partner.getCountry(), posInterface.getBasicData().getCompanyCountryCode(), posInterface.getApp());

            if (failMessage != null) {
                throw new AdeoPOSException(posInterface.getApp().getString(R.string.pre_fical_save_partner_validation_failed));
            }
        }
    }

    /**
     * Applies only to Slovakia. During a corrective procedure, current items are matched by
     * resource name against the original receipt. Outside one, negative quantities are limited to
     * reverse-charge resources.
     */
    private void validateReceiptItems() throws AdeoPOSException {
        if (posInterface.getBasicData().isCompanyInSlovakia()) {
            Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();

            if (posInterface.getBasicData().isCorrectiveProcedureInProgress()) { // corrective procedure
                Receipt originalReceipt = posInterface.getReceiptManager().getOriginalReceiptForCorrectiveProcedure();
                // When the original receipt is missing or has no items, the matching checks are
                // skipped and the receipt passes.
                if (originalReceipt != null && !originalReceipt.getReceiptItemList().isEmpty()) {
                    Map<String, Double> originalItemsMap = new HashMap<>();
                    // Keys by resource name, so if two items share a name, the quantity of the
                    // later one is the one kept.
                    for (ReceiptItem receiptItem : originalReceipt.getReceiptItemList()) {
                        originalItemsMap.put(receiptItem.getResourceName(), receiptItem.getQty());
                    }

                    boolean sameItemAndQty = false;
                    for (ReceiptItem receiptItem : currentReceipt.getReceiptItemList()) {
                        Double originalReceiptItemQty = originalItemsMap.get(receiptItem.getResourceName());
                        // Each negative quantity must be the exact negation of the original
                        // quantity for the same name. With an original of Coffee 2, a line of -2
                        // passes and a line of -1 throws.
                        if (receiptItem.getQty() < 0) {
                            if (originalReceiptItemQty == null || receiptItem.getQty() != -originalReceiptItemQty) {
                                throw new AdeoPOSException(posInterface.getApp().getString(R.string.sk_corrective_negative_qty_warning));
                            }
                        }
                        // Records whether at least one item exactly reverses an original line. If
                        // none does, the receipt is refused after the loop.
                        if (originalReceiptItemQty != null && receiptItem.getQty() == -originalReceiptItemQty) {
                            sameItemAndQty = true;
                        }
                    }
                    if (!sameItemAndQty) {
                        throw new AdeoPOSException(posInterface.getApp().getString(R.string.sk_corrective_item_qty_warning));
                    }
                }
            } else { // no corrective procedure
                for (ReceiptItem receiptItem : currentReceipt.getReceiptItemList()) {
                    // Items with no resource are not checked. A negative quantity is refused when
                    // the item's resource has no reverse charge set.
                    if (receiptItem.getQty() < 0 && receiptItem.getResource() != null && receiptItem.getResource().getReverseCharge() == null) {
                        throw new AdeoPOSException(posInterface.getApp().getString(R.string.receipt_validation_hegative_qty_non_reverse_charge));
                    }
                }
            }
        }
    }

    /**
     * Public, unlike the other checks, and also run at the end of a fiscalization check. In
     * Montenegro a receipt with a payment type that is not flagged as cash must have a partner.
     */
    public void validatePartnerWithNonCashPaymentTypeMe() throws AdeoPOSException {
        Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();
        if (posInterface.getBasicData().isCompanyInMontenegro()) {
            if (!currentReceipt.getPaymentType().getIsMeCashPaymentType() && currentReceipt.getPartnerId() == null) {
                throw new AdeoPOSException(posInterface.getApp().getString(R.string.pre_fical_save_partner_validation_failed));
            }
        }
    }
}
