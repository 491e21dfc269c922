/*
 * Builds test credentials: a new 2048-bit RSA key pair on each call, with a certificate
 * self-signed by that key for the given common name, and a trust store holding one such
 * certificate as its only entry.
 */
package eu.zentadex;

import eu.zentadex.utils.SignatureCredentials;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;

/** Throwaway RSA key pair with a self-signed certificate, and a trust store holding it. */
@SuppressWarnings("deprecation")
public class TestKeys {

    public static SignatureCredentials create(String cn) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        X500Principal dn = new X500Principal("CN=" + cn);
        // The serial comes from nanoTime, so certificates made in one run are unlikely to share
        // one; validity runs from a minute ago to a day ahead, so a slightly earlier clock still
        // accepts the certificate.
        g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        g.setIssuerDN(dn);
        g.setSubjectDN(dn);
        g.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256withRSA");
        return new SignatureCredentials(kp.getPrivate(), g.generate(kp.getPrivate()));
    }

    public static KeyStore trustStore(SignatureCredentials trusted) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store; a KeyStore must be loaded before any entry can
        // be set.
        ks.load(null, null);
        ks.setCertificateEntry("ca", trusted.getCertificate());
        return ks;
    }
}
