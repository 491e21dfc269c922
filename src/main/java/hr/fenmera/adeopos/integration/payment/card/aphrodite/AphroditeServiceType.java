/*
 * Transaction kinds sent to the terminal. Each carries the lower-case name used as the request
 * type on the launch intent.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

public enum AphroditeServiceType {

    SALE("purchase"),
    VOID("void"),
    REFUND("refund");

    private final String name;

    AphroditeServiceType(String s) {
        name = s;
    }

    /**
     * Looks up by that name, ignoring case, not by constant name. Returns null when nothing
     * matches, including for null input.
     */
    public static AphroditeServiceType fromString(String v) {

        for (AphroditeServiceType c : AphroditeServiceType.values()) {
            if (c.name.equalsIgnoreCase(v)) {
                return c;
            }
        }
        return null;
    }

    public String toString() {
        return this.name;
    }
}
