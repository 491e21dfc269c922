package hr.fenmera.fd.rs;

import hr.fenmera.fd.rs.client.internal.IApiClientInternal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import nl.altindag.ssl.SSLFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

/**
 * SDC Builder. Create ESDC or VSDC Client
 */
public class SDCBuilder {

    private String url;

    /**
     * Dates are sent without a zone or milliseconds and are formatted in the JVM default time
     * zone.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    /**
     * A null setting here keeps the OkHttp default; getClient() applies only the values that are
     * set.
     */
    private SDCBuilder.LogLevel logLevel = null;
    private Integer connectTimeout = null;
    private Integer writeTimeout = null;
    private Integer readTimeout = null;

    // client identity (PKCS12)
    private InputStream clientIdentityStream = null;
    /**
     * Must be non-null whenever a client identity stream is set, because getClient() calls
     * toCharArray() on it.
     */
    private String clientIdentityPassword = null;

    // CA
    private InputStream caTrustStoreStream = null;
    private String caTrustStorePassword = null;
    private SDCBuilder.TrustStoreType caTrustStoreType = null;


    // VSDC only
    private String pac = null;

    /**
     * Simple constructor that take the base URL to FD
     */
    public SDCBuilder(String url) {
        this.url = url;
    }

    /**
     * Create new ESDC Client
     */
    public ESDCClient buildESDCClient() {
        return new ESDCClientImpl(getClient());
    }

    /**
     * Create new VSDC Client
     * @param pac value sent in the PAC header
     */
    public VSDCClient buildVSDCClient(final String pac) {
        // The PAC stays stored on this builder, so later buildESDCClient() calls on the same
        // instance also send the PAC header.
        this.pac = pac;
        return new VSDCClientImpl(getClient());
    }

