/*
 * Carries one user's login data with the POS identifier and version string, as a single object
 * rather than a list.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class UpdateUserLoginDataRequest {

    private String PosGuid;
    private String PosVersion;
    /**
     * Stored by reference and may be null.
     */
    private CloudUserLoginData UserLoginData;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        this.PosGuid = posGuid;
    }

    public CloudUserLoginData getUserLoginData() {
        return UserLoginData;
    }

    public void setUserLoginData(CloudUserLoginData userLoginData) {
        this.UserLoginData = userLoginData;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }

}
