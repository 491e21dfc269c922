/*
 * Text, SOAP, object-mapping and DOM helpers used together by the clients. Requests are mapped to
 * XML with Simple XML and wrapped as text in a SOAP 1.1 envelope. Answers are parsed to DOM, their
 * first Body child is cut out as a string, prefixes are stripped by regex, and the result is
 * mapped back to objects. The DOM helpers parse with namespaces on, which every
 * namespace-qualified lookup relies on. Each call builds its own parser, transformer or Persister.
 */
package eu.zentadex.intern;

import eu.zentadex.exceptions.ObjectConversionException;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML and SOAP helpers shared by the service clients.
 */
public class XmlUtils {

    public static final String SOAP11_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final Pattern PROLOG = Pattern.compile("^\\s*<\\?xml[^>]*\\?>\\s*");
    /**
     * Start and end tags only: the first character rules out comments, declarations, processing
     * instructions and a stray '/'. Group 1 is '/' for an end tag, and group 2 is the rest,
     * including attributes and the trailing '/' of an empty element.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([^!?/>\\s][^>]*)>");
    private static final Pattern PREFIXED_NAME = Pattern.compile("^[A-Za-z_][\\w.\\-]*:");
    /**
     * A prefixed attribute name followed by '=' after whitespace, with xmlns: declarations skipped
     * by the lookahead.
     */
    private static final Pattern PREFIXED_ATTRIBUTE = Pattern.compile("(\\s)(?!xmlns:)[A-Za-z_][\\w.\\-]*:([A-Za-z_][\\w.\\-]*\\s*=)");

    //-------------------------------------------------------------------------
    // Text level

    public static String ensureHeader(String xml) {
        // When a declaration is present, the string is returned untouched, leading whitespace
        // included; the trimming only serves the check.
        return xml.trim().startsWith("<?xml") ? xml : XML_HEADER + xml;
    }

    public static String removeHeader(String xml) {
        // Removes only a declaration at the very start, together with the whitespace around it.
        return PROLOG.matcher(xml).replaceFirst("");
    }

    public static String wrapIntoSoap(String xml) {
        // The declaration is dropped first because one may not appear inside the Body.
        return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP11_NS + "\"><soapenv:Body>"
                + removeHeader(xml) + "</soapenv:Body></soapenv:Envelope>";
    }

