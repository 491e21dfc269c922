/*
 * Turns receipts, recapitulations, warehouse balances and card-terminal data into plain text for a
 * fixed-width receipt printer. Every layout takes its width from
 * mBasicData.getPrinterNumOfColumns() at call time, so a changed column setting applies to the
 * next printout. The layouts are built from a few shared helpers: formatString pads or cuts a
 * value to one column, formatStringKeepAllChars hard-wraps a value so no character is lost, center
 * pads on both sides, append skips empty values, and appendRepeatingChars draws separator rules.
 * Receipt and order layouts return a ReceiptPrintTextData split into a first part, separate total
 * pieces and a second part, so a subclass can print the total apart from the surrounding text. The
 * injected managers supply payment types, users, tips and taxes while the text is being assembled.
 */
package hr.fenmera.adeoposlib.provider.print;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.helper.ResourceHelper;
import hr.fenmera.adeopos.integration.payment.card.m2pay.SlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPaySlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaSlipReceiptData;
import hr.fenmera.adeoposlib.calculator.AllTaxesHolder;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.calculator.ResourceRecapDataHoder;
import hr.fenmera.adeoposlib.calculator.ResourcesRecapitulation;
import hr.fenmera.adeoposlib.calculator.ReverseChargeHolder;
import hr.fenmera.adeoposlib.calculator.TaxHolder;
import hr.fenmera.adeoposlib.calculator.TaxRecapitulationCalculatorFactory;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Partner;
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
import hr.fenmera.adeoposlib.model.ResourceWithWarehouseBalance;
import hr.fenmera.adeoposlib.provider.IPrintTextProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.MathUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that keeps the shared formatting helpers and concrete layouts; subclasses
 * implement the rest of IPrintTextProvider and may reuse the protected assemble methods.
 */
public abstract class PrintTextProviderAbstract implements IPrintTextProvider {

    /**
     * Source of company, org unit, country and printer settings; almost every layout reads the
     * column count and the feature flags from it.
     */
    protected final BasicData mBasicData;
    /**
     * Used to list all POS users and to look up a user's full name by integration id for the
     * per-user cash blocks of the financial recapitulation.
     */
    protected final UserManager mUserManager;
    /**
     * Read only for the current tip, which the receipt layout prints under the total when a tip
     * with a positive total exists.
     */
    protected final IReceiptManager mReceiptManager;
    /**
     * Supplies the payment types that the financial recapitulation walks, and resolves a payment
     * type's display name from its integration id.
     */
    protected final IPaymentTypeManager mPaymentTypeManager;
    /**
     * Passed to the tax recapitulation calculator and used to look up the travel agency tax by id
     * while a receipt is assembled.
     */
    protected final ITaxManager taxManager;
    /**
     * Both this constant and the literal "\n" appear throughout the layouts; they produce
     * identical output, so either can be used.
     */
    protected final String NEW_LINE = "\n";
    /**
     * Single space used as the pad character in formatString and as the separator between labels
     * and values.
     */
    protected final String SPACE = " ";

    /**
     * Stores the collaborators as given, without checks; nothing else is set up, so a layout
     * method can be called right after construction.
     */
    public PrintTextProviderAbstract(BasicData basicData, UserManager userManager, IReceiptManager receiptManager,
                                     IPaymentTypeManager paymentTypeManager, ITaxManager taxManager) {
        mBasicData = basicData;
        mUserManager = userManager;
        mReceiptManager = receiptManager;
        mPaymentTypeManager = paymentTypeManager;
        this.taxManager = taxManager;
    }

