/*
 * Declares the SDC endpoints as Retrofit calls; each returns a Call that does nothing until the
 * caller executes or enqueues it.
 */
package hr.fenmera.fd.rs.client.internal;

import hr.fenmera.fd.rs.model.InvoiceRequest;
import hr.fenmera.fd.rs.model.InvoiceResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit interface of the SDC REST API (V-SDC and E-SDC).
 */
public interface IApiClientInternal {

    @GET("api/v3/attention")
    Call<Void> getAttention();

    /**
     * The id goes in the RequestId header; passing the same id to getInvoice fetches that invoice
     * again.
     */
    @POST("api/v3/invoices")
    Call<InvoiceResult> createInvoice(@Header("RequestId") String requestId, @Body InvoiceRequest invoiceRequest);

    @GET("api/v3/invoices/{requestId}")
    Call<InvoiceResult> getInvoice(@Path("requestId") String requestId);

    /** E-SDC only */
    @POST("api/v3/pin")
    Call<String> pinVerify(@Body String pin);

}
