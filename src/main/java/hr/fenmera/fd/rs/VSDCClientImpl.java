/*
 * Sends requests to the SDC through the Retrofit API interface given to the constructor and turns
 * each answer into a result or an exception. createInvoice and getSignedInvoice both go through
 * execute, which maps an I/O failure to CommunicationException and an unsuccessful HTTP status to
 * SDCException built by getErrorMessage. getAttention only reports whether the call succeeded, so
 * an error answer there gives false rather than an exception.
 */
package hr.fenmera.fd.rs;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import hr.fenmera.fd.rs.client.internal.IApiClientInternal;
import hr.fenmera.fd.rs.exceptions.CommunicationException;
import hr.fenmera.fd.rs.exceptions.SDCException;
import hr.fenmera.fd.rs.model.InvoiceRequest;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.SDCErrorMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class VSDCClientImpl implements VSDCClient {

    protected final IApiClientInternal api;

    /**
     * Parses error bodies into SDCErrorMessage.
     */
    private final Gson gson = new Gson();

    public VSDCClientImpl(IApiClientInternal api) {
        this.api = api;
    }

    @Override
    public boolean getAttention() throws CommunicationException {
        try {
            return api.getAttention().execute().isSuccessful();
        } catch (IOException e) {
            throw new CommunicationException(e);
        }
    }

    @Override
    public InvoiceResult createInvoice(String requestId, InvoiceRequest invoiceRequest) throws CommunicationException, SDCException {
        return execute(api.createInvoice(requestId, invoiceRequest));
    }

    @Override
    public InvoiceResult getSignedInvoice(String requestId) throws CommunicationException, SDCException {
        return execute(api.getInvoice(requestId));
    }

    private <T> T execute(Call<T> call) throws CommunicationException, SDCException {
        Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new CommunicationException(e);
        }
        if (response.isSuccessful()) {
            // A successful response without a body gives null here, not an exception.
            return response.body();
        }
        throw new SDCException(getErrorMessage(response));
    }

    /**
     * Read the error body of an unsuccessful response: the API's JSON error message
     * ({message, modelState}) or, when the body is not that JSON, its text.
     */
    protected SDCErrorMessage getErrorMessage(Response<?> response) {
        String body = null;
        try {
            if (response.errorBody() != null) {
                // An OkHttp response body can be read only once, so its text is kept in body for
                // both the JSON parse and the plain-text fallback.
                body = response.errorBody().string();
            }
        } catch (IOException e) {
            // no body to read
        }
        SDCErrorMessage errorMessage = null;
        try {
            // Gson returns null for a null or empty body, and that case falls through to the check
            // below.
            errorMessage = gson.fromJson(body, SDCErrorMessage.class);
        } catch (JsonParseException e) {
            // not JSON: keep the text
        }
        if (errorMessage == null) {
            errorMessage = new SDCErrorMessage();
        }
        if (errorMessage.getMessage() == null) {
            // Example: a 500 with an empty body gives "HTTP 500 Internal Server Error". A
            // plain-text body becomes the message as it is, and so does JSON that has no message
            // field.
            errorMessage.setMessage(body != null && !body.trim().isEmpty()
                    ? body : String.format("HTTP %d %s", response.code(), response.message()));
        }
        return errorMessage;
    }

}
