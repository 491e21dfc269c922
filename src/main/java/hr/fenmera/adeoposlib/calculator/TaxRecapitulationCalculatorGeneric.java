/*
 * Builds a tax recapitulation for one or more receipts by grouping each receipt item's amounts
 * into three maps: tax rates (VAT, consumption tax, other tax), reverse charges, and VAT
 * exemptions. The public list method walks every item of every receipt. For each item it calls the
 * three static add methods in turn, and each one either creates or updates a holder under a string
 * key. The maps are local to one call and ordered by the comparators passed to their TreeMaps.
 * They are handed to a new AllTaxesHolder at the end.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.dao.generated.TaxType;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Kalkulator poreza opce namjene.
 */
public class TaxRecapitulationCalculatorGeneric extends TaxRecapitulationCalculator {

    /**
     * Adds the item to up to three tax groups, one per tax resource present on the item. The net
     * amount, tax and total of a rate group are sums over all items with that resource type and
     * percent. An item carrying both VAT and consumption tax adds its total to both groups.
     */
    private static void addTaxAmounts(Map<String, TaxHolder> taxHolders, ReceiptItem receiptItem,
	    BasicData basicData) {

	// VAT
	if (receiptItem.getResourceVatTaxFull() != null && !basicData.isCompanyInMontenegro()
		|| receiptItem.getResourceVatTaxFull() != null && !receiptItem.getIsResourceExemptOfVat()
			&& basicData.isCompanyInMontenegro()) { // Crna Gora: za izuzete artikle ne racuna PDV
	    // Outside Montenegro any item with a VAT resource is counted. In Montenegro an item also
	    // needs to be not exempt of VAT.
	    double percent = receiptItem.getResourceVatTaxFull().getPercent();
	    // The key combines a leading ordinal, the tax type and the percent. At 25.0 percent it is
	    // "1|VAT|25.0", so every item at that rate merges into one holder.
	    String key = "1|VAT|" + percent;
	    if (taxHolders.containsKey(key)) {
		TaxHolder taxHolder = taxHolders.get(key);
		taxHolder.setNetAmountWithDiscount(
			taxHolder.getNetAmountWithDiscount() + receiptItem.getNetAmountWithDiscount());
		taxHolder.setTaxAmount(taxHolder.getTaxAmount() + receiptItem.getVatTax());
		taxHolder.setTotal(taxHolder.getTotal() + receiptItem.getTotal());
		taxHolders.put(key, taxHolder);
	    } else {
		// The label stored is the one from the first item seen at this percent. Later items only
		// add amounts.
		taxHolders.put(key, new TaxHolder(TaxType.VAT, percent, receiptItem.getNetAmountWithDiscount(),
			receiptItem.getVatTax(), receiptItem.getResourceVatTaxFull().getLabel(), receiptItem.getTotal()));
	    }
	}

	// CONSUMPTION TAX
	if (receiptItem.getResourceConsumptionTaxFull() != null) {
	    double percent = receiptItem.getResourceConsumptionTaxFull().getPercent();
	    // Uses ordinal 2 so consumption tax keys differ from VAT keys even at the same percent.
	    String key = "2|CONSUMPTION_TAX|" + percent;
	    if (taxHolders.containsKey(key)) {
		TaxHolder taxHolder = taxHolders.get(key);
		taxHolder.setNetAmountWithDiscount(
			taxHolder.getNetAmountWithDiscount() + receiptItem.getNetAmountWithDiscount());
		taxHolder.setTaxAmount(taxHolder.getTaxAmount() + receiptItem.getConsumptionTax());
		taxHolder.setTotal(taxHolder.getTotal() + receiptItem.getTotal());
		taxHolders.put(key, taxHolder);
	    } else {
		taxHolders.put(key,
			new TaxHolder(TaxType.CONSUMPTION_TAX, percent, receiptItem.getNetAmountWithDiscount(),
				receiptItem.getConsumptionTax(), receiptItem.getResourceConsumptionTaxFull().getLabel(),
				receiptItem.getTotal()));
	    }
	}

	// OTHER TAX
	if (receiptItem.getResourceOtherTaxFull() != null) {
	    double percent = receiptItem.getResourceOtherTaxFull().getPercent();
	    // Uses ordinal 3 for other taxes, following the same merge rule as VAT and consumption
	    // tax.
	    String key = "3|OTHER_TAX|" + percent;
	    if (taxHolders.containsKey(key)) {
		TaxHolder taxHolder = taxHolders.get(key);
		taxHolder.setNetAmountWithDiscount(
			taxHolder.getNetAmountWithDiscount() + receiptItem.getNetAmountWithDiscount());
		taxHolder.setTaxAmount(taxHolder.getTaxAmount() + receiptItem.getOtherTax());
		taxHolder.setTotal(taxHolder.getTotal() + receiptItem.getTotal());
		taxHolders.put(key, taxHolder);
	    } else {
		taxHolders.put(key,
			new TaxHolder(TaxType.OTHER_TAX, percent, receiptItem.getNetAmountWithDiscount(),
				receiptItem.getOtherTax(), receiptItem.getResourceOtherTaxFull().getLabel(),
				receiptItem.getTotal()));
	    }
	}
    }

