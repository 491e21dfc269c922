package hr.fenmera.adeopos.peripherals.printer.payten.request;

/**
 * Header of a Payten APOS request: length and SHA-512 hash of the request body, and the protocol version.
 */
public class PaytenAposHeader {
    private int length;
    private String hash;
    private String version;

    public void setLength(int length) {
        this.length = length;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
