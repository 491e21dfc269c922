/*
 * Holds one row of the POS_USER table as plain mutable fields. PosUserDao fills it through the
 * full constructor or the setters when it reads a cursor, and reads it back through the getters
 * when it binds an insert or update. Apart from getFullName, every method only stores or returns a
 * field, so no value set here is checked.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "POS_USER".
 */
public class PosUser {

    private Long id;
    private String integrationId;
    private String userName;
    private String password;
    private String firstName;
    private String lastName;
    private String hrOib;
    private String rfidIdentifier;
    /**
     * This field is primitive, so it is false after the no-argument constructor and can never be
     * null. The DAO always writes it as 1 or 0 into a NOT NULL column.
     */
    private boolean isActive;
    /**
     * Unlike isActive, this field is boxed, so null is a third state. The DAO stores null as SQL
     * NULL and reads it back as null.
     */
    private Boolean syncRequired;
    private String posCode;
    private String pin;
    private String disabledAuthOperations;
    private String rsCode;

    public PosUser() {
    }

    public PosUser(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column ordinals in PosUserDao.Properties, which lets
     * readEntity build the object from a cursor in one call. Reordering either side would swap
     * values of the same type with no error.
     */
    public PosUser(Long id, String integrationId, String userName, String password, String firstName, String lastName, String hrOib, String rfidIdentifier, boolean isActive, Boolean syncRequired, String posCode, String pin, String disabledAuthOperations, String rsCode) {
        this.id = id;
        this.integrationId = integrationId;
        this.userName = userName;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.hrOib = hrOib;
        this.rfidIdentifier = rfidIdentifier;
        this.isActive = isActive;
        this.syncRequired = syncRequired;
        this.posCode = posCode;
        this.pin = pin;
        this.disabledAuthOperations = disabledAuthOperations;
        this.rsCode = rsCode;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getHrOib() {
        return hrOib;
    }

    public void setHrOib(String hrOib) {
        this.hrOib = hrOib;
    }

    public String getRfidIdentifier() {
        return rfidIdentifier;
    }

    public void setRfidIdentifier(String rfidIdentifier) {
        this.rfidIdentifier = rfidIdentifier;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public String getPosCode() {
        return posCode;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getDisabledAuthOperations() {
        return disabledAuthOperations;
    }

    public void setDisabledAuthOperations(String disabledAuthOperations) {
        this.disabledAuthOperations = disabledAuthOperations;
    }

    public String getRsCode() {
        return rsCode;
    }

    public void setRsCode(String rsCode) {
        this.rsCode = rsCode;
    }

    /**
     * Missing parts become empty strings and trim removes the leftover space. For example, first
     * name "X" with a null last name gives "X " and then "X". Both parts null give an empty
     * string, not null.
     */
    public String getFullName() {
        return String.format("%s %s", firstName != null ? firstName : "", lastName != null ? lastName : "").trim();
    }
}
