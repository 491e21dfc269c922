package com.braberix.api;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and writes the flat XML documents of the card reader: one top-level element holding elements with text.
 */
final class Parser {

    static final String TOP_LEVEL_ELEMENT = "topLevelElement";

    private Parser() {
    }

    /**
     * @return the text of every element without child elements, by element name, and the name of the top-level
     * element under "topLevelElement"
     * @throws IllegalArgumentException when the text is not XML
     */
    static Map<String, String> xmlToMap(String xml) {
        Map<String, String> map = new HashMap<>();
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // external entities and DTDs are read as empty, never from files or the network
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid XML: " + e.getMessage(), e);
        }
        map.put(TOP_LEVEL_ELEMENT, root.getTagName());
        addLeaves(root, map);
        return map;
    }

    private static void addLeaves(Element element, Map<String, String> map) {
        NodeList children = element.getChildNodes();
        boolean hasChildElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                hasChildElements = true;
                addLeaves((Element) child, map);
            }
        }
        if (!hasChildElements && element.getParentNode() != element.getOwnerDocument()) {
            map.put(element.getTagName(), element.getTextContent());
        }
    }

    /**
     * @return a document with the top-level element holding one element per field, in the map's order
     */
    static String mapToXml(String topLevelElement, Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<").append(topLevelElement).append('>');
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append('>')
                    .append(escape(field.getValue()))
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.append("</").append(topLevelElement).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
