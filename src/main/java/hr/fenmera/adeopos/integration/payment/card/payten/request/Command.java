/*
 * Groups up to five optional parts (entry, printer, card, mifare, apdu) in one mutable holder.
 * Each field starts as null and changes only through its setter, with no checks or defaults
 * applied.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Command {

    private Entry entry;
    /**
     * Printer, card and apdu are typed from the response package, so this request class shares
     * those classes with response Commands. Entry and Mifare are unqualified, so they resolve to
     * this request package.
     */
    private hr.fenmera.adeopos.integration.payment.card.payten.response.Printer printer;
    private hr.fenmera.adeopos.integration.payment.card.payten.response.Card card;
    private Mifare mifare;
    private hr.fenmera.adeopos.integration.payment.card.payten.response.Apdu apdu;

    public Entry getEntry() {
        return this.entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public hr.fenmera.adeopos.integration.payment.card.payten.response.Printer getPrinter() {
        return this.printer;
    }

    public void setPrinter(hr.fenmera.adeopos.integration.payment.card.payten.response.Printer printer) {
        this.printer = printer;
    }

    public hr.fenmera.adeopos.integration.payment.card.payten.response.Card getCard() {
        return this.card;
    }

    public void setCard(hr.fenmera.adeopos.integration.payment.card.payten.response.Card card) {
        this.card = card;
    }

    public Mifare getMifare() {
        return this.mifare;
    }

    public void setMifare(Mifare mifare) {
        this.mifare = mifare;
    }

    public hr.fenmera.adeopos.integration.payment.card.payten.response.Apdu getApdu() {
        return this.apdu;
    }

    public void setApdu(hr.fenmera.adeopos.integration.payment.card.payten.response.Apdu apdu) {
        this.apdu = apdu;
    }
}
