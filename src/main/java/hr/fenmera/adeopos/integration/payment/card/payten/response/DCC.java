/*
 * Holds DCC details of a response: four doubles (rateScale, commission, exchangeRate, markUp), a
 * date-time kept as raw text, a nested DCCAmounts object and a disclaimer string.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class DCC {

    /**
     * The numeric fields default to 0.0, so an unset rate or commission cannot be told apart from
     * a zero one.
     */
    private double rateScale;
    private double commission;
    private double exchangeRate;
    private double markUp;
    /**
     * dateTime is stored as an unparsed string, so any ordering or time arithmetic needs to parse
     * it first.
     */
    private String dateTime;
    private DCCAmounts amounts;
    private String disclaimer;

    public DCCAmounts getAmounts() {
        return this.amounts;
    }

    public void setAmounts(DCCAmounts amounts) {
        this.amounts = amounts;
    }

    public double getExchangeRate() {
        return this.exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public double getRateScale() {
        return this.rateScale;
    }

    public void setRateScale(double rateScale) {
        this.rateScale = rateScale;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getCommission() {
        return this.commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getMarkUp() {
        return this.markUp;
    }

    public void setMarkUp(double markUp) {
        this.markUp = markUp;
    }

    public String getDisclaimer() {
        return this.disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }
}
