/*
 * Builds and caches the single Retrofit proxy for IMPPServiceClient. It reads the endpoint,
 * timeouts, certificate flag and credentials from app resources through Res. The first get() that
 * finds an endpoint sets up a Gson converter, a request interceptor, an error handler and a
 * URL-connection client. It then stores the proxy in a static field, and every later call returns
 * that field unchanged.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.integration.restful.core.JsonTypeAdapterFactory;
import hr.fenmera.adeopos.integration.restful.core.RetrofitErrorHandler;
import hr.fenmera.adeopos.integration.restful.core.RetrofitRequestInterceptor;
import hr.fenmera.adeopos.integration.restful.core.RetrofitUrlConnectionClient;
import hr.fenmera.adeoposlib.util.StringUtils;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class MPPServiceClient {
    /**
     * Stays null until get() first finds a non-empty endpoint. After that it is never rebuilt, so
     * later resource changes do not reach it.
     */
    private static IMPPServiceClient service;

    private MPPServiceClient() {
    }

    public static IMPPServiceClient get() {
        if (service == null) {
            String endpoint = Res.getString(R.string.mpp_endpoint);
            // When no endpoint is configured, get() returns null and caches nothing, so each call
            // repeats the lookup. Callers must handle the null.
            if (StringUtils.isNullOrEmpty(endpoint)) {
                return null;
            }

            long connectionTimeoutInSeconds = Res.getInteger(R.integer.mpp_service_connection_timeout_in_seconds);
            long readTimeoutInSeconds = Res.getInteger(R.integer.mpp_service_read_timeout_in_seconds);
            // Only this flag is passed to the connection client here. The cloud client also passes
            // a certificate resource id and a password.
            boolean certificateAuthRequired = Res.getBoolean(R.bool.mpp_certificate_auth_required);

            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new JsonTypeAdapterFactory())
                    .create();

            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(new RetrofitRequestInterceptor(
                            Res.getString(R.string.mpp_rest_authentication_username),
                            Res.getString(R.string.mpp_rest_authentication_password)))
                    .setErrorHandler(new RetrofitErrorHandler())
                    .setClient(
                            new RetrofitUrlConnectionClient(
                                    connectionTimeoutInSeconds,
                                    readTimeoutInSeconds,
                                    certificateAuthRequired));

            RestAdapter adapter = builder.build();

            // Full request/response logging only in dev builds
            if (Res.getBoolean(R.bool.is_dev)) {
                adapter.setLogLevel(RestAdapter.LogLevel.FULL);
            }

            service = adapter.create(IMPPServiceClient.class);
        }

        return service;
    }


}
