/*
 * Stand-in for the Payone (Unipos) Smart SDK (pl.payone.smartsdk.Refund), which no registry serves:
 * a refund request (amount, currency, the app's own transaction id) that API.openRefundActivity sends.
 */
package pl.payone.smartsdk;

/**
 * Builder holds the amount, currency and foreign transaction id, and build copies them into an
 * immutable Refund without any checks, so unset fields stay 0.0 or null.
 */
public class Refund {

    private final double refundAmount;
    private final Currency currency;
    private final String foreignTransactionId;

    private Refund(Builder builder) {
        this.refundAmount = builder.refundAmount;
        this.currency = builder.currency;
        this.foreignTransactionId = builder.foreignTransactionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public static class Builder {

        private double refundAmount;
        private Currency currency;
        private String foreignTransactionId;

        public Builder refundAmount(double refundAmount) {
            this.refundAmount = refundAmount;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            this.foreignTransactionId = foreignTransactionId;
            return this;
        }

        public Refund build() {
            return new Refund(this);
        }
    }
}
