/*
 * Common view of Invoice and SalesBookInvoice, exposing their taxes and reference lists.
 */
package eu.zentadex.si.model;

import java.util.List;

public interface InvoiceInterface {
    public List<ReferenceInvoice> getReferenceInvoices();
    public List<ReferenceSalesBook> getReferenceSalesBooks();
    public List<TaxesPerSeller> getTaxesPerSeller();
}
