/*
 * Holds one demo entry as three mutable properties: an activation code, a label and an order
 * number. Each is read and written through its own getter and setter, with no checks on any value.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class DemosData {
    private String ActivationCode;
    private String DemoLabel;
    private Integer Order;

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public String getDemoLabel() {
        return DemoLabel;
    }

    public void setDemoLabel(String demoLabel) {
        DemoLabel = demoLabel;
    }

    public Integer getOrder() {
        return Order;
    }

    public void setOrder(Integer order) {
        Order = order;
    }
}
