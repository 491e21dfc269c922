package hr.fenmera.adeopos.integration.restful.xvisio.model;

/**
 * Next order number given by xVisio; status is "success" when data holds the number.
 */
public class GetNextOrderResponse {
    private String status;
    private Integer data;

    public String getStatus() {
        return status;
    }

    public Integer getData() {
        return data;
    }
}
