/*
 * Bundles the key and trust stores a service client needs and turns them into a TLS SSLContext at
 * construction time. The shorter constructors and Builder.build all end in the five-argument
 * constructor, which stores the values and initializes key and trust managers with the platform's
 * default algorithms. Signature validation defaults to true in the three-argument constructor and
 * in the Builder, and the hostname verifier defaults to null. getMessageCertificateValidator
 * builds a new CertificateValidator from the same trust store on every call.
 */
package eu.zentadex.utils;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Security settings of a service client: the client key store for TLS, the trust store for the
 * server certificate and for the signature of the responses, and whether that signature is checked.
 */
public class SecurityParameters {

	private final KeyStore privateKeyStore;
	private final String privateKeyPassword;
	private final KeyStore trustStore;
	/**
	 * Only stored and exposed through isValidateSignature; nothing in this class acts on it.
	 */
	private final boolean validateSignature;
	/**
	 * Null unless given; it is returned as is and not installed into sslContext.
	 */
	private final HostnameVerifier hostnameVerifier;
	private final SSLContext sslContext;

	public SecurityParameters(KeyStore privateKeyStore, String privateKeyPassword, KeyStore trustStore)
			throws IllegalArgumentException {
		this(privateKeyStore, privateKeyPassword, trustStore, true);
	}

	public SecurityParameters(KeyStore privateKeyStore, String privateKeyPassword, KeyStore trustStore,
			boolean validateSignature) throws IllegalArgumentException {
		this(privateKeyStore, privateKeyPassword, trustStore, validateSignature, null);
	}

	public SecurityParameters(KeyStore privateKeyStore, String privateKeyPassword, KeyStore trustStore,
			boolean validateSignature, HostnameVerifier hostnameVerifier) throws IllegalArgumentException {
		this.privateKeyStore = privateKeyStore;
		this.privateKeyPassword = privateKeyPassword;
		this.trustStore = trustStore;
		this.validateSignature = validateSignature;
		this.hostnameVerifier = hostnameVerifier;
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// A null password is passed on as a null char array; otherwise the same password
			// unlocks the keys in privateKeyStore.
			kmf.init(privateKeyStore, privateKeyPassword == null ? null : privateKeyPassword.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// TrustManagerFactory treats a null store as the JVM's default trust store, whereas
			// getMessageCertificateValidator throws IllegalArgumentException for a null store.
			tmf.init(trustStore);
			// "TLS" lets the provider choose among its supported protocol versions.
			sslContext = SSLContext.getInstance("TLS");
			// A null SecureRandom makes the context use the default randomness source.
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (Exception e) {
			// Every factory or init failure, such as a wrong key password, becomes
			// IllegalArgumentException, so no half-built object is returned.
			throw new IllegalArgumentException("Cannot create the SSL context: " + e.getMessage(), e);
		}
	}

	public KeyStore getPrivateKeyStore() {
		return privateKeyStore;
	}

	public KeyStore getTrustStore() {
		return trustStore;
	}

	public boolean isValidateSignature() {
		return validateSignature;
	}

	public HostnameVerifier getHostnameVerifier() {
		return hostnameVerifier;
	}

	public SSLContext getSSLContext() {
		return sslContext;
	}

	/**
	 * Validator of the certificate that signs the service responses (the trust store's certificates).
	 */
	public CertificateValidator getMessageCertificateValidator() {
		// A new validator on each call, so each call re-reads the trust store's aliases and
		// rebuilds the trusted set.
		return new CertificateValidator(trustStore);
	}

	/**
	 * Collects the same values as the constructors. build calls the five-argument constructor, so
	 * SSL setup errors appear only at build time. Unset stores and the password stay null, and
	 * validateSignature stays true unless changed.
	 */
	public static class Builder {
		private KeyStore privateKeyStore;
		private String privateKeyPassword;
		private KeyStore trustStore;
		private boolean validateSignature = true;
		private HostnameVerifier hostnameVerifier;

		public Builder privateKeyStore(KeyStore privateKeyStore) {
			this.privateKeyStore = privateKeyStore;
			return this;
		}

		public Builder privateKeyPassword(String privateKeyPassword) {
			this.privateKeyPassword = privateKeyPassword;
			return this;
		}

		public Builder trustStore(KeyStore trustStore) {
			this.trustStore = trustStore;
			return this;
		}

		public Builder validateSignature(boolean validateSignature) {
			this.validateSignature = validateSignature;
			return this;
		}

		public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
			this.hostnameVerifier = hostnameVerifier;
			return this;
		}

		public SecurityParameters build() throws IllegalArgumentException {
			return new SecurityParameters(privateKeyStore, privateKeyPassword, trustStore, validateSignature,
					hostnameVerifier);
		}
	}
}
