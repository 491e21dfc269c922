/*
 * Stand-in for the Payone (Unipos) Smart SDK (pl.payone.smartsdk.Payment), which no registry serves:
 * a payment request (amount, currency, the app's own transaction id) that API.openPaymentActivity sends.
 */
package pl.payone.smartsdk;

/**
 * Builder holds the amount, currency and foreign transaction id, and build copies them into an
 * immutable Payment without any checks, so unset fields stay 0.0 or null.
 */
public class Payment {

    private final double productAmount;
    private final Currency currency;
    private final String foreignTransactionId;

    private Payment(Builder builder) {
        this.productAmount = builder.productAmount;
        this.currency = builder.currency;
        this.foreignTransactionId = builder.foreignTransactionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public double getProductAmount() {
        return productAmount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public static class Builder {

        private double productAmount;
        private Currency currency;
        private String foreignTransactionId;

        public Builder productAmount(double productAmount) {
            this.productAmount = productAmount;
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

        public Payment build() {
            return new Payment(this);
        }
    }
}
