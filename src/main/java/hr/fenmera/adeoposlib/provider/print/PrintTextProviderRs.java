/*
 * Builds the printable text for receipts and cash-register recapitulation reports, laying out
 * lines with the width-aware helpers and the basic data, receipt, payment-type, tax and user
 * managers held by PrintTextProviderAbstract. A receipt is built from the receipt entity plus the
 * InvoiceResult stored on it. It is split into first, total, second and end parts of a
 * ReceiptPrintTextData, so callers can print each part separately. A recapitulation is one string
 * with payment-type sums, tax sums, a cash or deposit section and per-user cash blocks. Its
 * deposit section either walks fiscal period transactions or prints fixed totals, depending on
 * configuration and flags.
 */
package hr.fenmera.adeoposlib.provider.print;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.calculator.TaxHolder;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.ReceiptAdditionalData;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.TaxItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Receipt and recapitulation layout whose header, tax and fiscal-device lines are filled from the
 * InvoiceResult stored on each receipt rather than from local calculations.
 */
public class PrintTextProviderRs extends PrintTextProviderAbstract {

    // Integration id of the cash payment type
    private static final String CASH_PAYMENT_TYPE_INTEGRATION_ID = "2248f00a-3e9c-4ca9-b7c7-672a09edc99f";

    public PrintTextProviderRs(BasicData basicData, UserManager userManager, IReceiptManager receiptManager, IPaymentTypeManager paymentTypeManager, ITaxManager taxManager) {
        // All collaborators go to the base class, which exposes them as the mBasicData,
        // mReceiptManager, mPaymentTypeManager, mUserManager and taxManager fields used below.
        super(basicData, userManager, receiptManager, paymentTypeManager, taxManager);
    }

    /**
     * Get receipt print text
     *
     * @param receipt Receipt object to print
     * @return Receipt print text
     */
    @Override
    public ReceiptPrintTextData getReceiptPrintText(Receipt receipt, boolean isOrder) {
        // An order print uses the inherited order layout; every other print goes through
        // assembleReceiptTextForPrint below.
        return isOrder ? assembleReceiptOrderTextForPrint(receipt) : assembleReceiptTextForPrint(receipt);
    }

    /**
     * Get pos financial recapitulation print text
     *
     * @param financialData Models financial data in date time range
     * @param dtFrom Date time range start
     * @param dateTo Date time range end
     * @param amountDeposit Pos deposit value
     * @param posUser Current user
     * @return Financial recapitulation print text
     */
    @Override
    public String getFinancialRecapitulationPrintText(FinancialRecapitulation financialData,
                                                      Date dtFrom, Date dateTo, Double amountDeposit, PosUser posUser,
                                                      boolean skipState, boolean isLightPeriod, boolean isAutoDeposite) {
        // Only the argument order changes here: posUser moves ahead of the date range to match the
        // assembling method's signature.
        return assembleFinancialRecapitulationTextForPrint(financialData, posUser, dtFrom, dateTo, amountDeposit,
                skipState, isLightPeriod, isAutoDeposite);
    }

    /**
     * Get print report of fiscalized receipt
     *
     * @param receipt Receipt entity
     * @return Print data of fiscalized receipt
     */
    @Override
    protected ReceiptPrintTextData assembleReceiptTextForPrint(Receipt receipt) {
        ReceiptPrintTextData printTextData = new ReceiptPrintTextData();
        // Every centred banner, padded column and separator rule below is sized from this
        // configured printer width.
        int printerLineColumns = mBasicData.getPrinterNumOfColumns();
        StringBuilder printText = new StringBuilder();
        // The header identity fields, tax table and device time and counters all come from this
        // deserialized result, so the receipt must carry that stored data before it can be
        // printed.
        InvoiceResult invoiceResult = receipt.getRsDataAsObject(InvoiceResult.class);

        // Counts the printed company name lines, so that one blank separator line follows them
        // only when at least one was printed.
        int companyNameLines = 0;
        if (StringUtils.isNotEmpty(mBasicData.getCompanyHeaderText())) {
            printText = append(printText, mBasicData.getCompanyHeaderText(), true);
            companyNameLines++;
        }
        // The trading name is shown only when its print flag is on and the name is non-empty;
        // either check failing leaves it out without affecting the header text.
        if (mBasicData.isPrintOrgUnitDbaNameVisible()) {
            if (StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName())) {
                printText = append(printText, mBasicData.getOrgUnitDbaName(), true);
                companyNameLines++;
            }
        }
        if (companyNameLines > 0) {
            printText.append("\n");
        }

