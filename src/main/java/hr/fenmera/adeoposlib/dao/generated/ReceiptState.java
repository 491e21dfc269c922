/*
 * Holds one row of the RECEIPT_STATE table as a plain mutable object: a nullable Long key plus
 * three text fields, filled either through the full constructor or through setters. Nothing here
 * validates or copies values.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "RECEIPT_STATE".
 */
public class ReceiptState {

    private Long id;
    private String integrationId;
    private String label;
    private String name;

    public ReceiptState() {
    }

    /**
     * Sets only the key. The three text fields stay null until their setters are called.
     */
    public ReceiptState(Long id) {
        this.id = id;
    }

    public ReceiptState(Long id, String integrationId, String label, String name) {
        this.id = id;
        this.integrationId = integrationId;
        this.label = label;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
