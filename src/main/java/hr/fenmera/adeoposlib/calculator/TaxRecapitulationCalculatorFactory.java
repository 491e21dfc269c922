/*
 * Chooses a tax recapitulation calculator from the company's country in config, returning a new
 * instance on each call.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.model.BasicData;

public class TaxRecapitulationCalculatorFactory {

	public static TaxRecapitulationCalculator getTaxRecapitulationCalculator(BasicData config) {
		// Montenegro is tested first, so it wins if both country flags are set; any other country
		// gets the generic calculator.
		if(config.isCompanyInMontenegro()) {
			return new TaxRecapitulationCalculatorMe();
		} else if (config.isCompanyInSerbia()) {
			return new TaxRecapitulationCalculatorRs();
		} else {
			return new TaxRecapitulationCalculatorGeneric();
		}
	}
}
