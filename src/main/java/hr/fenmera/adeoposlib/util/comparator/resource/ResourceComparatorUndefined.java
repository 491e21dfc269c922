/*
 * Reports every pair of resources as equal, leaving the final order to the stability of the sort.
 */
package hr.fenmera.adeoposlib.util.comparator.resource;

import hr.fenmera.adeoposlib.dao.generated.Resource;

import java.util.Comparator;

public class ResourceComparatorUndefined implements Comparator<Resource> {

	@Override
	public int compare(Resource r1, Resource r2) {
		return 0;
	}

}
