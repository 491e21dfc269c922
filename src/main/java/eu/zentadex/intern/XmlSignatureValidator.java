/*
 * Works on signed service messages as DOM documents parsed by XmlUtils. One method strips the
 * XML-DSig Signature elements so the rest can be mapped to objects. Another checks a signature
 * against the certificate embedded in the same message, and a third extracts that certificate.
 * Both checking and extraction use certificateOf, which reads an X509Certificate element or,
 * failing that, a BinarySecurityToken.
 */
package eu.zentadex.intern;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.utils.CertificateValidator;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Checks the XML-DSig signature of a service message and reads the certificate that made it.
 */
public class XmlSignatureValidator {

    /**
     * Returns the message without its signature elements (unchanged when it cannot be parsed).
     */
    public static String removeSignature(String xmlString) {
        try {
            Document doc = XmlUtils.parse(xmlString);
            NodeList sigs = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
            // With no signature, the input string is returned as it came, not re-serialized.
            if (sigs.getLength() == 0) {
                return xmlString;
            }
            // getElementsByTagNameNS returns a live list, so each removal shrinks it and item(0)
            // is always the next signature still present.
            while (sigs.getLength() > 0) {
                Node sig = sigs.item(0);
                sig.getParentNode().removeChild(sig);
            }
            return XmlUtils.toString(doc);
        } catch (Exception e) {
            return xmlString;
        }
    }

    /**
     * Validates the signature of the message: its certificate through the given validator (when given), the
     * signature value with that certificate's key, and that the signature covers the message content.
     *
     * @return false when the message is not signed, true when the signature is valid
     * @throws SignatureException when the signature does not match the message
     */
    public static boolean validate(String xmlString, CertificateValidator certificateValidator)
            throws CertificateValidationException, SignatureException {
        Document doc;
        try {
            doc = XmlUtils.parse(xmlString);
        } catch (Exception e) {
            throw new SignatureException("Cannot parse the signed message: " + e.getMessage(), e);
        }
        // Must run before the lookups below, because DOM getElementById and reference resolution
        // only find elements whose id attributes are registered as IDs.
        XmlSigner.markIds(doc);
        // Only the first Signature in the document is checked.
        Element sig = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
        if (sig == null) {
            return false;
        }
        X509Certificate certificate = certificateOf(doc, sig);
        // The certificate is checked only when a validator is given. In either case its public key
        // is what verifies the signature below.
        if (certificateValidator != null) {
            certificateValidator.validate(certificate);
        }
        try {
            DOMValidateContext ctx = new DOMValidateContext(certificate.getPublicKey(), sig);
            XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
            if (!signature.validate(ctx)) {
                throw new SignatureException("The signature does not match the message");
            }
            Element content = XmlSigner.contentElement(doc);
            // A valid signature must also cover the content. An empty URI signs the whole
            // document. A "#id" URI passes when the element with that id is the
            // XmlSigner.contentElement result or one of its ancestors. E.g. "#R1" on the element
            // wrapping the content passes, while a reference to a header element alone moves on to
            // the next reference.
            for (Object o : signature.getSignedInfo().getReferences()) {
                String uri = ((Reference) o).getURI();
                if (uri == null || uri.length() == 0) {
                    return true;
                }
                for (Node n = content; n != null; n = n.getParentNode()) {
                    if (n == doc.getElementById(uri.substring(1))) {
                        return true;
                    }
                }
            }
            throw new SignatureException("The signature does not cover the message content");
        } catch (SignatureException e) {
            // Rethrown as is, so the messages above are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Cannot validate the signature: " + e.getMessage(), e);
        }
    }

    /**
     * The certificate carried by the message signature (X509Data or WS-Security BinarySecurityToken).
     */
    public static X509Certificate findCertificate(String xmlString)
            throws IllegalArgumentException, CertificateValidationException {
        Document doc;
        try {
            doc = XmlUtils.parse(xmlString);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot parse the message: " + e.getMessage(), e);
        }
        return certificateOf(doc, doc.getDocumentElement());
    }

    private static X509Certificate certificateOf(Document doc, Element scope) throws CertificateValidationException {
        Node n = scope.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate").item(0);
        if (n == null) {
            // This fallback searches the whole document, not just scope.
            n = doc.getElementsByTagNameNS(XmlSigner.WSSE_NS, "BinarySecurityToken").item(0);
        }
        if (n == null) {
            throw new CertificateValidationException("No certificate in the message");
        }
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(Base64.decode(n.getTextContent().replaceAll("\\s", ""))));
        } catch (Exception e) {
            throw new CertificateValidationException("Cannot read the certificate: " + e.getMessage(), e);
        }
    }
}
