package hr.fenmera.adeopos.integration.api.model;

/**
 * Buyer (partner) of a CreateReceipt request: a PERSON or a COMPANY. Its identification type is given by guid
 * (Croatia) or by the tax authority code (other countries).
 */
public class ApiClient {
    private String type;
    private String idType;
    private String idTypeGuid;
    private String idValue;
    private String companyName;
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String zip;
    private String country;

    public String getType() {
        return type;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdTypeGuid() {
        return idTypeGuid;
    }

    public String getIdValue() {
        return idValue;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }
}
