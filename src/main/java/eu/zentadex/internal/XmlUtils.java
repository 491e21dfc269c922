/*
 * Collects static XML and SOAP helpers, each forwarding its arguments and exceptions unchanged to
 * a class in eu.zentadex.intern. FiscalServiceImpl chains them in two directions: objectToXml then
 * wrapIntoSoap to build a request, and getSoapBody, removeNSPrefixes and xmlToObject to turn a
 * reply back into an object.
 */
package eu.zentadex.internal;

import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.intern.XmlUtil;

import java.util.Collection;

public class XmlUtils
{
    public static Collection<String> getNamespaces(String input)
    {
        // Unlike the other methods here, this one forwards to XmlUtil rather than XmlUtils in the
        // intern package.
        return XmlUtil.getNamespaces(input);
    }

    public static String getSoapBody(String soapEnvelope)
        throws ObjectConversionException
    {
        return eu.zentadex.intern.XmlUtils.getSoapBody(soapEnvelope);
    }

    public static String removeNSPrefixes(String xmlString)
    {
        return eu.zentadex.intern.XmlUtils.removeNSPrefixes(xmlString);
    }

    public static String unescapePercentage(String xmlString)
    {
        return eu.zentadex.intern.XmlUtils.unescapePercentage(xmlString);
    }

    public static String escapePercentage(String xmlString)
    {
        return eu.zentadex.intern.XmlUtils.escapePercentage(xmlString);
    }

    public static String objectToXml(Object object)
        throws ObjectConversionException
    {
        return eu.zentadex.intern.XmlUtils.objectToXml(object);
    }

    public static String wrapIntoSoap(String xml)
    {
        return eu.zentadex.intern.XmlUtils.wrapIntoSoap(xml);
    }

    public static <T> T xmlToObject(String soapResponse, Class<T> clazz)
        throws ObjectConversionException
    {
        return eu.zentadex.intern.XmlUtils.xmlToObject(soapResponse, clazz);
    }
}
