/*
 * Holds one ordering-system entry: an integration identifier, an address and port, a name, a code,
 * a type integration identifier and an active flag. Each field has a plain getter and setter, and
 * there is only the default constructor.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class PosOrderingSystemRest {
    private String IntegrationId;
    private String Address;
    /**
     * Port is kept as a string, so nothing here checks that it is numeric or within range.
     */
    private String Port;
    private String Name;
    private String Code;
    private String TypeIntegrationId;
    /**
     * A primitive boolean, so an entry never marked active reads false, unlike the nullable
     * IsActive in PaymentTypeRest.
     */
    private boolean IsActive;

    public String getIntegrationId() {
        return IntegrationId;
    }

    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
    public String getTypeIntegrationId() {
        return TypeIntegrationId;
    }

    public void setTypeIntegrationId(String typeIntegrationId) {
        TypeIntegrationId = typeIntegrationId;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        this.IsActive = active;
    }
}
