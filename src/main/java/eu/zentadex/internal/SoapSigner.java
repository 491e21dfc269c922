/*
 * Signs a SOAP message with algorithm choices read from a separate signature template, then hands
 * the parsed message to the shared document signer. sign parses both strings first and collects
 * every Transform algorithm of the template in document order. It takes the reference URI and the
 * canonicalization, signature and digest algorithms from the first matching elements through
 * attribute, and then serializes the signed document back to text. Nothing is cached between
 * calls, so each call re-parses both inputs and signs a fresh document.
 */
package eu.zentadex.internal;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.intern.XmlUtils;
import eu.zentadex.utils.SignatureCredentials;

import java.util.ArrayList;
import java.util.List;

import javax.xml.crypto.dsig.XMLSignature;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Signs a SOAP message after a signature template: an empty XML-DSig Signature element that names the
 * canonicalization, signature, transform and digest algorithms and the reference URI to use.
 */
public class SoapSigner
{
    private final String soapMessage;
    private final String signatureTemplate;

    public SoapSigner(String soapMessage, String signatureTemplate)
    {
        this.soapMessage = soapMessage;
        this.signatureTemplate = signatureTemplate;
    }

    public String sign(SignatureCredentials credentials)
        throws CredentialsException, SignatureException
    {
        Element template;
        Document doc;
        try
        {
            // A failure to parse either string becomes one SignatureException that keeps the
            // parser's message, so the caller cannot tell which input was malformed.
            template = XmlUtils.parse(signatureTemplate).getDocumentElement();
            doc = XmlUtils.parse(soapMessage);
        }
        catch (Exception ex)
        {
            throw new SignatureException("Cannot parse the message or the signature template: " + ex.getMessage(), ex);
        }

        // The algorithms keep the template's document order, which is the order passed to the
        // signer; a template without Transform elements gives an empty list, not null.
        List<String> transforms = new ArrayList<String>();
        NodeList nodes = template.getElementsByTagNameNS(XMLSignature.XMLNS, "Transform");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            transforms.add(((Element) nodes.item(i)).getAttribute("Algorithm"));
        }

        // attribute throws before any signing starts if one of the four required elements is
        // absent from the template.
        eu.zentadex.intern.XmlSigner.signDocument(doc,
            attribute(template, "Reference", "URI"),
            attribute(template, "CanonicalizationMethod", "Algorithm"),
            attribute(template, "SignatureMethod", "Algorithm"),
            attribute(template, "DigestMethod", "Algorithm"),
            transforms,
            template.getPrefix(),
            credentials);

        try
        {
            return XmlUtils.toString(doc);
        }
        catch (Exception ex)
        {
            throw new SignatureException("Cannot write the signed message: " + ex.getMessage(), ex);
        }
    }

    /**
     * Returns the named attribute of the first descendant with that local name in the XML-DSig
     * namespace. A missing element is an error, but a missing attribute yields the empty string,
     * as DOM getAttribute does.
     */
    private static String attribute(Element template, String element, String attribute)
        throws SignatureException
    {
        Element el = (Element) template.getElementsByTagNameNS(XMLSignature.XMLNS, element).item(0);
        if (el == null)
        {
            throw new SignatureException("Signature template without " + element);
        }
        return el.getAttribute(attribute);
    }
}
