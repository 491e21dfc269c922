/*
 * Holds optional lookup criteria for measurement units by id, integration id, code or label. Each
 * field is null until its setter runs, and every setter returns this so several can be chained in
 * one expression.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class MeasurementUnitFilter {
    private Long id;
    private String integrationId;
    private String code;
    private String label;

    public Long getId() {
        return id;
    }

    public MeasurementUnitFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public MeasurementUnitFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public String getCode() {
        return code;
    }

    public MeasurementUnitFilter setCode(String code) {
        this.code = code;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public MeasurementUnitFilter setLabel(String label) {
        this.label = label;
        return this;
    }
}
