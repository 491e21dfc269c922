/*
 * Holds the answer to a sync check: an error code and message, and five flags for resources,
 * partners, POS users, payment types and countries. The fields are public and also have accessors,
 * so callers can read or write them either way. Every flag defaults to false and the code to 0
 * until set.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class SyncCheckResponse {
    public int ErrorCode;
    public String ErrorMessage;

    public boolean SyncResources;
    public boolean SyncPartners;
    public boolean SyncPosUsers;
    public boolean SyncPaymentTypes;
    public boolean SyncCountries;


    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    /**
     * The flag readers use a should prefix, and bean introspection only looks for get and is, so
     * it does not list these flags as readable properties.
     */
    public boolean shouldSyncResources() {
        return SyncResources;
    }

    public void setSyncResources(boolean syncResources) {
        SyncResources = syncResources;
    }

    public boolean shouldSyncPartners() {
        return SyncPartners;
    }

    public void setSyncPartners(boolean syncPartners) {
        SyncPartners = syncPartners;
    }

    public boolean shouldSyncPosUsers() {
        return SyncPosUsers;
    }

    public void setSyncPosUsers(boolean syncPosUsers) {
        SyncPosUsers = syncPosUsers;
    }

    public boolean shouldSyncPaymentTypes() {
        return SyncPaymentTypes;
    }

    public void setSyncPaymentTypes(boolean syncPaymentTypes) {
        SyncPaymentTypes = syncPaymentTypes;
    }

    public boolean shouldSyncCountries() {
        return SyncCountries;
    }

    public void setSyncCountries(boolean syncCountries) {
        SyncCountries = syncCountries;
    }
}
