/*
 * Loads the credentials used for fiscalization: a BKS trust store read from a stream, and a PKCS12
 * client key store decoded from Base64 text, from which the first private key entry is taken. The
 * loaders catch every exception, log it and return what they have, so callers must check for null
 * results instead of catching. validateCertificate is meant for the entry returned by
 * loadKeyStorePrivateKeyEntry and needs a non-null one.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import android.util.Pair;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertificateUtil {

    public static KeyStore loadTrustStore(InputStream trustStoreStream, String trustStorePassword) {
        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance("BKS");
            try {
                // The finally closes the stream even when loading throws, such as on a wrong
                // password.
                trustStore.load(trustStoreStream, trustStorePassword.toCharArray());
            } finally {
                trustStoreStream.close();
            }
        } catch (Exception ex) {
            // The exception is swallowed, so a null return means the BKS keystore type was not
            // available.
            LoggingUtil.e("CertificateUtil", ex.getMessage(), ex);
        }
        return trustStore;
    }

    public static Pair<KeyStore, KeyStore.PrivateKeyEntry> loadKeyStorePrivateKeyEntry(String keyStoreBase64String, String password) {
        KeyStore clientKeyStore = null;
        KeyStore.PrivateKeyEntry entry = null;
        try {
            clientKeyStore = KeyStore.getInstance("PKCS12");
            char[] keystorePassword = password.toCharArray();
            clientKeyStore.load(new ByteArrayInputStream(StringUtils.decodeBase64ToBinary(keyStoreBase64String)), keystorePassword);
            // Only the first alias holding a key is used, and the store password also unlocks that
            // entry.
            Enumeration<String> aliasesEnum = clientKeyStore.aliases();
            while (aliasesEnum.hasMoreElements()) {
                String alias = aliasesEnum.nextElement();
                try {
                    if (clientKeyStore.isKeyEntry(alias)) {
                        entry = (KeyStore.PrivateKeyEntry)
                                clientKeyStore.getEntry(alias, new KeyStore.PasswordProtection(keystorePassword));
                        break;
                    }
                } catch (ClassCastException ex) {
                    LoggingUtil.e("CertificateUtil.ClassCastException", ex.getMessage(), ex);
                }
            }
            if (entry == null || clientKeyStore == null) {
                // Throwing here only routes the failure to the shared log below; the caller still
                // gets a pair whose entry is null.
                throw new Exception("Could not load certificate");
            }
        } catch (Exception ex) {
            LoggingUtil.e("CertificateUtil", ex.getMessage(), ex);
        }
        return new Pair<>(clientKeyStore, entry);
    }

    public static void validateCertificate(KeyStore.PrivateKeyEntry entry)
            throws CertificateNotYetValidException, CertificateExpiredException {
        X509Certificate certificate = (X509Certificate) entry.getCertificate();
        // checkValidity compares the current time with the certificate's validity dates and throws
        // one of the declared exceptions when outside them.
        certificate.checkValidity();
    }
}
