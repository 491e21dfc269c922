/*
 * Carries three strings for a user login, a user integration id, an Rfid value and a PasswordMd5
 * value, stored and returned exactly as given, with no hashing or checks in this class.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class CloudUserLoginData {

	private String UserIntegrationId;
	private String Rfid;
	private String PasswordMd5;

	public String getUserIntegrationId() {
		return UserIntegrationId;
	}

	public void setUserIntegrationId(String userIntegrationId) {
		UserIntegrationId = userIntegrationId;
	}

	public String getRfid() {
		return Rfid;
	}

	public void setRfid(String rfid) {
		Rfid = rfid;
	}

	public String getPasswordMd5() {
		return PasswordMd5;
	}

	public void setPasswordMd5(String passwordMd5) {
		PasswordMd5 = passwordMd5;
	}

}
