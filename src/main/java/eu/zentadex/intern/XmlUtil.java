/*
 * Lists the namespace URIs declared in an XML string, found by regex without parsing it.
 */
package eu.zentadex.intern;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlUtil {

    /**
     * Matches xmlns="u" and xmlns:p='u' preceded by whitespace, with group 1 holding the URI. E.g.
     * <a xmlns="u1"><b xmlns:p="u2" xmlns:q="u1"/></a> yields [u1, u2].
     */
    private static final Pattern NS_DECLARATION = Pattern.compile("\\sxmlns(?::[\\w.\\-]+)?\\s*=\\s*[\"']([^\"']*)[\"']");

    /**
     * Namespace URIs declared in the given XML, in document order, without repetitions.
     */
    public static Collection<String> getNamespaces(String input) {
        Set<String> namespaces = new LinkedHashSet<String>();
        Matcher m = NS_DECLARATION.matcher(input);
        while (m.find()) {
            namespaces.add(m.group(1));
        }
        return namespaces;
    }
}
