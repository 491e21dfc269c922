/*
 * Collects optional criteria for finding partners: identity, partner type, exact and "like" forms
 * of name and identification number, address parts, company and person names, country and
 * identification type ids, and active and sync flags. Every field stays null until its setter
 * runs. Each setter returns this, so criteria chain, for example new
 * PartnerFilter().setCountryId(1L).setIsActive(true).
 */
package hr.fenmera.adeoposlib.repository.filter;

public class PartnerFilter {
    private Long id;
    private String integrationId;
    /**
     * A plain Integer code, and nothing in this class restricts its range.
     */
    private Integer partnerType;
    /**
     * Stored exactly as passed; the filter adds no wildcard characters and does not trim or change
     * case.
     */
    private String likePartnerName;
    /**
     * Independent of partnerIdentificationNumber: setting one leaves the other untouched, so a
     * filter can carry both at once.
     */
    private String likePartnerIdentificationNumber;
    private String partnerIdentificationNumber;
    /**
     * The address parts, company name and person names are separate fields, each set on its own.
     */
    private String address;
    private String city;
    private String zip;
    private String companyName;
    private String personFirstName;
    private String personLastName;
    private Boolean syncRequired;
    private Boolean isActive;
    /**
     * Related country and identification type are given by their Long ids rather than by entity
     * objects.
     */
    private Long countryId;
    private Long partnerIdentificationTypeId;

    public Long getId() {
        return id;
    }

    public PartnerFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public PartnerFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public Integer getPartnerType() {
        return partnerType;
    }

    public PartnerFilter setPartnerType(Integer partnerType) {
        this.partnerType = partnerType;
        return this;
    }

    public String getLikePartnerName() {
        return likePartnerName;
    }

    public PartnerFilter setLikePartnerName(String likePartnerName) {
        this.likePartnerName = likePartnerName;
        return this;
    }

    public String getLikePartnerIdentificationNumber() {
        return likePartnerIdentificationNumber;
    }

    public PartnerFilter setLikePartnerIdentificationNumber(String likePartnerIdentificationNumber) {
        this.likePartnerIdentificationNumber = likePartnerIdentificationNumber;
        return this;
    }

    public String getPartnerIdentificationNumber() {
        return partnerIdentificationNumber;
    }

    public PartnerFilter setPartnerIdentificationNumber(String partnerIdentificationNumber) {
        this.partnerIdentificationNumber = partnerIdentificationNumber;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public PartnerFilter setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city;
    }

    public PartnerFilter setCity(String city) {
        this.city = city;
        return this;
    }

    public String getZip() {
        return zip;
    }

    public PartnerFilter setZip(String zip) {
        this.zip = zip;
        return this;
    }

    public String getCompanyName() {
        return companyName;
    }

    public PartnerFilter setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public String getPersonFirstName() {
        return personFirstName;
    }

    public PartnerFilter setPersonFirstName(String personFirstName) {
        this.personFirstName = personFirstName;
        return this;
    }

    public String getPersonLastName() {
        return personLastName;
    }

    public PartnerFilter setPersonLastName(String personLastName) {
        this.personLastName = personLastName;
        return this;
    }

    /**
     * Returns a Boolean that may be null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean isSyncRequired() {
        return syncRequired;
    }

    public PartnerFilter setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
        return this;
    }

    /**
     * Despite the is prefix, this returns a nullable Boolean, not a primitive, so an unset value
     * comes back as null.
     */
    public Boolean isActive() {
        return isActive;
    }

    /**
     * Writes the same isActive field that isActive() reads.
     */
    public PartnerFilter setIsActive(Boolean isActive) {
        this.isActive = isActive;
        return this;
    }

    public Long getCountryId() {
        return countryId;
    }

    public PartnerFilter setCountryId(Long countryId) {
        this.countryId = countryId;
        return this;
    }

    public Long getPartnerIdentificationTypeId() {
        return partnerIdentificationTypeId;
    }

    public PartnerFilter setPartnerIdentificationTypeId(Long partnerIdentificationTypeId) {
        this.partnerIdentificationTypeId = partnerIdentificationTypeId;
        return this;
    }
}
