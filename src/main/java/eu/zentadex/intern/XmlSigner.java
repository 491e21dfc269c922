/*
 * Signs a service request with XML-DSig and returns it as a string. sign parses the text, calls
 * signDocument, rewraps the base64 of the new signature and serializes the result. signDocument
 * registers Id attributes, finds the element the URI names, chooses transforms and a key reference
 * depending on whether a WS-Security header is present, and builds and signs the signature in
 * place. Parse and write failures become ObjectConversionException, and signing failures become
 * CredentialsException.
 */
package eu.zentadex.intern;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.utils.SignatureCredentials;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML-DSig signer of service requests (RSA-SHA256, exclusive canonicalization).
 * <p>
 * The signature is enveloped in the referenced element ({@code #id}, or the SOAP Body content for an empty
 * reference); a message with a WS-Security header gets it in that header instead, its key referenced through
 * the header's BinarySecurityToken.
 */
public class XmlSigner {

    public static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    public static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * Width of a base64 line when addCR is set; a 200-character value becomes lines of 76, 76 and
     * 48 characters.
     */
    private static final int LINE_LENGTH = 76;

    public static String sign(String unsignedXmlString, String referenceId, SignatureCredentials credentials)
            throws CredentialsException, ObjectConversionException {
        // Defaults to one unbroken base64 line and the default signature namespace with no "ds"
        // prefix.
        return sign(unsignedXmlString, referenceId, false, false, credentials);
    }

    /**
     * @param addCR                 break the base64 signature value and certificate into CR-LF separated lines
     * @param useSeparateNamespaces write the signature elements with their own "ds" prefix
     */
    public static String sign(String unsignedXmlString, String referenceId, boolean addCR,
                              boolean useSeparateNamespaces, SignatureCredentials credentials)
            throws CredentialsException, ObjectConversionException {
        Document doc;
        try {
            doc = XmlUtils.parse(unsignedXmlString);
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot parse the message to sign: " + e.getMessage(), e);
        }
        try {
            // A null referenceId becomes the empty URI, which stands for the SOAP Body content or
            // the root element; any other id becomes "#id".
            signDocument(doc, referenceId == null ? "" : "#" + referenceId, CanonicalizationMethod.EXCLUSIVE,
                    RSA_SHA256, DigestMethod.SHA256, null, useSeparateNamespaces ? "ds" : null, credentials);
            // Takes the first ds:Signature in document order. SignatureValue and the certificate
            // lie outside SignedInfo, so rewrapping their text does not change the signed data.
            Element signature = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
            for (String name : new String[] { "SignatureValue", "X509Certificate" }) {
                NodeList nodes = signature.getElementsByTagNameNS(XMLSignature.XMLNS, name);
                for (int i = 0; i < nodes.getLength(); i++) {
                    nodes.item(i).setTextContent(lines(nodes.item(i).getTextContent(), addCR));
                }
            }
            return XmlUtils.toString(doc);
        } catch (SignatureException e) {
            throw new CredentialsException("Cannot sign the message: " + e.getMessage(), e);
        } catch (CredentialsException e) {
            throw e;
        } catch (Exception e) {
            throw new ObjectConversionException("Cannot write the signed message: " + e.getMessage(), e);
        }
    }

    /**
     * Signs the document in place.
     *
     * @param transforms transform algorithms of the reference; null for enveloped-signature + the canonicalization
     * @param prefix     namespace prefix of the signature elements, null for a default namespace declaration
     */
    public static void signDocument(Document doc, String uri, String c14nAlgorithm, String signatureAlgorithm,
                                    String digestAlgorithm, List<String> transforms, String prefix,
                                    SignatureCredentials credentials)
            throws CredentialsException, SignatureException {
        if (credentials == null || credentials.getPrivateKey() == null || credentials.getCertificate() == null) {
            throw new CredentialsException("Signing key or certificate missing");
        }
        X509Certificate certificate = credentials.getCertificate();
        // Must run before getElementById. A document parsed without a DTD or schema declares no ID
        // attributes, so both the lookup below and the signer's resolution of "#id" would
        // otherwise find nothing.
        markIds(doc);
        // For "#req1" the element with Id "req1" is signed; the empty URI uses contentElement
        // instead.
        Element target = uri.length() == 0 ? contentElement(doc) : doc.getElementById(uri.substring(1));
        if (target == null) {
            throw new SignatureException("Referenced element not found: " + uri);
        }
        Element security = (Element) doc.getElementsByTagNameNS(WSSE_NS, "Security").item(0);
        // With a Security header and an "#id" URI, the signature goes into the header outside the
        // referenced element, so canonicalization alone is enough. Otherwise the signature sits
        // inside the signed content: an empty URI covers the whole document, header included. The
        // enveloped transform must then drop the signature from the digest.
        if (transforms == null) {
            transforms = security != null && uri.length() > 0 ? Collections.singletonList(c14nAlgorithm)
                    : Arrays.asList(Transform.ENVELOPED, c14nAlgorithm);
        }
        try {
            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            List<Transform> transformList = new ArrayList<Transform>();
            for (String t : transforms) {
                transformList.add(fac.newTransform(t, (TransformParameterSpec) null));
            }
            // The digest is computed over the referenced content after the transforms, in list
            // order.
            Reference ref = fac.newReference(uri, fac.newDigestMethod(digestAlgorithm, null), transformList, null, null);
            SignedInfo si = fac.newSignedInfo(
                    fac.newCanonicalizationMethod(c14nAlgorithm, (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod(signatureAlgorithm, null),
                    Collections.singletonList(ref));

            KeyInfoFactory kif = fac.getKeyInfoFactory();
            Element token = security == null ? null
                    : (Element) security.getElementsByTagNameNS(WSSE_NS, "BinarySecurityToken").item(0);
            KeyInfo ki;
            // When the header carries a BinarySecurityToken, its text is replaced by the base64
            // DER certificate. KeyInfo then holds a SecurityTokenReference to the token's Id,
            // copying its ValueType; without a token the certificate itself goes into X509Data.
            if (token != null) {
                token.setTextContent(Base64.encode(certificate.getEncoded(), false));
                Element str = doc.createElementNS(WSSE_NS, "wsse:SecurityTokenReference");
                Element r = doc.createElementNS(WSSE_NS, "wsse:Reference");
                r.setAttribute("URI", "#" + idOf(token));
                r.setAttribute("ValueType", token.getAttribute("ValueType"));
                str.appendChild(r);
                ki = kif.newKeyInfo(Collections.singletonList(new DOMStructure(str)));
            } else {
                ki = kif.newKeyInfo(Collections.singletonList(
                        kif.newX509Data(Collections.singletonList(certificate))));
            }

            // The signature is appended as the last child of the Security header when there is
            // one, otherwise of the target element.
            DOMSignContext ctx = new DOMSignContext(credentials.getPrivateKey(), security != null ? security : target);
            // Without a prefix, the signature elements carry a default namespace declaration.
            if (prefix != null) {
                ctx.setDefaultNamespacePrefix(prefix);
            }
            fac.newXMLSignature(si, ki).sign(ctx);
        } catch (Exception e) {
            // Every failure while building or signing is wrapped here; missing credentials were
            // rejected before the try.
            throw new SignatureException("Cannot create the signature: " + e.getMessage(), e);
        }
    }

    /**
     * Registers the "Id" attributes (any namespace, any case) as XML IDs.
     */
    static void markIds(Document doc) {
        // Walks every element in document order, so nested elements are covered too.
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element el = (Element) all.item(i);
            NamedNodeMap attrs = el.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Attr a = (Attr) attrs.item(j);
                // getLocalName is null for nodes from a parser that is not namespace aware, so the
                // qualified name is used; "Id", "ID" and "wsu:Id" all match.
                String name = a.getLocalName() != null ? a.getLocalName() : a.getName();
                if ("id".equalsIgnoreCase(name)) {
                    // Declares the attribute as an ID so getElementById and the signer's reference
                    // resolution can find its element.
                    el.setIdAttributeNode(a, true);
                }
            }
        }
    }

    /**
     * The content a whole-document reference stands for: the SOAP Body content, or the root element.
     */
    static Element contentElement(Document doc) {
        // For Envelope/Body/Request this returns Request. With no Body, or an empty one, the root
        // element is used.
        Element body = XmlUtils.findSoapBody(doc);
        Element content = body == null ? null : XmlUtils.firstChildElement(body);
        return content != null ? content : doc.getDocumentElement();
    }

    /**
     * Returns the value of the first attribute whose local name is "id" in any case, or null when
     * the element has none.
     */
    private static String idOf(Element el) {
        NamedNodeMap attrs = el.getAttributes();
        for (int j = 0; j < attrs.getLength(); j++) {
            Node a = attrs.item(j);
            String name = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            if ("id".equalsIgnoreCase(name)) {
                return a.getNodeValue();
            }
        }
        return null;
    }

    private static String lines(String base64, boolean addCR) {
        // Strips existing whitespace first, so line breaks already written by the signer are not
        // doubled.
        String s = base64.replaceAll("\\s", "");
        if (!addCR) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        // Starts a new CR-LF separated line every LINE_LENGTH characters; the last line holds the
        // remainder.
        for (int i = 0; i < s.length(); i += LINE_LENGTH) {
            if (i > 0) {
                sb.append("\r\n");
            }
            sb.append(s, i, Math.min(s.length(), i + LINE_LENGTH));
        }
        return sb.toString();
    }
}
