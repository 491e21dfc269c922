/*
 * Maps each X-POS request action to its lowercase wire string, which toString returns so it can be
 * written straight into the request.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos;

public enum XPosAction {
    PURCHASE("purchase"),
    CANCEL("cancel"),
    PRINTING("printing");

    private final String name;

    XPosAction(String name) {
        this.name = name;
    }

    /**
     * Matches the wire string case-insensitively; unknown or null text yields null.
     */
    public static XPosAction fromString(String text) {
        for (XPosAction b : XPosAction.values()) {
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
