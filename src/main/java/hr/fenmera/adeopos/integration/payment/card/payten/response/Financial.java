/*
 * Holds the financial part of a response: a result Status, an ID, a date-time string, amounts,
 * flags, an untyped additionalData array, EMV data, a balance, a transaction string, overall
 * totals and services. Every getter returns the stored reference as is, and every setter replaces
 * it without checks.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Financial {

    /**
     * result uses this package's Status, the same type Response uses for its status field.
     */
    private Status result;
    private ID id;
    private String dateTime;
    private FinancialAmounts amounts;
    private Flags flags;
    /**
     * additionalData is an Object array, so callers must check and cast each element themselves.
     * The getter returns the same array instance, so writing into it changes this object.
     */
    private Object[] additionalData;
    private Emv emv;
    private Balance balance;
    private String transaction;
    private OverallTotals overallTotals;
    private Services services;

    public String getTransaction() {
        return this.transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public Status getResult() {
        return this.result;
    }

    public void setResult(Status result) {
        this.result = result;
    }

    /**
     * The accessors for id use the upper-case form getID/setID, while the field itself is
     * lower-case.
     */
    public ID getID() {
        return this.id;
    }

    public void setID(ID id) {
        this.id = id;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public FinancialAmounts getAmounts() {
        return this.amounts;
    }

    public void setAmounts(FinancialAmounts amounts) {
        this.amounts = amounts;
    }

    public Flags getFlags() {
        return this.flags;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public Object[] getAdditionalData() {
        return this.additionalData;
    }

    public void setAdditionalData(Object[] additionalData) {
        this.additionalData = additionalData;
    }

    public Emv getEmv() {
        return this.emv;
    }

    public void setEmv(Emv emv) {
        this.emv = emv;
    }

    public Balance getBalance() {
        return this.balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public OverallTotals getOverallTotals() {
        return this.overallTotals;
    }

    public void setOverallTotals(OverallTotals overallTotals) {
        this.overallTotals = overallTotals;
    }

    public Services getServices() {
        return this.services;
    }

    public void setServices(Services services) {
        this.services = services;
    }
}
