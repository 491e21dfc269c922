/*
 * Adds PIN verification to the VSDC client, reusing its inherited api proxy and getErrorMessage
 * helper. The request runs synchronously on the calling thread; transport failures become
 * CommunicationException and non-2xx replies become SDCException.
 */
package hr.fenmera.fd.rs;

import hr.fenmera.fd.rs.client.internal.IApiClientInternal;
import retrofit2.Call;
import retrofit2.Response;
import hr.fenmera.fd.rs.exceptions.CommunicationException;
import hr.fenmera.fd.rs.exceptions.SDCException;

import java.io.IOException;

public class ESDCClientImpl extends VSDCClientImpl implements ESDCClient {

    public ESDCClientImpl(IApiClientInternal api) {
        super(api);
    }

    @Override
    public String verifyPin(String pin) throws CommunicationException, SDCException {
        Call<String> call = api.pinVerify(pin);
        Response<String> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new CommunicationException(e);
        }
        // isSuccessful covers HTTP codes 200 to 299, and the body is returned as the raw string.
        if (response.isSuccessful()) {
            return response.body();
        }
        throw new SDCException(getErrorMessage(response));
    }




}
