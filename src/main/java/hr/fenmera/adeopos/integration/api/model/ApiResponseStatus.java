/*
 * Status response reporting the app version, the POS integration id, the last full cloud sync
 * time, counts of active resources and users, an active flag and the last receipt.
 */
package hr.fenmera.adeopos.integration.api.model;

public class ApiResponseStatus extends ApiResponse {
    private int appVersion;
    /**
     * Null until set, while the int and boolean fields instead default to 0 and false.
     */
    private ApiReceipt lastReceipt;
    private String posIntegrationId;
    /**
     * Held as a plain string and not parsed here.
     */
    private String lastCloudFullSync;
    private int numberOfActiveResources;
    private int numberOfActiveUsers;
    /**
     * Field-based serializers such as Gson write this under the key isPosActive, even though the
     * setter is named setPosActive. Renaming the field changes that key.
     */
    private boolean isPosActive;

    
    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public ApiReceipt getLastReceipt() {
        return lastReceipt;
    }

    public void setLastReceipt(ApiReceipt lastReceipt) {
        this.lastReceipt = lastReceipt;
    }

    public String getPosIntegrationId() {
        return posIntegrationId;
    }

    public void setPosIntegrationId(String posIntegrationId) {
        this.posIntegrationId = posIntegrationId;
    }

    public String getLastCloudFullSync() {
        return lastCloudFullSync;
    }

    public void setLastCloudFullSync(String lastCloudFullSync) {
        this.lastCloudFullSync = lastCloudFullSync;
    }

    public int getNumberOfActiveResources() {
        return numberOfActiveResources;
    }

    public void setNumberOfActiveResources(int numberOfActiveResources) {
        this.numberOfActiveResources = numberOfActiveResources;
    }

    public int getNumberOfActiveUsers() {
        return numberOfActiveUsers;
    }

    public void setNumberOfActiveUsers(int numberOfActiveUsers) {
        this.numberOfActiveUsers = numberOfActiveUsers;
    }

    public boolean isPosActive() {
        return isPosActive;
    }

    public void setPosActive(boolean posActive) {
        isPosActive = posActive;
    }
}
