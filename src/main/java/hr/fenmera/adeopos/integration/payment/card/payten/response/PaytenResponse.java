package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * ECR response of the Payten APOS app (broadcast extra "ResponseResult")
 */
public class PaytenResponse {
    private Response response;

    public Response getResponse() {
        return this.response;
    }
}
