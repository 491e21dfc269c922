/*
 * Sorts PartnerIdentificationType entries by ascending getOrder; only the sign of the difference
 * matters, so orders 2 and 5 give -3 and the first entry comes first.
 */
package hr.fenmera.adeoposlib.util.comparator;

import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;

import java.util.Comparator;

public class PartnerIdentificationTypeOrderComparator implements Comparator<PartnerIdentificationType> {

	@Override
	public int compare(PartnerIdentificationType o1, PartnerIdentificationType o2) {
		return o1.getOrder() - o2.getOrder();
	}

	
}
