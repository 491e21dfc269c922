/*
 * Converts eKasa request and response objects to and from XML with the Simple XML framework and
 * wraps request XML in a SOAP 1.2 envelope. Reading and writing both build their Persister through
 * persister, so amounts, booleans, date-times and UUIDs use the same custom forms in both
 * directions. Any conversion failure surfaces as ObjectConversionException with the cause's
 * message.
 */
package eu.zentadex.sk.intern;

import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.intern.XmlUtils;
import eu.zentadex.sk.intern.transforms.AmountTransform;
import eu.zentadex.sk.intern.transforms.BooleanTransform;
import eu.zentadex.sk.intern.transforms.DateTimeTransform;
import eu.zentadex.sk.intern.transforms.UUIDTransform;
import eu.zentadex.sk.model.internal.Request;

import java.io.StringWriter;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;

/**
 * XML of the eKasa messages: Simple XML with the eKasa value forms, in SOAP 1.2 envelopes.
 */
public class XmlUtilsSK {

	/**
	 * A new Persister on every call. RegistryMatcher routes every Double, Boolean, Date and UUID
	 * value through these transforms instead of Simple's defaults, and Format(0) writes without
	 * indentation.
	 */
	private static Persister persister() {
		RegistryMatcher m = new RegistryMatcher();
		m.bind(Double.class, new AmountTransform());
		m.bind(Boolean.class, new BooleanTransform());
		m.bind(Date.class, new DateTimeTransform());
		m.bind(UUID.class, new UUIDTransform());
		return new Persister(m, new Format(0));
	}

	public static String objectToXml(Request request) throws ObjectConversionException {
		try {
			StringWriter sw = new StringWriter();
			persister().write(request, sw);
			return sw.toString();
		} catch (Exception e) {
			throw new ObjectConversionException("Cannot convert object to XML: " + e.getMessage(), e);
		}
	}

	public static <T> T xmlToObject(String xml, Class<T> clazz) throws ObjectConversionException {
		try {
			// Non-strict reading (false) ignores elements and attributes the class does not map,
			// so extra content in the service's answer does not fail the read.
			return persister().read(clazz, xml, false);
		} catch (Exception e) {
			throw new ObjectConversionException("Cannot convert XML to " + clazz.getSimpleName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Wraps the message into a SOAP 1.2 envelope.
	 */
	public static String formXmlMessage(String xml) {
		// The envelope is built by string concatenation, so xml must already be well-formed. It
		// becomes the only Body content after removeHeader, and no SOAP Header element is written.
		return "<soap:Envelope xmlns:soap=\"" + XmlUtils.SOAP12_NS + "\"><soap:Body>"
				+ XmlUtils.removeHeader(xml) + "</soap:Body></soap:Envelope>";
	}
}