    /**
     * Prints each resource as a name line followed by a three-column row: an empty first column,
     * then quantity and total right-aligned. Names are never truncated because they sit on their
     * own line; only the numbers go through formatString. The grand total closes the printout in
     * two half-width columns.
     */
    @Override
    public String getResourceRecapitulationPrintText(ResourcesRecapitulation resourcesRecapitulation, Date
            periodFrom, Date periodTo, PosUser posUser) {
        StringBuilder printText = new StringBuilder();
        // The shared header already ends with a separator rule and a newline, so the column
        // headings can follow directly.
        printText.append(getRecapitulationHeaderData(posUser, periodFrom, periodTo));
        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        // Worked example: with 32 printer columns each column is floor(32 / 3) = 10 characters, so
        // the three columns fill 30 characters and 2 stay unused.
        int width = (int) Math.floor(columnsNumber / 3d);
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_name), width, false));
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_quantity), width, false));
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_total), width, false));
        printText.append(NEW_LINE);
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append(NEW_LINE);
        // Each entry opens with its own newline, so the last numbers row is only ended by the
        // newline after the loop; an empty list prints the headings directly followed by the
        // closing rule.
        for (ResourceRecapDataHoder hoder : resourcesRecapitulation
                .getResourceRecapDataHoderList()) {
            printText.append(NEW_LINE);
            printText.append(hoder.getResourceName());
            printText.append(NEW_LINE);
            // Formatting a single space with alignLeft set yields exactly width spaces, which
            // keeps the quantity and total under their headings.
            printText.append(formatString(SPACE, width, true));
            printText.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(hoder.getQty()), width,
                    false));
            printText.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(hoder.getTotal()), width,
                    false));
        }
        printText.append("\n");
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append("\n");
        // Integer division splits the line into two equal halves; with 33 columns each half is 16
        // characters, so the total row is 32 characters wide.
        printText.append(formatString(Res.getString(R.string.print_receipt_total), columnsNumber / 2, true));
        printText.append(formatString(NumberUtil
                .formatAsDecimalWithLocaleSeparator(resourcesRecapitulation.getTotal()), columnsNumber / 2, false));
        return printText.toString();
    }

    @Override
    public String getBraberixSlipPrintText(SlipReceiptData slipReceiptData, boolean isMerchant, boolean addLines) {
        int columns = mBasicData.getPrinterNumOfColumns();
        StringBuilder stringBuilder = new StringBuilder();
        // The caption that tells merchant and customer copies apart comes first, each on its own
        // line.
        stringBuilder = isMerchant ? append(stringBuilder, Res.getString(R.string.card_payment_slip_merchant_slip), true) :
                append(stringBuilder, Res.getString(R.string.card_payment_slip_customer_slip), true);
        stringBuilder = append(stringBuilder, mBasicData.getCompanyName(), true);
        // Address and city share one line: append with newLine false adds no line break, and the
        // explicit NEW_LINE below ends the line even when both values are empty.
        stringBuilder = append(stringBuilder, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity()))
            stringBuilder = append(stringBuilder, ", " + mBasicData.getCompanyCity(), false);
        stringBuilder.append(NEW_LINE);

        // Each labeled row is built as "label value" with one space and then wrapped at the column
        // width; a short row gets no trailing newline from the wrap, hence the NEW_LINE after it.
        String date = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.sct_show_receipts_for_day),
                slipReceiptData.getDate()), columns);
        stringBuilder.append(date);
        stringBuilder.append(NEW_LINE);

        String time = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_time),
                slipReceiptData.getTime()), columns);
        stringBuilder.append(time);
        stringBuilder.append(NEW_LINE);

        String mid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.card_payment_slip_caption_mid),
                slipReceiptData.getMid()), columns);
        stringBuilder.append(mid);
        stringBuilder.append(NEW_LINE);

        String tid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.card_payment_slip_caption_tid),
                slipReceiptData.getTid()), columns);
        stringBuilder.append(tid);
        stringBuilder.append(NEW_LINE);

        // Scheme name and masked card number are appended unlabeled on their own lines and are
        // skipped entirely when StringUtils.isNotEmpty rejects them.
        stringBuilder = append(stringBuilder, slipReceiptData.getCardSchemeName(), true);

        stringBuilder = append(stringBuilder, slipReceiptData.getMaskedCardNumber(), true);

        String emv = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.card_payment_slip_caption_entry_mode),
                slipReceiptData.getEntryMode()), columns);
        stringBuilder.append(emv);
        stringBuilder.append(NEW_LINE);

        String reference = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.card_payment_slip_caption_reference),
                slipReceiptData.getReferenceNumber()), columns);
        stringBuilder.append(reference);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(NEW_LINE);

        stringBuilder = append(stringBuilder, slipReceiptData.getTransactionType(), true);

        // The amount is printed on its own without any label, wrapped like the other rows.
        String amount = formatStringKeepAllChars(slipReceiptData.getAmount(), columns);
        stringBuilder.append(amount);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(NEW_LINE);

        // The resource text printed here is a fixed caption from the resources, not a value from
        // the slip data.
        String cardApplicationLabel = Res.getString(R.string.card_payment_slip_caption_emv_details_value);

        stringBuilder = append(stringBuilder, cardApplicationLabel, true);

        String aid = formatStringKeepAllChars(String.format("%s %s",
                Res.getString(R.string.card_payment_slip_caption_aid), slipReceiptData.getAid()),
                columns);
        stringBuilder.append(aid);
        stringBuilder.append(NEW_LINE);

        // The financial status is framed by two spaces on each side before wrapping, so with a
        // 32-column printer a status can hold 28 characters before it spills onto a second line.
        String financialStatus = formatStringKeepAllChars(" " + SPACE + slipReceiptData.getFinancialStatus() + SPACE
                + " ", columns);
        stringBuilder.append(financialStatus);
        stringBuilder.append(NEW_LINE);

        stringBuilder = append(stringBuilder, slipReceiptData.getStatus(), true);

        stringBuilder.append(NEW_LINE);

        // Only a merchant copy with addLines set gets two blank lines and a full-width underscore
        // rule; a customer copy ignores addLines.
        if (addLines && isMerchant) {
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(NEW_LINE);
            stringBuilder = appendRepeatingChars(stringBuilder, "_", columns);
            stringBuilder.append(NEW_LINE);
        }
        // A merchant copy ends with two blank lines and a customer copy with one, whatever
        // addLines is.
        if (isMerchant)
            stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);

        return stringBuilder.toString();
    }

    @Override
    public String getWorldlineSlipPrintText(String input, boolean isMerchant, boolean addLines) {
        StringBuilder stringBuilder = new StringBuilder();
        int printerColumns = mBasicData.getPrinterNumOfColumns();

        // String.split drops trailing empty strings, so blank lines at the very end of the input
        // are not reproduced; blank lines in the middle are kept.
        String[] split = input.split("\\n");

        for (String line : split) {
            // Only lines longer than the printer width are changed at all; a line that already
            // fits keeps its inner spacing exactly.
            if (line.length() > printerColumns) {
                line = line.trim();
                // After trimming, a long line that is not all dashes is re-flowed even if it now
                // fits, which collapses runs of whitespace. Example with 32 columns: "TOTAL", 30
                // spaces, "10,00" (40 characters) comes out as "TOTAL 10,00".
                String result = isLineAllDash(line) ? trimDashes(line, printerColumns) : trimMiddleSpaces(line, printerColumns);
                stringBuilder.append(result);
            } else {
                stringBuilder.append(line);
            }
            stringBuilder.append("\n");
        }

        stringBuilder.append("\n");
        // Same rule as the structured slip: the underscore rule needs both a merchant copy and
        // addLines.
        if (addLines && isMerchant) {
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            stringBuilder = appendRepeatingChars(stringBuilder, "_", printerColumns);
            stringBuilder.append("\n");
        }
        // The merchant copy gets an extra blank line while the customer copy gets six spaces on
        // the line instead; both then end with two newlines.
        if (isMerchant)
            stringBuilder.append("\n");
        else
            stringBuilder.append(SPACE + SPACE + SPACE + SPACE + SPACE + SPACE);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    @Override
    public String getSevenPaySlipPrintText(SevenPaySlipReceiptData slipReceiptData, boolean isMerchant) {

        int columns = mBasicData.getPrinterNumOfColumns();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder = append(stringBuilder, mBasicData.getCompanyName(), true);
        stringBuilder = append(stringBuilder, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity())) {
            stringBuilder = append(stringBuilder, ", " + mBasicData.getCompanyCity(), false);
        }
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);
        // center returns the value unchanged when it is at least as wide as the printer, so an
        // over-long transaction type is printed as-is rather than cut.
        stringBuilder.append(center(slipReceiptData.getTransactionType(),columns,' '));
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);
        // The timestamp is appended without a label and without wrapping, exactly as the slip data
        // holds it.
        stringBuilder.append(slipReceiptData.getTimestamp());
        stringBuilder.append(NEW_LINE);

        String stan = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_stan),
                slipReceiptData.getStan()), columns);
        stringBuilder.append(stan);
        stringBuilder.append(NEW_LINE);

        String mid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_mid),
                slipReceiptData.getMid()), columns);
        stringBuilder.append(mid);
        stringBuilder.append(NEW_LINE);

        String tid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_tid),
                slipReceiptData.getTid()), columns);
        stringBuilder.append(tid);
        stringBuilder.append(NEW_LINE);

        // Card type and masked card number share one wrapped row with no resource label.
        String ANR = formatStringKeepAllChars(String.format("%s %s", slipReceiptData.getCardType(),
                slipReceiptData.getMaskedCardNumber()), columns);
        stringBuilder.append(ANR);
        stringBuilder.append(NEW_LINE);

        String aid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_aid),
                slipReceiptData.getAid()), columns);
        stringBuilder.append(aid);
        stringBuilder.append(NEW_LINE);

        String approvNumber = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_approval_num),
                slipReceiptData.getApprovalNumber()), columns);
        stringBuilder.append(approvNumber);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(NEW_LINE);

        // The currency comes from the slip data here, unlike the company currency used by the
        // other terminal layout below.
        String amount = formatStringKeepAllChars(String.format("%s %s %s", Res.getString(R.string.seven_pay_slip_label_amount),
                slipReceiptData.getAmount(), slipReceiptData.getCurrency()), columns);
        stringBuilder.append(amount);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(NEW_LINE);

        stringBuilder.append(center(slipReceiptData.getActionResult(), columns,' '));
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(slipReceiptData.getCardApplicationName());
        stringBuilder.append(NEW_LINE);

        String arqc = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_arqc),
                slipReceiptData.getTransactionCryptogram()), columns);
        stringBuilder.append(arqc);
        stringBuilder.append(NEW_LINE);

        String tsi = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.seven_pay_slip_label_tsi),
                slipReceiptData.getTsi()), columns);
        stringBuilder.append(tsi);
        stringBuilder.append(NEW_LINE);

        // Both branches start with a blank line; only the customer copy then prints the two
        // messages, a blank line and six spaces before the final two newlines.
        if (isMerchant) {
            stringBuilder.append(NEW_LINE);
        } else {
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(Res.getString(R.string.seven_pay_slip_label_message_receipt));
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(Res.getString(R.string.seven_pay_slip_label_tnx));
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(SPACE + SPACE + SPACE + SPACE + SPACE + SPACE);
        }
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);

        return stringBuilder.toString();
    }

    @Override
    public String getVivaSlipPrintText(VivaSlipReceiptData vivaSlipReceiptData, boolean isMerchant) {
        int columns = mBasicData.getPrinterNumOfColumns();
        StringBuilder stringBuilder = new StringBuilder();

        if (isMerchant) {
            stringBuilder.append(center(Res.getString(R.string.viva_slip_label_merchant), columns,' '));
        } else {
            stringBuilder.append(center(Res.getString(R.string.viva_slip_label_customer), columns,' '));
        }
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(center(vivaSlipReceiptData.getTimestamp(), columns,' '));
        stringBuilder.append(NEW_LINE);

        // Label and client transaction id are concatenated directly, with no space added and no
        // wrapping, so any separator must come from the resource text.
        stringBuilder.append(Res.getString(R.string.viva_slip_label_ref) + vivaSlipReceiptData.getClientTransactionId());
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(center(vivaSlipReceiptData.getCardType(), columns,' '));
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(center(vivaSlipReceiptData.getAccountNumber(), columns,' '));
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);

        stringBuilder.append(center(vivaSlipReceiptData.getAction(), columns,' '));
        stringBuilder.append(NEW_LINE);
        // The amount is followed by the company currency from mBasicData rather than a currency
        // carried in the slip data.
        stringBuilder.append(center(vivaSlipReceiptData.getAmount() + " " + mBasicData.getCompanyCurrency(), columns,' '));
        stringBuilder.append(NEW_LINE);

        // When a signature is needed four blank lines are printed; otherwise a centered notice
        // sits between single blank lines. Both branches add four newlines in total, so the rows
        // below keep their position.
        if (vivaSlipReceiptData.isNeedsSignature()) {
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(NEW_LINE);
        } else {
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(center(Res.getString(R.string.viva_slip_label_signature_not_required), columns,' '));
            stringBuilder.append(NEW_LINE);
            stringBuilder.append(NEW_LINE);
        }

        stringBuilder.append(center(Res.getString(R.string.viva_slip_label_transaction_approved), columns,' '));
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(center(Res.getString(R.string.viva_slip_label_save_receipt), columns,' '));
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);

        // The row labeled with the STAN resource prints the reference number from the slip data.
        String stan = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.viva_slip_label_stan),
                vivaSlipReceiptData.getReferenceNumber()), columns);
        stringBuilder.append(stan);
        stringBuilder.append(NEW_LINE);

        String tid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.viva_slip_label_tid),
                vivaSlipReceiptData.getTid()), columns);
        stringBuilder.append(tid);
        stringBuilder.append(NEW_LINE);

        String rrn = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.viva_slip_label_rrn),
                vivaSlipReceiptData.getRrn()), columns);
        stringBuilder.append(rrn);
        stringBuilder.append(NEW_LINE);

        String auth = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.viva_slip_label_auth),
                vivaSlipReceiptData.getAuthorisationCode()), columns);
        stringBuilder.append(auth);
        stringBuilder.append(NEW_LINE);

        // The AID row is omitted for a cancellation; every other labeled row is always printed,
        // even when its value is empty.
        if (!vivaSlipReceiptData.isCancel()) {
            String aid = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.viva_slip_label_aid),
                    vivaSlipReceiptData.getAid()), columns);
            stringBuilder.append(aid);
            stringBuilder.append(NEW_LINE);
        }

        String orderCode = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.viva_slip_label_order_code),
                vivaSlipReceiptData.getOrderCode()), columns);
        stringBuilder.append(orderCode);

        stringBuilder.append(NEW_LINE);
        // The order code line has no newline of its own; the slip ends with a newline followed by
        // six spaces and no final line break.
        stringBuilder.append(SPACE + SPACE + SPACE + SPACE + SPACE + SPACE);

        return stringBuilder.toString();
    }

    @Override
    public String getMobilePaymentFailedTxSlipPrintText(Receipt receipt, String txId) {
        int columns = mBasicData.getPrinterNumOfColumns();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder = append(stringBuilder, "Trgovac:", true); //TODO get string from resources
        stringBuilder = append(stringBuilder, mBasicData.getCompanyName(), true);
        stringBuilder = append(stringBuilder, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity()))
            stringBuilder = append(stringBuilder, ", " + mBasicData.getCompanyCity(), false);
        stringBuilder.append("\n");
        String oib = Res.getString(R.string.print_recapitulation_oib) + SPACE + mBasicData.getHrOib();
        // append with a newline ends the OIB line, so the separator rule starts on a new line
        // without an extra NEW_LINE.
        stringBuilder = append(stringBuilder, oib, true);
        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName()))
            stringBuilder = append(stringBuilder, mBasicData.getOrgUnitDbaName(), true);
        stringBuilder = appendRepeatingChars(stringBuilder, "-", columns);
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);
        stringBuilder.append("TRANSAKCIJA NIJE USPJELA*"); //TODO get string from resources
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);
        stringBuilder = append(stringBuilder, Res.getString(R.string.transaction_id), true);
        stringBuilder = append(stringBuilder, txId, true);
        // The currency is resolved for the current date and time, not for the receipt date, so it
        // follows whatever currency applies at print time.
        stringBuilder = append(stringBuilder,
                String.format("%s %s %s", Res.getString(R.string.print_receipt_total), receipt.getTotal(),
                        mBasicData.getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime())), true);
        stringBuilder = append(stringBuilder, Res.getString(R.string.date_and_time), true);
        // Date and time are taken when the slip is built, not from the receipt.
        stringBuilder = append(stringBuilder, DateTimeUtil.getLocalizedCurrentDateTime(), true);
        stringBuilder.append(NEW_LINE);
        stringBuilder = append(stringBuilder, Res.getString(R.string.mpp_tx_failed_refund_note), true);
        stringBuilder.append(NEW_LINE);
        stringBuilder.append(NEW_LINE);
        return stringBuilder.toString();
    }

    @Override
    public String getTestPrinterPrintText() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder = append(stringBuilder, Res.getString(R.string.print_test_string), true);
        stringBuilder.append(NEW_LINE);
        return stringBuilder.toString();
    }

    @Override
    public String getWarehouseBalancePrintText(List<ResourceWithWarehouseBalance> balanceList, boolean printWithResourceCode) {
        return assembleWarehouseBalanceTextForPrint(balanceList, printWithResourceCode);
    }

    /**
     * Builds a full receipt in pieces. The first part holds the optional KDS and copy banners,
     * company and org unit header, receipt details, client, remark, additional discount and the
     * item table. The total is stored three ways: the bare label, the bare value, and a formatted
     * two-column row with an optional converted-currency row. The second part holds tip, cash
     * received and change, the tax recapitulation, ZK and JIR codes, the conversion note and
     * footers. Receipt, payment type, POS user and item list must all be non-null.
     */
    protected ReceiptPrintTextData assembleReceiptTextForPrint(Receipt receipt) {
        ReceiptPrintTextData receiptPrintTextData = new ReceiptPrintTextData();
        // The currency code depends on the receipt date, so a reprint of an older receipt keeps
        // the currency it was issued in.
        String currencyAlpha = mBasicData.getDateResolvedHRCurrency(receipt.getDateTime());

        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        StringBuilder printText = new StringBuilder();
        // Every branch of the total section below assigns this builder, and it later becomes the
        // start of the second part.
        StringBuilder stringBuilderTotal;
        StringBuilder stringBuilderCash;

        PosUser posUser = receipt.getPosUser();

        // For a Slovenian company with the KDS integration enabled, the print remark is printed
        // first as an order number, followed by a blank line.
        if(mBasicData.isCompanyInSlovenia() && mBasicData.isKDSIntegrationEnabled()) {
            String kdsNumber = String.format("%s%s", Res.getString(R.string.kds_order_number_label), receipt.getPrintRemark());
            printText = append(printText, kdsNumber, true);
            printText.append(NEW_LINE);
            printText.append(NEW_LINE);
        }

        // Slovakia gets a title line centered and padded with '=' on any copy; copy number 0 or
        // null counts as the original. The null check must run first so the Integer is not unboxed
        // while null.
        if(mBasicData.isCompanyInSlovakia() && receipt.getCopyNumber() != null && receipt.getCopyNumber() > 0) {
            String headerText = Res.getString(R.string.sk_receipt_copy_title);
            String centeredHeaderText = center(headerText, columnsNumber, '=');
            printText = append(printText, centeredHeaderText, true);
        }
        // Independent of the country check, so a Slovak copy can show both the centered title and
        // the numbered copy line.
        if(mBasicData.isPrintNumberOfCopiesInfoVisible() && receipt.getCopyNumber() != null && receipt.getCopyNumber() > 0) {
            String copyNumberText = Res.getString(R.string.print_copy_number) + " "  + receipt.getCopyNumber();
            printText = append(printText, copyNumberText, true);
            printText.append(NEW_LINE);
        }

        printText = append(printText, mBasicData.getCompanyHeaderText(), true);
        printText = append(printText, mBasicData.getOrgUnitHeaderText(), true);
        printText = append(printText, mBasicData.getCompanyName(), true);
        printText = append(printText, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity()))
            printText = append(printText, ", " + mBasicData.getCompanyCity(), false);
        printText.append(NEW_LINE);
        // The OIB line gets no newline here; the VAT id and DBA name each start with NEW_LINE, so
        // each lands on its own line and the NEW_LINE at the end of the header closes the last
        // one.
        String oibText = Res.getString(R.string.print_receipt_oib) + SPACE + mBasicData.getHrOib();
        printText = append(printText, oibText, false);
        if (StringUtils.isNotEmpty(mBasicData.getVatId()))
            printText = append(printText, NEW_LINE + Res.getString(R.string.print_receipt_vat_id) + SPACE + mBasicData.getVatId(), false);
        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName())) {
            printText = append(printText, NEW_LINE + mBasicData.getOrgUnitDbaName(), false);
        }
        if (mBasicData.isPrintOrgUnitAddressVisible()) {
            printText.append(NEW_LINE);
            // The org unit name ends with its own newline only when an address or city follows;
            // otherwise the NEW_LINE closing the header ends it.
            printText = append(printText, mBasicData.getOrgUnitName(), StringUtils.isNotEmpty(mBasicData.getOrgUnitAddress()) || StringUtils.isNotEmpty(mBasicData.getOrgUnitCity()));
            printText = append(printText, mBasicData.getOrgUnitAddress(), false);
            if (StringUtils.isNotEmpty(mBasicData.getOrgUnitCity()))
                printText = append(printText, ", " + mBasicData.getOrgUnitCity(), false);
        }
        printText.append(NEW_LINE);
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append(NEW_LINE);
        printText.append(Res.getString(R.string.print_receipt_time));
        printText.append(" ");
        // The time shown is the receipt's own date and time, formatted by DateTimeUtil, not the
        // print time.
        printText.append(DateTimeUtil.getLocalizedDateTime(receipt.getDateTime()));
        printText.append(NEW_LINE);
        String publisherAndUserData = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_publisher),
                        getPosUserPresentationString(posUser))
                ,columnsNumber);
        printText.append(publisherAndUserData);
        printText.append(NEW_LINE);
        // receipt.getPaymentType() is read without a null check, so a receipt must carry a payment
        // type before it can be printed.
        String paymentType = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_payment_type),
                receipt.getPaymentType().getName()), columnsNumber);
        printText.append(paymentType);
        printText.append(NEW_LINE);
        // The paper invoice label and number go on separate wrapped lines and only when the number
        // has non-blank content.
        if (StringUtils.isNotEmptyTrimed(receipt.getPaperInvoiceNumber())) {
            String paperInvoiceNumber = formatStringKeepAllChars(Res.getString(R.string.sct_receipt_details_paper_invoice_number_label), columnsNumber);
            printText.append(paperInvoiceNumber);
            printText.append(NEW_LINE);
            paperInvoiceNumber = formatStringKeepAllChars(receipt.getPaperInvoiceNumber(), columnsNumber);
            printText.append(paperInvoiceNumber);
            printText.append(NEW_LINE);
        }
        // The fiscal number label is always printed; the number itself is added only when present.
        String receiptFiscalNumber = Res.getString(R.string.print_receipt_receipt_fiscal_number) + SPACE;
        if (StringUtils.isNotEmpty(receipt.getReceiptFiscalNumber()))
            receiptFiscalNumber += receipt.getReceiptFiscalNumber();
        receiptFiscalNumber = formatStringKeepAllChars(receiptFiscalNumber, columnsNumber);
        printText.append(receiptFiscalNumber);
        printText.append(NEW_LINE);
        if (receipt.getOrderLocation() != null) {
            String orderLocation = formatStringKeepAllChars(receipt.getOrderLocation().getName(), columnsNumber);
            printText.append(orderLocation);
            printText.append(NEW_LINE);
        }
        // The client line is printed whenever a partner id is set, even when the partner cannot be
        // loaded or has no name, in which case only the label appears.
        if (receipt.getPartnerId() != null) {
            String clientText = Res.getString(R.string.print_receipt_client) + SPACE;
            Partner partner = receipt.getPartner();
            // Partner details are comma-joined as name, address, "zip city" and identification
            // number, each part skipped when empty; the name is first reordered by
            // formatPartnerName.
            if (partner != null && StringUtils.isNotEmpty(partner.getPartnerName())) {
                StringBuilder partnerInfoStringBuilder = new StringBuilder();
                if (StringUtils.isNotEmpty(partner.getPartnerName())) {
                    partnerInfoStringBuilder.append(formatPartnerName(partner.getPartnerName()));
                }
                if (StringUtils.isNotEmpty(partner.getAddress())) {
                    partnerInfoStringBuilder.append(", ");
                    partnerInfoStringBuilder.append(partner.getAddress());
                }
                if (StringUtils.isNotEmpty(partner.getCity())) {
                    partnerInfoStringBuilder.append(", ");
                    if(StringUtils.isNotEmpty(partner.getZip())) {
                        partnerInfoStringBuilder.append(partner.getZip());
                        partnerInfoStringBuilder.append(" ");
                    }
                    partnerInfoStringBuilder.append(partner.getCity());
                }
                if (StringUtils.isNotEmpty(partner.getIdentificationNumber())) {
                    partnerInfoStringBuilder.append(", ");
                    partnerInfoStringBuilder.append(partner.getIdentificationNumber());
                }
                clientText += partnerInfoStringBuilder.toString();
            }
            clientText = formatStringKeepAllChars(clientText, columnsNumber);
            printText.append(clientText);
            printText.append(NEW_LINE);
        }
        // The remark is suppressed for any Slovenian company, even without KDS, because there it
        // is only printed as the order number at the top.
        if (StringUtils.isNotEmpty(receipt.getPrintRemark()) && !mBasicData.isCompanyInSlovenia()) {
            String printRemark = formatStringKeepAllChars(receipt.getPrintRemark(), columnsNumber);
            printText.append(printRemark);
            printText.append(NEW_LINE);
        }
        StringBuilder sbRetailDiscount = new StringBuilder();
        // Two lines are built: the percentage, then the resulting amount in parentheses with the
        // currency code; both need a positive percentage and the visibility setting.
        if (receipt.getAdditionalDiscountPercent() > 0 && mBasicData.isPrintAdditionalDiscountVisible()) {
            sbRetailDiscount.append(Res.getString(R.string.print_receipt_additional_discount));
            sbRetailDiscount.append(SPACE);
            sbRetailDiscount.append(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getAdditionalDiscountPercent()));
            sbRetailDiscount.append("%");
            sbRetailDiscount.append("\n");
            sbRetailDiscount.append("(");
            sbRetailDiscount.append(NumberUtil.formatAsDecimalWithLocaleSeparator(MathUtil.getAdditionalRetailDiscount(receipt)));
            sbRetailDiscount.append(SPACE);
            sbRetailDiscount.append(currencyAlpha);
            sbRetailDiscount.append(") ");
            sbRetailDiscount.append("\n");
        }
        // The builder stays empty unless the discount block was filled, so nothing is printed
        // otherwise.
        if (StringUtils.isNotEmpty(sbRetailDiscount.toString()))
            printText.append(sbRetailDiscount.toString());
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append("\n");
        // Worked example with 32 columns: without the discount column width is floor(32 / 3) = 10,
        // giving price 10, quantity 9 and total 11 (30 characters); with it width is 8, giving 8 +
        // 7 + 8 + 9 = 32. Quantity is one narrower and total one wider than width.
        double divideBy = !mBasicData.isPrintDiscountVisible() ? 3d : 4d;
        int width = (int) Math.floor(columnsNumber / divideBy);
        // The resource name heading takes its own line because item names are printed in full
        // above each numbers row.
        printText.append(Res.getString(R.string.print_receipt_resource_name));
        printText.append("\n");
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_price), width, false));
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_quantity), width - 1, false));
        if (mBasicData.isPrintDiscountVisible())
            printText.append(formatString(Res.getString(R.string.print_receipt_resource_discount), width, false));
        printText.append((formatString(Res.getString(R.string.print_receipt_resource_total), width + 1, false)));
        printText.append("\n");
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        // Each item prints its name on one line, an optional note on the next, then the numbers
        // row; no newline follows the row, so the newline after the loop ends the last one.
        for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
            printText.append("\n");
            printText.append(receiptItem.getResourceName());
            printText.append("\n");
            if(StringUtils.isNotEmpty(receiptItem.getNote())) {
                printText.append(receiptItem.getNote());
                printText.append("\n");
            }
            // Prices, quantities and totals use the without-grouping formatter, and quantity uses
            // the configured number of quantity decimals.
            printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(receiptItem.getResourcePrice()), width, false));
            printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(receiptItem.getQty(), mBasicData.getQuantityDecimals()), width - 1, false));
            if (mBasicData.isPrintDiscountVisible())
                printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping
                        (MathUtil.getRetailDiscount(receiptItem.getResourcePrice(), receiptItem.getQty(), receiptItem.getDiscountPercent())), width, false));
            printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(receiptItem.getTotal()), width + 1, false));
        }
        printText.append(NEW_LINE);
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append(NEW_LINE);

        // The first part ends after the rule that closes the item table, so the total pieces are
        // printed right below it.
        String firstPart = printText.toString();
        receiptPrintTextData.setFirstPart(firstPart);

        printText = new StringBuilder();
        // The total label and value are stored separately as well, for callers that want to lay
        // the total out themselves.
        printText.append(Res.getString(R.string.print_receipt_total));
        receiptPrintTextData.setTotalText(printText.toString());
        printText = new StringBuilder();

        // The value holds the formatted total, one space and the currency code.
        printText.append(String.format("%s %s", NumberUtil
                        .formatAsDecimalWithLocaleSeparator(receipt.getTotal()),
                currencyAlpha));

        // Total converted to the other currency of the HRK/EUR transition
        String currencyConversion = "";
        // Receipts dated before the currency transition date are converted to EUR, later ones to
        // HRK; the converted text is only printed in the dual-currency branch below.
        if(receipt.getDateTime().before(mBasicData.getCurrencyTransitionDate())) {
            currencyConversion = String.format("%s EUR",
                    NumberUtil.formatAsDecimalWithLocaleSeparator(NumberUtil
                            .knToEur(receipt.getTotal())));
        }
        else {
            currencyConversion = String.format("%s HRK",
                    NumberUtil.formatAsDecimalWithLocaleSeparator(NumberUtil
                            .eurToKn(receipt.getTotal())));
        }

        // The plain total value is stored before the formatted two-column row is built.
        receiptPrintTextData.setTotalValue(printText.toString());
        printText = new StringBuilder();
        // While a Croatian company still shows dual currency, the total row is followed by a
        // second row with an empty left half and the converted amount on the right; no tip rows
        // are printed in this branch.
        if (mBasicData.isCompanyInCroatia() && !ResourceHelper.isDualCurrencyDisplayingFinished()){
            printText.append(formatString(Res.getString(R.string.print_receipt_total), columnsNumber / 2, true));
            printText.append(formatString(NumberUtil
                            .formatAsDecimalWithLocaleSeparator(receipt.getTotal())
                            + SPACE + currencyAlpha,
                    columnsNumber / 2, false));
            printText.append(NEW_LINE);

            printText.append(formatString(" ", columnsNumber / 2, true));
            printText.append(formatString(currencyConversion, columnsNumber / 2, false));
            receiptPrintTextData.setTotalPart(printText.toString());
            stringBuilderTotal = new StringBuilder();
        } else {
            printText.append(formatString(Res.getString(R.string.print_receipt_total), columnsNumber / 2, true));
            printText.append(formatString(NumberUtil
                            .formatAsDecimalWithLocaleSeparator(receipt.getTotal())
                            + SPACE + currencyAlpha,
                    columnsNumber / 2, false));
            // Tip rows, with the tip amount and its payment type name, are put in the builder that
            // starts the second part, so they print after the total; getTip() is called again for
            // each value it supplies.
            if (mReceiptManager.getTip() != null && mReceiptManager.getTip().getTotal() > 0) {
                receiptPrintTextData.setTotalPart(printText.toString());
                stringBuilderTotal = new StringBuilder();
                stringBuilderTotal.append(NEW_LINE);
                stringBuilderTotal.append(formatString(Res.getString(R.string.print_receipt_tip), columnsNumber / 2, true));
                stringBuilderTotal.append(formatString(String.format("%s %s", NumberUtil
                                .formatAsDecimalWithLocaleSeparator(mReceiptManager.getTip().getTotal())
                        , currencyAlpha), columnsNumber / 2, false));
                stringBuilderTotal.append(NEW_LINE);
                stringBuilderTotal.append(formatString(Res.getString(R.string.print_receipt_payment_type), columnsNumber / 2, true));
                stringBuilderTotal.append(formatString(mReceiptManager.getTip().getPaymentType().getName(), columnsNumber / 2, false));
            } else {
                receiptPrintTextData.setTotalPart(printText.toString());
                stringBuilderTotal = new StringBuilder();
            }
        }

        // StringBuilder.append returns the same builder, so stringBuilderCash and
        // stringBuilderTotal are one object and any tip rows stay at the head of the second part.
        stringBuilderCash = stringBuilderTotal.append(NEW_LINE);
        stringBuilderCash = appendRepeatingChars(stringBuilderCash, "-", columnsNumber);
        stringBuilderCash.append("\n");
        // Cash received and change are printed only when change calculation is enabled and both
        // values are present, each as a half-width label and amount with currency, closed by its
        // own rule.
        if (mBasicData.isChangeCalculationEnabled() && receipt.getCashReceived() != null && receipt.getCashChange() != null) {
            stringBuilderCash.append(formatString(Res.getString(R.string.print_receipt_cash_received), columnsNumber / 2, true));
            stringBuilderCash.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(receipt.getCashReceived()) + " " + currencyAlpha, columnsNumber / 2, false));
            stringBuilderCash.append("\n");

            stringBuilderCash.append(formatString(Res.getString(R.string.print_receipt_cash_change), columnsNumber / 2, true));
            stringBuilderCash.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(receipt.getCashChange()) + " " + currencyAlpha, columnsNumber / 2, false));
            stringBuilderCash.append("\n");
            stringBuilderCash = appendRepeatingChars(stringBuilderCash, "-", columnsNumber);
            stringBuilderCash.append("\n");
        }

        // Tax rows use three equal columns: label, net amount after discount, and tax amount; with
        // 32 columns each is 10 characters.
        width = (int) Math.floor(columnsNumber / 3d);
        // The factory picks the calculator from mBasicData; the result supplies both the regular
        // tax rows and the reverse-charge rows.
        AllTaxesHolder allTaxesHolder = TaxRecapitulationCalculatorFactory.getTaxRecapitulationCalculator(mBasicData).getTaxRecapitulation(receipt, taxManager, mBasicData);
        boolean isTravelAgency = false;

        // Travel agency tax, looked up by either of its two known ids
        Tax travelAgencyTax = taxManager.find("74132ac6-8068-4dc1-a7d6-3a891179d3bc");
        if(travelAgencyTax == null)
            travelAgencyTax = taxManager.find("d3963ea8-7a9c-4dc7-aa0a-2c88e8921d1d");
        // isTravelAgency becomes true as soon as any tax label equals the label of the travel
        // agency tax, and it is not checked again after that.
        for (Map.Entry<String, TaxHolder> holderEntry : allTaxesHolder.getTaxHolderMap().entrySet()) {
            if(!isTravelAgency && travelAgencyTax != null && holderEntry.getValue().getTaxLabel()
                    .equals(travelAgencyTax.getLabel()))
                isTravelAgency = true;
            stringBuilderCash.append("\n");
            stringBuilderCash.append(formatString(holderEntry.getValue().getTaxLabel(), width, false));
            stringBuilderCash.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(holderEntry.getValue().getNetAmountWithDiscount()), width, false));
            stringBuilderCash.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(holderEntry.getValue().getTaxAmount()), width, false));
        }
        // Each reverse-charge entry prints its label as a full-width line and below it quantity,
        // "x amount" and total in three columns.
        for (Map.Entry<String, ReverseChargeHolder> reverseChargeHolderEntry : allTaxesHolder.getReverseChargeHolderMap().entrySet()) {
            stringBuilderCash.append("\n");
            stringBuilderCash.append("\n");
            stringBuilderCash.append(formatString(reverseChargeHolderEntry.getValue().getTaxLabel(), columnsNumber, true));
            stringBuilderCash.append("\n");
            stringBuilderCash.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(reverseChargeHolderEntry.getValue().getQty()), width, false));
            stringBuilderCash.append(formatString(String.format("x %s", NumberUtil
                    .formatAsDecimalWithLocaleSeparator(reverseChargeHolderEntry.getValue().getAmount())), width, false));
            stringBuilderCash.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(reverseChargeHolderEntry.getValue().getTotal()), width, false));
        }

        // The closing rule, and the travel agency remark under it, appear only when at least one
        // tax or reverse-charge row was printed.
        if (allTaxesHolder.getTaxHolderMap().entrySet().size() > 0 || allTaxesHolder.getReverseChargeHolderMap().entrySet().size() > 0) {
            stringBuilderCash.append("\n");
            stringBuilderCash = appendRepeatingChars(stringBuilderCash, "-", columnsNumber);
            stringBuilderCash.append("\n");
            if(isTravelAgency) {
                stringBuilderCash.append(Res.getString(R.string.travel_agency_tax_print_remark)).append("\n");
                stringBuilderCash = appendRepeatingChars(stringBuilderCash, "-", columnsNumber);
                stringBuilderCash.append("\n");
            }
        }

        // With the registration setting on, the ZK and JIR labels are always printed, with an
        // empty value when the receipt has none, followed by a rule.
        if (mBasicData.isRsRegistrationEnabled()) {
            String zk = formatStringKeepAllChars(new StringBuilder()
                            .append(Res.getString(R.string.receipt_property_zk))
                            .append(receipt.getZk() != null ? receipt.getZk() : "").toString(),
                    columnsNumber);
            String jir = formatStringKeepAllChars(new StringBuilder()
                            .append(Res.getString(R.string.receipt_property_jir))
                            .append(receipt.getJir() != null ? receipt.getJir() : "").toString(),
                    columnsNumber);

            stringBuilderCash.append(zk).append(NEW_LINE);
            stringBuilderCash.append(jir).append(NEW_LINE);
            stringBuilderCash = appendRepeatingChars(stringBuilderCash, "-", columnsNumber);
            stringBuilderCash.append(NEW_LINE);
        }
        // The conversion note uses the same dual-currency condition as the total section, so the
        // note and the converted row appear together.
        if(mBasicData.isCompanyInCroatia() && !ResourceHelper.isDualCurrencyDisplayingFinished()){
            stringBuilderCash = append(stringBuilderCash, Res.getString(R.string.kn_eur_conversion_currency), true);
        }
        // Footers are appended last and only when non-empty, each with its own newline.
        stringBuilderCash = append(stringBuilderCash, mBasicData.getOrgUnitFooterText(), true);
        stringBuilderCash = append(stringBuilderCash, mBasicData.getCompanyFooterText(), true);
        String secondPart = stringBuilderCash.toString();
        receiptPrintTextData.setSecondPart(secondPart);
        return receiptPrintTextData;
    }

    /**
     * Builds an order document with the same five pieces as the receipt but a simpler layout:
     * fixed captions in place of the company header, no payment type, fiscal number or discounts,
     * and a disclaimer with footers in place of the tax recapitulation.
     */
    protected ReceiptPrintTextData assembleReceiptOrderTextForPrint(Receipt receipt) {
        ReceiptPrintTextData receiptPrintTextData = new ReceiptPrintTextData();
        // The currency is resolved from the receipt date, as on the receipt.
        String currencyAlpha = mBasicData.getDateResolvedHRCurrency(receipt.getDateTime());

        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        StringBuilder printText = new StringBuilder();

        PosUser posUser = receipt.getPosUser();
        printText = append(printText, Res.getString(R.string.print_receipt_order_additional_text), true);
        printText = append(printText, Res.getString(R.string.print_receipt_order_text), true);
        printText.append(Res.getString(R.string.print_receipt_time));
        printText.append(" ");
        printText.append(DateTimeUtil.getLocalizedDateTime(receipt.getDateTime()));
        printText.append(NEW_LINE);
        String publisherAndUserData = formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_publisher),
                        getPosUserPresentationString(posUser))
                ,columnsNumber);
        printText.append(publisherAndUserData);
        printText.append(NEW_LINE);
        printText.append(NEW_LINE);
        // The client label is prepared here but only printed inside the partner branch, so orders
        // without a partner show no client line.
        String clientText = Res.getString(R.string.print_receipt_client) + SPACE;
        if (receipt.getPartnerId() != null) {
            Partner partner = receipt.getPartner();
            if (partner != null && StringUtils.isNotEmpty(partner.getPartnerName())) {
                StringBuilder partnerInfoStringBuilder = new StringBuilder();
                if (StringUtils.isNotEmpty(partner.getPartnerName())) {
                    partnerInfoStringBuilder.append(formatPartnerName(partner.getPartnerName()));
                }
                if (StringUtils.isNotEmpty(partner.getAddress())) {
                    partnerInfoStringBuilder.append(", ");
                    partnerInfoStringBuilder.append(partner.getAddress());
                }
                // Unlike the receipt, the city is printed without the zip code.
                if (StringUtils.isNotEmpty(partner.getCity())) {
                    partnerInfoStringBuilder.append(", ");
                    partnerInfoStringBuilder.append(partner.getCity());
                }
                if (StringUtils.isNotEmpty(partner.getIdentificationNumber())) {
                    partnerInfoStringBuilder.append(", ");
                    partnerInfoStringBuilder.append(partner.getIdentificationNumber());
                }
                clientText += partnerInfoStringBuilder.toString();
            }
            clientText = formatStringKeepAllChars(clientText, columnsNumber);
            printText.append(clientText);
            printText.append(NEW_LINE);
        }
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append(NEW_LINE);
        // The width is a quarter of the line even though only three columns follow; with 32
        // columns each is 8 characters and the item rows fill 24.
        int width = (int) Math.floor(columnsNumber / 4d);
        printText.append(Res.getString(R.string.print_receipt_resource_name));
        printText.append(NEW_LINE);
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_price), width, false));
        printText.append(formatString(Res.getString(R.string.print_receipt_resource_quantity), width, false));
        printText.append((formatString(Res.getString(R.string.print_receipt_resource_total), width, false)));
        printText.append(NEW_LINE);
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
            printText.append(NEW_LINE);
            printText.append(receiptItem.getResourceName());
            printText.append(NEW_LINE);
            printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(receiptItem.getResourcePrice()), width, false));
            // Unlike the receipt, these use the grouping formatter and keep all three columns the
            // same width.
            printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(receiptItem.getQty(), mBasicData.getQuantityDecimals()), width, false));
            printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(receiptItem.getTotal()), width, false));
        }
        printText.append(NEW_LINE);
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append(NEW_LINE);

        String firstPart = printText.toString();
        receiptPrintTextData.setFirstPart(firstPart);

        printText = new StringBuilder();
        printText.append(Res.getString(R.string.print_receipt_total));
        receiptPrintTextData.setTotalText(printText.toString());
        printText = new StringBuilder();

        // The value is the formatted total, one space and the currency code, matching the
        // receipt's total value.
        printText.append(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getTotal()) + " " + currencyAlpha);
        receiptPrintTextData.setTotalValue(printText.toString());
        printText = new StringBuilder();
        printText.append(formatString(Res.getString(R.string.print_receipt_total), columnsNumber / 2, true));
        printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getTotal()) + " " + currencyAlpha, columnsNumber / 2, false));
        receiptPrintTextData.setTotalPart(printText.toString());

        // The second part opens with a newline and a rule, then two blank lines before the
        // disclaimer, so the total row needs no newline of its own.
        printText = new StringBuilder();
        printText.append(NEW_LINE);
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append(NEW_LINE);
        printText.append(NEW_LINE);
        printText.append(NEW_LINE);
        printText = append(printText, Res.getString(R.string.print_receipt_order_disclaimer), true);

        printText = append(printText, mBasicData.getOrgUnitFooterText(), true);
        printText = append(printText, mBasicData.getCompanyFooterText(), true);
        String secondPart = printText.toString();
        receiptPrintTextData.setSecondPart(secondPart);
        return receiptPrintTextData;
    }
    /**
     * Builds the financial recapitulation: the shared header, payment-type sums with their total,
     * tip sums for Croatian companies, the tax recapitulation, a cash section that depends on the
     * advanced period setting, and one cash block per user found in the user cash map.
     * ignoreFiscalTransactions forces the simple cash section, printWithoutFinancialStatus hides
     * State transactions, and firstRecapitulationInPeriod decides how lastDeposit is labeled.
     */
    protected String assembleFinancialRecapitulationTextForPrint(FinancialRecapitulation financialRecapitulation, PosUser posUser,
                                                                 Date periodFrom, Date periodTo, Double lastDeposit,
                                                                 boolean printWithoutFinancialStatus,
                                                                 boolean ignoreFiscalTransactions,
                                                                 boolean firstRecapitulationInPeriod) {
        StringBuilder stringBuilderTotal = new StringBuilder();
        stringBuilderTotal.append(getRecapitulationHeaderData(posUser, periodFrom, periodTo));
        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        // Payment rows are split into two halves, name left-aligned and sum right-aligned; with 32
        // columns each half is 16 characters.
        int width = columnsNumber / 2;
        // Every payment type the manager returns gets a row, including types that have no entry in
        // the sum map.
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypesWithoutMultiPayment()) {
            stringBuilderTotal.append(getPaymentTypeSumText(paymentType.getIntegrationId(), financialRecapitulation.getPaymentTypeSumMap().get(paymentType.getIntegrationId()), width));
        }

        stringBuilderTotal.append(formatString(Res.getString(R.string.print_recapitulation_total), width, true));
        stringBuilderTotal.append(formatString(NumberUtil
                .formatAsDecimalWithLocaleSeparator(financialRecapitulation.getTotalPaymentTypesSum()), width, false));
        stringBuilderTotal.append("\n");
        stringBuilderTotal = appendRepeatingChars(stringBuilderTotal, "-", columnsNumber);
        stringBuilderTotal.append("\n");
        // Croatian companies get a second block with the same payment types, filled from the tips
        // sum map, and its own total.
        if(mBasicData.isCompanyInCroatia()) {
            stringBuilderTotal.append(Res.getString(R.string.recapitulation_tips_label));
            stringBuilderTotal.append("\n");
            stringBuilderTotal.append("\n");
            for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypesWithoutMultiPayment()) {
                stringBuilderTotal.append(getPaymentTypeSumText(paymentType.getIntegrationId(), financialRecapitulation.getPaymentTypeTipsSumMap().get(paymentType.getIntegrationId()), width));
            }
            stringBuilderTotal.append(formatString(Res.getString(R.string.print_recapitulation_total), width, true));
            stringBuilderTotal.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(financialRecapitulation.getTotalPaymentTypesTipsSum()), width, false));

            stringBuilderTotal.append("\n");
            stringBuilderTotal = appendRepeatingChars(stringBuilderTotal, "-", columnsNumber);
            stringBuilderTotal.append("\n");
        }
        // The tax section switches to three columns of floor(columns / 3), as on the receipt.
        width = (int) Math.floor(columnsNumber / 3d);
        AllTaxesHolder allTaxesHolder = financialRecapitulation.getTaxRecapitulation();
        for (Map.Entry<String, TaxHolder> holderEntry : allTaxesHolder.getTaxHolderMap().entrySet()) {
            stringBuilderTotal.append("\n");
            stringBuilderTotal.append(formatString(holderEntry.getValue().getTaxLabel(), width, false));
            stringBuilderTotal.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(holderEntry.getValue().getNetAmountWithDiscount()), width, false));
            stringBuilderTotal.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(holderEntry.getValue().getTaxAmount()), width, false));
        }
        // Reverse-charge rows are skipped when the map is null; the regular tax map is read
        // without such a check.
        if (allTaxesHolder.getReverseChargeHolderMap() != null) {
            for (Map.Entry<String, ReverseChargeHolder> reverseChargeHolderEntry : allTaxesHolder.getReverseChargeHolderMap().entrySet()) {
                stringBuilderTotal.append("\n");
                stringBuilderTotal.append("\n");
                stringBuilderTotal.append(formatString(reverseChargeHolderEntry.getValue().getTaxLabel(), columnsNumber, true));
                stringBuilderTotal.append("\n");
                stringBuilderTotal.append(formatString(NumberUtil
                        .formatAsDecimalWithLocaleSeparator(reverseChargeHolderEntry.getValue().getQty()), width, false));
                stringBuilderTotal.append(formatString(String.format("x %s", NumberUtil
                        .formatAsDecimalWithLocaleSeparator(reverseChargeHolderEntry.getValue().getAmount())), width, false));
                stringBuilderTotal.append(formatString(NumberUtil
                        .formatAsDecimalWithLocaleSeparator(reverseChargeHolderEntry.getValue().getTotal()), width, false));
            }
        }

        stringBuilderTotal.append("\n");
        stringBuilderTotal = appendRepeatingChars(stringBuilderTotal, "-", columnsNumber);
        stringBuilderTotal.append("\n");
        stringBuilderTotal.append("\n");

        // "2248f00a-3e9c-4ca9-b7c7-672a09edc99f" is the integration id of the cash payment type
        if (mBasicData.isAdvancedPosPeriodEnabled() && !ignoreFiscalTransactions && financialRecapitulation.getFiscalPeriodTransactions() != null) {
            // Advanced period mode is used only when the setting is on, the caller has not asked
            // to ignore fiscal transactions, and a transaction list exists. Its first line shows
            // cash payments plus cash tips, without any deposit movement.
            stringBuilderTotal.append(nameValueFormat(
                    R.string.print_recapitulation_cash_total_wo_deposit,
                    SPACE,
                    NumberUtil.formatAsDecimalWithLocaleSeparator(getAmount(financialRecapitulation.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")) + financialRecapitulation.getTotalTipsCashSum()),
                    NEW_LINE));
            stringBuilderTotal.append("\n");

            // The running cash balance starts from the cash payment sum, which getAmount turns
            // into 0.0 when the map has no cash entry.
            double currentCashTotal = getAmount(financialRecapitulation.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f"));
            FiscalPeriodTransaction fiscalPeriodStateTransaction = null;
            boolean firstInitialTransactionPassed = false;
            // Worked example: cash 100, cash tips 5, transactions Initial 50, Deposit 20, Credit
            // 30, State 10, status printed: 100 + 50 = 150, +20 = 170, -30 = 140, the State is
            // remembered, +5 tips = 145, and the printed state is 145 + 10 = 155.
            for (FiscalPeriodTransaction fiscalPeriodTransaction : financialRecapitulation.getFiscalPeriodTransactions()) {
                // Only the first Initial transaction adds to the balance; later Initial
                // transactions are printed but change nothing.
                if (!firstInitialTransactionPassed && fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.Initial.name())) {
                    currentCashTotal += fiscalPeriodTransaction.getAmount();
                    firstInitialTransactionPassed = true;
                }
                // A transaction is printed unless it is a State and the caller asked for no
                // financial status; every other operation is always listed.
                if (!printWithoutFinancialStatus || !fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    stringBuilderTotal.append(formatString(DateTimeUtil.getLocalizedDateTime(fiscalPeriodTransaction.getDateTime()), columnsNumber, true));
                    stringBuilderTotal.append("\n");
                    int operationWidth = (int) Math.floor(columnsNumber / 2d);
                    // The operation string is turned back into the enum with valueOf, which throws
                    // IllegalArgumentException for a string that is not a FiscalPeriodOperation
                    // constant name. The operation column is one narrower and the amount one wider
                    // than half, so 32 columns give 15 and 17.
                    stringBuilderTotal.append(formatString(FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation()).toString(), operationWidth - 1, false));
                    stringBuilderTotal.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(fiscalPeriodTransaction.getAmount()), operationWidth + 1, false));
                    stringBuilderTotal.append("\n");
                }
                // Credit lowers and Deposit raises the balance; any other non-State operation
                // leaves it as it is.
                if (!fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    if (fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.Credit.name())) {
                        currentCashTotal -= fiscalPeriodTransaction.getAmount();
                    } else if (fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.Deposit.name())) {
                        currentCashTotal += fiscalPeriodTransaction.getAmount();
                    }
                } else if (!printWithoutFinancialStatus && fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    // When several State transactions occur, only the last one is kept for the
                    // final line; none are kept when the status is suppressed.
                    fiscalPeriodStateTransaction = fiscalPeriodTransaction;
                }
            }
            // Cash tips are added once, after all transactions are applied.
            currentCashTotal = currentCashTotal + financialRecapitulation.getTotalTipsCashSum();
            stringBuilderTotal.append("\n");
            stringBuilderTotal.append(nameValueFormat(
                    R.string.print_recapitulation_deposit_state,
                    SPACE,
                    NumberUtil.formatAsDecimalWithLocaleSeparator(fiscalPeriodStateTransaction != null ? currentCashTotal + fiscalPeriodStateTransaction.getAmount() : currentCashTotal),
                    NEW_LINE));
        } else {
            // The simple mode prints cash payments plus cash tips, then all payment sums plus all
            // tips as the POS total.
            stringBuilderTotal.append(nameValueFormat(
                    R.string.print_recapitulation_cash_total,
                    SPACE,
                    NumberUtil.formatAsDecimalWithLocaleSeparator(getAmount(financialRecapitulation.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")) + financialRecapitulation.getTotalTipsCashSum()),
                    NEW_LINE));

            stringBuilderTotal.append(nameValueFormat(
                    R.string.print_recapitulation_pos_total,
                    SPACE,
                    NumberUtil.formatAsDecimalWithLocaleSeparator(financialRecapitulation.getTotalPaymentTypesSum() + financialRecapitulation.getTotalPaymentTypesTipsSum()),
                    NEW_LINE));

            // lastDeposit is labeled as the deposit on the first recapitulation of a period and,
            // when enabled, as the last deposit on later ones; since firstRecapitulationInPeriod
            // selects one branch, at most one of the two lines appears.
            if (lastDeposit != null && firstRecapitulationInPeriod) {
                stringBuilderTotal.append(nameValueFormat(
                        R.string.print_recapitulation_deposit,
                        SPACE,
                        NumberUtil.formatAsDecimalWithLocaleSeparator(lastDeposit),
                        NEW_LINE));
            }

            if (mBasicData.isPrintLastDepositEnabled() && !firstRecapitulationInPeriod && lastDeposit != null) {
                stringBuilderTotal.append(nameValueFormat(
                        R.string.print_recapitulation_last_deposit,
                        SPACE,
                        NumberUtil.formatAsDecimalWithLocaleSeparator(lastDeposit),
                        NEW_LINE));
            }
        }

        stringBuilderTotal.append("\n");
        stringBuilderTotal = appendRepeatingChars(stringBuilderTotal, "-", columnsNumber);

        // Users are printed in the manager's order; those without an entry in the user cash map
        // are skipped, and each printed user gets a label line, a two-column name and sum row, and
        // a rule.
        for (PosUser user : mUserManager.getAllPosUsers()) {
            if (financialRecapitulation.getUserCashSumMap().containsKey(user.getIntegrationId())) {
                stringBuilderTotal.append("\n");
                stringBuilderTotal.append(Res.getString(R.string.print_recapitulation_user_cash));
                stringBuilderTotal.append("\n");
                // getUserByIntegrationId must find the user; its full name goes in the left half
                // and the cash sum in the right.
                stringBuilderTotal.append(getUserCashSumText(user.getIntegrationId(), financialRecapitulation.getUserCashSumMap().get(user.getIntegrationId()), columnsNumber / 2));
                stringBuilderTotal = appendRepeatingChars(stringBuilderTotal, "-", columnsNumber);
            }
        }

        return stringBuilderTotal.toString();
    }

    /**
     * Builds the header shared by the resource and financial recapitulations: company block, OIB
     * and optional DBA name, then POS number, current date and time, user and the fiscal period
     * bounds, closed by a rule and a newline.
     */
    protected String getRecapitulationHeaderData(PosUser posUser, Date periodFrom, Date periodTo) {
        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        StringBuilder printText = new StringBuilder();
        printText = append(printText, mBasicData.getCompanyName(), true);
        printText = append(printText, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity()))
            printText = append(printText, ", " + mBasicData.getCompanyCity(), false);
        printText.append("\n");
        String oibText = Res.getString(R.string.print_recapitulation_oib) + SPACE + mBasicData.getHrOib();
        printText = append(printText, oibText, true);
        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName()))
            printText = append(printText, mBasicData.getOrgUnitDbaName(), true);
        // The OIB or DBA line already ends with a newline, so this one leaves a blank line before
        // the rule.
        printText.append("\n");

        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append("\n");
        // The POS number is shown as "orgUnitCode-posNumber", joined by a hyphen.
        printText.append(nameValueFormat(
                R.string.print_recapitulation_pos_number,
                SPACE,
                String.format("%s-%s", mBasicData.getOrgUnitCode(), mBasicData.getPosNumber()),
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_current_date,
                SPACE,
                DateTimeUtil.getLocalizedCurrentDate(true),
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_current_time,
                SPACE,
                DateTimeUtil.getLocalizedCurrentTime(),
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_user,
                SPACE,
                formatStringKeepAllChars(getPosUserPresentationString(posUser), columnsNumber),
                NEW_LINE));

        // The period caption is printed with empty separator and value, so it stands alone above
        // the from and to lines.
        printText.append(nameValueFormat(
                R.string.print_recapitulation_fiscal_period,
                "",
                "",
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_fiscal_period_from,
                SPACE,
                DateTimeUtil.getLocalizedDateTime(periodFrom),
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_fiscal_period_to,
                SPACE,
                DateTimeUtil.getLocalizedDateTime(periodTo),
                NEW_LINE));

        printText.append("\n");
        return appendRepeatingChars(printText, "-", columnsNumber).append("\n").toString();
    }

    /**
     * Prints a stock count sheet: three headings, then per resource its name, or "code/name" when
     * codes are requested, on one line and below it an empty column, the current balance and a
     * "___" placeholder under the new-balance heading.
     */
    protected String assembleWarehouseBalanceTextForPrint(List<ResourceWithWarehouseBalance> balanceList, boolean printWithResourceCodes) {
        StringBuilder printText = new StringBuilder();
        // The header ends with a rule and a newline, so the headings start on a fresh line.
        printText.append(getWarehouseBalanceHeaderData());
        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        int width = (int) Math.floor(columnsNumber / 3d);
        printText.append(formatString(Res.getString(printWithResourceCodes ? R.string.print_warehouse_balance_code_name
                : R.string.print_warehouse_balance_name), width, false));
        printText.append(formatString(Res.getString(R.string.print_warehouse_balance_balance), width, false));
        printText.append(formatString(Res.getString(R.string.print_warehouse_balance_balance_new), width, false));
        printText.append("\n");
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append("\n");
        for (ResourceWithWarehouseBalance balance : balanceList) {
            printText.append("\n");
            // Code and name are joined by "/" with no spaces, and the heading switches to the
            // matching resource text.
            if (printWithResourceCodes) {
                printText.append(balance.getResource().getCode());
                printText.append("/");
            }
            printText.append(balance.getResource().getName());
            printText.append("\n");
            printText.append(formatString(SPACE, width, true));
            printText.append(formatString(NumberUtil
                    .formatAsDecimalWithLocaleSeparator(balance.getWarehouseBalance()), width, false));
            printText.append(formatString("___", width, false));
        }

        return printText.toString();
    }

    /**
     * Builds the warehouse header: company block, OIB and optional DBA name, a rule, then POS
     * number, current date and time, ending with a blank line, a rule and a newline. It has no
     * user or period lines, unlike the recapitulation header.
     */
    protected String getWarehouseBalanceHeaderData() {
        int columnsNumber = mBasicData.getPrinterNumOfColumns();
        StringBuilder printText = new StringBuilder();
        printText = append(printText, mBasicData.getCompanyName(), true);
        printText = append(printText, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity()))
            printText = append(printText, ", " + mBasicData.getCompanyCity(), false);
        printText.append("\n");
        String oibText = Res.getString(R.string.print_recapitulation_oib) + SPACE + mBasicData.getHrOib();
        printText = append(printText, oibText, true);
        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName()))
            printText = append(printText, mBasicData.getOrgUnitDbaName(), true);
        printText.append("\n");
        printText = appendRepeatingChars(printText, "-", columnsNumber);
        printText.append("\n");
        printText.append(nameValueFormat(
                R.string.print_warehouse_balance_pos_number,
                SPACE,
                String.format("%s-%s", mBasicData.getOrgUnitCode(), mBasicData.getPosNumber()),
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_current_date,
                SPACE,
                DateTimeUtil.getLocalizedCurrentDate(true),
                NEW_LINE));
        printText.append(nameValueFormat(
                R.string.print_recapitulation_current_time,
                SPACE,
                DateTimeUtil.getLocalizedCurrentTime(),
                NEW_LINE));


        printText.append("\n");

        return appendRepeatingChars(printText, "-", columnsNumber).append("\n").toString();
    }

    /**
     * Reorders a name stored as "last, first" into "first last", using only the text before and
     * after the first comma and dropping anything after a second comma. When StringUtils rejects
     * one trimmed part, the other is returned alone. A name without a comma, or one where split
     * leaves a single part such as "B," (trailing empty strings are dropped), is returned
     * unchanged.
     */
    protected String formatPartnerName(String partnerName) {
        String[] lastNameFirstNameAssumption = partnerName.split(",");
        if (lastNameFirstNameAssumption.length > 1) {
            String lastName = lastNameFirstNameAssumption[0].trim();
            String firstName = lastNameFirstNameAssumption[1].trim();
            if (StringUtils.isNotEmpty(firstName) && StringUtils.isNotEmpty(lastName)) {
                return firstName + " " + lastName;
            } else {
                if (StringUtils.isNullOrEmpty(firstName)) {
                    return lastName;
                } else if (StringUtils.isNullOrEmpty(lastName)) {
                    return firstName;
                }
            }
        }
        return partnerName;
    }

    /**
     * Joins the resource text for name, the separator, the value and the ending into one string
     * without any width handling.
     */
    protected String nameValueFormat(int name, String separator, String value, String endsWith) {
        StringBuilder formatText = new StringBuilder();
        formatText.append(Res.getString(name)).append(separator).append(value).append(endsWith);
        return formatText.toString();
    }

    /**
     * One payment row: the type's display name in the left half and the formatted sum
     * right-aligned in the right half, ending with a newline. The manager must return a payment
     * type for every id passed in.
     */
    protected String getPaymentTypeSumText(String paymentTypeIntegrationId, Double paymentTypeSum, int width) {
        StringBuilder printText = new StringBuilder();
        printText.append(formatString(mPaymentTypeManager.getPaymentType(paymentTypeIntegrationId).getName(), width, true));
        printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(paymentTypeSum), width, false));
        printText.append("\n");
        return printText.toString();
    }

    /**
     * Same row layout as the payment rows, with the user's full name in the left half.
     */
    protected String getUserCashSumText(String userIntegrationId, Double paymentTypeSum, int width) {
        StringBuilder printText = new StringBuilder();
        printText.append(formatString(mUserManager.getUserByIntegrationId(userIntegrationId).getFullName(), width, true));
        printText.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(paymentTypeSum), width, false));
        printText.append("\n");
        return printText.toString();
    }

    /**
     * Returns the same builder for chaining. The newline is added only together with the text, so
     * an empty value leaves no blank line behind.
     */
    protected StringBuilder append(StringBuilder stringBuilder, String text, boolean newLine) {
        if (StringUtils.isNotEmpty(text)) {
            stringBuilder.append(text);
            if (newLine)
                stringBuilder.append("\n");
        }
        return stringBuilder;
    }

    /**
     * Appends text repeating times to the same builder; a count of 0 or less appends nothing. With
     * 32 columns and "-" it draws a 32-dash rule.
     */
    protected StringBuilder appendRepeatingChars(StringBuilder stringBuilder, String text, int repeating) {
        for (int i = 0; i < repeating; i++) {
            stringBuilder.append(text);
        }
        return stringBuilder;
    }

    /**
     * Returns text exactly width characters long. Shorter text is padded with spaces on the right
     * when alignLeft is set, otherwise on the left. Longer text is cut to width - 2 characters
     * plus "..", so width must be at least 2 for any text that can be longer. Text of exactly
     * width is returned as-is and can touch the next column.
     */
    protected String formatString(String text, int width, boolean alignLeft) {
        if (text == null)
            text = "";
        if (text.length() > width) {
            // For right alignment the text is first prefixed with a space, so a cut value keeps a
            // gap before it. Example with width 8: "ABCDEFGHIJK" becomes " ABCDE.." right-aligned
            // and "ABCDEF.." left-aligned.
            String str = alignLeft ? text + SPACE : SPACE + text;
            return str
                    .substring(0, width - 2) + "..";

        }
        if (text.length() < width) {
            int spaceCount = width - text.length();
            StringBuilder newText = new StringBuilder(text);
            for (int i = 0; i < spaceCount; i++) {
                if (alignLeft)
                    newText.append(SPACE);
                else
                    newText.insert(0, SPACE);
            }
            text = newText.toString();
        }

        return text;
    }

    /**
     * Hard-wraps text into chunks of width characters joined by newlines, with no trailing newline
     * and no regard for word boundaries. Example with width 5: "ABCDEFGHIJKL" becomes
     * "ABCDE\nFGHIJ\nKL". Text of exactly width stays one line, and null becomes an empty string.
     */
    protected String formatStringKeepAllChars(String text, int width) {

        String result = "";

        if (text == null)
            text = "";
        while (text.length() > width) {

            String horizontalLine = text.substring(0, width);
            result += horizontalLine;
            result += "\n";

            text = text.substring(width);
        }


        result += text;

        return result;
    }

    /**
     * Puts text and text2 on one line when both fit with at least one space between them,
     * right-aligning text2 so the line is exactly width characters. Otherwise it returns text and
     * text2 on two lines, unpadded. Example with width 20: "Total" and "10,00" become "Total", 10
     * spaces, "10,00".
     */
    protected String fitOneLineIfPossible(String text, String text2, int width) {
        if (text == null)
            text = "";
        if (text2 == null)
            text2 = "";
        if (text.length() + text2.length() + 1 <= width) {
            String result = "";
            result += text;
            result += " ";
            while (result.length() + text2.length() != width) {
                text2 = " " + text2;
            }
            result += text2;
            return result;
        } else {
            String result = "";
            result += text;
            result += "\n";
            result += text2;
            return result;
        }

    }

    /**
     * Prefers the user's POS code and falls back to the full name; posUser must not be null.
     */
    protected String getPosUserPresentationString(PosUser posUser) {
        if (StringUtils.isNotEmpty(posUser.getPosCode()))
            return posUser.getPosCode();
        return posUser.getFullName();
    }

    /**
     * Pads s on both sides to size with pad, putting the odd leftover character on the right.
     * Example: "ABC", 10, '=' gives 3 left and 4 right, "===ABC====". A null value, or one at
     * least size long, is returned unchanged.
     */
    protected static String center(String s, int size, char pad) {
        if (s == null || size <= s.length())
            return s;

        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < (size - s.length()) / 2; i++) {
            sb.append(pad);
        }
        sb.append(s);
        while (sb.length() < size) {
            sb.append(pad);
        }
        return sb.toString();
    }

    /**
     * Cuts a dash-only line to the printer width; shorter lines are returned whole.
     */
    private static String trimDashes(String line, int characterLimit) {
        return line.substring(0, Math.min(line.length(), characterLimit));
    }

    /**
     * Re-flows a line that is too wide: words split on whitespace runs are joined by single spaces
     * while lineLength + wordLength stays within the limit. The first word that does not fit pads
     * the current line with spaces to the limit, starts a new line and is cut to the limit.
     * lineLength is then set to the limit, so every later word goes on a line of its own. Example
     * with limit 10: "AAAA BBBB CCCC DD" gives "AAAA BBBB \nCCCC\nDD".
     */
    private static String trimMiddleSpaces(String input, int characterLimit) {
        String[] words = input.split("\\s+");

        StringBuilder result = new StringBuilder();
        int lineLength = 0;

        for (String word : words) {
            int wordLength = word.length();

            if (lineLength + wordLength <= characterLimit) {
                if (lineLength > 0) {
                    result.append(" ");
                    lineLength++;
                }

                result.append(word);
                lineLength += wordLength;
            } else {
                // A word that does not fit on an empty line is cut to the limit, and the rest of
                // that word is dropped.
                if (lineLength == 0) {
                    result.append(word.substring(0, characterLimit));
                } else {
                    result.append(createSpaces(characterLimit - lineLength));
                    result.append("\n");
                    result.append(word.substring(0, Math.min(wordLength, characterLimit)));
                }

                lineLength = characterLimit;
            }
        }

        return result.toString();
    }

    /**
     * Returns count spaces; zero or a negative count gives an empty string, as when a line is
     * already full.
     */
    private static String createSpaces(int count) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < count; i++) {
            spaces.append(" ");
        }
        return spaces.toString();
    }

    /**
     * String.matches tests the whole line against the pattern, so any other character, or an empty
     * line, yields false.
     */
    private static boolean isLineAllDash(String line) {
        return line.matches("-+");
    }

    /**
     * Turns a missing sum into 0.0 so cash totals can be added even when the map has no entry for
     * the payment type.
     */
    protected static Double getAmount(Double value) {
        return value == null ? 0.0 : value;
    }
}