        // An invoice gets the full-width title padded with '='. Any other document type gets the
        // not-a-fiscal-receipt title wrapped in spaces and centred in only half the width; on a
        // 48-column printer that is 24 columns.
        if (receipt.getDocumentTypeEnum().equals(DocumentType.INVOICE)) {
            printText = append(printText,
                    center(Res.getString(R.string.rs_receipt_title), printerLineColumns, '='),
                    true);
        } else {
            printText = append(printText,
                    center(String.format(" %s ", Res.getString(R.string.rs_receipt_not_a_fiscal_receipt_title)), printerLineColumns / 2, '='),
                    true);
        }
        printText.append("\n");

        // Each identity line pairs a resource label with a value through fitOneLineIfPossible, so
        // label and value share one printer line when the width allows it.
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_tin),
                invoiceResult.getTin(),
                printerLineColumns));
        printText.append("\n");
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_company),
                invoiceResult.getBusinessName(),
                printerLineColumns));
        printText.append("\n");
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_store),
                invoiceResult.getLocationName(),
                printerLineColumns));
        printText.append("\n");
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_address),
                invoiceResult.getAddress(),
                printerLineColumns));
        printText.append("\n");
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_district),
                invoiceResult.getDistrict(),
                printerLineColumns));
        printText.append("\n");
        // The cashier line shows the user's POS code, or an empty value when the code is empty.
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_cashier_tin),
                getPosUserPosCodeOrEmpty(receipt.getPosUser()),
                printerLineColumns));
        printText.append("\n");
        // A buyer line is printed only for a partner whose identification number is not blank
        // after trimming. It is written as "code:number", using the code of the partner's
        // identification type.
        if (receipt.getPartner() != null) {
            if (StringUtils.isNotEmptyTrimed(receipt.getPartner().getIdentificationNumber())) {
                printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_buyer_tin),
                        String.format("%s:%s", receipt.getPartner().getPartnerIdentificationType().getRsCode(), receipt.getPartner().getIdentificationNumber()),
                        printerLineColumns));
                printText.append("\n");
            }
        }
        // The partner note is printed under the cost-centre label only when it is not blank after
        // trimming.
        if (StringUtils.isNotEmptyTrimed(receipt.getPartnerNote())) {
            printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_buyer_cost_center),
                    receipt.getPartnerNote(),
                    printerLineColumns));
            printText.append("\n");
        }
        // The POS number line always shows the software version code resource, not a per-device
        // value.
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_pos_number),
                Res.getString(R.string.rs_software_version_code),
                printerLineColumns));
        printText.append("\n");

        ReceiptAdditionalData additionalReceiptData = receipt.getAdditionalDataAsObject();
        if (additionalReceiptData != null) {
            // Both the referenced document number and its datetime must be non-empty; otherwise
            // neither reference line is printed.
            if (StringUtils.isNotEmpty(additionalReceiptData.getReferencedReceiptDocumentNumber())
                    && StringUtils.isNotEmpty(additionalReceiptData.getReferencedReceiptDocumentDatetime())) {
                printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_ref_no),
                        receipt.getAdditionalDataAsObject().getReferencedReceiptDocumentNumber(),
                        printerLineColumns));
                printText.append("\n");
                printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_ref_dt),
                        receipt.getAdditionalDataAsObject().getReferencedReceiptDocumentDatetime(),
                        printerLineColumns));
                printText.append("\n");
            }
        }

        // Prints three things in order. First comes a dashed banner with the document type label,
        // then a centred items heading, then a full-width '=' rule. The label treats the receipt
        // as cancelled when the receipt manager finds a receipt cancelling this one.
        printText = appendRepeatingChars(append(append(printText,
                center(String.format(" %s ", getDocumentTypeLabel(receipt, mReceiptManager.getReceiptCanceledByReceiptId(receipt.getId()) != null, receipt.getDocumentTypeEnum())),
                        printerLineColumns, '-'), true),
                center(Res.getString(R.string.rs_receipt_items), printerLineColumns, ' '),true),
                "=", printerLineColumns)
                .append("\n");

        // Item columns use a third of the width and tax columns a quarter. On a 48-column printer
        // col1 is 16, so price, quantity and total take 16 + 15 + 16 = 47 columns. col3 is 12, so
        // the four tax columns take 12 + 11 + 12 + 13 = 48.
        int col1 = (int) Math.floor((double) printerLineColumns / 3);
        int col2 = (int) Math.floor((double) printerLineColumns / 3);
        int col3 = (int) Math.floor((double) printerLineColumns / 4);
        // The item name sits on its own line, and the price, quantity and total headings sit on
        // the line below it. Each item repeats the same two-line shape.
        printText.append(Res.getString(R.string.rs_receipt_resource_name));
        printText.append("\n");
        printText.append(formatString(Res.getString(R.string.rs_receipt_resource_price), col1, false));
        printText.append(formatString(Res.getString(R.string.rs_receipt_resource_quantity), col1 - 1, false));
        printText.append(formatString(Res.getString(R.string.rs_receipt_resource_total), col1, false));
        printText.append("\n");
        printText = appendRepeatingChars(printText, "-", printerLineColumns);

        // Sums the discount amounts of discounted items, so one total-discount line can be printed
        // after the item list.
        double totalDiscounts = 0;
        for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
            // The item's tax integration ids are resolved to Tax entities only so that their codes
            // can be joined into the item's description line.
            List<Tax> taxes = taxManager.getByIntegrationIdsCombined(receiptItem.getTaxes());
            printText.append("\n");
            // The barcode is printed in front of the name only when it passes GTIN validation; any
            // other barcode is left off.
            if (ValidationUtil.validGTIN(receiptItem.getResource().getBarcode())) {
                printText.append(receiptItem.getResource().getBarcode());
                printText.append(" ");
            }
            printText = printText.append(String.format("%s (%s) (%s)",
                    receiptItem.getResourceName(),
                    receiptItem.getResourceMeasurementUnit().getCode(),
                    StringUtils.joinTaxRsCodes(taxes))).append("\n");
            // The unit price uses the positive formatter. The quantity drops its sign through
            // Math.abs and uses the configured number of quantity decimals. The line total is
            // rounded to two decimals before formatting.
            printText
                    .append(formatString(NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receiptItem.getRsUnitPrice()), col1, false))
                    .append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(Math.abs(receiptItem.getQty()), mBasicData.getQuantityDecimals()), col1 - 1, false))
                    .append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(NumberUtil.round2(receiptItem.getTotal())), col1, false));
            // Only items with a positive discount percent get a discount block: a separator rule,
            // the label, the percent shown as "-x%" and the amount shown as "-x". Each item
            // discount is also added to totalDiscounts.
            if (receiptItem.getDiscountPercent() > 0) {
                totalDiscounts += receiptItem.getRsDiscountAmount();
                printText = appendRepeatingChars(printText.append("\n").append("\n"), "-", printerLineColumns);
                printText.append("\n");
                printText.append(formatString(Res.getString(R.string.print_receipt_item_discount_label), col2, false));
                printText.append(formatString(String.format("-%s%%", NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receiptItem.getDiscountPercent())), col2 - 1, false));
                printText.append(formatString(String.format("-%s", NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receiptItem.getRsDiscountAmount())), col2, false));
            }
        }
        // The total-discount line and its rule appear only when the summed item discounts are
        // non-zero.
        if (totalDiscounts != 0) {
            printText = appendRepeatingChars(printText.append("\n"), "-", printerLineColumns);
            printText.append("\n");
            printText.append(fitOneLineIfPossible(Res.getString(R.string.print_receipt_total_discount_label),
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(totalDiscounts),
                    printerLineColumns));
        }
        // This separator is always printed, closing the item list whether or not any discounts
        // were shown.
        printText = appendRepeatingChars(printText.append("\n"), "-", printerLineColumns);
        printText.append("\n");
        // Chooses the purchase label when no receipt cancels this one and the receipt is either
        // not a copy or a copy with a total of zero or more. A copy totalling -10, or an invoice
        // that has a cancelling receipt, gets the refund label instead. Both branches print the
        // amount through the positive formatter.
        if (mReceiptManager.getReceiptCanceledByReceiptId(receipt.getId()) == null
                && (
                        (receipt.getDocumentType() != DocumentType.COPY.getId())
                                ||
                                (receipt.getDocumentType() == DocumentType.COPY.getId() &&
                                        receipt.getTotal() >= 0))
        ) {
            printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_total_purchase),
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receipt.getTotal()),
                    printerLineColumns));
        } else {
            printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_total_refund),
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receipt.getTotal()),
                    printerLineColumns));
        }
        printText.append("\n");
        // Prints one line per payment, named after the payment type looked up by the payment's
        // integration id.
        for (Payment payment : receipt.getPaymentList()) {
            printText.append(fitOneLineIfPossible(mPaymentTypeManager.getPaymentType(payment.getPaymentIntegrationId()).getName(),
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(payment.getAmount()),
                    printerLineColumns));
            printText.append("\n");
        }
        // The cash received and change lines need change calculation to be enabled and both values
        // to be non-null.
        if (mBasicData.isChangeCalculationEnabled() && receipt.getCashReceived() != null
                && receipt.getCashChange() != null) {
            printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_cash_received),
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receipt.getCashReceived()),
                    printerLineColumns));
            printText.append("\n");
            printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_cash_return),
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(receipt.getCashChange()),
                    printerLineColumns));
            printText.append("\n");
        }
        printText = appendRepeatingChars(printText, "=", printerLineColumns).append("\n");
        // A non-invoice receipt repeats the not-a-fiscal-receipt title, centred across the full
        // width with an '=' rule, just before the tax table.
        if (!receipt.getDocumentTypeEnum().equals(DocumentType.INVOICE)) {
            printText = appendRepeatingChars(append(printText,
                    center(Res.getString(R.string.rs_receipt_not_a_fiscal_receipt_title),
                            printerLineColumns,
                            ' '),
                    true), "=", printerLineColumns);
            printText.append("\n");
        }
        // The last header column gets col3 + 1 so that it makes up for the column shortened by
        // one, and the row fills the printer width.
        printText.append(formatString(Res.getString(R.string.rs_receipt_tax_label), col3, false));
        printText.append(formatString(Res.getString(R.string.rs_receipt_tax_name), col3 - 1, false));
        printText.append(formatString(Res.getString(R.string.rs_receipt_tax_rate), col3, false));
        printText.append(formatString(Res.getString(R.string.rs_receipt_tax_amount), col3 + 1, false));
        // The tax total is summed from the InvoiceResult tax items, not from the receipt's own
        // taxes. When that list is null or empty, no tax rows or closing rule are printed and the
        // total shows 0.
        double taxTotaltax = 0;
        if (invoiceResult.getTaxItems() != null && invoiceResult.getTaxItems().size() > 0) {
            for (TaxItem taxItem : invoiceResult.getTaxItems()) {
                printText.append("\n");
                printText.append(formatString(taxItem.getLabel(), col3, false));
                printText.append(formatString(taxItem.getCategoryName(), col3 - 1, false));
                printText.append(formatString(
                        String.format("%s%%", NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(taxItem.getRate())),
                        col3, false)
                );
                printText.append(formatString(NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(taxItem.getAmount()), col3 + 1, false));
                taxTotaltax = taxTotaltax + taxItem.getAmount();
            }
            printText = appendRepeatingChars(printText.append("\n"), "-", printerLineColumns).append("\n");
        }
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_total_tax),
                NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(taxTotaltax),
                printerLineColumns))
                .append("\n");
        printText = appendRepeatingChars(printText, "=", printerLineColumns).append("\n");
        // The first part ends after the tax summary. The total part is set to an empty string
        // because the totals are already printed inside the first part.
        printTextData.setFirstPart(printText.toString());

        printTextData.setTotalPart("");

        // The second part holds only the fiscal device's date-time, invoice number and invoice
        // counter. No newline follows the counter.
        printText = new StringBuilder();
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_sdc_time),
                DateTimeUtil.getDate(invoiceResult.getSdcDateTime(),
                        DateTimeFormat.RS_SDC_DATE_TIME_PRINT),
                printerLineColumns));
        printText.append("\n");
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_sdc_invoice_no),
                String.valueOf(invoiceResult.getInvoiceNumber()),
                printerLineColumns));
        printText.append("\n");
        printText.append(fitOneLineIfPossible(Res.getString(R.string.rs_receipt_invoice_counter),
                String.valueOf(invoiceResult.getInvoiceCounter()),
                printerLineColumns));

        printTextData.setSecondPart(printText.toString());

        // The end part starts with a buyer signature line, printed only for a copy with a negative
        // total that is linked to a partner.
        printText = new StringBuilder();
        if (receipt.getDocumentTypeEnum().equals(DocumentType.COPY)) {
            if (receipt.getTotal() < 0 && receipt.getPartnerId() != null) {
                printText.append(Res.getString(R.string.rs_receipt_buyer_signature));
                printText.append(" _______________\n");
            }
        }
        // The closing banner follows the same rule as the opening one: a full-width end title for
        // invoices, and a half-width not-a-fiscal-receipt title otherwise.
        if (receipt.getDocumentTypeEnum().equals(DocumentType.INVOICE)) {
            printText = append(printText,
                    center(Res.getString(R.string.rs_receipt_end), printerLineColumns, '='),
                    true);
        } else {
            printText = append(printText,
                    center(String.format(" %s ", Res.getString(R.string.rs_receipt_not_a_fiscal_receipt_title)), printerLineColumns / 2, '='),
                    true);
        }
        // The order location name and the print remark go through formatStringKeepAllChars. Both
        // organisation and company footers are then appended last.
        if (receipt.getOrderLocation() != null) {
            printText.append("\n");
            printText.append(formatStringKeepAllChars(receipt.getOrderLocation().getName(), printerLineColumns));
            printText.append("\n");
        }
        if (StringUtils.isNotEmpty(receipt.getPrintRemark())) {
            printText.append(formatStringKeepAllChars(receipt.getPrintRemark(), printerLineColumns));
            printText.append("\n");
        }
        printText = append(printText, mBasicData.getOrgUnitFooterText(), true);
        printText = append(printText, mBasicData.getCompanyFooterText(), true);
        printTextData.setEndPart(printText.toString());
        return printTextData;
    }

    /**
     * Builds a recapitulation in a fixed order. A header comes first, then per-payment-type sums
     * and their total, then tax amounts. A cash or deposit section follows, and per-user cash
     * blocks come last, separated by dashed rules.
     */
    @Override
    protected String assembleFinancialRecapitulationTextForPrint(FinancialRecapitulation financialRecapitulation,
                                                                 PosUser posUser,
                                                                 Date dateTimeFrom, Date dateTimeTo, Double amountDeposit, boolean skipState, boolean isLightPeriod,
                                                                 boolean isAutoDeposite) {
        StringBuilder printText = new StringBuilder();
        printText.append(getRecapitulationHeaderData(posUser, dateTimeFrom, dateTimeTo));
        int printerLineColumns = mBasicData.getPrinterNumOfColumns();
        // The name and amount columns of the summary rows each take half the printer width.
        int paymentRecapitulationColumns = printerLineColumns / 2;
        // Multi-payment types are left out. A type with no entry in the sum map has null passed as
        // its sum, because Map.get returns null for an absent key.
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypesWithoutMultiPayment()) {
            printText.append(getPaymentTypeSumText(paymentType.getIntegrationId(),
                    financialRecapitulation.getPaymentTypeSumMap().get(paymentType.getIntegrationId()),
                    paymentRecapitulationColumns));
        }
        printText.append(formatString(Res.getString(R.string.print_recapitulation_total),
                paymentRecapitulationColumns, true)).append(formatString(NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(financialRecapitulation.getTotalPaymentTypesSum()),
                paymentRecapitulationColumns, false))
                .append("\n");
        printText = appendRepeatingChars(printText, "-", printerLineColumns);
        printText.append("\n");

        // Prints one row per tax holder, with the tax label in the left half and the amount in the
        // right half.
        for (Map.Entry<String, TaxHolder> taxHolderEntry : financialRecapitulation.getTaxRecapitulation().getTaxHolderMap().entrySet()) {
            printText.append(formatString(taxHolderEntry.getValue().getTaxLabel(),
                    paymentRecapitulationColumns, true));
            printText.append(formatString(NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(taxHolderEntry.getValue().getTaxAmount()),
                    paymentRecapitulationColumns, false));
            printText.append("\n");
        }
        printText = appendRepeatingChars(printText, "-", printerLineColumns);
        printText.append("\n");
        printText.append("\n");
        // The transaction walk runs only when advanced periods are enabled, the period is not a
        // light one and the transactions list is non-null. Every other case prints fixed cash and
        // POS totals instead.
        if (mBasicData.isAdvancedPosPeriodEnabled() && !isLightPeriod && financialRecapitulation.getFiscalPeriodTransactions() != null) {
            printText.append(nameValueFormat(R.string.print_recapitulation_cash_total_wo_deposit, " ",
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(financialRecapitulation.getPaymentTypeSumMap().get(CASH_PAYMENT_TYPE_INTEGRATION_ID)), "\n"));
            printText.append("\n");
            // The running cash amount starts from the cash payment-type sum, or from zero when
            // that type has no entry.
            Double amountCurrent = financialRecapitulation.getPaymentTypeSumMap().get(CASH_PAYMENT_TYPE_INTEGRATION_ID);
            if (amountCurrent == null) {
                amountCurrent = 0d;
            }
            FiscalPeriodTransaction stateTransaction = null;
            boolean hasInitOperation = false;
            // Walks the period transactions once, in list order. Only the first Initial
            // transaction is added. Credit subtracts, Deposit adds, and later Initial transactions
            // change nothing. With cash 100, Initial 50, Deposit 20 and Credit 30 the running
            // amount becomes 140.
            for (FiscalPeriodTransaction transaction : financialRecapitulation.getFiscalPeriodTransactions()) {
                if (!hasInitOperation && transaction.getOperation().equals(FiscalPeriodOperation.Initial.name())) {
                    amountCurrent = amountCurrent + transaction.getAmount();
                    hasInitOperation = true;
                }
                // A transaction is printed unless skipState is set and its operation is State.
                // When skipState is false, every transaction is printed.
                if (skipState == false || !transaction.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    printText.append(formatString(DateTimeUtil.getLocalizedDateTime(transaction.getDateTime()), printerLineColumns, true));
                    // Each row has the localized date-time on a full-width line, then the
                    // operation name in half the width minus one and the amount in half plus one.
                    // On 48 columns that gives 23 + 25 = 48.
                    int columns = (int) Math.floor((double) printerLineColumns / 2);
                    // valueOf needs the stored operation string to match an enum constant name
                    // exactly; otherwise Enum.valueOf throws IllegalArgumentException.
                    printText.append(formatString(FiscalPeriodOperation.valueOf(transaction.getOperation()).toString(), columns -
                            1, false));
                    printText.append(formatString(NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(transaction.getAmount()), columns + 1, false));
                    printText.append("\n");
                }
                if (!transaction.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    if (transaction.getOperation().equals(FiscalPeriodOperation.Credit.name())) {
                        amountCurrent = amountCurrent - transaction.getAmount();
                    } else if (transaction.getOperation().equals(FiscalPeriodOperation.Deposit.name())) {
                        amountCurrent = amountCurrent + transaction.getAmount();
                    }
                } else {
                    // When skipState is false, each State transaction replaces the previous one,
                    // so only the last State in the list is kept.
                    if (skipState == false && transaction.getOperation().equals(FiscalPeriodOperation.State.name())) {
                        stateTransaction = transaction;
                    }
                }
            }
            printText.append("\n");
            // The deposit state is the last kept State amount plus the running cash amount. With a
            // State of 10 and a running amount of 140 it prints 150. Without a kept State it
            // prints the running amount alone.
            printText.append(nameValueFormat(R.string.print_recapitulation_deposit_state, " ",
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(stateTransaction != null ? stateTransaction.getAmount() + amountCurrent : amountCurrent), "\n"));
        } else {
            // Without the transaction walk, the report prints the cash payment-type sum and the
            // total of all payment types.
            printText.append(nameValueFormat(R.string.print_recapitulation_cash_total, " ",
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(financialRecapitulation.getPaymentTypeSumMap().get(CASH_PAYMENT_TYPE_INTEGRATION_ID)), "\n"));
            printText.append(nameValueFormat(R.string.print_recapitulation_pos_total, " ",
                    NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(financialRecapitulation.getTotalPaymentTypesSum()), "\n"));

            // The two deposit lines are mutually exclusive through isAutoDeposite. An automatic
            // deposit prints the deposit line; otherwise the last-deposit line needs its print
            // flag to be enabled. Both lines need a non-null amountDeposit.
            if (amountDeposit != null && isAutoDeposite) {
                printText.append(nameValueFormat(R.string.print_recapitulation_deposit, " ",
                        NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(amountDeposit), "\n"));
            }
            if (mBasicData.isPrintLastDepositEnabled() && !isAutoDeposite && amountDeposit != null) {
                printText.append(nameValueFormat(R.string.print_recapitulation_last_deposit, " ",
                        NumberUtil.formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(amountDeposit), "\n"));
            }
        }
        printText = appendRepeatingChars(printText.append("\n"), "-", printerLineColumns);
        // Users are visited in the order getAllPosUsers returns them. Only users with an entry in
        // the user cash sum map get a labelled cash block, and each block ends with a dashed rule.
        List<PosUser> posUsers = mUserManager.getAllPosUsers();
        for (PosUser user : posUsers) {
            if (financialRecapitulation.getUserCashSumMap().containsKey(user.getIntegrationId())) {
                printText = appendRepeatingChars(printText.append("\n")
                        .append(Res.getString(R.string.print_recapitulation_user_cash))
                        .append("\n")
                        .append(getUserCashSumText(user.getIntegrationId(),
                                financialRecapitulation.getUserCashSumMap().get(user.getIntegrationId()),
                                paymentRecapitulationColumns)), "-", printerLineColumns);

            }
        }
        return printText.toString();
    }

    /**
     * Invoice, proforma and training documents pick the refund label from the cancelled flag. A
     * copy picks it from a negative total instead. Any other document type returns an empty label,
     * so its banner holds only spaces and dashes.
     */
    private String getDocumentTypeLabel(Receipt receipt, boolean isCanceled, DocumentType documentType) {
        switch (documentType) {
            case INVOICE: {
                return Res.getString(isCanceled ? R.string.rs_receipt_normal_refund : R.string.rs_receipt_normal_sale);
            }
            case COPY: {
                return Res.getString(receipt.getTotal() < 0 ? R.string.rs_receipt_copy_refund : R.string.rs_receipt_copy_sale);
            }
            case PROFORMA: {
                return Res.getString(isCanceled ? R.string.rs_receipt_proforma_refund : R.string.rs_receipt_proforma_sale);
            }
            case TRAINING: {
                return Res.getString(isCanceled ? R.string.rs_receipt_training_refund : R.string.rs_receipt_training_sale);
            }
        }
        return "";
    }

    private String getPosUserPosCodeOrEmpty(PosUser posUser) {
        // The caller must pass a non-null user; the method then returns the POS code, or an empty
        // string when the code is empty.
        return StringUtils.isNotEmpty(posUser.getPosCode()) ? posUser.getPosCode() : "";
    }

    @Override
    public String getDailyReportPrintText(FinancialRecapitulation financialData, Date dtFrom, Date dateTo, Double amountDeposit, PosUser posUser, boolean skipState, boolean isLightPeriod, boolean isAutoDeposite, Integer printCopies) {
        return null;
    }

    @Override
    public String getPeriodicReportPrintText(PosUser posUser, MePeriodicReportResponse reportResponse, Date dateTimeFrom, Date dateTimeTo) {
        return null;
    }
}
