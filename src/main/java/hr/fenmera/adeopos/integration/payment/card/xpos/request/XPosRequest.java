package hr.fenmera.adeopos.integration.payment.card.xpos.request;

/**
 * Request sent to the Galmelia financial app (X-POS) as the text of an ACTION_SEND intent: a transaction
 * (terminal, configuration and data), or a printout (data only).
 */
public class XPosRequest {
    public Terminal terminal;
    public Configuration configuration;
    public Data data;

    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
