/*
 * Builds the Retrofit proxy for the XVisio API and caches it in a static field. It uses the URL
 * from the application's basic data, timeouts from resources, a Gson converter with a custom type
 * adapter factory, and a shared error handler. Once built, the proxy is reused even if the
 * configured URL changes.
 */
package hr.fenmera.adeopos.integration.restful.xvisio.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.restful.core.JsonTypeAdapterFactory;
import hr.fenmera.adeopos.integration.restful.core.RetrofitErrorHandler;
import hr.fenmera.adeopos.integration.restful.core.RetrofitUrlConnectionClient;
import hr.fenmera.adeoposlib.util.StringUtils;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class XVisioServiceClient {

    /**
     * Set on the first call that finds a URL, and kept for the life of the process.
     */
    private static IXVisioServiceClient service;

    private XVisioServiceClient() {
    }

    public static IXVisioServiceClient get(Context context) {
        if (service == null) {
            // The context passed in must be the AdeoPOSApplication instance itself, or this cast
            // throws a ClassCastException.
            String xVisioApiUrl = ((AdeoPOSApplication) context).getBasicData().getxVisioApiUrl();
            if (StringUtils.isNullOrEmpty(xVisioApiUrl)) {
                // With no URL configured, null is returned and nothing is cached, so a later call
                // tries again. Callers must handle null.
                return null;
            }
            // Both timeouts come from integer resources and are passed unchanged to the connection
            // client.
            long connectionTimeout = context.getResources().getInteger(R.integer.default_service_connection_timeout_in_seconds);
            long readTimeout = context.getResources().getInteger(R.integer.default_service_read_timeout_in_seconds);

            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new JsonTypeAdapterFactory()).create();

            RestAdapter xVisioAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.HEADERS).setEndpoint(xVisioApiUrl)
                    .setConverter(new GsonConverter(gson)).setErrorHandler(new RetrofitErrorHandler())
                    .setClient(new RetrofitUrlConnectionClient(connectionTimeout, readTimeout, false)).build();

            // Development builds raise logging from headers only to full request and response
            // logging.
            if (context.getResources().getBoolean(R.bool.is_dev)) {
                xVisioAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            }

            service = xVisioAdapter.create(IXVisioServiceClient.class);
        }
        return service;
    }
}
