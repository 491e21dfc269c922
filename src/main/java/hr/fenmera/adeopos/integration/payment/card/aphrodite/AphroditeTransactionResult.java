/*
 * Result strings the terminal puts in a response; toString returns the raw string for comparison.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

public enum AphroditeTransactionResult {

    SUCCESS("APPROVED"),
    FAILURE("WPI_RESULT_FAILURE");

    private final String name;

    AphroditeTransactionResult(String s) {
        name = s;
    }

    public String toString() {
        return this.name;
    }


}
