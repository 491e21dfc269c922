/*
 * Result codes carried in a Payten response, each mapped to its exact wire text, with EMPTY for an
 * empty code.
 */
package hr.fenmera.adeopos.integration.payment.card.payten;

public enum PaytenResponseStatusCode {

    APPROVED("Approved"),
    EMPTY(""),
    FORMAT_ERROR("FormatError"),
    FAILED("Failed"),
    CANCELLED("Cancelled"),
    LOGON_REQUIRED("LogonRequired"),
    SETTLEMENT_REQUIRED("SettlementRequired"),
    TRANS_NOT_ALLOWED("TransNotAllowed"),
    INVALID_ENTRY("InvalidEntry"),
    INVALID_CARD("InvalidCard"),
    UNSUPPORTED_CARD("UnsupportedCard"),
    TRANSACTION_NOT_FOUND("TransactionNotFound");

    private final String name;

    PaytenResponseStatusCode(String name) {
        this.name = name;
    }

    /**
     * Returns the wire text, for example APPROVED gives "Approved"; PaytenHelper compares the
     * result code with this string exactly.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
