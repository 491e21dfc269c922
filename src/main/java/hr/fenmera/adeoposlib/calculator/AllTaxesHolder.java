/*
 * Bundles the three results of a tax recapitulation, namely regular taxes, reverse-charge entries
 * and tax exemptions, each as a map keyed by string; it computes nothing itself.
 */
package hr.fenmera.adeoposlib.calculator;

import java.util.Map;

public class AllTaxesHolder {

	/**
	 * All three maps stay null until their setters are called, and each getter returns the stored
	 * map itself, so callers share one instance.
	 */
	private Map<String, TaxHolder> taxHolderMap;
	private Map<String, ReverseChargeHolder> reverseChargeHolderMap;
	private Map<String, TaxExemptionHolder> taxExemptionHolderMap;
	
	public Map<String, TaxHolder> getTaxHolderMap() {
		return taxHolderMap;
	}
	public void setTaxHolderMap(Map<String, TaxHolder> taxHolderMap) {
		this.taxHolderMap = taxHolderMap;
	}
	public Map<String, ReverseChargeHolder> getReverseChargeHolderMap() {
		return reverseChargeHolderMap;
	}
	public void setReverseChargeHolderMap(Map<String, ReverseChargeHolder> reverseChargeHolderMap) {
		this.reverseChargeHolderMap = reverseChargeHolderMap;
	}
	public Map<String, TaxExemptionHolder> getTaxExemptionHolderMap() {
		return taxExemptionHolderMap;
	}
	public void setTaxExemptionHolderMap(Map<String, TaxExemptionHolder> taxExemptionHolderMap) {
		this.taxExemptionHolderMap = taxExemptionHolderMap;
	}
}
