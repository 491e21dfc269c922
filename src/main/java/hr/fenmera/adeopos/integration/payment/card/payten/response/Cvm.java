/*
 * Holds three boolean flags: signature, pinOnline and pinOffline. Each reads false until set, so
 * an absent value looks the same as an explicit false.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Cvm {

    private boolean signature;
    private boolean pinOnline;
    private boolean pinOffline;

    public boolean getSignature() {
        return this.signature;
    }

    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public boolean getPinOnline() {
        return this.pinOnline;
    }

    public void setPinOnline(boolean pinOnline) {
        this.pinOnline = pinOnline;
    }

    public boolean getPinOffline() {
        return this.pinOffline;
    }

    public void setPinOffline(boolean pinOffline) {
        this.pinOffline = pinOffline;
    }
}
