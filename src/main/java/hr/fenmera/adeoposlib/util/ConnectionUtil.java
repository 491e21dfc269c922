/*
 * Builds an SSLSocketFactory for client-certificate TLS. It loads a PKCS12 keystore from the given
 * stream and uses the same password both to open the store and to recover its private keys. It
 * then pairs the resulting key managers with an HttpsTrustManager in a TLS context. Any checked
 * failure is logged and rethrown as IllegalStateException, so the method either returns a factory
 * or throws.
 */
package hr.fenmera.adeoposlib.util;

import hr.fenmera.adeopos.util.LoggingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ConnectionUtil {

    private static final String TAG = "ConnectionUtil";

    public static SSLSocketFactory getSSLSocketFactory(String clientPassword,
                                                       InputStream certInputStream){
        SSLContext sc = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // The caller owns certInputStream, and it must hold PKCS12 data. A wrong password or a
            // malformed store ends up in the catch below.
            ks.load(certInputStream, clientPassword.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password unlocks the private key entries, so a store whose key password
            // differs from its store password fails here with UnrecoverableKeyException.
            kmf.init(ks, clientPassword.toCharArray());
            TrustManager[] trustAllCerts = new TrustManager[] { new HttpsTrustManager() };
            sc = SSLContext.getInstance("TLS");
            // A null SecureRandom makes the context use the default randomness source.
            sc.init(kmf.getKeyManagers(), trustAllCerts, null);

        } catch (KeyStoreException|IOException|NoSuchAlgorithmException|CertificateException|KeyManagementException|UnrecoverableKeyException e) {
            LoggingUtil.e(TAG, e);
            throw new IllegalStateException("Unable to create SSL socket factory", e);
        }
        // sc cannot be null here, because every path that leaves it unset throws first.
        return sc.getSocketFactory();
    }
}
