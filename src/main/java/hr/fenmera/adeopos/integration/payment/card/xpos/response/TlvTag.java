package hr.fenmera.adeopos.integration.payment.card.xpos.response;

/**
 * EMV tag of the card data (tag and its value)
 */
public class TlvTag {
    public String tag;
    public String value;
}
