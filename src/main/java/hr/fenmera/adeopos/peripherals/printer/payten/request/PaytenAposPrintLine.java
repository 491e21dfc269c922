package hr.fenmera.adeopos.peripherals.printer.payten.request;

/**
 * One line for the Payten APOS printer: its type (text, image, QR code), font style and content (text, or base64
 * for images and QR codes).
 */
public class PaytenAposPrintLine {
    private String type;
    private String style;
    private String content;

    public void setType(String type) {
        this.type = type;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
