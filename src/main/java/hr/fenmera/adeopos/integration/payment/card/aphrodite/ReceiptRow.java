/*
 * Gson-mapped shape of one row in the terminal's JSON receipt. rowType decides which of the other
 * fields the HTML converter reads.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

import java.util.List;

public class ReceiptRow {
    public String rowType;
    public String text;
    public String align;
    public Boolean bold;
    public List<String> list;
    public String left, right;
    public String leftAlign, rightAlign;
    public Boolean leftBold, rightBold;
    public String style;
    public String leftStyle, rightStyle;
}
