/*
 * Mutable holder for installment terms. It keeps rate, count, fee, apr and delay as numbers, an
 * amounts object, and three message strings, with no checks in any setter.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Installments {

    private double rate;

    /**
     * count and delay are longs that read 0 when unset, and rate, fee and apr are doubles that
     * read 0.0.
     */
    private long count;

    private double fee;

    private double apr;

    private long delay;

    /**
     * amounts is typed from the response package's InstallmentsAmounts, not this package's class
     * of the same name, so values built with the request version cannot be assigned here.
     */
    private hr.fenmera.adeopos.integration.payment.card.payten.response.InstallmentsAmounts amounts;

    private String paymentMsg;

    private String moreInfoMsg;

    private String accToIssCondMsg;

    public double getRate() {
        return this.rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getFee() {
        return this.fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    /**
     * The accessors use the upper-case APR while the field is apr, so any mapping that derives
     * property names from accessors depends on how it treats that capitalization.
     */
    public double getAPR() {
        return this.apr;
    }

    public void setAPR(double apr) {
        this.apr = apr;
    }

    public long getDelay() {
        return this.delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public hr.fenmera.adeopos.integration.payment.card.payten.response.InstallmentsAmounts getAmounts() {
        return this.amounts;
    }

    public void setAmounts(hr.fenmera.adeopos.integration.payment.card.payten.response.InstallmentsAmounts amounts) {
        this.amounts = amounts;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getPaymentMsg() {
        return this.paymentMsg;
    }

    public void setPaymentMsg(String paymentMsg) {
        this.paymentMsg = paymentMsg;
    }

    public String getMoreInfoMsg() {
        return this.moreInfoMsg;
    }

    public void setMoreInfoMsg(String moreInfoMsg) {
        this.moreInfoMsg = moreInfoMsg;
    }

    public String getAccToIssCondMsg() {
        return this.accToIssCondMsg;
    }

    public void setAccToIssCondMsg(String accToIssCondMsg) {
        this.accToIssCondMsg = accToIssCondMsg;
    }
}
