/*
 * Treats every pair of resource groups as equal, so a stable sort leaves the input order
 * unchanged.
 */
package hr.fenmera.adeoposlib.util.comparator.group;

import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;

import java.util.Comparator;

public class ResourceGroupComparatorUndefined implements Comparator<ResourceGroup> {

	@Override
	public int compare(ResourceGroup r1, ResourceGroup r2) {
		return 0;
	}

}
