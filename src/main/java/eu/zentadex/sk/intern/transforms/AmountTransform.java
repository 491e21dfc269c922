/*
 * Converts amount fields between XML text and Double through Util's parser and formatter, the same
 * formatter the validation code signs.
 */
package eu.zentadex.sk.intern.transforms;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.transform.Transform;

/**
 * Simple Amount transformer for the Simple framework
 */
public class AmountTransform implements Transform<Double> {

	@Override
	public Double read(String value) {
		return Util.parseAmount(value);
	}

	@Override
	public String write(Double value) {
		return Util.formatAmount(value);
	}

}
