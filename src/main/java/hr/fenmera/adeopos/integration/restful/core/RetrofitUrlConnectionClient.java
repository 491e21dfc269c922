/*
 * Lets the parent open each connection, then installs an SSL socket factory from ConnectionUtil,
 * built from a raw certificate resource and its password, when certAuthRequired is set. Both
 * timeouts are then converted from seconds to milliseconds.
 */
package hr.fenmera.adeopos.integration.restful.core;

import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.util.ConnectionUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class RetrofitUrlConnectionClient extends UrlConnectionClient {

    private int certResourceId;
    private String certPassword;
    private long connectionTimeout;
    private long readTimeout;
    private boolean certAuthRequired;

    /**
     * Leaves certResourceId at 0 and certPassword null; openConnection reads them only when
     * certAuthRequired is true.
     */
    public RetrofitUrlConnectionClient(long connectionTimeout, long readTimeout, boolean certAuthRequired) {
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
        this.certAuthRequired = certAuthRequired;
    }

    public RetrofitUrlConnectionClient(long connectionTimeout, long readTimeout, int certResourceId, String certPassword, boolean certAuthRequired) {
        this.certResourceId = certResourceId;
        this.certPassword = certPassword;
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
        this.certAuthRequired = certAuthRequired;
    }

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection httpURLConnection;
        if (certAuthRequired) {
            // With certificate auth the URL must be https, since an http connection fails this
            // cast with ClassCastException.
            httpURLConnection = (HttpsURLConnection) super.openConnection(request);
            ((HttpsURLConnection) httpURLConnection)
                    .setSSLSocketFactory(ConnectionUtil.getSSLSocketFactory(certPassword,
                            Res.getResources().openRawResource(certResourceId)));
        } else {
            // Without certificate auth, https URLs keep the default SSL socket factory; the prefix
            // test is case-sensitive, and both branches return the connection the parent opened.
            if (request.getUrl().startsWith("https")) {
                httpURLConnection = (HttpsURLConnection) super.openConnection(request);
            } else {
                httpURLConnection = super.openConnection(request);
            }
        }

        // Seconds become milliseconds narrowed to int, so 30 becomes 30000; above about 2,147,483
        // seconds the value no longer fits an int and wraps, and a negative result makes the
        // setter throw IllegalArgumentException.
        httpURLConnection.setConnectTimeout(Long.valueOf(TimeUnit.SECONDS
                .toMillis(connectionTimeout)).intValue());
        httpURLConnection.setReadTimeout(Long.valueOf(TimeUnit.SECONDS
                .toMillis(readTimeout)).intValue());
        return httpURLConnection;
    }
}
