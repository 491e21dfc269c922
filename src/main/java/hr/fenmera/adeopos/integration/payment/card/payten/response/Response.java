/*
 * Top-level response holder that ties together a Status, a Commands object and a Financial object.
 * Each is null until its setter runs, so callers must check before reading nested values.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Response {

    private Status status;

    private Commands commands;

    private Financial financial;

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Commands getCommands() {
        return this.commands;
    }

    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    public Financial getFinancial() {
        return this.financial;
    }

    public void setFinancial(Financial financial) {
        this.financial = financial;
    }

}
