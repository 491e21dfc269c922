/*
 * Collects optional criteria for point-of-sale users: identity, user name and password, personal
 * names, hrOib, RFID identifier, pin and pin presence, active and sync flags, pos code and rs
 * code. Every field stays null until set. Most setters return this, but setPassword, setIsActive
 * and setHasPin return void, so each must stand alone or end a chain.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class PosUserFilter {
    private Long id;
    private String integrationId;
    private String userName;
    private String password;
    private String firstName;
    private String lastName;
    private String hrOib;
    private String rfidIdentifier;
    private Boolean isActive;
    private Boolean syncRequired;
    /**
     * pin holds a value to match, while hasPin is a separate flag. The two are not kept in step,
     * so setting one leaves the other as it was.
     */
    private String pin;
    private Boolean hasPin;
    private String posCode;
    private String rsCode;

    public Long getId() {
        return id;
    }

    public PosUserFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public PosUserFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public PosUserFilter setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns void, so new PosUserFilter().setUserName(u).setPassword(p) compiles, but nothing can
     * follow setPassword in the chain.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public PosUserFilter setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public PosUserFilter setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getHrOib() {
        return hrOib;
    }

    public PosUserFilter setHrOib(String hrOib) {
        this.hrOib = hrOib;
        return this;
    }

    public String getRfidIdentifier() {
        return rfidIdentifier;
    }

    public PosUserFilter setRfidIdentifier(String rfidIdentifier) {
        this.rfidIdentifier = rfidIdentifier;
        return this;
    }

    /**
     * Returns a Boolean that is null when unset, and unboxing null into a boolean throws
     * NullPointerException.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * Returns void and assigns the isActive field that getIsActive reads.
     */
    public void setIsActive(Boolean active) {
        isActive = active;
    }

    public Boolean isSyncRequired() {
        return syncRequired;
    }

    public PosUserFilter setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
        return this;
    }

    public String getPin() {
        return pin;
    }

    public PosUserFilter setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public Boolean getHasPin() {
        return hasPin;
    }

    /**
     * Returns void, unlike the chaining setters around it.
     */
    public void setHasPin(Boolean hasPin) {
        this.hasPin = hasPin;
    }

    public String getPosCode() {
        return posCode;
    }

    public PosUserFilter setPosCode(String posCode) {
        this.posCode = posCode;
        return this;
    }

    public String getRsCode() {
        return rsCode;
    }

    public PosUserFilter setRsCode(String rsCode) {
        this.rsCode = rsCode;
        return this;
    }
}
