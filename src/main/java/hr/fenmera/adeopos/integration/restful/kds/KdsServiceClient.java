/*
 * Creates a new Retrofit proxy for a KDS at a given endpoint on every call, with no caching.
 * Timeouts come from the default_service connection and read timeout integer resources. The
 * adapter uses non-lenient Gson with the JsonTypeAdapterFactory, a RetrofitRequestInterceptor, the
 * shared RetrofitErrorHandler and a RetrofitUrlConnectionClient. Logging is HEADERS, raised to
 * FULL when is_dev is set.
 */
package hr.fenmera.adeopos.integration.restful.kds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.integration.restful.core.JsonTypeAdapterFactory;
import hr.fenmera.adeopos.integration.restful.core.RetrofitErrorHandler;
import hr.fenmera.adeopos.integration.restful.core.RetrofitRequestInterceptor;
import hr.fenmera.adeopos.integration.restful.core.RetrofitUrlConnectionClient;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class KdsServiceClient {

    private KdsServiceClient(){

    }

    /**
     * The interface paths begin with a slash and are appended to endpoint, so endpoint should be
     * the base URL without the method name; callers must keep the returned proxy themselves.
     */
    public static IKdsServiceClient instantiate(String endpoint){
        long connectionTimeout = Res.getInteger(R.integer.default_service_connection_timeout_in_seconds);
        long readTimeout = Res.getInteger(R.integer.default_service_read_timeout_in_seconds);
        Gson gson =
                new GsonBuilder()
                        .registerTypeAdapterFactory(new JsonTypeAdapterFactory())
                        .create();

        RestAdapter restAdapter =
                new RestAdapter.Builder()
                        .setLogLevel(RestAdapter.LogLevel.HEADERS)
                        .setEndpoint(endpoint)
                        .setConverter(new GsonConverter(gson))
                        .setRequestInterceptor(new RetrofitRequestInterceptor(true))
                        .setErrorHandler(new RetrofitErrorHandler())
                        .setClient(new RetrofitUrlConnectionClient(connectionTimeout, readTimeout, false))
                        .build();

        // The flag is read through Res rather than a Context, so this method needs no
        // caller-supplied context.
        if(Res.getBoolean(R.bool.is_dev)){
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        }

        return restAdapter.create(IKdsServiceClient.class);
    }

}