    /**
     * Groups reverse charges by their per-unit amount rather than by a percent. Items with equal
     * amounts share one holder.
     */
    private static void addReverseCharges(Map<String, ReverseChargeHolder> reverseChargeHolders,
	    ReceiptItem receiptItem, BasicData basicData) {

	// REVERSE CHARGES
	if (receiptItem.getResourceReverseChargeFull() != null) {
	    double pnAmount = receiptItem.getReverseChargeAmount();
	    // A reverse charge amount of 0.5 gives the key "1|PN|0.5".
	    String key = "1|PN|" + pnAmount;

	    if (reverseChargeHolders.containsKey(key)) {
		ReverseChargeHolder reverseChargeHolder = reverseChargeHolders.get(key);
		reverseChargeHolder
			.setQty(reverseChargeHolder.getQty() + receiptItem.getReverseChargeQty() * receiptItem.getQty());
		reverseChargeHolder.setTotal(reverseChargeHolder.getTotal() + receiptItem.getReverseCharge());
		reverseChargeHolders.put(key, reverseChargeHolder);
	    } else {
		reverseChargeHolders.put(key,
			new ReverseChargeHolder(TaxType.REVERSE_CHARGE, pnAmount,
				receiptItem.getReverseChargeQty() * receiptItem.getQty(),
				receiptItem.getReverseCharge(), receiptItem.getResourceReverseChargeFull().getLabel()));
	    }
	}
    }

    /**
     * Totals exempt items per exemption record, looked up by the item's exemption code. The item
     * must be marked exempt and have a non-empty code.
     */
    private static void addTaxExemptions(Map<String, TaxExemptionHolder> taxExemptionHolders,
	    ReceiptItem receiptItem, ITaxManager taxManager, BasicData basicData) {

	// TAX EXEMPTIONS
	if (receiptItem.getIsResourceExemptOfVat() && StringUtils.isNotEmpty(receiptItem.getExemptOfVatCode())) {
	    List<? extends TaxExemption> taxExemptions = taxManager
		    .findTaxExemption(new TaxExemptionFilter().setCode(receiptItem.getExemptOfVatCode()));
	    // Only the first match is used. If the code matches nothing, the item adds nothing to any
	    // exemption group.
	    TaxExemption taxExemption = taxExemptions.isEmpty() ? null : taxExemptions.get(0);
	    if (taxExemption != null) {
		// The key joins the exemption name and code. Two records with the same code but different
		// names would form separate groups.
		String key = "1|" + taxExemption.getName() + "|" + taxExemption.getCode();
		if (taxExemptionHolders.containsKey(key)) {
		    TaxExemptionHolder taxExemptionHolder = taxExemptionHolders.get(key);
		    // Replaces the stored record with the one just looked up, while the amounts keep
		    // accumulating.
		    taxExemptionHolder.setTaxExemption(taxExemption);
		    taxExemptionHolder.setNetAmountWithDiscount(
			    taxExemptionHolder.getNetAmountWithDiscount() + receiptItem.getNetAmountWithDiscount());
		    taxExemptionHolder.setTotal(taxExemptionHolder.getTotal() + receiptItem.getTotal());
		    taxExemptionHolders.put(key, taxExemptionHolder);
		} else {
		    taxExemptionHolders.put(key,
			    new TaxExemptionHolder(taxExemption, receiptItem.getNetAmountWithDiscount(),
				    receiptItem.getTotal()));
		}
	    }
	}
    }

    /**
     * Wraps the single receipt in a list so both overloads share one aggregation path.
     */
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

	// Each map gets its own comparator from the class hierarchy. Reverse charges reuse the tax key
	// comparator.
	Map<String, TaxHolder> taxHolders = new TreeMap<>(taxKeyComparator);
	Map<String, ReverseChargeHolder> reverseChargeHolders = new TreeMap<>(taxKeyComparator);
	Map<String, TaxExemptionHolder> taxExemptionHolders = new TreeMap<>(taxExemptionKeyComparator);

	// A null list skips aggregation, but the empty maps are still set on the result.
	if (receipts != null) {
	    for (Receipt re : receipts) {
		for (ReceiptItem ritem : re.getReceiptItemList()) {
		    addTaxAmounts(taxHolders, ritem, basicData);
		    addReverseCharges(reverseChargeHolders, ritem, basicData);
		    addTaxExemptions(taxExemptionHolders, ritem, taxManager, basicData);
		}
	    }
	}

	allTaxesHolder.setTaxHolderMap(taxHolders);
	allTaxesHolder.setReverseChargeHolderMap(reverseChargeHolders);
	allTaxesHolder.setTaxExemptionHolderMap(taxExemptionHolders);

	return allTaxesHolder;
    }

}
