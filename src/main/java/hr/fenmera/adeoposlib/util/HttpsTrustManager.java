/*
 * Checks certificates with the device's default trust store by handing each of its three calls to
 * the platform's default X509 trust manager. The constructor fetches that manager once, and the
 * methods only delegate to it.
 */
package hr.fenmera.adeoposlib.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks the server certificate against the device's trusted CAs (the client authenticates with
 * its own certificate).
 */
public class HttpsTrustManager implements X509TrustManager {

    private final X509TrustManager deviceTrustManager;

    public HttpsTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore loads the platform's default trusted certificates.
        factory.init((KeyStore) null);
        // The first trust manager of the factory is used and cast to X509TrustManager.
        deviceTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        deviceTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain that does not lead to a trusted CA makes the delegate throw
        // CertificateException, which ends the handshake.
        deviceTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return deviceTrustManager.getAcceptedIssuers();
    }
}
