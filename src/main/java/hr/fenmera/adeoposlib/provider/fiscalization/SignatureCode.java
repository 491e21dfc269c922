/*
 * Pairs a signature string with a zk value; the one-argument constructor leaves the signature null
 * until setSignature is called.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

public class SignatureCode {
  private String signature;
  private String zk;

  public SignatureCode(String signature, String zk) {
    this.signature = signature;
    this.zk = zk;
  }

  public SignatureCode(String zk) {
    this.zk = zk;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getZk() {
    return zk;
  }

  public void setZk(String zk) {
    this.zk = zk;
  }
}
