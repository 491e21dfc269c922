/*
 * Converts XML node text to and from Double amounts for the Simple XML framework, leaving the text
 * format in both directions to Util.
 */
package eu.zentadex.al.model.adapters;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class AmountAdapter implements Converter<Double> {

	public AmountAdapter() {
	}

	@Override
	public Double read(InputNode node) throws IllegalArgumentException {
		// Any read or parse failure is rewrapped, so callers see only IllegalArgumentException.
		try {
			return Util.parseAmount(node.getValue());
		} catch(Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void write(OutputNode node, Double value) {
		node.setValue(Util.formatAmount(value));
	}

}
