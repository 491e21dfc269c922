package hr.fenmera.adeoposlib.model;

import hr.fenmera.adeoposlib.dao.generated.PaymentType;

/**
 * One payment type of a multi-payment and the amount paid with it.
 */
public class PaymentTypeWithAmount {

    private final PaymentType paymentType;
    private Double amount;

    public PaymentTypeWithAmount(PaymentType paymentType, Double amount) {
        this.paymentType = paymentType;
        this.amount = amount;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
