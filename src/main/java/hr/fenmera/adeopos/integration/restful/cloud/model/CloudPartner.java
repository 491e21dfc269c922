package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudPartner} class represents a model POJO object for importing cloud partners to POS
 */
public class CloudPartner {
    /**
     * GUID as cloud partner identifier
     */
    private String IntegrationId;

    /**
     * Type of partner
     */
    private int PartnerType;

    /**
     * Name of the partner
     */
    private String PartnerName;

    /**
     * Identification number of the partner
     */
    private String IdentificationNumber;

    /**
     * Address of the partner
     */
    private String Address;

    /**
     * City for the partner
     */
    private String City;

    /**
     * Zip code for the partner
     */
    private String Zip;

    /**
     * Company name of the partner
     */
    private String CompanyName;

    /**
     * Person first name if the partner is person
     */
    private String PersonFirstName;

    /**
     * Person last name if the partner is person
     */
    private String PersonLastName;

    /**
     * Active flag for the partner
     */
    private boolean IsActive;

    /**
     * Country integration id of the partner
     */
    private String CountryIntegrationId;

    /**
     * Identification type integration id of the partner
     */
    private String IdentificationTypeIntegrationId;

    /**
     * Gets cloud partner GUID identifier
     *
     * @return Cloud partner GUID identifier
     */
    public String getIntegrationId() {
        // The identifier is stored as given; nothing here checks for null or duplicates.
        return IntegrationId;
    }

    /**
     * Sets cloud partner GUID identifier
     *
     * @param integrationId Cloud partner GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets partner type
     * @return partner type
     */
    public int getPartnerType() {
        // This is a primitive int, so an unset partner type reads as 0.
        return PartnerType;
    }

    /**
     * Sets partner type
     * @param partnerType partner type
     */
    public void setPartnerType(int partnerType) {
        PartnerType = partnerType;
    }

    /**
     * Gets partner name
     * @return partner name
     */
    public String getPartnerName() {
        // PartnerName is kept apart from CompanyName and the person names, so setting one does not
        // fill the others.
        return PartnerName;
    }

    /**
     * Sets partner name
     * @param partnerName partner name
     */
    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }

    /**
     * Gets partner identification number
     * @return partner identification number
     */
    public String getIdentificationNumber() {
        // The number is stored as text, so leading zeros are kept. No validation is done here.
        return IdentificationNumber;
    }

    /**
     * Sets partner identification number
     * @param identificationNumber partner identification number
     */
    public void setIdentificationNumber(String identificationNumber) {
        IdentificationNumber = identificationNumber;
    }

    /**
     * Gets partner address
     * @return partner address
     */
    public String getAddress() {
        return Address;
    }

    /**
     * Sets partner address
     * @param address partner address
     */
    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Gets partner city
     * @return partner city
     */
    public String getCity() {
        return City;
    }

    /**
     * Sets partner city
     * @param city partner city
     */
    public void setCity(String city) {
        City = city;
    }

    /**
     * Gets ZIP code for partner
     * @return ZIP code
     */
    public String getZip() {
        return Zip;
    }

    /**
     * Sets ZIP code for partner
     * @param zip ZIP code
     */
    public void setZip(String zip) {
        Zip = zip;
    }

    /**
     * Gets partner company name
     * @return Partner company name
     */
    public String getCompanyName() {
        // The company name and the person's first and last names are separate fields. Nothing here
        // enforces which of them are filled for a given partner type.
        return CompanyName;
    }

    /**
     * Sets partner company name
     * @param companyName Partner company name
     */
    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /**
     * Gets first name of the person if partner is person
     * @return first name of the person
     */
    public String getPersonFirstName() {
        return PersonFirstName;
    }

    /**
     * Sets first name of the person if partner is person
     * @param personFirstName first name of the person
     */
    public void setPersonFirstName(String personFirstName) {
        PersonFirstName = personFirstName;
    }

    /**
     * Gets last name of the person if partner is person
     * @return last name of the person
     */
    public String getPersonLastName() {
        return PersonLastName;
    }

    /**
     * Sets last name of the person if partner is person
     * @param personLastName last name of the person
     */
    public void setPersonLastName(String personLastName) {
        PersonLastName = personLastName;
    }

    /**
     * Gets boolean flag for active partner
     * @return boolean flag for active partner
     */
    public boolean isActive() {
        // This is a primitive boolean that defaults to false, so a partner created without
        // setActive(true) reads as inactive.
        return IsActive;
    }
    /**
     * Sets boolean flag for active partner
     * @param active boolean flag for active partner
     */
    public void setActive(boolean active) {
        IsActive = active;
    }

    /**
     * Gets partner country integration id
     * @return Partner country integration id
     */
    public String getCountryIntegrationId() {
        // This holds a country's integration id, not the country itself, and the link is not
        // checked here.
        return CountryIntegrationId;
    }

    /**
     * Sets partner country integration id
     * @param countryIntegrationId Partner country integration id
     */
    public void setCountryIntegrationId(String countryIntegrationId) {
        CountryIntegrationId = countryIntegrationId;
    }

    /**
     * Gets partner identification type integration id
     * @return partner identification type integration id
     */
    public String getIdentificationTypeIntegrationId() {
        // This likewise holds an id reference to an identification type, and it is not checked
        // against any type here.
        return IdentificationTypeIntegrationId;
    }

    /**
     * Sets partner identification type integration id
     * @param identificationTypeIntegrationId partner identification type integration id
     */
    public void setIdentificationTypeIntegrationId(String identificationTypeIntegrationId) {
        IdentificationTypeIntegrationId = identificationTypeIntegrationId;
    }
}
