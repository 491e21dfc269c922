/*
 * Defines the contract for country-specific tax recapitulation over one receipt or a list, each
 * yielding an AllTaxesHolder, and shares two comparators for pipe-separated string keys.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;

import java.util.Comparator;
import java.util.List;

public abstract class TaxRecapitulationCalculator {

	/**
	 * Orders by the first part, then the second, as strings, then the third as a number: "A|B|9.5"
	 * sorts before "A|B|10", which plain string order would reverse. Keys need three parts and a
	 * numeric third, or the code throws.
	 */
	static Comparator<String> taxKeyComparator = new Comparator<String>() {
		// Keys are "|"-separated; the third part is compared numerically
		@Override
		public int compare(String o1, String o2) {
			String[] s1 = o1.split("\\|");
			String[] s2 = o2.split("\\|");
			int isEquals = s1[0].compareTo(s2[0]);
			if (isEquals == 0) {
				isEquals = s1[1].compareTo(s2[1]);
			}
			if (isEquals == 0) {
				isEquals = Double.valueOf(s1[2]).compareTo(Double.valueOf(s2[2]));
			}
			return isEquals;
		}
	};

	/**
	 * Keys sharing their first two parts compare as equal whatever follows; each key needs at
	 * least two parts.
	 */
	static Comparator<String> taxExemptionKeyComparator = new Comparator<String>() {
		// Keys are "|"-separated; only the first two parts are compared
		@Override
		public int compare(String o1, String o2) {
			String[] s1 = o1.split("\\|");
			String[] s2 = o2.split("\\|");

			int isEquals = s1[0].compareTo(s2[0]);
			if (isEquals == 0) {
				isEquals = s1[1].compareTo(s2[1]);
			}
			return isEquals;
		}
	};

	public abstract AllTaxesHolder getTaxRecapitulation(Receipt receipt, ITaxManager taxManager, BasicData config);

	public abstract AllTaxesHolder getTaxRecapitulation(List<Receipt> receipts, ITaxManager taxManager,
			BasicData config);
}
