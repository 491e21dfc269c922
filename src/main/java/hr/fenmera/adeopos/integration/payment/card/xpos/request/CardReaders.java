/*
 * Plain holder of three string settings, one for each card reader kind, each reachable both as a
 * public field and through a getter and setter pair.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

public class CardReaders {

    public String magnetic;
    public String chip;
    public String contactless;

    public String getMagnetic() {
        return magnetic;
    }

    public void setMagnetic(String magnetic) {
        this.magnetic = magnetic;
    }

    public String getChip() {
        return chip;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public String getContactless() {
        return contactless;
    }

    public void setContactless(String contactless) {
        this.contactless = contactless;
    }
}
