/*
 * Defines the three services of the payment app. toString gives the WPI_SVC code sent as the
 * WPI_SERVICE_TYPE extra, and fromString maps a code back, ignoring case, or returns null.
 */
package hr.fenmera.adeopos.integration.payment.card.wordline;

public enum WorldlineServiceType {

    PAYMENT("WPI_SVC_PAYMENT"),
    CANCEL_PAYMENT("WPI_SVC_CANCEL_PAYMENT"),
    REFUND("WPI_SVC_REFUND");

    private final String name;

    private WorldlineServiceType(String n) {
        name = n;
    }

    public static WorldlineServiceType fromString(String n) {
        WorldlineServiceType[] WorldlineServiceTypes = values();
        for (WorldlineServiceType t : WorldlineServiceTypes) {
            if (t.name.equalsIgnoreCase(n)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
