package hr.fenmera.adeopos.integration.payment.card.payten.request;

/**
 * ECR request sent to the Payten APOS app (as "ecrJson"): the header and the request it describes.
 */
public class PaytenRequest {
    private Header header;
    private Request request;

    public Header getHeader() {
        return this.header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Request getRequest() {
        return this.request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
