/*
 * Picks and builds the fiscalization provider for the company's country and hands it back as an
 * IFiscalizationProvider. Most country branches load the client certificate from the base64
 * PKCS#12 in BasicData, open a bundled CA trust store chosen by getCaBksFileId, and point a
 * country client at its test or production endpoint. Setup failures never escape. They are logged,
 * a sticky startup notification is posted, and a provider built with a false first flag and null
 * expiry is returned in place of the ready one. The Serbia branch instead wires up to two
 * independent SDC clients.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import android.content.Context;
import android.util.Pair;

import eu.zentadex.hr.client.FiskalizacijaClient;
import eu.zentadex.si.client.ZentadexClient;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.exception.AdeoValidationException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.fd.rs.ESDCClient;
import hr.fenmera.fd.rs.SDCBuilder;
import hr.fenmera.fd.rs.VSDCClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FiscalizationProviderFactory {

    public static final String TAG = "FiscalizationProviderFactory";

    /**
     * Checks the mock conditions first, then the country flags in a fixed order, so only the first
     * matching branch runs. Every branch that builds a provider stores it in one local variable.
     * If no condition matches, null is returned, so callers must handle a missing provider. The
     * context supplies string, boolean and raw resources, and for Slovakia it must also be the
     * application object.
     */
    public static IFiscalizationProvider getFiscalizationProvider(BasicData basicData, Context context, boolean isB2B) {
        // Password for the bundled CA trust store files; it is separate from certPass, which
        // unlocks the company's own PKCS#12.
        String password = context.getString(R.string.ca_files_password);
        // Chooses the test or production endpoint, the CA file and the VSDC URL in the branches
        // below.
        boolean isTestMode = context.getResources().getBoolean(R.bool.is_fiscalization_test);

        String base64P12 = basicData.getCertificateBase64();
        String certPass = basicData.getCertificatePassword();
        String certPac = basicData.getCertificatePac();
        // Seconds from BasicData become milliseconds and are narrowed to int for the client
        // setters, e.g. 30 s becomes 30000 ms. A value above Integer.MAX_VALUE milliseconds would
        // wrap when narrowed by intValue.
        Integer timeout = Long.valueOf(TimeUnit.SECONDS.toMillis(basicData.getFiscalizationTimeoutInSeconds())).intValue();

        IFiscalizationProvider fiscalisationProvider = null;

        // Mock is used when the resource flag forces it, for a B2B call outside Serbia, or
        // whenever RS registration is disabled. That last test applies to every country, not only
        // Serbia.
        if (context.getResources().getBoolean(R.bool.use_mock_fiscalization)
                || ((isB2B && !basicData.isCompanyInSerbia()) || !basicData.isRsRegistrationEnabled()) ) {
            fiscalisationProvider = new MockFiscalizationProvider(basicData, false);
        } else if (basicData.isCompanyInSlovenia()) {
            SignatureCredentials signatureCredentials = null;
            SecurityParameters securityParameters;
            ZentadexClient zentadexClient = null;

            try {
                // Yields the key store (first) and its private key entry (second) from the base64
                // PKCS#12. A wrong password or bad data throws here and lands in the catch below
                // with nothing built yet.
                Pair<KeyStore, KeyStore.PrivateKeyEntry> keyStoreKeyStorePrivateKeyEntryPair =
                        CertificateUtil.loadKeyStorePrivateKeyEntry(base64P12, certPass);

                int caBksFileId = getCaBksFileId(isTestMode, basicData);

                KeyStore trustStore = CertificateUtil.loadTrustStore(context.getResources()
                        .openRawResource(caBksFileId), password);

                // The key store and certPass give the client its TLS identity, and the trust store
                // decides which server certificates are accepted.
                securityParameters = new SecurityParameters(
                        keyStoreKeyStorePrivateKeyEntryPair.first,
                        certPass,
                        trustStore);

                if (isTestMode) {
                    zentadexClient = new ZentadexClient(ZentadexClient.TEST_URL, securityParameters);
                } else {
                    zentadexClient = new ZentadexClient(ZentadexClient.PRODUCTION_URL, securityParameters);
                }

                signatureCredentials = new SignatureCredentials(keyStoreKeyStorePrivateKeyEntryPair.second);
                // Both timeouts get the same millisecond value computed at the top.
                zentadexClient.setConnectTimeout(timeout);
                zentadexClient.setReadTimeout(timeout);
                // This branch reads the expiry without calling checkValidity, so an expired
                // certificate still yields a provider built with true.
                Date certificateNotAfter = ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).getNotAfter();
                fiscalisationProvider = new JonnieFiscalizationProviderSi(true, zentadexClient, signatureCredentials, basicData, isTestMode, certificateNotAfter);
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
                fiscalisationProvider = new JonnieFiscalizationProviderSi(false, zentadexClient, signatureCredentials, basicData, isTestMode, null);
                // The sticky event keeps the message available to startup screens after this call
                // returns.
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_or_password_incorrect));
            }
        } else if (basicData.isCompanyInSerbia()) {
            // Serbia can use an ESDC client, a VSDC client, or both. Each is built on its own, and
            // a failure in one does not stop the other.
            ESDCClient esdcClient = null;
            VSDCClient vsdcClient = null;
            Date certificateNotAfter = null;
            try {
                // Built only when the ESDC URL is not blank. A builder failure is only logged and
                // leaves esdcClient null.
                if (StringUtils.isNotEmptyTrimed(basicData.getRsEsdcUrl())) {
                    try {
                        esdcClient = new SDCBuilder(basicData.getRsEsdcUrl())
                                .setConnectTimeout(timeout)
                                .setReadTimeout(timeout)
                                .setWriteTimeout(timeout)
                                .setLogLevel(SDCBuilder.LogLevel.HEADERS)
                                .buildESDCClient();
                    } catch (Exception e) {
                        LoggingUtil.e(TAG, e.getMessage(), e);
                    }
                }

                // VSDC needs the PKCS#12, its password and the PAC; if any is empty it is skipped
                // without a message.
                if (StringUtils.isNotEmpty(base64P12) && StringUtils.isNotEmpty(certPass) && StringUtils.isNotEmpty(certPac)) {
                    try {
                        Pair<KeyStore, KeyStore.PrivateKeyEntry> keyStoreKeyStorePrivateKeyEntryPair =
                                CertificateUtil.loadKeyStorePrivateKeyEntry(base64P12, certPass);
                        ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).checkValidity();
                        // Set before the VSDC builder runs, so it stays set even if building the
                        // client fails later.
                        certificateNotAfter = ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).getNotAfter();
                        // The same PKCS#12 is decoded again into raw bytes, because the builder
                        // takes a stream for the client identity rather than a KeyStore.
                        InputStream in = new ByteArrayInputStream(StringUtils.decodeBase64ToBinary(base64P12));
                        InputStream baFis = context.getResources().openRawResource(getCaBksFileId(isTestMode, basicData));

                        String vsdcUrl;

                        if(isTestMode) {
                            vsdcUrl = context.getString(R.string.rs_vsdc_url_test);
                        } else {
                            vsdcUrl = context.getString(R.string.rs_vsdc_url_prod);
                        }
                        // The builder gets the client identity and password, the BKS CA trust
                        // store, the shared timeout and header logging. The PAC is passed at build
                        // time.
                        vsdcClient = new SDCBuilder(vsdcUrl)
                                .setClientIdentityStream(in)
                                .setClientIdentityPassword(certPass)
                                .setCaTrustStoreStream(baFis)
                                .setCaTrustStorePassword(password)
                                .setCaTrustStoreType(SDCBuilder.TrustStoreType.BKS)
                                .setConnectTimeout(timeout)
                                .setReadTimeout(timeout)
                                .setWriteTimeout(timeout)
                                .setLogLevel(SDCBuilder.LogLevel.HEADERS)
                                .buildVSDCClient(certPac);
                    } catch (CertificateExpiredException | CertificateNotYetValidException certEx) {
                        LoggingUtil.e(TAG, certEx.getMessage(), certEx);
                        EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_expired));
                    } catch (Exception e) {
                        LoggingUtil.e(TAG, e.getMessage(), e);
                    }
                }

                // With both clients null, this throw hands control to the outer catch. The
                // expired-certificate case then posts a second notification.
                if (esdcClient == null && vsdcClient == null) {
                    throw new AdeoValidationException(R.string.msg_vsdc_and_esdc_not_initialized);
                }
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_vsdc_and_esdc_not_initialized));
            }
            // Always reached for Serbia. The provider may get one client, both, or neither.
            fiscalisationProvider = new JonnieFiscalizationProviderRs(vsdcClient, esdcClient, basicData, certificateNotAfter);
        } else if (basicData.isCompanyInCroatia()) {
            // Follows the Slovenia pattern, but also checks certificate validity and passes an
            // extra false to SecurityParameters.
            SignatureCredentials signatureCredentials = null;
            SecurityParameters securityParameters;
            FiskalizacijaClient fiskalizacijaClient = null;
            try {
                Pair<KeyStore, KeyStore.PrivateKeyEntry> keyStoreKeyStorePrivateKeyEntryPair =
                        CertificateUtil.loadKeyStorePrivateKeyEntry(base64P12, certPass);

                int caBksFileId = getCaBksFileId(isTestMode, basicData);

                KeyStore trustStore = CertificateUtil.loadTrustStore(context.getResources()
                        .openRawResource(caBksFileId), password);

                securityParameters = new SecurityParameters(
                        keyStoreKeyStorePrivateKeyEntryPair.first,
                        certPass,
                        trustStore,
                        false);

                if (isTestMode) {
                    fiskalizacijaClient = new FiskalizacijaClient(FiskalizacijaClient.TEST_URL, securityParameters);
                } else {
                    fiskalizacijaClient = new FiskalizacijaClient(FiskalizacijaClient.PRODUCTION_URL, securityParameters);
                }

                fiskalizacijaClient.setConnectTimeout(timeout);
                fiskalizacijaClient.setReadTimeout(timeout);

                // checkValidity runs after the client is configured, so an expired certificate
                // leaves fiskalizacijaClient and signatureCredentials set when the catch builds
                // the fallback provider.
                signatureCredentials = new SignatureCredentials(keyStoreKeyStorePrivateKeyEntryPair.second);
                ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).checkValidity();
                Date certificateNotAfter = ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).getNotAfter();
                fiscalisationProvider = new JonnieFiscalizationProviderHr(true, fiskalizacijaClient, signatureCredentials, basicData, isTestMode, certificateNotAfter);
            } catch (CertificateExpiredException certEx) {
                LoggingUtil.e(TAG, certEx.getMessage(), certEx);
                fiscalisationProvider = new JonnieFiscalizationProviderHr(false, fiskalizacijaClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_expired));
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
                fiscalisationProvider = new JonnieFiscalizationProviderHr(false, fiskalizacijaClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_or_password_incorrect));
            }
        } else if (basicData.isCompanyInCzech()) {
            // Same steps and error handling as Slovenia, including no validity check, but with the
            // Czech client class.
            SignatureCredentials signatureCredentials = null;
            SecurityParameters securityParameters;
            eu.zentadex.cz.client.ZentadexClient fisClient = null;

            try {
                Pair<KeyStore, KeyStore.PrivateKeyEntry> keyStoreKeyStorePrivateKeyEntryPair =
                        CertificateUtil.loadKeyStorePrivateKeyEntry(base64P12, certPass);

                int caBksFileId = getCaBksFileId(isTestMode, basicData);

                KeyStore trustStore = CertificateUtil.loadTrustStore(context.getResources()
                        .openRawResource(caBksFileId), password);

                securityParameters = new SecurityParameters(
                        keyStoreKeyStorePrivateKeyEntryPair.first,
                        certPass,
                        trustStore);

                if (isTestMode) {
                    fisClient = new eu.zentadex.cz.client.ZentadexClient(eu.zentadex.cz.client.ZentadexClient.TEST_URL, securityParameters);
                } else {
                    fisClient = new eu.zentadex.cz.client.ZentadexClient(eu.zentadex.cz.client.ZentadexClient.PRODUCTION_URL, securityParameters);
                }

                signatureCredentials = new SignatureCredentials(keyStoreKeyStorePrivateKeyEntryPair.second);
                fisClient.setConnectTimeout(timeout);
                fisClient.setReadTimeout(timeout);
                Date certificateNotAfter = ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).getNotAfter();
                fiscalisationProvider = new JonnieFiscalizationProviderCz(true, fisClient, signatureCredentials, basicData, isTestMode, certificateNotAfter);
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
                fiscalisationProvider = new JonnieFiscalizationProviderCz(false, fisClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_or_password_incorrect));
            }
        } else if (basicData.isCompanyInAlbania()) {
            // Same steps and error handling as Croatia, with the Albanian client class and the
            // four-argument SecurityParameters.
            SignatureCredentials signatureCredentials = null;
            SecurityParameters securityParameters;
            eu.zentadex.al.client.ZentadexClient zentadexClient = null;

            try {
                Pair<KeyStore, KeyStore.PrivateKeyEntry> keyStoreKeyStorePrivateKeyEntryPair =
                        CertificateUtil.loadKeyStorePrivateKeyEntry(base64P12, certPass);

                int caBksFileId = getCaBksFileId(isTestMode, basicData);

                KeyStore trustStore = CertificateUtil.loadTrustStore(context.getResources()
                        .openRawResource(caBksFileId), password);

                securityParameters = new SecurityParameters(
                        keyStoreKeyStorePrivateKeyEntryPair.first,
                        certPass,
                        trustStore,
                        false);

                if (isTestMode) {
                    zentadexClient = new eu.zentadex.al.client.ZentadexClient(eu.zentadex.al.client.ZentadexClient.TEST_URL, securityParameters);
                } else {
                    zentadexClient = new eu.zentadex.al.client.ZentadexClient(eu.zentadex.al.client.ZentadexClient.PRODUCTION_URL, securityParameters);
                }

                zentadexClient.setConnectTimeout(timeout);
                zentadexClient.setReadTimeout(timeout);
                signatureCredentials = new SignatureCredentials(keyStoreKeyStorePrivateKeyEntryPair.second);
                ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).checkValidity();
                Date certificateNotAfter = ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).getNotAfter();
                fiscalisationProvider = new JonnieFiscalizationProviderAl(true, zentadexClient, signatureCredentials, basicData, isTestMode, certificateNotAfter);
            } catch (CertificateExpiredException certEx) {
                LoggingUtil.e(TAG, certEx.getMessage(), certEx);
                fiscalisationProvider = new JonnieFiscalizationProviderAl(false, zentadexClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_expired));
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
                fiscalisationProvider = new JonnieFiscalizationProviderAl(false, zentadexClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_or_password_incorrect));
            }
        } else if (basicData.isCompanyInMontenegro()) {
            // Same as Albania, including the validity check and separate expiry catch, but it uses
            // the three-argument SecurityParameters.
            SignatureCredentials signatureCredentials = null;
            SecurityParameters securityParameters;
            eu.zentadex.me.client.ZentadexClient fisClient = null;

            try {
                Pair<KeyStore, KeyStore.PrivateKeyEntry> keyStoreKeyStorePrivateKeyEntryPair =
                        CertificateUtil.loadKeyStorePrivateKeyEntry(base64P12, certPass);

                int caBksFileId = getCaBksFileId(isTestMode, basicData);

                KeyStore trustStore = CertificateUtil.loadTrustStore(context.getResources()
                        .openRawResource(caBksFileId), password);

                securityParameters = new SecurityParameters(
                        keyStoreKeyStorePrivateKeyEntryPair.first,
                        certPass,
                        trustStore);

                if (isTestMode) {
                    fisClient = new eu.zentadex.me.client.ZentadexClient(eu.zentadex.me.client.ZentadexClient.TEST_URL, securityParameters);
                } else {
                    fisClient = new eu.zentadex.me.client.ZentadexClient(eu.zentadex.me.client.ZentadexClient.PRODUCTION_URL, securityParameters);
                }

                fisClient.setConnectTimeout(timeout);
                fisClient.setReadTimeout(timeout);
                signatureCredentials = new SignatureCredentials(keyStoreKeyStorePrivateKeyEntryPair.second);
                ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).checkValidity();
                Date certificateNotAfter = ((X509Certificate) keyStoreKeyStorePrivateKeyEntryPair.second.getCertificate()).getNotAfter();
                fiscalisationProvider = new JonnieFiscalizationProviderMe(true, fisClient, signatureCredentials, basicData, isTestMode, certificateNotAfter);
            } catch (CertificateExpiredException certEx) {
                LoggingUtil.e(TAG, certEx.getMessage(), certEx);
                fiscalisationProvider = new JonnieFiscalizationProviderMe(false, fisClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_expired));
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
                fiscalisationProvider = new JonnieFiscalizationProviderMe(false, fisClient, signatureCredentials, basicData, isTestMode, null);
                EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(context.getString(R.string.msg_certificate_or_password_incorrect));
            }
        }  else if (basicData.isCompanyInSlovakia()) {
            // No certificate or trust store is loaded here. The cast requires the context passed
            // in to be the AdeoPOSApplication instance, otherwise it throws ClassCastException.
            fiscalisationProvider = new JonnieFiscalizationProviderSk((AdeoPOSApplication) context, basicData);
        } else if (basicData.isCompanyInAlbania()) {
            fiscalisationProvider = new MockFiscalizationProvider(basicData, true);
        }

        // Null when neither a mock condition nor any country flag matched.
        return fiscalisationProvider;
    }

    /**
     * Maps country and mode to a raw resource id for a BKS trust store. The test file, checked
     * last in each branch, overrides the production choice. The boxed Integer is unboxed to int on
     * return.
     */
    private static int getCaBksFileId(boolean isTestMode, BasicData basicData) {
        Integer caFileId = null;

        if (basicData.isCompanyInSlovenia()) {
            caFileId = R.raw.si_ca_prod;
            if(isTestMode) {
                caFileId = R.raw.si_ca_test;
            }
        } else if (basicData.isCompanyInCroatia()) {
            // The API check runs before the test check, so on old devices test mode still gets
            // hr_ca_test.
            caFileId = R.raw.hr_ca_prod;
            // Separate CA file for Android below 4.2 (API 17)
            if(AndroidUtil.isApiLowerThen17()){
                caFileId = R.raw.hr_ca_prod_v1;
            }
            if(isTestMode) {
                caFileId = R.raw.hr_ca_test;
            }
        } else if (basicData.isCompanyInCzech()) {
            caFileId = R.raw.cz_ca_prod;
            if(isTestMode) {
                caFileId = R.raw.cz_ca_test;
            }
        } else if (basicData.isCompanyInAlbania()) {
            if(isTestMode) {
                caFileId = R.raw.al_ca_test;
            }
        } else if (basicData.isCompanyInMontenegro()) {
            caFileId = R.raw.me_ca_prod;
            if(isTestMode) {
                caFileId = R.raw.me_ca_test;
            }
        } else if (basicData.isCompanyInSerbia()) {
            // Used by the Serbia branch for the VSDC CA trust store stream.
            caFileId = R.raw.rs_ca_prod;
            if(isTestMode) {
                caFileId = R.raw.rs_ca_test;
            }
        } else if (basicData.isCompanyInSlovakia()) {
            caFileId = R.raw.sk_ca_test;
            if(isTestMode) {
                caFileId = R.raw.sk_ca_test;
            }
        }

        return caFileId;
    }
}