    /**
     * Return rest log level
     */
    public SDCBuilder.LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Set rest log level. Default none.
     */
    public SDCBuilder setLogLevel(SDCBuilder.LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Return connect timeout
     */
    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Set connect timeout.
     * @param connectTimeout Timeout in seconds
     */
    public SDCBuilder setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * Return Write timeout
     */
    public Integer getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Set Write timeout in seconds.
     * @param writeTimeout Timeout in seconds
     */
    public SDCBuilder setWriteTimeout(Integer writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * Return read timeout
     */
    public Integer getReadTimeout() {
        return readTimeout;
    }

    /**
     * Set Read timeout in seconds.
     * @param readTimeout Timeout in seconds
     */
    public SDCBuilder setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Return FD URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Return content (as an InputStream) of a P12.
     */
    public InputStream getClientIdentityStream() {
        return clientIdentityStream;
    }

    /**
     * Set content (as an InputStream) of a PKCS12 keystore.
     */
    public SDCBuilder setClientIdentityStream(InputStream clientIdentityStream) {
        this.clientIdentityStream = clientIdentityStream;
        return this;
    }

    /**
     * Return password for client identity stream
     */
    public String getClientIdentityPassword() {
        return clientIdentityPassword;
    }

    /**
     * set password for client identity stream
     */
    public SDCBuilder setClientIdentityPassword(String clientIdentityPassword) {
        this.clientIdentityPassword = clientIdentityPassword;
        return this;
    }

    /**
     * Return CA trust store content as an InputStream
     */
    public InputStream getCaTrustStoreStream() {
        return caTrustStoreStream;
    }

    /**
     * Set CA trust store content as an InputStream.
     */
    public SDCBuilder setCaTrustStoreStream(InputStream caTrustStoreStream) {
        this.caTrustStoreStream = caTrustStoreStream;
        return this;
    }

    /**
     * Return CA trust store password.
     */
    public String getCaTrustStorePassword() {
        return caTrustStorePassword;
    }

    /**
     * Set CA trust store password.
     */
    public SDCBuilder setCaTrustStorePassword(String caTrustStorePassword) {
        this.caTrustStorePassword = caTrustStorePassword;
        return this;
    }

    /**
     * Return CA trust store type (JKS, BKS).
     */
    public SDCBuilder.TrustStoreType getCaTrustStoreType() {
        return caTrustStoreType;
    }

    /**
     * Set CA trust store type (JKS, BKS).
     */
    public SDCBuilder setCaTrustStoreType(TrustStoreType caTrustStoreType) {
        this.caTrustStoreType = caTrustStoreType;
        return this;
    }

    /**
     * Builds a new OkHttpClient and Retrofit proxy from the current settings on every call. It is
     * synchronized on the builder, so two builds do not interleave.
     */
    private synchronized IApiClientInternal getClient() {

        // Set builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // protocol
        builder.protocols(Util.immutableList(Protocol.HTTP_1_1));

        // set timeouts
        if (connectTimeout != null) {
            // Unset timeouts keep OkHttp's defaults of 10 seconds each.
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        }
        if (writeTimeout != null) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        if (readTimeout != null) {
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        }

        // Set client identity
        if (getClientIdentityStream() != null) {
            // The default trust material stays loaded, and a CA store is added on top of it; the
            // identity is read as PKCS12.
            SSLFactory.Builder sslContextBuilder = SSLFactory.builder().
                    withDefaultTrustMaterial().
                    withIdentityMaterial(getClientIdentityStream(), getClientIdentityPassword().toCharArray(), "PKCS12");
            // The CA store is read only inside this branch, so it has no effect without a client
            // identity. Its password and type must also be non-null here.
            if (caTrustStoreStream != null) {
                sslContextBuilder.withTrustMaterial(caTrustStoreStream, caTrustStorePassword.toCharArray(), caTrustStoreType.value);
            }

            SSLFactory sslFactory = sslContextBuilder.build();
            // OkHttp needs the socket factory together with the trust manager from the same
            // SSLFactory.
            builder.sslSocketFactory(sslFactory.getSslContext().getSocketFactory(), (X509TrustManager) sslFactory.getTrustManager().get());
        }

        // add PAC for VSDC only
        if (pac != null && !pac.isEmpty()) {
            // Appends a PAC header to every request on this client; a null or empty PAC adds no
            // interceptor.
            Interceptor pacInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request newRequest = originalRequest.newBuilder()
                            .addHeader("PAC", pac)
                            .build();
                    return chain.proceed(newRequest);
                }
            };
            // Added before the logger, so the logged requests already carry the PAC header, shown
            // redacted.
            builder.addInterceptor(pacInterceptor);
        }

        // set logger
        if (logLevel != null) {
            if (!logLevel.equals(LogLevel.NONE)) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // keep the PAC value out of the logs
                loggingInterceptor.redactHeader("PAC");
                // HEADERS maps to OkHttp HEADERS and FULL maps to BODY, which also logs request
                // and response bodies.
                if (logLevel.equals(LogLevel.HEADERS))
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                if (logLevel.equals(LogLevel.FULL))
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
        }

        // Retrofit rejects a base URL whose path does not end in '/'. The Gson converter applies
        // the date format above.
        Retrofit.Builder buider = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson)).baseUrl(url);
        buider.client(builder.build());
        Retrofit r = buider.build();
        // Each call returns a new proxy with its own OkHttpClient and connection pool.
        return r.create(IApiClientInternal.class);
    }


    /**
     * Rest log levels
     */
    public enum LogLevel {
        /**
         * no logging
         */
        NONE,

        /**
         * log only header
         */
        HEADERS,

        /**
         *  log headers and body
         */
         FULL }

    public enum TrustStoreType {
        /**
         * JKS only
         */
        JKS("JKS"),

        /**
         * BKS only
         */
        BKS("BKS");

        /**
         * Passed to SSLFactory as the keystore type name.
         */
        private String value;

        private TrustStoreType(String value) {
            this.value = value;
        }
    }
}
