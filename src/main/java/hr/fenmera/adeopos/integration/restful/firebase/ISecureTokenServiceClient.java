/*
 * Declares the Retrofit interface for one POST to /token, which sends the key as a query parameter
 * and the TokenRequest as the body, and returns a TokenResponse.
 */
package hr.fenmera.adeopos.integration.restful.firebase;

import hr.fenmera.adeopos.integration.restful.firebase.model.TokenRequest;
import hr.fenmera.adeopos.integration.restful.firebase.model.TokenResponse;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ISecureTokenServiceClient {

    @POST("/token")
    TokenResponse token(@Query("key") String key, @Body TokenRequest body) throws AdeoPOSException;
}
