/*
 * Turns every Retrofit failure into an AdeoPOSException wrapping the original RetrofitError, which
 * Retrofit throws from synchronous calls in its place.
 */
package hr.fenmera.adeopos.integration.restful.core;

import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RetrofitErrorHandler implements ErrorHandler {

    @Override
    public AdeoPOSException handleError(RetrofitError cause) {
        return new AdeoPOSException(cause);
    }

}
