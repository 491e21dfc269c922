/*
 * Declares the builders of printable text for the POS: receipts or orders, financial and resource
 * recapitulations, daily and periodic reports, warehouse balances, slips from several card payment
 * integrations, a failed mobile payment slip and a printer test. Every method returns a String
 * except the receipt method, which returns a ReceiptPrintTextData object. Callers supply already
 * computed recapitulations, report responses or slip data, and a provider only turns them into
 * text.
 */
package hr.fenmera.adeoposlib.provider;

import hr.fenmera.adeopos.integration.payment.card.m2pay.SlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPaySlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaSlipReceiptData;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.calculator.ResourcesRecapitulation;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.ResourceWithWarehouseBalance;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;

import java.util.Date;
import java.util.List;

public interface IPrintTextProvider
{

	ReceiptPrintTextData getReceiptPrintText(Receipt receipt, boolean isOrder);

	String getFinancialRecapitulationPrintText(FinancialRecapitulation recapitulation, Date from, Date to, Double totalFiscal, PosUser posUser,
											   boolean showPayments, boolean showTaxes,
											   boolean showDiscounts);

	String getMobilePaymentFailedTxSlipPrintText(Receipt receipt, String txId);

	String getBraberixSlipPrintText(SlipReceiptData slipReceiptData, boolean isMerchant, boolean addLines);

	/**
	 * Unlike the other slip methods, this one takes the slip as plain text instead of a slip data
	 * object.
	 */
	String getWorldlineSlipPrintText(String slipText, boolean isMerchant, boolean addLines);

	String getResourceRecapitulationPrintText(ResourcesRecapitulation recapitulation, Date from, Date to,
			PosUser posUser);

	String getWarehouseBalancePrintText(List<ResourceWithWarehouseBalance> data, boolean printWithResourceCode);
	String getVivaSlipPrintText(VivaSlipReceiptData slipReceiptData, boolean isMerchant);
	String getSevenPaySlipPrintText(SevenPaySlipReceiptData slipReceiptData, boolean isMerchant);
	/**
	 * Takes the same inputs as the financial recapitulation text plus fromReceiptId, which is an
	 * Integer and so may be null.
	 */
	String getDailyReportPrintText(FinancialRecapitulation recapitulation, Date from, Date to, Double totalFiscal,
			PosUser posUser, boolean showPayments, boolean showTaxes, boolean showDiscounts, Integer fromReceiptId);
	String getPeriodicReportPrintText(PosUser posUser, MePeriodicReportResponse periodicReportResponse, Date from, Date to);

	String getTestPrinterPrintText();
}
