/*
 * Holds optional criteria for partner identification types: integration id, a set of partner type
 * codes, the country's integration id and an rs code. Each is null until set, and the setters
 * return this for chaining.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class PartnerIdentificationTypeFilter {
    private String integrationId;
    private Integer[] partnerTypes;
    private String countryIntegrationId;
    private String rsCode;

    public String getCountryIntegrationId() {
        return countryIntegrationId;
    }

    public PartnerIdentificationTypeFilter setCountryIntegrationId(String countryIntegrationId) {
        this.countryIntegrationId = countryIntegrationId;
        return this;
    }

    public Integer[] getPartnerTypes() {
        return partnerTypes;
    }

    /**
     * Takes varargs. setPartnerTypes(1, 2) stores a two-element array, and setPartnerTypes()
     * stores an empty one, not null. A passed Integer[] is kept as is, not copied.
     */
    public PartnerIdentificationTypeFilter setPartnerTypes(Integer... partnerTypes) {
        this.partnerTypes = partnerTypes;
        return this;
    }

    public String getRsCode() {
        return rsCode;
    }

    public PartnerIdentificationTypeFilter setRsCode(String rsCode) {
        this.rsCode = rsCode;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public PartnerIdentificationTypeFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }
}
