/*
 * One payment of an invoice: an amount and its type. The type's @SerializedName gives the API name
 * it is sent as.
 */
package hr.fenmera.fd.rs.model;

import hr.fenmera.fd.rs.model.type.PaymentTypeEnum;

public class Payment {

    private Double amount;
    private PaymentTypeEnum paymentType;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setPaymentType(PaymentTypeEnum paymentType) {
        this.paymentType = paymentType;
    }
}
