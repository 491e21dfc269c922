/*
 * Holds the command parts of a response: a Printer, a Card, and three fields, entry, mifare and
 * apdu, that all use the Apdu type.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Commands {

    /**
     * Unlike request Command, entry and mifare here are typed as Apdu, so those two fields cannot
     * be copied across between the classes without converting them.
     */
    private Apdu entry;
    private Printer printer;
    private Card card;
    private Apdu mifare;
    private Apdu apdu;

    public Apdu getEntry() {
        return this.entry;
    }

    public void setEntry(Apdu entry) {
        this.entry = entry;
    }

    public Printer getPrinter() {
        return this.printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public Card getCard() {
        return this.card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public Apdu getMifare() {
        return this.mifare;
    }

    public void setMifare(Apdu mifare) {
        this.mifare = mifare;
    }

    public Apdu getApdu() {
        return this.apdu;
    }

    public void setApdu(Apdu apdu) {
        this.apdu = apdu;
    }
}
