/*
 * Builds plain-text print layouts for fiscal receipts, order slips, daily reports, periodic
 * reports and financial recapitulations, all sized to the printer column count taken from
 * mBasicData. Each layout is assembled line by line in a StringBuilder. Column widths are derived
 * from that count as halves, thirds or quarters, and dashed separators run across the full width.
 * Receipts and orders come back as a ReceiptPrintTextData split into a first part, a total and a
 * second part, while the reports come back as single strings. The daily report and the
 * recapitulation recompute cash figures from a FinancialRecapitulation and its fiscal period
 * transactions, whereas the periodic report only formats values already computed in a
 * MePeriodicReportResponse.
 */
package hr.fenmera.adeoposlib.provider.print;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.MeReportingAmounts;
import hr.fenmera.adeopos.integration.restful.cloud.model.MeReportingKeyValue;
import hr.fenmera.adeopos.integration.restful.cloud.model.MeReportingPaymentTypeAmounts;
import hr.fenmera.adeopos.integration.restful.cloud.model.MeReportingSpecificInvoicesData;
import hr.fenmera.adeoposlib.calculator.AllTaxesHolder;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.calculator.TaxExemptionHolder;
import hr.fenmera.adeoposlib.calculator.TaxHolder;
import hr.fenmera.adeoposlib.calculator.TaxRecapitulationCalculatorFactory;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.MathUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own. Configuration and managers are read through the base class fields
 * mBasicData, mPaymentTypeManager, mUserManager and taxManager, so calls with the same inputs
 * differ only in the current date and time printed on the reports.
 */
public class PrintTextProviderMe extends PrintTextProviderAbstract {

    /**
     * Every dependency is handed straight to the base constructor without any check here, so a
     * null manager only shows up when a layout method first dereferences it.
     */
    public PrintTextProviderMe(BasicData basicData,
                               UserManager userManager,
                               IReceiptManager receiptManager,
                               IPaymentTypeManager paymentTypeManager,
                               ITaxManager taxManager) {
        super(basicData, userManager, receiptManager, paymentTypeManager, taxManager);
    }

    @Override
    public ReceiptPrintTextData getReceiptPrintText(Receipt receipt, boolean isOrder) {
        ReceiptPrintTextData data;
        // isOrder picks the order slip layout, which has no company header, payment type, tax
        // recapitulation or ZK/JIR lines; otherwise the full fiscal receipt is built.
        if (isOrder) {
            data = assembleReceiptOrderTextForPrint(receipt);
        } else {
            data = assembleReceiptTextForPrint(receipt);
        }
        return data;
    }

    @Override
    public String getDailyReportPrintText(FinancialRecapitulation data, Date dateTimeFrom, Date dateTimeTo,
                                          Double deposit, PosUser user, boolean skipState, boolean isDuplicate,
                                          boolean empty, Integer orderNumber) {
        // The `empty` argument arrives as isTotal, which switches the title and the closing date
        // line to the total-daily variant. The user is passed ahead of the two dates, in the order
        // the private method declares them.
        return assembleDailyReportTextForPrint(data, user, dateTimeFrom, dateTimeTo, skipState, empty, orderNumber);
    }

    @Override
    public String getFinancialRecapitulationPrintText(FinancialRecapitulation data, Date fromDate, Date toDate, Double deposit, PosUser user, boolean skipState, boolean advancedReportGeneration, boolean showDepositAsSummaryText) {
        // Straight delegation; deposit, skipState and the two flags keep the meaning they have in
        // assembleFinancialRecapitulationTextForPrint.
        return assembleFinancialRecapitulationTextForPrint(data, user, fromDate, toDate, deposit, skipState, advancedReportGeneration, showDepositAsSummaryText);
    }

