/*
 * Declares what a fiscalization backend must offer. It fiscalizes receipts, tips, cancellations,
 * POS locations and fiscal period transactions, each taking a boolean flag and returning a
 * FiscalizationResponse. An Rs variant takes payment type and tax managers instead and returns its
 * own response type. It also exposes the private key, the certificate expiry, signature code
 * computation, a PIN entry step, a receipt verification URL and a connection check. Callers can
 * ask isInitialized before using the rest.
 */
package hr.fenmera.adeoposlib.provider;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.SignatureCode;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationVerifyPinResponseRs;

import java.security.PrivateKey;
import java.util.Date;

public interface IFiscalizationProvider
{
	boolean isInitialized();

	PrivateKey getPrivateKey();

	Date getCertificateValidTo();

	String getVerifyInvoiceUrl(Receipt receipt, BasicData basicData);

	FiscalizationVerifyPinResponseRs enterPinRs(String pin);

	FiscalizationResponse<?> fiscalize(Receipt receipt, Receipt referenceReceipt, boolean refiscalize);

	FiscalizationResponse<?> fiscalizePosLocation(PosLocation posLocation, boolean reFiscalize);

	FiscalizationResponse<?> fiscalizeFiscalPeriod(FiscalPeriodTransaction transaction, boolean reFiscalize);

	FiscalizationCreateInvoiceResponseRs fiscalizeRs(Receipt receipt, Receipt referenceReceipt, IPaymentTypeManager paymentTypeManager, ITaxManager taxManager);

	FiscalizationResponse<?> fiscalizeTip(Receipt receipt, Receipt referenceReceipt, boolean reFiscalize);

	FiscalizationResponse<?> cancel(Receipt receipt, Receipt original, boolean reFiscalize);

	/**
	 * Declared to throw Exception, so callers must handle any failure while building the code.
	 */
	SignatureCode getSignatureCode(Receipt receipt) throws Exception;

	/**
	 * Takes every input as a raw value, including the key, instead of a Receipt, so a signature
	 * code can be computed without a stored receipt.
	 */
	SignatureCode getSignatureCodeFoCheck(PrivateKey privateKey, String issuer, Date issuingDate, String invoiceNumber, String busOfficeCode, String cashRegisterCode, String taxNumber, String businessPremisesCode, double invoiceAmount) throws Exception;

	String checkConnection(String url);
}
