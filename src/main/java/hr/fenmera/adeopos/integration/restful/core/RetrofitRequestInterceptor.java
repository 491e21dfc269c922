/*
 * Adds JSON Accept and Content-Type headers to every request, plus Connection: close or Basic
 * credentials. The first constructor sets only the close flag, the second only credentials, so one
 * instance never adds both.
 */
package hr.fenmera.adeopos.integration.restful.core;

import android.util.Base64;

import retrofit.RequestInterceptor;

public class RetrofitRequestInterceptor implements RequestInterceptor {

    public static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    private String userName;
    private String password;

    /**
     * A null passed to the first constructor is treated as false by the check in intercept.
     */
    private Boolean closeConnection = false;

    public RetrofitRequestInterceptor(Boolean closeConnection) {
        this.closeConnection = closeConnection;
    }

    public RetrofitRequestInterceptor(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", CONTENT_TYPE_JSON);
        request.addHeader("Content-Type", CONTENT_TYPE_JSON);

        if (this.closeConnection != null && this.closeConnection)
            request.addHeader("connection", "close");

        // Both values must be non-null; with the first constructor they stay null and no
        // Authorization header is sent.
        if (this.userName != null && this.password != null)
            request.addHeader("Authorization", this.encodeCredentialsForBasicAuthorization());
    }

    private String encodeCredentialsForBasicAuthorization() {
        // For user "a" and password "b" this builds "a:b", Base64 gives "YTpi", and the header is
        // "Basic YTpi"; getBytes uses the platform default charset.
        final String userAndPassword = userName + ":" + password;
        // NO_WRAP keeps the output on one line, as a header value cannot hold the line breaks
        // Base64 adds by default.
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }
}
