/*
 * Declares the Retrofit interface for a KDS endpoint: POSTs to UpdateOrder, CancelOrder and Ping,
 * each sending its single argument as the body and returning the response as a String.
 */
package hr.fenmera.adeopos.integration.restful.kds;

import hr.fenmera.adeopos.integration.restful.kds.model.CancelKdsOrderRequest;
import hr.fenmera.adeopos.integration.restful.kds.model.UpdateKdsOrderRequest;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import retrofit.http.Body;
import retrofit.http.POST;

public interface IKdsServiceClient {


    @POST("/UpdateOrder")
    String UpdateOrder(@Body UpdateKdsOrderRequest body) throws AdeoPOSException;


    @POST("/CancelOrder")
    String CancelOrder(@Body CancelKdsOrderRequest body) throws AdeoPOSException;

    @POST("/Ping")
    String Ping(@Body String shared) throws AdeoPOSException;
}
