/*
 * Root element of an echo reply in the service namespace whose text content is the echoed value;
 * the no-arg constructor lets the XML reader create it.
 */
package eu.zentadex.si.model.internal;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Namespace(reference="http://www.fu.gov.si/")
@Root(name = "EchoResponse")
public class EchoResponse {

	@Text
	protected String value;
	
	public EchoResponse() {}
	
	public EchoResponse(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
}
