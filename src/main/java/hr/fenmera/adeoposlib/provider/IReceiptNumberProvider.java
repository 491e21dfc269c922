/*
 * Produces the next ordinary and fiscal receipt numbers from an order value.
 */
package hr.fenmera.adeoposlib.provider;

public interface IReceiptNumberProvider
{

	String getReceiptNumberNext(int receiptOrder);
	String getReceiptFiscalNumberNext(int receiptOrder);
}
