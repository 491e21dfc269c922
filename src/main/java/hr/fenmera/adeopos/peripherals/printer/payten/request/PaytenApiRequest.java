/*
 * Top of a nested request tree: it holds a header and a request, the request holds a command, and
 * the command holds a printer. Each constructor builds its own child, so getters are non-null
 * until a setter passes null.
 */
package hr.fenmera.adeopos.peripherals.printer.payten.request;

public class PaytenApiRequest {
    private PaytenAposRequest request;
    private PaytenAposHeader header;

    public PaytenApiRequest() {
        request = new PaytenAposRequest();
        header = new PaytenAposHeader();
    }

    public PaytenAposHeader getHeader() {
        return header;
    }

    public void setHeader(PaytenAposHeader header) {
        this.header = header;
    }

    public PaytenAposRequest getRequest() {
        return request;
    }

    public void setRequest(PaytenAposRequest request) {
        this.request = request;
    }
}
