/*
 * Static shortcuts that hand object-to-XML and XML-to-object conversion to XmlConverter and pass
 * its ObjectConversionException on.
 */
package eu.zentadex.cz.utils;

import eu.zentadex.cz.xml.XmlConverter;
import eu.zentadex.exceptions.ObjectConversionException;

public class Util {

	/**
	 * Same as the two-argument form with indent 0.
	 */
	public static String objectToXml(final Object object) throws ObjectConversionException {
		return XmlConverter.objectToXml(object, 0);
	}

	public static String objectToXml(final Object object, final int indent) throws ObjectConversionException {
		return XmlConverter.objectToXml(object, indent);
	}

	public static <T> T xmlToObject(final String xml, final Class<T> theClass) throws ObjectConversionException {
		return XmlConverter.xmlToObject(xml, theClass);
	}

}
