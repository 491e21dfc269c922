/*
 * Accepts a certificate only if it is within its validity period and is either one of the trust
 * store's X.509 certificates or directly issued by one of them under PKIX validation. The trusted
 * set is built once in the constructor, so later changes to the key store are not seen.
 */
package eu.zentadex.utils;

import eu.zentadex.exceptions.CertificateValidationException;

import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks the certificate of a signed service message against the trusted certificates of a trust store.
 */
public class CertificateValidator {

	/**
	 * Filled only by the constructor. Entries without an X.509 certificate, such as secret keys,
	 * are skipped.
	 */
	private final Set<X509Certificate> trusted = new HashSet<X509Certificate>();

	public CertificateValidator(KeyStore trustStore) throws IllegalArgumentException {
		try {
			// Any failure here becomes IllegalArgumentException, including an uninitialized key
			// store and a null trustStore, whose NullPointerException is caught too.
			Enumeration<String> aliases = trustStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (trustStore.getCertificate(alias) instanceof X509Certificate) {
					trusted.add((X509Certificate) trustStore.getCertificate(alias));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the trust store: " + e.getMessage(), e);
		}
	}

	/**
	 * Accepts a certificate that is currently valid and is either trusted itself or issued by a trusted CA.
	 */
	public void validate(X509Certificate certificate) throws CertificateValidationException {
		try {
			// checkValidity uses the current time, so an expired or not yet valid certificate is
			// rejected even when it is in the trusted set.
			certificate.checkValidity();
		} catch (Exception e) {
			throw new CertificateValidationException("Certificate not valid: " + e.getMessage(), e);
		}
		// X509Certificate equality compares encoded forms, so an exact copy of a trusted
		// certificate is accepted without path validation.
		if (trusted.contains(certificate)) {
			return;
		}
		// PKIXParameters rejects an empty anchor set with InvalidAlgorithmParameterException, so
		// this check gives a direct message instead.
		if (trusted.isEmpty()) {
			throw new CertificateValidationException("No trusted certificates");
		}
		try {
			Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
			for (X509Certificate c : trusted) {
				anchors.add(new TrustAnchor(c, null));
			}
			PKIXParameters params = new PKIXParameters(anchors);
			// With revocation disabled, no CRL or OCSP lookups are made.
			params.setRevocationEnabled(false);
			// The path holds only the certificate itself, so a trusted certificate must have
			// issued it directly. A certificate issued through an intermediate that is not in the
			// trust store fails.
			CertPathValidator.getInstance("PKIX").validate(
					CertificateFactory.getInstance("X.509").generateCertPath(Collections.singletonList(certificate)),
					params);
		} catch (Exception e) {
			throw new CertificateValidationException("Certificate not trusted: " + e.getMessage(), e);
		}
	}
}
