/*
 * Pairs the private key used for signing with its certificate; both constructors only store
 * references.
 */
package eu.zentadex.utils;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The key and certificate that sign the messages and the protective codes.
 */
public class SignatureCredentials {

	private final PrivateKey privateKey;
	private final X509Certificate certificate;

	/**
	 * Casts the entry's certificate to X509Certificate, so an entry holding another certificate
	 * type fails with ClassCastException.
	 */
	public SignatureCredentials(KeyStore.PrivateKeyEntry entry) {
		this(entry.getPrivateKey(), (X509Certificate) entry.getCertificate());
	}

	public SignatureCredentials(PrivateKey privateKey, X509Certificate certificate) {
		this.privateKey = privateKey;
		this.certificate = certificate;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}
}
