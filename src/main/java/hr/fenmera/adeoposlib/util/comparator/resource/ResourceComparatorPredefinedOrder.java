/*
 * Orders resources by ascending resource order, then by name with the default-locale Collator;
 * null resources and missing names sort last.
 */
package hr.fenmera.adeoposlib.util.comparator.resource;

import hr.fenmera.adeoposlib.dao.generated.Resource;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ResourceComparatorPredefinedOrder implements Comparator<Resource> {

	Collator myDefaultCollator = Collator.getInstance(Locale.getDefault());

	@Override
	public int compare(Resource r1, Resource r2) {
		if (r1 == null ) {
			return r2 == null ? 0 : 1;
		}
		if (r2 == null ) {
			return -1;
		}
		
		// Orders 4 and 1 give 3, placing r2 first; equal orders fall through to the name
		// comparison.
		if ((r2.getResourceOrder() - r1.getResourceOrder()) != 0) {
			return r1.getResourceOrder() - r2.getResourceOrder();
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
