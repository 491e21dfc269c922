/*
 * Result of an RS invoice fiscalization call. It keeps the receipt it was made for, plus the
 * service's invoice result and the additional receipt data, both null until the caller sets them,
 * while success, errors and messages come from the base class.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.rs;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.ReceiptAdditionalData;
import hr.fenmera.fd.rs.model.InvoiceResult;

/** models structure of different info from RS fiscalization response */
public class FiscalizationCreateInvoiceResponseRs extends FiscalizationResponseRs {
  /**
   * Fixed at construction, so a response always refers to the receipt it was created with.
   */
  private final Receipt receipt;
  private InvoiceResult invoiceResult = null;
  private ReceiptAdditionalData receiptAdditionalData = null;

  public FiscalizationCreateInvoiceResponseRs(Receipt receipt) {
    super();
    this.receipt = receipt;
  }

  public Receipt getReceipt() {
    return receipt;
  }

  public InvoiceResult getInvoiceResult() {
    return invoiceResult;
  }

  public void setInvoiceResult(InvoiceResult invoiceResult) {
    this.invoiceResult = invoiceResult;
  }

  public ReceiptAdditionalData getReceiptAdditionalData() {
    return receiptAdditionalData;
  }

  public void setReceiptAdditionalData(ReceiptAdditionalData receiptAdditionalData) {
    this.receiptAdditionalData = receiptAdditionalData;
  }
}
