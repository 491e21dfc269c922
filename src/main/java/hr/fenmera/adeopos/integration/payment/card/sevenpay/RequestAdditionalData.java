package hr.fenmera.adeopos.integration.payment.card.sevenpay;

/**
 * This DTO represents additional data of a 7pay request: the guid of the transaction a void or refund refers to.
 */
public class RequestAdditionalData {
    private String guid;

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
