/*
 * Orders resource groups by ascending getGroupOrder, compared as int values, with no secondary
 * key, so equal orders compare as 0.
 */
package hr.fenmera.adeoposlib.util.comparator;

import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;

import java.util.Comparator;

public class ResourceGroupOrderComparator implements Comparator<ResourceGroup> {

	@Override
	public int compare(ResourceGroup group1, ResourceGroup group2) {
		return group1.getGroupOrder().intValue() - group2.getGroupOrder().intValue();
	}
	
	

}
