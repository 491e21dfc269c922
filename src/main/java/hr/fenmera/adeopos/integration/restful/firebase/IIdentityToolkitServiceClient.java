/*
 * Declares the Retrofit interface for password sign-in: a POST to accounts:signInWithPassword that
 * sends the key as a query parameter and the request object as the JSON body.
 */
package hr.fenmera.adeopos.integration.restful.firebase;

import hr.fenmera.adeopos.integration.restful.firebase.model.SignInWithPasswordRequest;
import hr.fenmera.adeopos.integration.restful.firebase.model.SignInWithPasswordResponse;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IIdentityToolkitServiceClient {

    @POST("/accounts:signInWithPassword")
    SignInWithPasswordResponse signInWithPassword(@Query("key") String key, @Body SignInWithPasswordRequest body) throws AdeoPOSException;
}
