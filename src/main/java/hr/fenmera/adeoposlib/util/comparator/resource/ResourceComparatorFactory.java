/*
 * Maps a ResourceSortType to a new comparator for name, code or predefined order, falling back to
 * one that treats all resources as equal.
 */
package hr.fenmera.adeoposlib.util.comparator.resource;

import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.model.preferences.ResourceSortType;

import java.util.Comparator;

public class ResourceComparatorFactory {
	
	public static Comparator<Resource> getComparator(ResourceSortType type) {
		// The fallback is kept for null or any unlisted type; equals is called on the constant, so
		// a null type needs no check.
		Comparator<Resource> comparator = new ResourceComparatorUndefined();
		if (ResourceSortType.ALPHABETIC_NAME.equals(type)) {
			comparator = new ResourceComparatorNameAlphabetic();
		} else if (ResourceSortType.ALPHABETIC_CODE.equals(type)) {
			comparator = new ResourceComparatorCodeAlphabetic();
		} else if (ResourceSortType.PREDEFINED.equals(type)) {
			comparator = new ResourceComparatorPredefinedOrder();
		}
		return comparator;
	}

}
