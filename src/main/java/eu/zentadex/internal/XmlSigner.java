/*
 * Offers static XML signing entry points that forward to eu.zentadex.intern.XmlSigner unchanged.
 * The three-argument form takes the XML, the ID of the element to reference and the credentials;
 * the five-argument form also passes its addCR and useSeparateNamespaces flags through as given.
 */
package eu.zentadex.internal;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.utils.SignatureCredentials;

public class XmlSigner
{
    public static String sign(String unsignedXmlString, String referenceId, SignatureCredentials credentials)
        throws CredentialsException, ObjectConversionException
    {
        return eu.zentadex.intern.XmlSigner.sign(unsignedXmlString, referenceId, credentials);
    }

    public static String sign(String unsignedXmlString, String referenceId, boolean addCR, boolean useSeparateNamespaces, SignatureCredentials credentials)
        throws CredentialsException, ObjectConversionException
    {
        return eu.zentadex.intern.XmlSigner.sign(unsignedXmlString, referenceId, addCR, useSeparateNamespaces, credentials);
    }
}
