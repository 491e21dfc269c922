package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

/**
 * The {@code CloudPosUser} class represents a model POJO object for importing cloud pos users to POS
 */
public class CloudPosUser {
    /**
     * GUID as cloud pos user identifier
     */
    private String IntegrationId;

    /**
     * User name for the cloud pos user
     */
    private String UserName;

    /**
     * Password for the cloud pos user
     */
    private String Password;

    /**
     * First name for the cloud pos user
     */
    private String FirstName;

    /**
     * Last name for the cloud pos user
     */
    private String LastName;

    /**
     * Hr OIB for the cloud pos user
     */
    private String HrOib;

    /**
     * Rfid identifier for the cloud pos user
     */
    private String RfidIdentifier;

    /**
     * Code of the pos for the cloud pos user
     */
    private String PosCode;

    /**
     * Active flag for the cloud pos user
     */
    private boolean IsActive;

    /**
     * Pin property for the cloud pos user
     */
    private String Pin;

    /**
     * DisabledAuthOperations property for the cloud pos user
     */
    private List<String> DisabledAuthOperations;

    /**
     * RS code for the cloud pos user
     */
    private String RsCode;

    /**
     * Gets cloud pos user GUID identifier
     *
     * @return Cloud pos user GUID identifier
     */
    public String getIntegrationId() {
        // The identifier is stored as given, with no format check.
        return IntegrationId;
    }

    /**
     * Sets cloud pos user GUID identifier
     *
     * @param integrationId Cloud pos user GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets pos user username
     * @return pos user username
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * Sets pos user username
     * @param userName pos user username
     */
    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Gets pos user password
     * @return pos user password
     */
    public String getPassword() {
        // This returns the password exactly as stored; this class neither hashes nor masks it.
        return Password;
    }


    /**
     * Sets pos user password
     * @param password pos user password
     */
    public void setPassword(String password) {
        // The value is stored as given, with no hashing or length check.
        Password = password;
    }

    /**
     * Gets pos user first name
     * @return pos user first name
     */
    public String getFirstName() {
        return FirstName;
    }

    /**
     * Sets pos user first name
     * @param firstName pos user first name
     */
    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    /**
     * Gets pos user last name
     * @return pos user last name
     */
    public String getLastName() {
        return LastName;
    }

    /**
     * Sets pos user last name
     * @param lastName pos user last name
     */
    public void setLastName(String lastName) {
        LastName = lastName;
    }

    /**
     * Gets HrOib for a pos user
     * @return HrOib for a pos user
     */
    public String getHrOib() {
        return HrOib;
    }

    /**
     * Sets HrOib for a pos user
     * @param hrOib HrOib for a pos user
     */
    public void setHrOib(String hrOib) {
        // The value is stored as text, so leading zeros survive. No validation happens here.
        HrOib = hrOib;
    }

    /**
     * Gets RfidIdentifier for pos user
     * @return RfidIdentifier for pos user
     */
    public String getRfidIdentifier() {
        return RfidIdentifier;
    }

    /**
     * Sets RfidIdentifier for pos user
     * @param rfidIdentifier RfidIdentifier for pos user
     */
    public void setRfidIdentifier(String rfidIdentifier) {
        RfidIdentifier = rfidIdentifier;
    }

    /**
     * Gets flag if pos user is active flag
     * @return True if pos user is active
     */
    public boolean isActive() {
        // This is a primitive boolean that defaults to false, so a user built without
        // setActive(true) reads as inactive.
        return IsActive;
    }

    /**
     * Sets flag if pos user is active flag
     * @param active Flag if pos user is active flag
     */
    public void setActive(boolean active) {
        IsActive = active;
    }

    /**
     * Gets pos user pos code
     * @return pos user pos code
     */
    public String getPosCode() {
        return PosCode;
    }

    /**
     * Sets pos user pos code
     * @param posCode pos user pos code
     */
    public void setPosCode(String posCode) {
        PosCode = posCode;
    }

    public String getPin() {
        // The PIN is returned exactly as stored, with no masking or hashing in this class.
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    public List<String> getDisabledAuthOperations() {
        // This returns the stored list itself, not a copy. It is null when never set, so callers
        // must check before iterating.
        return DisabledAuthOperations;
    }

    public void setDisabledAuthOperations(List<String> disabledAuthOperations) {
        // This keeps the given reference, so later changes to the caller's list show through here.
        DisabledAuthOperations = disabledAuthOperations;
    }

    public String getRsCode() {
        // This is a plain string that is not checked and may be null.
        return RsCode;
    }

    public void setRsCode(String rsCode) {
        RsCode = rsCode;
    }
}
