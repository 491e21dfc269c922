/*
 * One item line of a kitchen display order: its own identifier, name, note, quantity, the position
 * at which it was added, and the identifier of its display type. All fields are nullable and
 * unvalidated.
 */
package hr.fenmera.adeopos.integration.restful.kds.model;

public class KdsOrderItem {

    private String IntegrationId;
    private String Name;
    private String Note;
    /**
     * Qty is a Double, so fractional amounts such as 0.5 are possible, and null means the quantity
     * was not set.
     */
    private Double Qty;
    private Integer AddedOrder;
    private String kdsTypeIntegrationId;

    public String getIntegrationId() {
        return IntegrationId;
    }

    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }

    public Integer getAddedOrder() {
        return AddedOrder;
    }

    public void setAddedOrder(Integer addedOrder) {
        AddedOrder = addedOrder;
    }

    public String getKdsTypeIntegrationId() {
        return kdsTypeIntegrationId;
    }

    public void setKdsTypeIntegrationId(String kdsTypeIntegrationId) {
        this.kdsTypeIntegrationId = kdsTypeIntegrationId;
    }
}