    @Override
    public String getPeriodicReportPrintText(PosUser user, MePeriodicReportResponse response, Date fromDate, Date toDate) {
        // Formats the periodic report entirely from values in the response; nothing is summed
        // here, and fromDate and toDate only appear in the header. Most lookups below call a
        // getter, Integer.valueOf or Double.valueOf on the result without a null check, so the
        // response must carry every fixed key used. Only the exempt total has a fallback.
        StringBuilder sb = new StringBuilder();

        // chars is the printer width in characters; every separator and column width in this
        // report is derived from it.
        int chars = mBasicData.getPrinterNumOfColumns();

        // The four list sections of the response are indexed so that the fixed report keys below
        // can be looked up directly. If a list holds the same key twice, the later entry replaces
        // the earlier one.
        Map<String, String> keyValues = new HashMap();
        Map<String, MeReportingAmounts> amounts = new HashMap();
        Map<String, MeReportingSpecificInvoicesData> invoices = new HashMap();
        Map<String, MeReportingPaymentTypeAmounts> paymentTypes = new HashMap();

        // Amount triples (net, VAT, total) keyed by report key, used for the per-rate rows and the
        // totals.
        for (MeReportingAmounts a : response.getMeReportingAmountsList()) {
            amounts.put(a.getKey(), a);
        }
        // Per-category invoice data (count, total, VAT) used for the corrective, offline and order
        // rows.
        for (MeReportingSpecificInvoicesData invoiceData : response.getMeReportingSpecificInvoicesDataList()) {
            invoices.put(invoiceData.getKey(), invoiceData);
        }
        for (MeReportingPaymentTypeAmounts pta : response.getMeReportingPaymentTypeAmountsList()) {
            // Payment type amounts are keyed by payment type integration id rather than by a
            // report key, so they match PaymentType.getIntegrationId() in the payment type loops
            // further down.
            paymentTypes.put(pta.getPaymentTypeIntegrationId(), pta);
        }
        // Plain string values; numbers among them are parsed at the point of use.
        for (MeReportingKeyValue keyValue : response.getKeyValueList()) {
            keyValues.put(keyValue.getKey(), keyValue.getValue());
        }
        // The header starts here: company name, company address with an optional city, the tax
        // number, the org unit name, the org unit address if any, then the POS RS id. The daily
        // report builds the same block.
        sb = append(sb, mBasicData.getCompanyName(), true);

        sb = append(sb, mBasicData.getAddress(), false);
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity())) {
            sb = append(sb, ", " + mBasicData.getCompanyCity(), false);
        }

        // Ends the company address line before the tax number.
        sb.append("\n");
        sb = append(sb, mBasicData.getHrOib(), true);

        // The DBA name replaces the org unit name only when the visibility option is on and the
        // name is non-empty. An empty DBA name falls back to the plain org unit name.
        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName())) {
            sb = append(sb, mBasicData.getOrgUnitDbaName(), true);
        } else {
            sb = append(sb, mBasicData.getOrgUnitName(), true);
        }

        // The org unit city is only printed together with an address. A city without an address is
        // dropped, and no newline is added when the address is empty.
        if (StringUtils.isNotEmpty(mBasicData.getOrgUnitAddress())) {
            sb = append(sb, mBasicData.getOrgUnitAddress(), false);
            if (StringUtils.isNotEmpty(mBasicData.getOrgUnitCity())) {
                sb = append(sb, ", " + mBasicData.getOrgUnitCity(), false);
            }
            sb.append("\n");
        }

        // The POS RS id closes the header, ahead of the first full-width separator.
        sb = append(sb, mBasicData.getPosRsId(), true);

        final String repeatingChar = "-";
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Title, then both bounds formatted date-only by the same localized formatter. The closing
        // line uses the me_report_to_total string, which receives only a date.
        sb = append(sb, Res.getString(R.string.me_report_periodic_title), true);

        String from = DateTimeUtil.getLocalizedDate(fromDate, true);
        sb = append(sb, Res.getString(R.string.me_report_from, from), true);
        String to = DateTimeUtil.getLocalizedDate(toDate, true);
        sb = append(sb, Res.getString(R.string.me_report_to_total, to), true);
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Integer.valueOf throws NumberFormatException when the key is missing (null) or not an
        // integer string, so the response must carry this count.
        sb = append(sb, Res.getString(R.string.me_report_tax_change_count, Integer.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_NUMBER_OF_TAX_CHANGES"))), true);
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Column widths: c2 is half the line, c3 a floored third, c23 two thirds and c13 the
        // remainder, so c23 + c13 always equals chars. With 32 columns this gives c2 = 16, c3 =
        // 10, c23 = 20 and c13 = 12; with 48 it gives 24, 16, 32 and 16.
        int c2 = (int)(chars / 2.0);
        int c3 = (int)Math.floor(chars / 3.0);
        int c23 = c3 * 2;
        int c13 = chars - c23;

        // The three c3 headers cover 3 * c3 characters, which can fall up to two columns short of
        // the line (30 of 32).
        sb = sb.append(formatString(Res.getString(R.string.me_report_base_amount), c3, false));
        sb = sb.append(formatString(Res.getString(R.string.me_report_tax_amount), c3, false));
        sb = sb.append(formatString(Res.getString(R.string.me_report_total), c3, false));
        sb.append("\n");

        // Each VAT rate row prints its label on its own line, then the net, VAT and total amounts
        // of the matching response entry in three c3 columns. A missing entry makes the getter
        // call throw on null.
        sb = append(sb, Res.getString(R.string.me_report_tax_21), true);
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_21").getNetAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_21").getVatAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_21").getTotalAmount()), c3, false));
        sb.append("\n");

        // Same three-column row for the 15 entry. Rates are tied to the four fixed keys shown, so
        // an amount the response reports under any other key is not printed as a rate row.
        sb = append(sb, Res.getString(R.string.me_report_tax_15), true);
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_15").getNetAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_15").getVatAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_15").getTotalAmount()), c3, false));
        sb.append("\n");

        // Same row for the 7 entry.
        sb = append(sb, Res.getString(R.string.me_report_tax_7), true);
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_7").getNetAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_7").getVatAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_7").getTotalAmount()), c3, false));
        sb.append("\n");

        // Same row for the 0 entry.
        sb = append(sb, Res.getString(R.string.me_report_tax_0), true);
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_0").getNetAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_0").getVatAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_VAT_0").getTotalAmount()), c3, false));
        sb.append("\n");

        // The exempt total is the only value with a default: a missing key becomes "0.0" before
        // Double.valueOf, so this line prints a zero amount instead of throwing. The label takes
        // two thirds of the line and the amount the last third.
        sb = sb.append(formatString(Res.getString(R.string.me_report_exempt_amount), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(
                keyValues.get("PERIODIC_FISCAL_REPORT_EXEMPT_OF_VAT_TOTAL") == null ? "0.0" :
                        keyValues.get("PERIODIC_FISCAL_REPORT_EXEMPT_OF_VAT_TOTAL"))), c13, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // Totals across rates come from the FOR_TOTAL amounts entry rather than being added up
        // from the four rows above, so they show exactly what the response sums to.
        sb = sb.append(formatString(Res.getString(R.string.me_report_vat_base_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_TOTAL").getNetAmount()), c13, false));
        sb.append("\n");
        sb = sb.append(formatString(Res.getString(R.string.me_report_vat_total), c23, true));
        // VAT total from the same FOR_TOTAL entry.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_TOTAL").getVatAmount()), c13, false));
        sb.append("\n");

        // Gross total from the same FOR_TOTAL entry.
        sb = sb.append(formatString(Res.getString(R.string.me_report_total_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(amounts.get("PERIODIC_FISCAL_REPORT_AMOUNTS_FOR_TOTAL").getTotalAmount()), c13, false));
        sb.append("\n");

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // PERIODIC_FISCAL_REPORT_TOTAL is printed here as the total including exempt amounts, and
        // again in the cash calculation as the total amount.
        sb = sb.append(formatString(Res.getString(R.string.me_report_total_total_with_exempt), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_TOTAL"))), c13, false));
        sb.append("\n");

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // The receipt and period number ranges are passed as raw strings into the format strings.
        // The same two lines are repeated at the very end of the report.
        sb = append(sb, Res.getString(R.string.me_report_receipts_scope, keyValues.get("PERIODIC_FISCAL_REPORT_INVOICE_NUMBER_FIRST"), keyValues.get("PERIODIC_FISCAL_REPORT_INVOICE_NUMBER_LAST")), true);
        sb = append(sb, Res.getString(R.string.me_report_days_scope, keyValues.get("PERIODIC_FISCAL_REPORT_PERIOD_NUMBER_FIRST"), keyValues.get("PERIODIC_FISCAL_REPORT_PERIOD_NUMBER_LAST")), true);
        sb = appendRepeatingChars(sb, repeatingChar, chars);

        sb.append("\n");
        sb.append("\n");

        // Column headers for the specific invoice rows: count, amount and VAT, each in a c3
        // column.
        sb = sb.append(formatString(Res.getString(R.string.me_report_receipt_count), c3, false));
        sb = sb.append(formatString(Res.getString(R.string.me_report_cash_amount_total), c3, false));
        sb = sb.append(formatString(Res.getString(R.string.me_report_tax), c3, false));
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_corrective_invoices), true);
        // The count goes through String.valueOf and the amounts through the locale formatter. The
        // CORRECTED entry must be present in the response.
        sb = sb.append(formatString(String.valueOf(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_CORRECTED").getNumberOfInvoices()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_CORRECTED").getTotalAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_CORRECTED").getVatAmount()), c3, false));
        sb.append("\n");

        // Offline invoices use the same layout and need the OFFLINE entry.
        sb = append(sb, Res.getString(R.string.me_report_offline_invoices), true);
        sb = sb.append(formatString(String.valueOf(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_OFFLINE").getNumberOfInvoices()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_OFFLINE").getTotalAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_OFFLINE").getVatAmount()), c3, false));
        sb.append("\n");

        // Order invoices come from the response here, whereas the daily report prints fixed zeros
        // for this row.
        sb = append(sb, Res.getString(R.string.me_report_order_invoices), true);
        sb = sb.append(formatString(String.valueOf(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_ORDER").getNumberOfInvoices()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_ORDER").getTotalAmount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(invoices.get("PERIODIC_FISCAL_REPORT_SPECIFIC_INVOICE_DATA_ORDER").getVatAmount()), c3, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // Payment section heading, followed by a blank line and then the cash group.
        sb = append(sb, Res.getString(R.string.me_report_by_payment_type), true);
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_by_cash), true);

        // Payment types are split into a cash group and a non-cash group by
        // getIsMeCashPaymentType, each in the order getPaymentTypes returns them. This report uses
        // getPaymentTypes, while the daily report uses getPaymentTypesWithoutMultiPayment. Every
        // payment type returned here therefore needs an entry in the response's payment type map,
        // or getTotalAmount is called on null and throws.
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypes()) {
            if (paymentType.getIsMeCashPaymentType()) {
                Double amount = paymentTypes.get(paymentType.getIntegrationId()).getTotalAmount();
                sb = sb.append(getPaymentTypeSumText(paymentType.getIntegrationId(), amount, c2));
            }
        }
        sb.append("\n");
        sb = append(sb, Res.getString(R.string.me_report_by_non_cash), true);

        // Same lookup for the non-cash group. No group total is computed here; the cash and
        // non-cash totals below come from key values.
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypes()) {
            if (!paymentType.getIsMeCashPaymentType()) {
                Double amount = paymentTypes.get(paymentType.getIntegrationId()).getTotalAmount();
                sb = sb.append(getPaymentTypeSumText(paymentType.getIntegrationId(), amount, c2));
            }
        }
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // Withdrawals are a single key value printed in two halves, and again as the withdraw
        // total in the cash calculation.
        sb = append(sb, Res.getString(R.string.me_report_withdraw_title), true);
        sb = sb.append(formatString(Res.getString(R.string.me_report_withdraw), c2, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_WITHDRAW"))), c2, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // Every cash calculation line is printed straight from a key value, unlike the daily
        // report, which recomputes these from transactions. Double.valueOf(null) throws
        // NullPointerException, so each key must be present.
        sb = append(sb, Res.getString(R.string.me_report_cash_calculation), true);
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_initial_deposit), c23, true));
        // The initial deposit as reported by the response.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_INITIAL_DEPOSIT"))), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_total_amount), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_TOTAL"))), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_non_cash_total), c23, true));
        // Non-cash and cash totals are taken from the response, not from the payment type rows
        // printed above.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_TOTAL_NON_CASH"))), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_cash_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_TOTAL_CASH"))), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_withdraw_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_WITHDRAW"))), c13, false));
        sb.append("\n");
        sb = sb.append(formatString(Res.getString(R.string.me_report_cash_in_registry), c23, true));
        // Cash in register is printed from its own key and is not recomputed from the lines above.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(keyValues.get("PERIODIC_FISCAL_REPORT_CASH_ENU"))), c13, false));
        sb.append("\n");

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // The creation date and time are the current date and time when this method runs, not the
        // report range, so formatting the same response twice gives different stamps.
        sb = sb.append(formatString(Res.getString(R.string.me_report_date_created), c2, true));
        sb = sb.append(formatString(DateTimeUtil.getLocalizedCurrentDate(true), c2, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_time_created), c2, true));
        sb = sb.append(formatString(DateTimeUtil.getLocalizedCurrentTime(), c2, false));
        sb.append("\n");

        // The user label and the user string sit on separate lines. getPosUserPresentationString
        // dereferences the user, so user must not be null.
        sb.append(Res.getString(R.string.me_report_user));
        sb.append("\n");
        sb.append(getPosUserPresentationString(user));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // Repeats the receipt and period ranges as the closing lines of the report.
        sb = append(sb, Res.getString(R.string.me_report_receipts_scope, keyValues.get("PERIODIC_FISCAL_REPORT_INVOICE_NUMBER_FIRST"), keyValues.get("PERIODIC_FISCAL_REPORT_INVOICE_NUMBER_LAST")), true);
        sb = append(sb, Res.getString(R.string.me_report_days_scope, keyValues.get("PERIODIC_FISCAL_REPORT_PERIOD_NUMBER_FIRST"), keyValues.get("PERIODIC_FISCAL_REPORT_PERIOD_NUMBER_LAST")), true);

        sb.append("\n");
        sb.append("\n");

        return sb.toString();
    }

    @Override
    protected ReceiptPrintTextData assembleReceiptTextForPrint(Receipt receipt) {
        ReceiptPrintTextData data = new ReceiptPrintTextData();
        // The currency text is appended after every total-type amount, but not after item amounts.
        String currency = mBasicData.getCompanyCurrency();
        int chars = mBasicData.getPrinterNumOfColumns();

        StringBuilder sb = new StringBuilder();
        PosUser posUser = receipt.getPosUser();

        // The copy line appears only when copy numbering is switched on and the copy number is
        // above zero. A null or zero copy number prints no marker.
        if (mBasicData.isPrintNumberOfCopiesInfoVisible() && receipt.getCopyNumber() != null && receipt.getCopyNumber() > 0) {
            sb = append(sb, Res.getString(R.string.print_copy_number) + " "
                    + receipt.getCopyNumber(), true);
            sb.append("\n");
        }

        // Company and org unit header texts come first, then the company name and address.
        sb = append(sb, mBasicData.getCompanyHeaderText(), true);
        sb = append(sb, mBasicData.getOrgUnitHeaderText(), true);
        sb = append(sb, mBasicData.getCompanyName(), true);
        sb = append(sb, mBasicData.getAddress(), false);

        // City and then zip follow the address, each preceded by a comma and only when non-empty:
        // address, city, zip.
        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity())) {
            sb = append(sb, ", " + mBasicData.getCompanyCity(), false);
        }
        if (StringUtils.isNotEmpty(mBasicData.getCompanyZip())) {
            sb = append(sb, ", " + mBasicData.getCompanyZip(), false);
        }

        // With the org unit address option on, the org unit name is printed on a new line,
        // followed by its address and city. The flag passed with the name depends on whether an
        // address or a city follows it.
        if (mBasicData.isPrintOrgUnitAddressVisible()) {
            sb.append("\n");
            sb = append(sb, mBasicData.getOrgUnitName(),
                    StringUtils.isNotEmpty(mBasicData.getOrgUnitAddress()) ||
                            StringUtils.isNotEmpty(mBasicData.getOrgUnitCity()));
            sb = append(sb, mBasicData.getOrgUnitAddress(), false);
            if (StringUtils.isNotEmpty(mBasicData.getOrgUnitCity())) {
                sb = append(sb, ", " + mBasicData.getOrgUnitCity(), false);
            }
        }
        // The tax number line is always printed, with its label in front.
        sb.append("\n");
        sb = append(sb, Res.getString(R.string.print_receipt_oib) + " " + mBasicData.getHrOib(), false);

        // hideOibPrefix starts true and turns false once a VAT id line is printed. It decides
        // whether the DBA name below gets its own leading newline: without a VAT id the newline is
        // added there, with one it is not.
        boolean hideOibPrefix = true;
        if (StringUtils.isNotEmptyTrimed(mBasicData.getVatId())) {
            sb.append("\n");
            sb = append(sb, Res.getString(R.string.print_receipt_vat_id) + " " + mBasicData.getVatId(), true);
            hideOibPrefix = false;
        }

        // The DBA name is printed under the same condition as in the reports: option on and name
        // non-empty.
        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName())) {
            if (hideOibPrefix) {
                sb.append("\n");
            }
            sb = append(sb, mBasicData.getOrgUnitDbaName(), true);
        }

        final String repeatingChar = "-";
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // The issue time comes from the receipt's own date and time, not the print time, so
        // reprints show the original time.
        sb.append(Res.getString(R.string.print_receipt_time)).append(" ")
                .append(DateTimeUtil.getLocalizedDateTime(receipt.getDateTime())).append("\n");

        // Publisher and payment type lines are passed through formatStringKeepAllChars with the
        // full width chars.
        sb.append(formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_publisher),
                getPosUserPresentationString(posUser)), chars)).append("\n");

        sb.append(formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_payment_type),
                receipt.getPaymentType().getName()), chars)).append("\n");

        // paper invoice number
        if (StringUtils.isNotEmptyTrimed(receipt.getPaperInvoiceNumber())) {
            // The label and the paper invoice number each get a line of their own; nothing is
            // printed when the check above fails.
            sb.append(formatStringKeepAllChars(
                    Res.getString(R.string.sct_receipt_details_paper_invoice_number_label),
                    chars
            )).append("\n");
            sb.append(formatStringKeepAllChars(receipt.getPaperInvoiceNumber(), chars))
                    .append("\n");
        }

        // The fiscal number label is always printed. When the number is present it follows on a
        // new line; when it is empty no newline is written, so the receipt number label continues
        // on the same line as the fiscal number label.
        sb.append(Res.getString(R.string.print_receipt_receipt_fiscal_number)).append(" ");
        if (StringUtils.isNotEmpty(receipt.getReceiptFiscalNumber())) {
            sb.append("\n").append(receipt.getReceiptFiscalNumber()).append("\n");
        }

        // The receipt number label is printed even without a number, leaving only the label and a
        // space.
        String receiptNumberLabel = Res.getString(R.string.print_receipt_receipt_number) + " ";
        if (StringUtils.isNotEmpty(receipt.getReceiptNumber())) {
            receiptNumberLabel += receipt.getReceiptNumber();
        }
        sb.append(formatStringKeepAllChars(receiptNumberLabel, chars)).append("\n");

        // The order location name gets a line of its own only when a location is attached.
        if (receipt.getOrderLocation() != null) {
            sb.append(formatStringKeepAllChars(receipt.getOrderLocation().getName(), chars)).append("\n");
        }

        // The client line is printed whenever a partner id is set. If the partner cannot be loaded
        // or has no name, only the bare client label appears. Otherwise the name (via
        // formatPartnerName), address, zip with city, and identification number are joined with
        // commas, skipping empty parts.
        if (receipt.getPartnerId() != null) {
            String clientLabel = Res.getString(R.string.print_receipt_client) + " ";
            Partner partner = receipt.getPartner();

            if (partner != null && StringUtils.isNotEmpty(partner.getPartnerName())) {
                StringBuilder s = new StringBuilder();
                if (StringUtils.isNotEmpty(partner.getPartnerName())) {
                    s.append(formatPartnerName(partner.getPartnerName()));
                }

                if (StringUtils.isNotEmpty(partner.getAddress())) {
                    s.append(", ");
                    s.append(partner.getAddress());
                }

                // The zip is only printed together with a city, placed before it and separated by
                // a space; a zip without a city is dropped.
                if (StringUtils.isNotEmpty(partner.getCity())) {
                    s.append(", ");
                    if (StringUtils.isNotEmpty(partner.getZip())) {
                        s.append(partner.getZip());
                        s.append(" ");
                    }
                    s.append(partner.getCity());
                }

                // The identification number is written after the tax number label.
                if (StringUtils.isNotEmpty(partner.getIdentificationNumber())) {
                    s.append(", ");
                    s.append(Res.getString(R.string.print_receipt_oib));
                    s.append(partner.getIdentificationNumber());
                }

                clientLabel += s.toString();
            }
            sb.append(formatStringKeepAllChars(clientLabel, chars)).append("\n");
        }

        // A non-empty print remark gets its own full-width line before the item table.
        if (StringUtils.isNotEmpty(receipt.getPrintRemark())) {
            sb.append(formatStringKeepAllChars(receipt.getPrintRemark(), chars)).append("\n");
        }

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Item columns use quarter widths adjusted to fill the line: price and tax get width0,
        // quantity one less and the total one more. With 32 columns this is 8 + 7 + 8 + 9 = 32,
        // and with 48 it is 12 + 11 + 12 + 13 = 48. When chars is not a multiple of four the row
        // falls short: 42 columns give 10 + 9 + 10 + 11 = 40.
        int width0 = (int) Math.floor(chars / 4.0);
        int width01 = width0;
        int width02 = width0 - 1;
        int width03 = width0;
        int width04 = width0 + 1;

        // Thirds for the discount rows, where c23 + c13 = chars; for 32 columns c3 = 10, c23 = 20
        // and c13 = 12.
        int c3 = (int) Math.floor(chars / 3.0);
        int c23 = (int) Math.floor(chars / 3.0) * 2;
        int c13 = chars - c23;

        sb.append(Res.getString(R.string.print_receipt_resource_name)).append("\n");
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_price), width01, false));
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_quantity), width02, false));
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_tax_percent), width03, false));
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_total), width04, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);

        // Running sum of the per-item retail discounts, printed as one total after the items and
        // only when it is not zero.
        double totalRetailDiscount = 0.0;
        for (ReceiptItem item : receipt.getReceiptItemList()) {
            sb.append("\n");
            // The item name gets a line of its own, followed by price, quantity (with the
            // configured quantity decimals), VAT percent and the line amount. All four go through
            // the formatter without grouping separators.
            sb.append(item.getResourceName()).append("\n");
            sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(item.getResourcePrice()), width01, false));
            sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(item.getQty(), mBasicData.getQuantityDecimals()), width02, false));
            sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(item.getVatTaxPercent()), width03, false));
            // The line amount is price times quantity rounded to two decimals, that is before any
            // item discount. For example, 2.50 x 3 prints 7.50 even when a discount applies; the
            // discounted amount is item.getTotal() on the discount row.
            sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(
                    NumberUtil.round2(item.getResourcePrice() * item.getQty())), width04, false));

            // Discount rows appear only for a positive discount percent. The amount comes from
            // MathUtil.getRetailDiscount and is added to the running total. The first row shows
            // the label, -percent% and -amount in widths c3, c3 - 1 and c3; the second shows the
            // item total after discount in c23 and c13.
            if (item.getDiscountPercent() > 0.0) {
                double retailDiscount = MathUtil.getRetailDiscount(
                        item.getResourcePrice(), item.getQty(), item.getDiscountPercent());
                totalRetailDiscount += retailDiscount;

                sb.append("\n");
                sb.append(formatString(Res.getString(R.string.print_receipt_item_discount_label),
                        c3, false));
                sb.append(formatString(String.format("-%s%%", NumberUtil
                                        .formatAsDecimalWithLocaleSeparatorWithoutGrouping(item.getDiscountPercent())),
                        c3 - 1, false));
                sb.append(formatString(String.format("-%s", NumberUtil
                                        .formatAsDecimalWithLocaleSeparatorWithoutGrouping(retailDiscount)),
                        c3, false));

                sb.append("\n");
                sb.append(formatString(Res.getString(R.string.print_receipt_total_with_discount_label),
                        c23, false));
                sb.append(formatString(
                        NumberUtil.formatAsDecimalWithLocaleSeparatorWithoutGrouping(item.getTotal()),
                        c13, false));
                sb.append("\n");
            }
        }

        // Total discount line, printed only when the summed discount is not zero: the label in the
        // left half, the amount plus currency in the right half.
        if (totalRetailDiscount != 0.0) {
            sb.append("\n");
            sb = appendRepeatingChars(sb, repeatingChar, chars);

            sb.append("\n");
            String totalDiscountLabel = Res.getString(R.string.print_receipt_total_discount_label);
            int widthHalf1 = (int) (chars / 2.0);
            sb.append(formatString(totalDiscountLabel, widthHalf1, true));
            sb.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(totalRetailDiscount) + " " + currency,
                    widthHalf1, false));
        }

        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Additional receipt discount block. The amount line adds
        // MathUtil.getAdditionalRetailDiscount back onto receipt.getTotal(), so a total of 90.00
        // with a 10.00 discount prints 100.00, then the percent, then 10.00. The percent goes
        // through String.format %s of the raw value, so it appears as plain Java number text such
        // as 10.0, not in the locale format used for amounts.
        if (receipt.getAdditionalDiscountPercent() > 0.0) {
            String text1 = Res.getString(R.string.print_receipt_amount);
            int widthHalf1 = (int) (chars / 2.0);
            sb.append(formatString(text1, widthHalf1, true));
            sb.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(
                            receipt.getTotal() + MathUtil.getAdditionalRetailDiscount(receipt)
                    ) + " " + currency,
                    widthHalf1, false));

            sb.append(formatString(Res.getString(R.string.sct_discount_percent) + String.format(
                            " -%s%%", receipt.getAdditionalDiscountPercent()),
                    widthHalf1, true));

            sb.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(
                            MathUtil.getAdditionalRetailDiscount(receipt)
                    ) + " " + currency,
                    widthHalf1, false));
        }
        // firstPart ends here; the total line is not part of it.
        data.setFirstPart(sb.toString());

        // The total is stored twice: as a separate label and value, and as one line with the label
        // and amount padded into two halves (16 characters each for 32 columns).
        data.setTotalText(Res.getString(R.string.print_receipt_total));
        data.setTotalValue(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getTotal()) + " " + currency);

        int widthHalf1 = (int)(chars / 2.0);
        String total = Res.getString(R.string.print_receipt_total);
        String formatTotal = formatString(total, widthHalf1, true);
        String receiptTotal = formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getTotal()) + " " + currency, widthHalf1, false);

        data.setTotalPart(formatTotal + receiptTotal);

        // secondPart always starts with a separator.
        StringBuilder sbSecondpart = new StringBuilder();
        sbSecondpart = appendRepeatingChars(sbSecondpart, repeatingChar, chars);
        sbSecondpart.append("\n");

        // Cash received and change are printed only when change calculation is enabled and both
        // amounts are recorded. If either is null the whole block is skipped, including its
        // closing separator.
        if (mBasicData.isChangeCalculationEnabled()
                && receipt.getCashReceived() != null
                && receipt.getCashChange() != null) {

            sbSecondpart.append(formatString(Res.getString(R.string.print_receipt_cash_received), widthHalf1, true));
            sbSecondpart.append(
                    formatString(
                            NumberUtil.formatAsDecimalWithLocaleSeparator(
                                    receipt.getCashReceived()) + " " + currency,
                            widthHalf1,
                            false
                    )
            );
            sbSecondpart.append("\n");

            sbSecondpart.append(formatString(Res.getString(R.string.print_receipt_cash_change), widthHalf1, true));
            sbSecondpart.append(
                    formatString(
                            NumberUtil.formatAsDecimalWithLocaleSeparator(
                                    receipt.getCashChange()) + " " + currency,
                            widthHalf1,
                            false
                    )
            );
            sbSecondpart.append("\n");


            sbSecondpart = appendRepeatingChars(sbSecondpart, repeatingChar, chars);
            sbSecondpart.append("\n");
        }

        // Tax recapitulation columns are three floored thirds (label, net with discount, tax
        // amount): 10 each for 32 columns, leaving 2 columns unused.
        int widthTax0 = (int) Math.floor(chars / 3.0);
        int widthTax1 = widthTax0;
        int widthTax2 = widthTax0;

        // The factory picks the calculator from mBasicData, and the recapitulation is recomputed
        // from the receipt and taxManager each time this method runs.
        AllTaxesHolder allTaxesHolder =
                TaxRecapitulationCalculatorFactory.getTaxRecapitulationCalculator(mBasicData)
                        .getTaxRecapitulation(receipt, taxManager, mBasicData);

        // One row per tax holder, in the map's iteration order. Each row is preceded by a newline
        // rather than followed by one.
        for (Map.Entry<String, TaxHolder> taxHolderEntry : allTaxesHolder.getTaxHolderMap().entrySet()) {
            sbSecondpart.append("\n");
            sbSecondpart.append(formatString(taxHolderEntry.getValue().getTaxLabel(), widthTax0, false));

            sbSecondpart.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(
                            taxHolderEntry.getValue().getNetAmountWithDiscount()),
                    widthTax1, false));

            sbSecondpart.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(
                            taxHolderEntry.getValue().getTaxAmount()),
                    widthTax2, false));
        }

        // Exemptions print a heading, then for each exemption its name on a full line and its net
        // amount with discount in the right half, after an empty left half.
        if (allTaxesHolder.getTaxExemptionHolderMap().entrySet().size() > 0) {
            sbSecondpart.append("\n");
            sbSecondpart.append(Res.getString(R.string.print_receipt_exempt_of_vat_recapitulation));
            sbSecondpart.append("\n");

            for (Map.Entry<String, TaxExemptionHolder> entry :
                    allTaxesHolder.getTaxExemptionHolderMap().entrySet()) {
                TaxExemptionHolder teh = entry.getValue();

                sbSecondpart.append("\n");
                sbSecondpart.append(formatStringKeepAllChars(teh.getTaxExemption().getName(), chars));
                sbSecondpart.append("\n");

                sbSecondpart.append(formatString("", widthHalf1, false));
                sbSecondpart.append(formatString(
                        NumberUtil.formatAsDecimalWithLocaleSeparator(teh.getNetAmountWithDiscount()), widthHalf1, false));
            }
        }

        // A closing separator is drawn only when at least one tax or exemption row was printed.
        if (allTaxesHolder.getTaxHolderMap().entrySet().size() > 0
                || allTaxesHolder.getTaxExemptionHolderMap().entrySet().size() > 0) {
            sbSecondpart.append("\n");
            sbSecondpart = appendRepeatingChars(sbSecondpart, repeatingChar, chars);
            sbSecondpart.append("\n");
        }

        // ZK and JIR lines appear only with RS registration enabled. A missing code prints the
        // label followed by an empty string rather than the text null.
        if (mBasicData.isRsRegistrationEnabled()) {
            sbSecondpart.append(formatStringKeepAllChars(Res.getString(R.string.receipt_property_zk)
                    + (receipt.getZk() != null ? receipt.getZk() : ""), chars));
            sbSecondpart.append("\n");
            sbSecondpart.append(formatStringKeepAllChars(Res.getString(R.string.receipt_property_jir)
                    + (receipt.getJir() != null ? receipt.getJir() : ""), chars));
            sbSecondpart.append("\n");
            sbSecondpart = appendRepeatingChars(sbSecondpart, repeatingChar, chars);
            sbSecondpart.append("\n");
        }


        // Org unit and company footer texts close secondPart.
        sbSecondpart = append(sbSecondpart, mBasicData.getOrgUnitFooterText(), true);
        sbSecondpart = append(sbSecondpart, mBasicData.getCompanyFooterText(), true);

        data.setSecondPart(sbSecondpart.toString());

        return data;
    }

    @Override
    protected ReceiptPrintTextData assembleReceiptOrderTextForPrint(Receipt receipt) {
        ReceiptPrintTextData data = new ReceiptPrintTextData();
        String currency = mBasicData.getCompanyCurrency();
        int chars = mBasicData.getPrinterNumOfColumns();

        StringBuilder sb = new StringBuilder();
        PosUser posUser = receipt.getPosUser();

        // No company header here; the slip opens with the two fixed order texts.
        sb = append(sb, Res.getString(R.string.print_receipt_order_additional_text), true);
        sb = append(sb, Res.getString(R.string.print_receipt_order_text), true);

        sb.append(Res.getString(R.string.print_receipt_time)).append(" ")
                .append(DateTimeUtil.getLocalizedDateTime(receipt.getDateTime())).append("\n");

        sb.append(formatStringKeepAllChars(String.format("%s %s", Res.getString(R.string.print_receipt_publisher),
                getPosUserPresentationString(posUser)), chars)).append("\n");

        // A blank line separates publisher and client.
        sb.append("\n");

        // The client line follows the same rules as on the receipt, except that the zip is never
        // printed.
        String clientLabel = Res.getString(R.string.print_receipt_client) + " ";
        if (receipt.getPartnerId() != null) {
            Partner partner = receipt.getPartner();

            if (partner != null && StringUtils.isNotEmpty(partner.getPartnerName())) {
                StringBuilder s = new StringBuilder();
                if (StringUtils.isNotEmpty(partner.getPartnerName())) {
                    s.append(formatPartnerName(partner.getPartnerName()));
                }

                if (StringUtils.isNotEmpty(partner.getAddress())) {
                    s.append(", ");
                    s.append(partner.getAddress());
                }

                if (StringUtils.isNotEmpty(partner.getCity())) {
                    s.append(", ");
                    s.append(partner.getCity());
                }

                if (StringUtils.isNotEmpty(partner.getIdentificationNumber())) {
                    s.append(", ");
                    s.append(Res.getString(R.string.print_receipt_oib));
                    s.append(partner.getIdentificationNumber());
                }

                clientLabel += s.toString();
            }
            sb.append(formatStringKeepAllChars(clientLabel, chars)).append("\n");
        }

        // Unlike the receipt, the separator comes after the client line, with no remark or
        // location in between.
        final String repeatingChar = "-";
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Order columns are three quarter widths and fill only three quarters of the line: 24 of
        // 32 characters.
        int width0 = (int) Math.floor(chars / 4.0);

        int width01 = width0;
        int width02 = width0;
        int width03 = width0;

        sb.append(Res.getString(R.string.print_receipt_resource_name)).append("\n");
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_price), width01, false));
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_quantity), width02, false));
        sb.append(formatString(Res.getString(R.string.print_receipt_resource_total), width03, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);

        for (ReceiptItem item : receipt.getReceiptItemList()) {
            sb.append("\n");
            sb.append(item.getResourceName()).append("\n");

            // Amounts here use the grouping formatter, and the last column is item.getTotal(), not
            // the rounded price times quantity printed on the receipt.
            String resPrice = NumberUtil.formatAsDecimalWithLocaleSeparator(item.getResourcePrice());
            sb.append(formatString(resPrice, width01, false));
            String qty = NumberUtil.formatAsDecimalWithLocaleSeparator(Double.valueOf(item.getQty()), mBasicData.getQuantityDecimals());
            sb.append(formatString(qty, width02, false));

            sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(item.getTotal()), width03, false));
        }

        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        data.setFirstPart(sb.toString());

        // The total is stored as a label/value pair and as a half-width padded line, in the same
        // way as on the receipt.
        data.setTotalText(Res.getString(R.string.print_receipt_total));
        data.setTotalValue(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getTotal()) + " " + currency);

        int widthHalf1 = (int)(chars / 2.0);

        String total = Res.getString(R.string.print_receipt_total);
        String formatTotal = formatString(total, widthHalf1, true);
        String receiptTotal = formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(receipt.getTotal()) + " " + currency, widthHalf1, false);

        data.setTotalPart(formatTotal + receiptTotal);

        // secondPart starts with a newline and a separator, then three blank lines before the
        // disclaimer and footers.
        StringBuilder sbSecondpart = new StringBuilder();

        sbSecondpart.append("\n");
        sbSecondpart = appendRepeatingChars(sbSecondpart, repeatingChar, chars);
        sbSecondpart.append("\n");
        sbSecondpart.append("\n");
        sbSecondpart.append("\n");

        sbSecondpart = append(sbSecondpart, Res.getString(R.string.print_receipt_order_disclaimer), true);
        sbSecondpart = append(sbSecondpart, mBasicData.getOrgUnitFooterText(), true);
        sbSecondpart = append(sbSecondpart, mBasicData.getCompanyFooterText(), true);

        data.setSecondPart(sbSecondpart.toString());

        return data;
    }

    /**
     * Builds the daily (or total daily) closing report from a FinancialRecapitulation. Tax rows,
     * totals and invoice figures come from data. Withdrawals, the initial deposit and cash in
     * register are recomputed here from the fiscal period transactions. isTotal switches the title
     * and the closing date line.
     */
    private String assembleDailyReportTextForPrint(FinancialRecapitulation data, PosUser user, Date fromDate,
                                                   Date toDate, boolean skipState, boolean isTotal, Integer orderNumber) {
        StringBuilder sb = new StringBuilder();
        int chars = mBasicData.getPrinterNumOfColumns();

        // Same header block as the periodic report.
        sb = append(sb, mBasicData.getCompanyName(), true);
        sb = append(sb, mBasicData.getAddress(), false);

        if (StringUtils.isNotEmpty(mBasicData.getCompanyCity())) {
            sb = append(sb, ", " + mBasicData.getCompanyCity(), false);
        }

        sb.append("\n");
        sb = append(sb, mBasicData.getHrOib(), true);

        if (mBasicData.isPrintOrgUnitDbaNameVisible() && StringUtils.isNotEmpty(mBasicData.getOrgUnitDbaName())) {
            sb = append(sb, mBasicData.getOrgUnitDbaName(), true);
        } else {
            sb = append(sb, mBasicData.getOrgUnitName(), true);
        }

        if (StringUtils.isNotEmpty(mBasicData.getOrgUnitAddress())) {
            sb = append(sb, mBasicData.getOrgUnitAddress(), false);
            if (StringUtils.isNotEmpty(mBasicData.getOrgUnitCity())) {
                sb = append(sb, ", " + mBasicData.getOrgUnitCity(), false);
            }
            sb.append("\n");
        }

        sb = append(sb, mBasicData.getPosRsId(), true);

        final String repeatingChar = "-";
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // The title string is chosen by isTotal.
        sb = append(sb, Res.getString(isTotal ? R.string.me_report_total_daily_title : R.string.me_report_daily_title), true);

        String from = DateTimeUtil.getLocalizedDate(fromDate, true);
        sb = append(sb, Res.getString(R.string.me_report_from, from), true);

        // The total variant prints a date-only closing line through me_report_to_total. The
        // regular variant prints both the date and the time of toDate through me_report_to.
        if (isTotal) {
            String to = DateTimeUtil.getLocalizedDate(fromDate, true);
            sb = append(sb, Res.getString(R.string.me_report_to_total, to), true);
        } else {
            String to = DateTimeUtil.getLocalizedDate(toDate, true);
            String toTime = DateTimeUtil.getLocalizedTime(toDate);
            sb = append(sb, Res.getString(R.string.me_report_to, to, toTime), true);
        }

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_tax_changes), true);
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Same width split as the periodic report: for 32 columns c2 = 16, c3 = 10, c23 = 20 and
        // c13 = 12.
        int c2 = (int)(chars / 2.0);
        int c3 = (int)Math.floor(chars / 3.0);
        int c23 = c3 * 2;
        int c13 = chars - c23;

        AllTaxesHolder allTaxesHolder = data.getTaxRecapitulation();
        // Tax rows are printed only when the recapitulation has at least one tax holder. The
        // column headers get no trailing newline because each row starts with its own.
        if (!allTaxesHolder.getTaxHolderMap().entrySet().isEmpty()) {
            sb = sb.append(formatString(Res.getString(R.string.me_report_base_amount), c3, false));
            sb = sb.append(formatString(Res.getString(R.string.me_report_tax_amount), c3, false));
            sb = sb.append(formatString(Res.getString(R.string.me_report_total), c3, false));

            for (Map.Entry<String, TaxHolder> taxHolderEntry : allTaxesHolder.getTaxHolderMap().entrySet()) {
                sb = append(sb.append("\n"), taxHolderEntry.getValue().getTaxLabel(), true);

                // Each amount is rounded to two decimals with round2 before formatting, which the
                // periodic report does not do.
                sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(NumberUtil.round2(taxHolderEntry.getValue().getNetAmountWithDiscount())), c3, false));
                sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(NumberUtil.round2(taxHolderEntry.getValue().getTaxAmount())), c3, false));
                sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(NumberUtil.round2(taxHolderEntry.getValue().getTotal())), c3, false));
            }
        }

        // Exempt amounts are summed over all exemption holders using getTotal and shown as one
        // line: holders of 12.00 and 3.50 give 15.50. Nothing is printed when there are no
        // exemptions.
        if (allTaxesHolder.getTaxExemptionHolderMap().entrySet().size() > 0) {
            double totalExempt = 0.0d;
            for (Map.Entry<String, TaxExemptionHolder> entry :
                    allTaxesHolder.getTaxExemptionHolderMap().entrySet()) {
                TaxExemptionHolder teh = entry.getValue();
                totalExempt += teh.getTotal();
            }
            sb.append("\n");

            sb = sb.append(formatString(Res.getString(R.string.me_report_exempt_amount), c23, true));
            sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(totalExempt), c13, false));
        }

        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // Totals come straight from data, not from the tax rows above.
        sb = sb.append(formatString(Res.getString(R.string.me_report_vat_base_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getTotalNetAmountWithDiscount()), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_vat_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getTotalVatAmount()), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_total_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getTotalTotal()), c13, false));
        sb.append("\n");

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_receipt_count), c3, false));
        sb = sb.append(formatString(Res.getString(R.string.me_report_cash_amount_total), c3, false));
        sb = sb.append(formatString(Res.getString(R.string.me_report_tax), c3, false));
        sb.append("\n");

        // The corrective and offline rows take their counts and amounts from data.
        sb = append(sb, Res.getString(R.string.me_report_corrective_invoices), true);
        sb = sb.append(formatString(String.valueOf(data.getCorrectiveInvoiceCount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getCorrectiveInvoiceTotal()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getCorrectiveInvoiceTax()), c3, false));
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_offline_invoices), true);
        sb = sb.append(formatString(String.valueOf(data.getOfflineInvoiceCount()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getOfflineInvoiceTotal()), c3, false));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getOfflineInvoiceTax()), c3, false));
        sb.append("\n");

        // The order invoice row always prints a zero count, amount and VAT.
        sb = append(sb, Res.getString(R.string.me_report_order_invoices), true);
        sb = sb.append(formatString("0", c3, false));
        sb = sb.append(formatString("0", c3, false));
        sb = sb.append(formatString("0", c3, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_by_payment_type), true);
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_by_cash), true);

        // Cash and non-cash totals are summed while the rows are printed, from the same
        // paymentTypeSumMap. The map value is unboxed into the double sum, so every payment type
        // returned by getPaymentTypesWithoutMultiPayment needs an entry, or a NullPointerException
        // is thrown.
        double totalCashPayment = 0.0d;
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypesWithoutMultiPayment()) {
            if (paymentType.getIsMeCashPaymentType()) {
                sb = sb.append(getPaymentTypeSumText(paymentType.getIntegrationId(), data.getPaymentTypeSumMap().get(paymentType.getIntegrationId()), c2));
                totalCashPayment += data.getPaymentTypeSumMap().get(paymentType.getIntegrationId());
            }
        }
        sb.append("\n");
        sb = append(sb, Res.getString(R.string.me_report_by_non_cash), true);

        double totalNonCashPayment = 0.0d;
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypesWithoutMultiPayment()) {
            if (!paymentType.getIsMeCashPaymentType()) {
                sb = sb.append(getPaymentTypeSumText(paymentType.getIntegrationId(), data.getPaymentTypeSumMap().get(paymentType.getIntegrationId()), c2));
                totalNonCashPayment += data.getPaymentTypeSumMap().get(paymentType.getIntegrationId());
            }
        }
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // finalSum, printed as cash in register, starts from the payment type sum stored under
        // this fixed key after passing through getAmount. The transactions below then adjust it.
        double finalSum = getAmount(data.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f"));

        FiscalPeriodTransaction inDeposit = null;
        boolean inDepositNotFound = true;
        double withdrawSum = 0.0d;
        // Transactions are walked in list order; with skipState, State rows are skipped entirely.
        // Only the first Initial row counts: its amount is added and it becomes inDeposit. Credit
        // rows subtract their amount and add its absolute value to withdrawSum, and Deposit rows
        // add their amount. Example: a fixed-key sum of 100 with Initial 50, Credit 20 and Deposit
        // 10 gives finalSum 140 and withdrawSum 20.
        for (FiscalPeriodTransaction tr : data.getFiscalPeriodTransactions()) {
            if (skipState && tr.getOperation().equals(FiscalPeriodOperation.State.name())) {
                continue;
            }

            if (inDepositNotFound && tr.getOperation().equals(FiscalPeriodOperation.Initial.name())) {
                finalSum += tr.getAmount();
                inDeposit = tr;
                inDepositNotFound = false;
            }

            if (tr.getOperation().equals(FiscalPeriodOperation.Credit.name())) {
                finalSum -= tr.getAmount();
                // Math.abs keeps withdrawSum non-negative whatever the sign of the stored amount,
                // while finalSum uses the signed amount.
                withdrawSum += Math.abs(tr.getAmount());
            } else if (tr.getOperation().equals(FiscalPeriodOperation.Deposit.name())) {
                finalSum += tr.getAmount();
            }
        }

        // The withdraw section and the withdraw total below both print the same withdrawSum.
        sb = append(sb, Res.getString(R.string.me_report_withdraw_title), true);
        sb = sb.append(formatString(Res.getString(R.string.me_report_withdraw), c2, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(withdrawSum), c2, false));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        sb = append(sb, Res.getString(R.string.me_report_cash_calculation), true);
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_initial_deposit), c23, true));
        // The initial deposit prints 0 when no Initial row was found.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(inDeposit != null ? inDeposit.getAmount() : 0.0), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_total_amount), c23, true));
        // The total amount is the sum over all payment types from data, independent of the cash
        // and non-cash totals summed above.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(data.getTotalPaymentTypesSum()), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_non_cash_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(totalNonCashPayment), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_cash_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(totalCashPayment), c13, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_withdraw_total), c23, true));
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(withdrawSum), c13, false));
        sb.append("\n");
        sb = sb.append(formatString(Res.getString(R.string.me_report_cash_in_registry), c23, true));
        // Cash in register is the finalSum built from the fixed-key sum and the transactions.
        sb = sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(finalSum), c13, false));
        sb.append("\n");
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_total_discount), c23, true));
        // The minus sign is put in front of the formatted value, so a stored positive discount
        // shows as negative.
        sb = sb.append(formatString("-" + NumberUtil.formatAsDecimalWithLocaleSeparator(data.getTotalDiscount()), c13, false));
        sb.append("\n");

        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // The creation stamp is the current date and time when this method runs.
        sb = sb.append(formatString(Res.getString(R.string.me_report_date_created), c2, true));
        sb = sb.append(formatString(DateTimeUtil.getLocalizedCurrentDate(true), c2, false));
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_time_created), c2, true));
        sb = sb.append(formatString(DateTimeUtil.getLocalizedCurrentTime(), c2, false));
        sb.append("\n");

        sb.append(Res.getString(R.string.me_report_user));
        sb.append("\n");
        sb.append(getPosUserPresentationString(user));
        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        sb = sb.append(formatString(Res.getString(R.string.me_report_order), c2, true));
        // The order number prints blank when it is null.
        sb = sb.append(formatString(orderNumber != null ? String.valueOf(orderNumber) : "", c2, false));
        sb.append("\n");

        return sb.toString();
    }

    @Override
    protected String assembleFinancialRecapitulationTextForPrint(FinancialRecapitulation recap,
                                                                 PosUser user, Date fromDate, Date toDate,
                                                                 Double deposit, boolean skipState, boolean advancedReportGeneration,
                                                                 boolean showDepositAsSummaryText) {
        StringBuilder sb = new StringBuilder();

        sb.append(getRecapitulationHeaderData(user, fromDate, toDate));

        int chars = mBasicData.getPrinterNumOfColumns();
        // width1 is the half width used for the payment type and user cash lines.
        int width1 = (int)(chars / 2.0);

        // Every payment type returned by getPaymentTypesWithoutMultiPayment gets a line. Its map
        // value is passed unchanged to getPaymentTypeSumText.
        for (PaymentType paymentType : mPaymentTypeManager.getPaymentTypesWithoutMultiPayment()) {
            sb = sb.append(getPaymentTypeSumText(paymentType.getIntegrationId(), recap.getPaymentTypeSumMap().get(paymentType.getIntegrationId()), width1));
        }

        String total = Res.getString(R.string.print_recapitulation_total);
        String formatTotal = formatString(total, width1, true);
        String receiptTotal = formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(recap.getTotalPaymentTypesSum()), width1, false);
        sb = sb.append(formatTotal).append(receiptTotal).append("\n");

        final String repeatingChar = "-";
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");

        // Tax rows use three floored thirds, laid out as on the receipt's tax recapitulation.
        int widthTax0 = (int) Math.floor(chars / 3.0);
        int widthTax1 = widthTax0;
        int widthTax2 = widthTax0;

        for (Map.Entry<String, TaxHolder> taxHolderEntry : recap.getTaxRecapitulation().getTaxHolderMap().entrySet()) {
            sb.append("\n");
            sb.append(formatString(taxHolderEntry.getValue().getTaxLabel(), widthTax0, false));
            sb.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(taxHolderEntry.getValue().getNetAmountWithDiscount()), widthTax1, false));
            sb.append(formatString(
                    NumberUtil.formatAsDecimalWithLocaleSeparator(taxHolderEntry.getValue().getTaxAmount()), widthTax2, false));
        }

        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);
        sb.append("\n");
        sb.append("\n");

        // The transaction section is used only when advanced POS periods are enabled, this is not
        // an advanced report generation, and the recap carries a transaction list. In every other
        // case the summary in the else branch is printed.
        if (mBasicData.isAdvancedPosPeriodEnabled() && !advancedReportGeneration
                && recap.getFiscalPeriodTransactions() != null) {
            // When the column count equals the printer_paper_size_57 value, label and value are
            // appended as separate lines; other widths put both in a single nameValueFormat entry.
            if (mBasicData.getPrinterNumOfColumns() == Res.getInteger(R.integer.printer_paper_size_57)) {
                sb = append(sb, Res.getString(R.string.print_recapitulation_cash_total_wo_deposit), true);
                sb = append(sb, NumberUtil.formatAsDecimalWithLocaleSeparator(recap.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")), true);
            } else {
                sb.append(nameValueFormat(R.string.print_recapitulation_cash_total_wo_deposit,
                        " ",
                        NumberUtil.formatAsDecimalWithLocaleSeparator(recap.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")),
                        "\n"
                ));
            }
            sb.append("\n");

            // finalSum starts from the same fixed-key payment type sum as in the daily report.
            double finalSum = getAmount(recap.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f"));

            FiscalPeriodTransaction inDeposit = null;
            boolean inDepositNotFound = true;
            // The first Initial row adds its amount to finalSum. Each row is printed unless
            // skipState hides State rows. Credit subtracts and Deposit adds, while State rows
            // never change finalSum; when not skipped, the last State row seen becomes inDeposit.
            // Example: sum 100 with Initial 50, Credit 20 and State 30 gives finalSum 130 and a
            // printed deposit state of 160; with skipState set it prints 130.
            for (FiscalPeriodTransaction tr : recap.getFiscalPeriodTransactions()) {
                if (inDepositNotFound && tr.getOperation().equals(FiscalPeriodOperation.Initial.name())) {
                    finalSum += tr.getAmount();
                    inDepositNotFound = false;
                }

                if (!skipState || !tr.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    // Each printed transaction has its date and time over the full width, then the
                    // operation name and amount on the next line.
                    sb.append(formatString(DateTimeUtil.getLocalizedDateTime(tr.getDateTime()), chars, true));
                    // Operation and amount widths are width02 - 1 and width03 + 1, so 32 columns
                    // give 15 + 17 = 32. FiscalPeriodOperation.valueOf throws
                    // IllegalArgumentException if the stored operation text is not a constant
                    // name.
                    int width01 = (int) Math.floor(chars / 2.0);
                    int width02 = width01;
                    int width03 = width02;
                    sb.append(formatString(FiscalPeriodOperation.valueOf(tr.getOperation()).toString(), width02 - 1, false));
                    sb.append(formatString(NumberUtil.formatAsDecimalWithLocaleSeparator(tr.getAmount()), width03 + 1, false));
                    sb.append("\n");
                }

                if (!tr.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    if (tr.getOperation().equals(FiscalPeriodOperation.Credit.name())) {
                        finalSum -= tr.getAmount();
                    } else if (tr.getOperation().equals(FiscalPeriodOperation.Deposit.name())) {
                        finalSum += tr.getAmount();
                    }
                } else if (!skipState && tr.getOperation().equals(FiscalPeriodOperation.State.name())) {
                    inDeposit = tr;
                }
            }

            // The deposit state adds the last State amount when one was recorded; otherwise it is
            // finalSum alone.
            sb.append("\n");
            sb.append(nameValueFormat(R.string.print_recapitulation_deposit_state, " ",
                    NumberUtil.formatAsDecimalWithLocaleSeparator(inDeposit != null ? finalSum + inDeposit.getAmount() : finalSum),
                    "\n"
            ));
        } else {
            // Summary without transactions: the cash total from the same fixed key, the POS total
            // across payment types, then at most one deposit line. showDepositAsSummaryText picks
            // which deposit label is used, and the last-deposit label also requires
            // isPrintLastDepositEnabled. A null deposit prints neither line.
            sb.append(nameValueFormat(R.string.print_recapitulation_cash_total, " ",
                    NumberUtil.formatAsDecimalWithLocaleSeparator(recap.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")),
                    "\n"));

            sb.append(nameValueFormat(R.string.print_recapitulation_pos_total, " ",
                    NumberUtil.formatAsDecimalWithLocaleSeparator(recap.getTotalPaymentTypesSum()),
                    "\n"));

            if (deposit != null && showDepositAsSummaryText) {
                sb.append(nameValueFormat(R.string.print_recapitulation_deposit, " ",
                        NumberUtil.formatAsDecimalWithLocaleSeparator(deposit),
                        "\n"));
            }

            if (mBasicData.isPrintLastDepositEnabled() && !showDepositAsSummaryText && deposit != null) {
                sb.append(nameValueFormat(R.string.print_recapitulation_last_deposit, " ",
                        NumberUtil.formatAsDecimalWithLocaleSeparator(deposit),
                        "\n"));
            }
        }

        sb.append("\n");
        sb = appendRepeatingChars(sb, repeatingChar, chars);

        // User cash sums follow the order of getAllPosUsers and are shown only for users whose
        // integration id is a key in getUserCashSumMap. Each user gets a heading, its sum line in
        // half widths and a separator.
        for (PosUser posUser : mUserManager.getAllPosUsers()) {
            if (recap.getUserCashSumMap().containsKey(posUser.getIntegrationId())) {
                sb.append("\n");
                sb.append(Res.getString(R.string.print_recapitulation_user_cash));
                sb.append("\n");
                sb.append(getUserCashSumText(posUser.getIntegrationId(), recap.getUserCashSumMap().get(posUser.getIntegrationId()), width1));
                sb = appendRepeatingChars(sb, repeatingChar, chars);
            }
        }

        return sb.toString();
    }

    @Override
    protected String getPosUserPresentationString(PosUser user) {
        String code;
        if (StringUtils.isNotEmpty(user.getPosCode())) {
            code = String.format("%s (%s)", user.getPosCode(), user.getRsCode());
        } else {
            code = String.format("%s (%s)", user.getFullName(), user.getRsCode());
        }

        return code;
    }

}
