package hr.fenmera.adeopos.integration.api.model;

/**
 * Request of another app to the POS: its type (CreateReceipt, PrintReceipt, GetStatus, GetAppVersion), the id the
 * caller gave it, and the data specific for the type (see {@link ApiRequestDeserializer}).
 */
public class ApiRequest {
    private String type;
    private String requestId;
    private ApiRequestData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public ApiRequestData getData() {
        return data;
    }

    public void setData(ApiRequestData data) {
        this.data = data;
    }
}
