/*
 * Declares lookup of PaymentType records by numeric id, integration id or tax-service code. It
 * also declares lists of all, active, child or non-multi types, and checks that classify a type or
 * a payment list as card, mobile or multi payment.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

public interface IPaymentTypeManager {

	List<PaymentType> getActivePaymentTypes();

	List<PaymentType> getPaymentTypesForParent(String integrationId);

	PaymentType getPaymentType(long paymentTypeId);

	PaymentType getPaymentType(String integrationId);

	List<PaymentType> getPaymentTypes();

	boolean isCardPayment(String integrationId);

	boolean isMultiPayment(String integrationId);

	boolean isMobilePayment(String integrationId);

	PaymentType getPaymentTypeByTaxServiceCode(String taxServiceCode);

	/**
	 * The receipt-based checks take the receipt, its payments and a fiscalized flag together. The
	 * contains-only checks take just the payment list.
	 */
	boolean containsOrIsCardPayment(Receipt receipt, List<Payment> receiptPayments, boolean fiscalized);

	boolean containsCardPayment(List<Payment> receiptPayments);

	boolean containsMobilePayment(List<Payment> receiptPayments);

	boolean containsOrIsMobilePayment(Receipt currentReceipt, List<Payment> receiptPayments, boolean fiscalized);

	List<PaymentType> getPaymentTypesWithoutMultiPayment();
}
