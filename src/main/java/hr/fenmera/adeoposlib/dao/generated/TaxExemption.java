/*
 * Plain data holder for one row of the TAX_EXEMPTION table. TaxExemptionDao builds instances
 * through the six-argument constructor when it reads rows, and reads them back through the getters
 * when it binds inserts, so the argument order follows the column order.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "TAX_EXEMPTION".
 */
public class TaxExemption {

    /**
     * Stays null until the row is inserted; TaxExemptionDao then writes the generated row id back
     * through setId.
     */
    private Long id;
    private String code;
    private String name;
    private String country;
    private boolean isActive;
    private String integrationId;

    public TaxExemption() {
    }

    public TaxExemption(Long id) {
        this.id = id;
    }

    public TaxExemption(Long id, String code, String name, String country, boolean isActive, String integrationId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.country = country;
        this.isActive = isActive;
        this.integrationId = integrationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    @Override
    public String toString() {
        // Prints code and name separated by a space, e.g. code "E1" and name "Export" give "E1
        // Export"; a null field prints as "null".
        return String.format("%s %s", code, name);
    }
}
