/*
 * Lists the result codes that a response's result string is compared with. toString returns
 * WPI_RESULT_SUCCESS or WPI_RESULT_FAILURE.
 */
package hr.fenmera.adeopos.integration.payment.card.wordline;

public enum WorldlineTransactionResult {

    SUCCESS("WPI_RESULT_SUCCESS"),
    FAILURE("WPI_RESULT_FAILURE");

    private final String name;

    private WorldlineTransactionResult(String n) {
        name = n;
    }

    @Override
    public String toString() {
        return name;
    }
}
