/*
 * Builds the Serbian tax recapitulation from the tax items stored in each receipt's RS data rather
 * than from its receipt items. The tax items are grouped by their label. A stored tax with a
 * matching RS code supplies the display label. The sign of each amount follows the receipt total,
 * so a reversal with a negative total reduces the accumulated tax. Only the tax holder map is
 * filled, and only for companies in the VAT system.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxType;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.TaxItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Kalkulator poreza za Srbiju.
 */
public class TaxRecapitulationCalculatorRs extends TaxRecapitulationCalculator {

    @Override
    public AllTaxesHolder getTaxRecapitulation(Receipt receipt, ITaxManager taxManager, BasicData basicData) {
	List<Receipt> receipts = new ArrayList<>();
	receipts.add(receipt);
	return getTaxRecapitulation(receipts, taxManager, basicData);
    }

    @Override
    public AllTaxesHolder getTaxRecapitulation(List<Receipt> receipts, ITaxManager taxManager,
	    BasicData basicData) {

	AllTaxesHolder allTaxesHolder = new AllTaxesHolder();

	Map<String, TaxHolder> taxHolders = new TreeMap<>();

	// A null list or a company outside the VAT system yields an empty tax map.
	if (receipts != null && basicData.isInVatSystem()) {
	    for (Receipt re : receipts) {
		addTaxAmounts(taxHolders, re, taxManager, basicData);
	    }
	}

	allTaxesHolder.setTaxHolderMap(taxHolders);

	return allTaxesHolder;
    }

    /**
     * Receipts without RS data, or with no tax items, add nothing.
     */
    private static void addTaxAmounts(Map<String, TaxHolder> taxHolders, Receipt receipt, ITaxManager taxManager,
	    BasicData basicData) {

	InvoiceResult invoiceResult = receipt.getRsDataAsObject(InvoiceResult.class);

	List<TaxItem> rsTaxes = null;
	if (invoiceResult != null) {
	    rsTaxes = invoiceResult.getTaxItems();
	}
	if (rsTaxes != null) {
	    for (TaxItem ti : rsTaxes) {
		// The stored tax is matched by RS code equal to the item label, and the first match wins.
		// If none matches, the raw label is used.
		List<Tax> taxes = taxManager.find(new TaxFilter().setRsCode(ti.getLabel()));
		Tax tax = null;
		if (!taxes.isEmpty()) {
		    tax = taxes.get(0);
		}

		if (taxHolders.containsKey(ti.getLabel())) {
		    TaxHolder taxHolder = taxHolders.get(ti.getLabel());
		    // The rate and label are overwritten by the latest item, while the amount accumulates.
		    taxHolder.setTaxPercent(ti.getRate());
		    // kod storna (negativan iznos racuna) porez se oduzima
		    taxHolder.setTaxAmount(
			    receipt.getTotal() >= 0 ? taxHolder.getTaxAmount() + ti.getAmount()
				    : taxHolder.getTaxAmount() - ti.getAmount());
		    taxHolder.setTaxLabel(tax != null ? tax.getLabel() : ti.getLabel());
		} else {
		    // A receipt total of -100 with an item amount of 17 starts the group at -17. A total
		    // of zero counts as non-negative.
		    taxHolders.put(ti.getLabel(),
			    new TaxHolder(TaxType.VAT, ti.getRate(),
				    receipt.getTotal() >= 0 ? ti.getAmount() : -ti.getAmount(),
				    ti.getCategoryName(), tax != null ? tax.getLabel() : ti.getLabel()));
		}
	    }
	}
    }

}
