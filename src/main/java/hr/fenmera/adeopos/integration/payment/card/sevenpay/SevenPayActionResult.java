package hr.fenmera.adeopos.integration.payment.card.sevenpay;

/**
 * 7pay action result.
 */
public enum SevenPayActionResult {
    /**
     * Codes are numeric strings matching the integer actionResult in responses. Callers compare
     * them through Integer.valueOf(toString()).
     */
    APPROVED("0"),
    DECLINED("1"),
    CANCELED_BY_USER("2");

    private final String name;

    /**
     * Enum ctor.
     * @param name name of action result enum value
     */
    SevenPayActionResult(String name) {
        this.name = name;
    }

    /**
     * Resolve action result based on a string value.
     *
     * @param type expected value is the string value of one of the action results
     * @return action result or null
     */
    public static SevenPayActionResult fromString(String type) {
        // Matching is case-insensitive. Null or unknown input returns null.
        for (SevenPayActionResult e : SevenPayActionResult.values()) {
            if (e.name.equalsIgnoreCase(type)) {
                return e;
            }
        }
        return null;
    }

    /**
     * String value of action result.
     * @return string value of action result.
     */
    @Override
    public String toString() {
        return name;
    }

}
