package hr.fenmera.adeopos.integration.api.model;

/**
 * Response to an API request, carrying the id of the request it answers
 */
public class ApiResponse {
    private String requestId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
