/*
 * Renders EET message objects to XML and reads them back with Simple XML. Both directions build a
 * fresh RegistryMatcher and Persister on every call, so nothing is kept between calls. Any field
 * typed Double, Boolean, Date or UUID is written and read through the transform bound to that
 * type.
 */
package eu.zentadex.cz.xml;

import eu.zentadex.cz.transform.AmountTransform;
import eu.zentadex.cz.transform.BooleanTransform;
import eu.zentadex.cz.transform.DateTimeTransform;
import eu.zentadex.cz.transform.UuidTransform;
import eu.zentadex.exceptions.ObjectConversionException;

import java.io.StringWriter;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;

/**
 * Simple XML conversion of the EET messages (amounts, booleans, date-times and UUIDs in the EET forms).
 */
public class XmlConverter {

    private static RegistryMatcher matcher() {
        RegistryMatcher m = new RegistryMatcher();
        m.bind(Double.class, new AmountTransform());
        m.bind(Boolean.class, new BooleanTransform());
        m.bind(Date.class, new DateTimeTransform());
        m.bind(UUID.class, new UuidTransform());
        return m;
    }

    /**
     * @param indent indentation of the output; 0 writes it on one line
     */
    public static String objectToXml(Object object, int indent) throws ObjectConversionException {
        // Format(indent) only controls layout. Every Simple XML failure becomes an
        // ObjectConversionException with the original cause kept.
        try {
            StringWriter sw = new StringWriter();
            new Persister(matcher(), new Format(indent)).write(object, sw);
            return sw.toString();
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot convert object to XML: " + e.getMessage(), e);
        }
    }

    public static <T> T xmlToObject(String xml, Class<T> theClass) throws ObjectConversionException {
        try {
            // strict=false lets Simple XML skip elements and attributes that the target class does
            // not map, instead of failing.
            return new Persister(matcher()).read(theClass, xml, false);
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot convert XML to " + theClass.getSimpleName() + ": " + e.getMessage(), e);
        }
    }
}
