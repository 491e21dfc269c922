/*
 * Holds one card interface string in a mutable bean; it reads null until set.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Card {

    private String cardInterface;

    public String getCardInterface() {
        return this.cardInterface;
    }

    public void setCardInterface(String cardInterface) {
        this.cardInterface = cardInterface;
    }
}
