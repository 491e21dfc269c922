/*
 * Offers static XML signature helpers, each forwarding to the same-named method of
 * eu.zentadex.intern.XmlSignatureValidator with the same arguments, results and exceptions.
 * FiscalServiceImpl calls removeSignature before mapping a reply body, and findCertificate to
 * attach the signer's certificate to a response.
 */
package eu.zentadex.internal;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.utils.CertificateValidator;

import java.security.cert.X509Certificate;

public class XmlSignatureValidator
{
    public static String removeSignature(String xmlString)
    {
        return eu.zentadex.intern.XmlSignatureValidator.removeSignature(xmlString);
    }

    public static boolean validate(String xmlString, CertificateValidator certificateValidator)
        throws CertificateValidationException, SignatureException
    {
        return eu.zentadex.intern.XmlSignatureValidator.validate(xmlString, certificateValidator);
    }

    public static X509Certificate findCertificate(String xmlString)
        throws IllegalArgumentException, CertificateValidationException
    {
        return eu.zentadex.intern.XmlSignatureValidator.findCertificate(xmlString);
    }
}
