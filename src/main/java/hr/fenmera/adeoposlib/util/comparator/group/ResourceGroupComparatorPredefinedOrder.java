/*
 * Orders resource groups by ascending group order, then by name with the default-locale Collator,
 * putting null groups, missing orders and missing names after the rest.
 */
package hr.fenmera.adeoposlib.util.comparator.group;

import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ResourceGroupComparatorPredefinedOrder implements Comparator<ResourceGroup> {

	Collator myDefaultCollator = Collator.getInstance(Locale.getDefault());

	@Override
	public int compare(ResourceGroup r1, ResourceGroup r2) {
		if (r1 == null || r1.getGroupOrder() == null) {
			return (r2 == null || r2.getGroupOrder() == null) ? 0 : 1;
		}
		if (r2 == null || r2.getGroupOrder() == null) {
			return -1;
		}
		
		// Orders 2 and 7 give -5, so the first group sorts earlier; the name is compared only when
		// both orders are equal.
		if ((r2.getGroupOrder().intValue() - r1.getGroupOrder().intValue()) != 0) {
			return r1.getGroupOrder().intValue() - r2.getGroupOrder().intValue();
		} else {
			if (r1.getName() == null) {
				return r2.getName() == null ? 0 : 1;
			}
			if (r2.getName() == null) {
				return -1;
			}
			return myDefaultCollator.compare(r1.getName(), r2.getName());			
		}
	}
}
