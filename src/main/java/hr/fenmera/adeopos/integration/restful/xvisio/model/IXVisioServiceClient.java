/*
 * Retrofit interface with a single synchronous GET call that fetches the next order from the
 * XVisio service.
 */
package hr.fenmera.adeopos.integration.restful.xvisio.model;

import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import retrofit.http.GET;

public interface IXVisioServiceClient {

    @GET("/get_next_order")
    GetNextOrderResponse getNextOrder() throws AdeoPOSException;
}
