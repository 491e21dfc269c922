/*
 * Orders recap rows by resource name with a Collator for the default locale, placing rows without
 * a name after named ones.
 */
package hr.fenmera.adeoposlib.util.comparator;

import hr.fenmera.adeoposlib.calculator.ResourceRecapDataHoder;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ResourceRecapDataHoderComparator implements Comparator<ResourceRecapDataHoder> {

	Collator myDefaultCollator = Collator.getInstance(Locale.getDefault());

	@Override
	public int compare(ResourceRecapDataHoder r1, ResourceRecapDataHoder r2) {
		// r1 is checked first, so when both rows lack a name the result is 1 rather than 0.
		if (r1 == null || r1.getResourceName() == null) {
			return 1;
		}
		if (r2 == null || r2.getResourceName() == null) {
			return -1;
		}
		return myDefaultCollator.compare(r1.getResourceName(), r2.getResourceName());
	}

}
