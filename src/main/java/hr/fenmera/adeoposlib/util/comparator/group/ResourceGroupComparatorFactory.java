/*
 * Maps a ResourceGroupSortType to a new comparator: alphabetic by name, predefined order, or a
 * comparator that treats all groups as equal for any other value, including null.
 */
package hr.fenmera.adeoposlib.util.comparator.group;

import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.model.preferences.ResourceGroupSortType;

import java.util.Comparator;

public class ResourceGroupComparatorFactory {
	
	public static Comparator<ResourceGroup> getComparator(ResourceGroupSortType type) {
		// The fallback stays for null or unlisted types; equals is called on the constant, so a
		// null type needs no separate check.
		Comparator<ResourceGroup> comparator = new ResourceGroupComparatorUndefined();
		if (ResourceGroupSortType.ALPHABETIC_NAME.equals(type)) {
			comparator = new ResourceGroupComparatorNameAlphabetic();
		} else if (ResourceGroupSortType.PREDEFINED.equals(type)) {
			comparator = new ResourceGroupComparatorPredefinedOrder();
		}
		return comparator;
	}

}
