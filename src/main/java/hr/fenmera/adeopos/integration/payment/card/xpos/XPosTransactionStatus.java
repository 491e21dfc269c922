/*
 * Lists X-POS transaction statuses with lowercase wire strings; toString returns them for
 * comparison with a response status.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos;

public enum XPosTransactionStatus {
    APPROVED("approved"),
    FAILED("failed"),
    ERROR("error"),
    PENDING("pending"),
    /**
     * Its wire text is "canceled", with a single l.
     */
    CANCELLED("canceled"),
    SUCCESS("success");

    private final String name;

    XPosTransactionStatus(String name) {
        this.name = name;
    }

    public static XPosTransactionStatus fromString(String text) {
        for (XPosTransactionStatus b : XPosTransactionStatus.values()) {
            if (b.name.equalsIgnoreCase(text)) {
                return b;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
