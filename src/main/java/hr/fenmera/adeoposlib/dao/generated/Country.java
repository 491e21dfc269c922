/*
 * Plain entity for one country row: a local id, the integration id, a display label and two code
 * fields. toString returns the label, so anything that shows the object as text shows that label,
 * or null when none is set.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "COUNTRY".
 */
public class Country {

    private Long id;
    private String integrationId;
    private String label;
    private String code;
    private String alpha3Code;

    /**
     * The no-argument and id-only constructors leave every other field null until the setters fill
     * it.
     */
    public Country() {
    }

    public Country(Long id) {
        this.id = id;
    }

    public Country(Long id, String integrationId, String label, String code, String alpha3Code) {
        this.id = id;
        this.integrationId = integrationId;
        this.label = label;
        this.code = code;
        this.alpha3Code = alpha3Code;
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

    public String getAlpha3Code() {
        return alpha3Code;
    }

    public void setAlpha3Code(String alpha3Code) {
        this.alpha3Code = alpha3Code;
    }

    @Override
    public String toString() {
        return label;
    }
}
