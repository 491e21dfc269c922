/*
 * Builds and caches the single Retrofit proxy for ICloudServiceClient. It reads the endpoint,
 * timeouts, credentials and optional client-certificate settings from the Android resources of the
 * context passed in. The first call sets up a lenient Gson converter, a request interceptor, an
 * error handler and a URL-connection client. The resulting proxy is kept in a static field and
 * returned by every later call.
 */
package hr.fenmera.adeopos.integration.restful.cloud;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.restful.core.JsonTypeAdapterFactory;
import hr.fenmera.adeopos.integration.restful.core.RetrofitErrorHandler;
import hr.fenmera.adeopos.integration.restful.core.RetrofitRequestInterceptor;
import hr.fenmera.adeopos.integration.restful.core.RetrofitUrlConnectionClient;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * CloudServiceClient
 */
public class CloudServiceClient {
    /**
     * Once set, it is never rebuilt, so later calls ignore the context they pass in.
     */
    private static ICloudServiceClient service;

    private CloudServiceClient() {
    }

    /**
     * Unlike the mobile payment client, there is no empty-endpoint check here, so the proxy is
     * built on the first call whatever the endpoint value is.
     */
    public static ICloudServiceClient get(Context context) {
        if (service == null) {
            String endpoint = context.getString(R.string.cloud_endpoint);
            long connectionTimeoutInSeconds = context.getResources().getInteger(R.integer.cloud_service_connection_timeout_in_seconds);
            long readTimeoutInSeconds = context.getResources().getInteger(R.integer.cloud_service_read_timeout_in_seconds);
            boolean certificateAuthRequired = context.getResources().getBoolean(R.bool.cloud_endpoint_certificate_auth_required);
            // These defaults, 0 and null, are what the connection client receives when certificate
            // authentication is off.
            int certificateResourceId = 0;
            String certificatePassword = null;
            if(certificateAuthRequired){
                // Resolves a raw resource whose file name is itself stored as a string resource.
                // getIdentifier returns 0 when no resource of that name exists.
                certificateResourceId = context.getResources().getIdentifier(context.getString(R.string.cloud_endpoint_certificate_auth_file_name),
                                                                             "raw",
                                                                             context.getPackageName());
                certificatePassword = context.getString(R.string.cloud_endpoint_certificate_auth_file_password);
            }
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Lenient parsing lets Gson accept JSON that strict mode would reject. The mobile
            // payment client does not turn this on.
            gsonBuilder.setLenient();
            Gson gson = gsonBuilder
                    .registerTypeAdapterFactory(new JsonTypeAdapterFactory())
                    .create();

            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(new RetrofitRequestInterceptor(
                            context.getString(R.string.cloud_endpoint_rest_authentication_username),
                            context.getString(R.string.cloud_endpoint_rest_authentication_password)))
                    .setErrorHandler(new RetrofitErrorHandler())
                    .setClient(
                            new RetrofitUrlConnectionClient(
                                    connectionTimeoutInSeconds,
                                    readTimeoutInSeconds,
                                    certificateResourceId,
                                    certificatePassword,
                                    certificateAuthRequired));

            RestAdapter adapter = builder.build();

            // Full request/response logging only in dev builds
            if (context.getResources().getBoolean(R.bool.is_dev)) {
                adapter.setLogLevel(RestAdapter.LogLevel.FULL);
            }

            service = adapter.create(ICloudServiceClient.class);
        }

        return service;
    }

}
