/*
 * Orders DemosData items by ascending getOrder, compared as int values, so the item with the
 * smaller order value sorts first.
 */
package hr.fenmera.adeoposlib.util.comparator;

import hr.fenmera.adeopos.integration.restful.cloud.model.DemosData;

import java.util.Comparator;

public class DemosDataOrderComparator implements Comparator<DemosData> {

	@Override
	public int compare(DemosData o1, DemosData o2) {
		return o1.getOrder().intValue() - o2.getOrder().intValue();
	}
	
	

}
