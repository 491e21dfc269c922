/*
 * RS response for a PIN check, adding the service's result string, null until set, to the shared
 * response state.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.rs;

public class FiscalizationVerifyPinResponseRs extends FiscalizationResponseRs {
  private String verifyPinResult = null;

  public String getVerifyPinResult() {
    return verifyPinResult;
  }

  public void setVerifyPinResult(String verifyPinResult) {
    this.verifyPinResult = verifyPinResult;
  }
}
