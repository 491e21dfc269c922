package eu.zentadex.internal;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.intern.XmlUtils;
import eu.zentadex.utils.CertificateValidator;
import eu.zentadex.utils.SignatureCredentials;

import java.util.Arrays;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Transform;

import org.w3c.dom.Document;

/**
 * A signed SOAP message of the SK service: {@link #a} signs the whole message (enveloped signature in the
 * Body content), {@link #b} checks the signature of a received one.
 */
public class A {

	private final String xml;
	private final Document document;

	public A(String xml) throws ObjectConversionException {
		if (xml == null) {
			throw new ObjectConversionException("No message");
		}
		try {
			this.document = XmlUtils.parse(xml);
		} catch (Exception e) {
			throw new ObjectConversionException("Cannot parse the message: " + e.getMessage(), e);
		}
		this.xml = xml;
	}

	/**
	 * Signs the message and returns it.
	 */
	public String a(SignatureCredentials credentials) throws CredentialsException, SignatureException {
		eu.zentadex.intern.XmlSigner.signDocument(document, "", CanonicalizationMethod.EXCLUSIVE,
				eu.zentadex.intern.XmlSigner.RSA_SHA256, DigestMethod.SHA256,
				Arrays.asList(Transform.ENVELOPED, CanonicalizationMethod.EXCLUSIVE), null, credentials);
		try {
			return XmlUtils.toString(document);
		} catch (Exception e) {
			throw new SignatureException("Cannot write the signed message: " + e.getMessage(), e);
		}
	}

	/**
	 * Validates the signature of the message.
	 *
	 * @throws ObjectConversionException when the message carries no signature
	 */
	public void b(CertificateValidator certificateValidator)
			throws ObjectConversionException, CertificateValidationException, SignatureException {
		if (!XmlSignatureValidator.validate(xml, certificateValidator)) {
			throw new ObjectConversionException("No signature in the message");
		}
	}
}
