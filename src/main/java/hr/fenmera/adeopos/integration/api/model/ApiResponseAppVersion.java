/*
 * Adds an integer application version to the request id that ApiResponse carries.
 */
package hr.fenmera.adeopos.integration.api.model;

public class ApiResponseAppVersion extends ApiResponse {
    private int appVersion;

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
