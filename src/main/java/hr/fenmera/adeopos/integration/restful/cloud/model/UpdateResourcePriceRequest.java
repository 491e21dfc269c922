/*
 * Carries one price change: a POS identifier, the integration id of a resource and the new price;
 * unlike the sync requests it has no version field.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class UpdateResourcePriceRequest {

    private String PosGuid;
    private String ResourceIntegrationId;
    /**
     * Boxed Double, so the price may be null; nothing here checks its sign or range.
     */
    private Double Price;

    public UpdateResourcePriceRequest(String posGuid, String resourceIntegrationId, Double price) {
        PosGuid = posGuid;
        ResourceIntegrationId = resourceIntegrationId;
        Price = price;
    }

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public String getResourceIntegrationId() {
        return ResourceIntegrationId;
    }

    public void setResourceIntegrationId(String resourceIntegrationId) {
        ResourceIntegrationId = resourceIntegrationId;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }
}