    /**
     * Removes the namespace prefixes of element and attribute names (declarations are kept).
     */
    public static String removeNSPrefixes(String xmlString) {
        // Example: <ns2:A ns2:Id="x" xmlns:ns2="u"> becomes <A Id="x" xmlns:ns2="u">, and </ns2:A>
        // becomes </A>. Text between tags is copied unchanged.
        Matcher m = TAG.matcher(xmlString);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String tag = PREFIXED_NAME.matcher(m.group(2)).replaceFirst("");
            tag = PREFIXED_ATTRIBUTE.matcher(tag).replaceAll("$1$2");
            // quoteReplacement keeps '$' and '\' in tag text from being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement("<" + m.group(1) + tag + ">"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Writes '%' as a character reference, which some transports mangle when sent literally.
     */
    public static String escapePercentage(String xmlString) {
        // unescapePercentage reverses this, but it also turns any &#37; that was already in the
        // input into '%'.
        return xmlString.replace("%", "&#37;");
    }

    public static String unescapePercentage(String xmlString) {
        return xmlString.replace("&#37;", "%");
    }

    //-------------------------------------------------------------------------
    // SOAP

    /**
     * Returns the first element inside the SOAP Body as a standalone XML string.
     */
    public static String getSoapBody(String soapEnvelope) throws ObjectConversionException {
        try {
            Element body = findSoapBody(parse(soapEnvelope));
            Element content = body == null ? null : firstChildElement(body);
            // A missing Body and a Body without any child element both end here.
            if (content == null) {
                throw new ObjectConversionException("No SOAP body content found");
            }
            return toString(content);
        } catch (ObjectConversionException e) {
            // Rethrown as is, so this message is not wrapped by the generic catch.
            throw e;
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot read SOAP message: " + e.getMessage(), e);
        }
    }

    /**
     * Returns "code: reason" of a SOAP 1.1 or 1.2 fault in the given response, or null when it holds none.
     */
    public static String getSoapError(String response) {
        if (response == null) {
            return null;
        }
        try {
            Document doc = parse(response);
            // SOAP 1.1 is tried first, and the first Fault found decides the result.
            for (String ns : new String[] { SOAP11_NS, SOAP12_NS }) {
                Node fault = doc.getElementsByTagNameNS(ns, "Fault").item(0);
                if (fault != null) {
                    String code = textOf((Element) fault, SOAP11_NS.equals(ns) ? "faultcode" : "Code");
                    String reason = textOf((Element) fault, SOAP11_NS.equals(ns) ? "faultstring" : "Reason");
                    // With no code, the result is the reason alone. E.g. SOAP 1.1 faultcode
                    // soap:Server with faultstring Boom gives "soap:Server: Boom".
                    return code == null ? reason : code + ": " + reason;
                }
            }
        } catch (Exception e) {
            // not XML, so not a SOAP fault
        }
        return null;
    }

    //-------------------------------------------------------------------------
    // Object mapping (Simple XML; converters given by @Convert)

    /**
     * Values Simple XML writes as text without converter: UUIDs (which it would otherwise take apart field
     * by field).
     */
    private static RegistryMatcher matcher() {
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(UUID.class, new Transform<UUID>() {
            @Override
            public UUID read(String value) {
                // Malformed text makes UUID.fromString throw IllegalArgumentException, which the
                // callers wrap as ObjectConversionException.
                return UUID.fromString(value);
            }

            @Override
            public String write(UUID value) {
                return value.toString();
            }
        });
        return matcher;
    }

    public static String objectToXml(Object object) throws ObjectConversionException {
        return objectToXml(object, 0);
    }

    /**
     * @param indent indentation of the output; 0 writes it on one line
     */
    public static String objectToXml(Object object, int indent) throws ObjectConversionException {
        try {
            StringWriter sw = new StringWriter();
            // xmlToObject uses the same strategy and registry, so a value written here reads back
            // through the same converter.
            new Persister(new AnnotationStrategy(), matcher(), new Format(indent)).write(object, sw);
            return sw.toString();
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot convert object to XML: " + e.getMessage(), e);
        }
    }

    public static <T> T xmlToObject(String xml, Class<T> clazz) throws ObjectConversionException {
        try {
            // strict=false ignores elements and attributes the class does not map.
            return new Persister(new AnnotationStrategy(), matcher()).read(clazz, xml, false);
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot convert XML to " + clazz.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    //-------------------------------------------------------------------------
    // DOM

    public static Document parse(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Required, because the lookups use getElementsByTagNameNS, which finds nothing in a
        // document parsed without namespaces.
        dbf.setNamespaceAware(true);
        try {
            // With this feature on, a message containing a DOCTYPE fails to parse.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            // parser without that feature
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    public static String toString(Node node) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The output carries no declaration, so it can be embedded or wrapped again.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter sw = new StringWriter();
        t.transform(new DOMSource(node), new StreamResult(sw));
        return sw.toString();
    }

    public static Element findSoapBody(Document doc) {
        for (String ns : new String[] { SOAP11_NS, SOAP12_NS }) {
            Node body = doc.getElementsByTagNameNS(ns, "Body").item(0);
            if (body != null) {
                return (Element) body;
            }
        }
        return null;
    }

    public static Element firstChildElement(Node parent) {
        // Skips text, whitespace and comment nodes, and returns null when there is no element
        // child.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String textOf(Element parent, String localName) {
        // "*" matches any namespace, and the tag-name fallback catches names the wildcard misses,
        // such as unqualified ones. getTextContent joins all descendant text, so SOAP 1.2 Code and
        // Reason, which nest Value and Text elements, still yield text.
        Node n = parent.getElementsByTagNameNS("*", localName).item(0);
        if (n == null) {
            n = parent.getElementsByTagName(localName).item(0);
        }
        return n == null ? null : n.getTextContent().trim();
    }
}
