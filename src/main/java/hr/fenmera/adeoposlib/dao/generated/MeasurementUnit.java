/*
 * Holds one measurement unit with an integration id, a label and a code; toString returns only the
 * label, so printing or listing the object shows that text.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "MEASUREMENT_UNIT".
 */
public class MeasurementUnit {

    private Long id;
    private String integrationId;
    private String label;
    private String code;

    public MeasurementUnit() {
    }

    public MeasurementUnit(Long id) {
        this.id = id;
    }

    public MeasurementUnit(Long id, String integrationId, String label, String code) {
        this.id = id;
        this.integrationId = integrationId;
        this.label = label;
        this.code = code;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null when no label is set, rather than a placeholder.
     */
    @Override
    public String toString() {
        return label;
    }
}
