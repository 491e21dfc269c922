/*
 * Builds one Retrofit proxy for ISecureTokenServiceClient against the securetoken.googleapis.com
 * v1 endpoint and caches it in a static field. The first call to get sets up lenient Gson with the
 * JsonTypeAdapterFactory, the shared RetrofitErrorHandler and header logging, and raises logging
 * to FULL when the is_dev resource is true. Each later call returns that same proxy.
 */
package hr.fenmera.adeopos.integration.restful.firebase;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.restful.core.JsonTypeAdapterFactory;
import hr.fenmera.adeopos.integration.restful.core.RetrofitErrorHandler;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class SecureTokenServiceClient {

    private static ISecureTokenServiceClient service;

    private SecureTokenServiceClient(){

    }

    public static ISecureTokenServiceClient get(Context context) {
        // Only the first call's context matters; later calls skip this block and ignore their
        // context.
        if (service == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setLenient();
            Gson gson =
                    gsonBuilder
                            .registerTypeAdapterFactory(new JsonTypeAdapterFactory())
                            .create();

            RestAdapter restAdapter =
                    new RestAdapter.Builder()
                            .setLogLevel(RestAdapter.LogLevel.HEADERS)
                            .setEndpoint("https://securetoken.googleapis.com/v1")
                            .setConverter(new GsonConverter(gson))
                            .setErrorHandler(new RetrofitErrorHandler())
                            .build();
            // FULL logging includes request and response bodies, while HEADERS, set above, logs
            // only headers.
            if(context.getResources().getBoolean(R.bool.is_dev)){
                restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            }

            service = restAdapter.create(ISecureTokenServiceClient.class);
        }

        return service;
    }
}
