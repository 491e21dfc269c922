/*
 * Simple XML converter that writes Double amount fields as text with Util.formatAmount and reads
 * them back with Util.parseAmount.
 */
package eu.zentadex.si.model.adapters;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Converts money amounts to and from their XML text form.
 */
public class AmountAdapter implements Converter<Double>{

	@Override
	public Double read(InputNode node) throws IllegalArgumentException {
		// Any failure while parsing, whatever its type, is rethrown wrapped in
		// IllegalArgumentException.
		try {
			return Util.parseAmount(node.getValue());
		} catch(Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void write(OutputNode node, Double amt) {
		node.setValue(Util.formatAmount(amt));
	}

}
