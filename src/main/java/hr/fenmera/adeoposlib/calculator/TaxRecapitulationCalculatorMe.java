/*
 * Builds the Montenegrin tax recapitulation for one or more receipts from rate groups that
 * SameTaxTempHolder computes from each receipt's items. Every group without an exemption code
 * becomes a VAT holder. Every group with a code becomes an exemption holder, provided the code
 * matches a stored exemption. Groups are keyed by the holder's own keys in plain TreeMaps, so a
 * matching group on several receipts adds into one entry. Nothing is aggregated unless the company
 * is in the VAT system.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.dao.generated.TaxType;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.fiscalization.SameTaxTemp;
import hr.fenmera.adeoposlib.provider.fiscalization.SameTaxTempHolder;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Kalkulator poreza za Crnu Goru.
 */
public class TaxRecapitulationCalculatorMe extends TaxRecapitulationCalculator {

    /**
     * Builds and recalculates its own SameTaxTempHolder from the receipt's items. It then turns
     * each non-exempt group into a VAT holder or adds it to an existing one.
     */
    private static void addTaxAmounts(Map<String, TaxHolder> taxHolders, Receipt receipt, ITaxManager taxManager,
	    BasicData basicData) {
	SameTaxTempHolder sameTaxTempHolder = new SameTaxTempHolder(receipt.getReceiptItemList(),
		basicData.getNumOfDecimalsInMathRound());

	// Must run before getHolder is read, since the groups come from this recalculation using the
	// configured rounding decimals.
	sameTaxTempHolder.recalculate();

	for (Map.Entry<String, SameTaxTemp> e : sameTaxTempHolder.getHolder().entrySet()) {
	    if (e.getValue().getStExemptFromVATCode() == null) { // nije PDV izuzetak
		// The label is found by matching the group's VAT rate against stored taxes, and the first
		// match wins. With no match the label is an empty string.
		List<Tax> taxes = taxManager.find(new TaxFilter().setPercent(e.getValue().getStVatRate().doubleValue()));
		Tax tax = null;
		if (!taxes.isEmpty()) {
		    tax = taxes.get(0);
		}

		// Uses the group key from SameTaxTempHolder, so the same group on a later receipt adds to
		// this holder.
		if (taxHolders.containsKey(e.getKey())) {
		    TaxHolder taxHolder = taxHolders.get(e.getKey());
		    taxHolder.setNetAmountWithDiscount(
			    taxHolder.getNetAmountWithDiscount() + e.getValue().getStNetAmountWithDiscount());
		    taxHolder.setTaxAmount(taxHolder.getTaxAmount() + e.getValue().getStVatAmount());
		    taxHolder.setTotal(taxHolder.getTotal() + e.getValue().getStTotal());
		    taxHolders.put(e.getKey(), taxHolder);
		} else {
		    taxHolders.put(e.getKey(),
			    new TaxHolder(TaxType.VAT, e.getValue().getStVatRate().doubleValue(),
				    e.getValue().getStNetAmountWithDiscount(),
				    e.getValue().getStVatAmount().doubleValue(), tax != null ? tax.getLabel() : "",
				    e.getValue().getStTotal().doubleValue()));
		}
	    }
	}
    }

    /**
     * Recomputes the groups independently of addTaxAmounts. It then handles only the groups that
     * carry an exemption code.
     */
    private static void addTaxExemptions(Map<String, TaxExemptionHolder> taxExemptionHolders, Receipt receipt,
	    ITaxManager taxManager, BasicData basicData) {
	SameTaxTempHolder sameTaxTempHolder = new SameTaxTempHolder(receipt.getReceiptItemList(),
		basicData.getNumOfDecimalsInMathRound());

	sameTaxTempHolder.recalculate();
	for (Map.Entry<String, SameTaxTemp> e : sameTaxTempHolder.getHolder().entrySet()) {
	    if (e.getValue().getStExemptFromVATCode() != null) {
		List<TaxExemption> taxExemptions = taxManager
			.findTaxExemption(new TaxExemptionFilter().setCode(e.getValue().getStExemptFromVATCode()));
		TaxExemption taxExemption = taxExemptions.isEmpty() ? null : taxExemptions.get(0);
		// Skips groups whose code matches no stored exemption, so their amounts appear in neither
		// map.
		if (taxExemption == null) {
		    continue;
		}

		if (taxExemptionHolders.containsKey(e.getKey())) {
		    TaxExemptionHolder taxExemptionHolder = taxExemptionHolders.get(e.getKey());
		    taxExemptionHolder.setTaxExemption(taxExemption);
		    taxExemptionHolder.setNetAmountWithDiscount(taxExemptionHolder.getNetAmountWithDiscount()
			    + e.getValue().getStNetAmountWithDiscount());
		    taxExemptionHolder.setTotal(taxExemptionHolder.getTotal() + e.getValue().getStTotal());
		    taxExemptionHolders.put(e.getKey(), taxExemptionHolder);
		} else {
		    taxExemptionHolders.put(e.getKey(), new TaxExemptionHolder(taxExemption,
			    e.getValue().getStNetAmountWithDiscount(), e.getValue().getStTotal()));
		}
	    }
	}
    }

    @Override
    public AllTaxesHolder getTaxRecapitulation(Receipt receipt, ITaxManager taxManager, BasicData basicData) {
	List<Receipt> receipts = new ArrayList<>();
	receipts.add(receipt);
	return getTaxRecapitulation(receipts, taxManager, basicData);
    }

    /**
     * Produces no reverse charge map; only the tax and exemption maps are set.
     */
    @Override
    public AllTaxesHolder getTaxRecapitulation(List<Receipt> receipts, ITaxManager taxManager,
	    BasicData basicData) {

	AllTaxesHolder allTaxesHolder = new AllTaxesHolder();

	Map<String, TaxHolder> taxHolders = new TreeMap<>();
	Map<String, TaxExemptionHolder> taxExemptionHolders = new TreeMap<>();

	// Outside the VAT system, or with a null list, the result holds empty maps.
	if (receipts != null && basicData.isInVatSystem()) {
	    for (Receipt re : receipts) {
		addTaxAmounts(taxHolders, re, taxManager, basicData);
		addTaxExemptions(taxExemptionHolders, re, taxManager, basicData);
	    }
	}

	allTaxesHolder.setTaxHolderMap(taxHolders);
	allTaxesHolder.setTaxExemptionHolderMap(taxExemptionHolders);

	return allTaxesHolder;
    }

}
