/*
 * Maps Boolean fields to the XML digits 1 and 0 and back, passing null through in both directions.
 */
package eu.zentadex.si.model.adapters;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class BooleanAdapter implements Converter<Boolean>{

	@Override
	public Boolean read(InputNode node) throws IllegalArgumentException {
		String value = null;
		try {
			value = node.getValue();
			if(value==null) {
				return null;
			}
			if("0".equals(value)) {
				return Boolean.FALSE;
			}
			if("1".equals(value)) {
				return Boolean.TRUE;
			}
		} catch(Exception e) {
			throw new IllegalArgumentException(e);
		}
		// Reached for any text other than exactly 0 or 1, so values such as true, yes or a padded
		// digit are rejected.
		throw new IllegalArgumentException("Not a boolean value: "+value);
	}

	@Override
	public void write(OutputNode node, Boolean b) {
		node.setValue(b==null?null:b?"1":"0");
	}

}
