/*
 * Declares builders that turn POS data into printable text or report models. They cover receipts
 * and orders, test pages, payment-terminal slips, warehouse balances, periodic reports and
 * recapitulations. Most methods take an AdeoPOSApplication as context and return a String.
 * getReceiptPrintText instead takes a plain Android Context and returns ReceiptPrintTextData, and
 * the three recapitulation methods return RecapitulationData.
 */
package hr.fenmera.adeoposlib.manager;

import android.content.Context;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.integration.payment.card.m2pay.SlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPaySlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaSlipReceiptData;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.RecapitulationData;
import hr.fenmera.adeoposlib.model.ResourceWithWarehouseBalance;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;

import java.util.Date;
import java.util.List;

public interface IPrintManager {
	
	String getTestPrinterText(AdeoPOSApplication context);
	
	ReceiptPrintTextData getReceiptPrintText(Context context, Receipt receipt, boolean isOrder);
	
	/**
	 * This slip method takes the slip as a raw String. The other slip methods below take
	 * structured slip data objects instead.
	 */
	String getWorldlineSlipPrinterText(AdeoPOSApplication context, String slipText,
			boolean isMerchant, boolean addLines);

	String getBraberixSlipPrinterText(AdeoPOSApplication context, SlipReceiptData slipReceiptData, boolean isMerchant,
			boolean addLines);

	String getVivaSlipPrinterText(AdeoPOSApplication context, VivaSlipReceiptData slipReceiptData, boolean isMerchant);

	/**
	 * Needs no application context, only the balances and a flag for printing resource codes.
	 */
	String getWarehouseBalancePrintText(
			List<ResourceWithWarehouseBalance> resourceWithWarehouseBalance,
			boolean printWithResourceCode);

	String getPeriodicReportPrintText(PosUser loggedInUser, MePeriodicReportResponse result, Date fromDate, Date toDate);

	/**
	 * cashInRegister is a boxed Double and may be null. The preview and duplicate flags are passed
	 * independently of isCurrentFiscalPeriod.
	 */
	RecapitulationData getFinancialRecapitulationData(AdeoPOSApplication context, PosUser loggedInPosUser,
			Date fromDate, Date toDate, Double cashInRegister, List<FiscalPeriodTransaction> periodTxList,
			boolean isCurrentFiscalPeriod, boolean isPreview, boolean isDuplicate);

	/**
	 * Takes the same arguments as the financial recapitulation plus a boxed periodNumber, which
	 * may be null.
	 */
	RecapitulationData getDailyReportRecapitulationData(AdeoPOSApplication context, PosUser loggedInPosUser,
			Date fromDate, Date toDate, Double cashInRegister, List<FiscalPeriodTransaction> periodTxList,
			boolean isCurrentFiscalPeriod, boolean isPreview, boolean isDuplicate, Integer periodNumber);

	/**
	 * Takes only the user and date range, with no cash amount or transaction list.
	 */
	RecapitulationData getResourcesRecapitulationData(AdeoPOSApplication context, PosUser loggedInPosUser,
			Date fromDate, Date toDate);

	String getSevenPaySlipPrinterText(AdeoPOSApplication context, SevenPaySlipReceiptData slipReceiptData,
			boolean isMerchant);

	/**
	 * Takes the receipt and a transaction id string rather than a slip data object.
	 */
	String getMobilePaymentTxFailedSlipPrinterText(AdeoPOSApplication context, Receipt receipt, String txId);

}
