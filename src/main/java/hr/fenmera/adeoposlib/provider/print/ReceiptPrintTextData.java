/*
 * Carries the pieces of one receipt's print text from a print text provider to the printing code:
 * several text parts, a total split into label and value, and Printable lists for the top and
 * bottom. Every field starts null and is filled only through its setter, so a reader must expect
 * null for any part a provider did not set.
 */
package hr.fenmera.adeoposlib.provider.print;

import hr.fenmera.adeopos.peripherals.printer.Printable;

import java.util.List;

public class ReceiptPrintTextData {

    private String firstPart;
    private String totalPart;
    private String totalText;
    private String totalValue;
    private String secondPart;
    private String endPart;
    /**
     * The two lists have no access modifier, so code in this package can read or replace them
     * directly without the accessors.
     */
    List<Printable> bottomPrintableList;
    List<Printable> topPrintableList;

    public List<Printable> getTopPrintableList() {
        return topPrintableList;
    }

    public void setTopPrintableList(List<Printable> topPrintableList) {
        // The given list reference is stored as is, so later changes to that list by the caller
        // show up here.
        this.topPrintableList = topPrintableList;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public void setFirstPart(String firstPart) {
        this.firstPart = firstPart;
    }

    public String getTotalPart() {
        return totalPart;
    }

    public void setTotalPart(String totalPart) {
        this.totalPart = totalPart;
    }

    public String getTotalText() {
        return totalText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(String totalValue) {
        // Stored as an already formatted string; no number formatting or checking happens in this
        // class.
        this.totalValue = totalValue;
    }

    public String getSecondPart() {
        return secondPart;
    }

    public void setSecondPart(String secondPart) {
        this.secondPart = secondPart;
    }

    public String getEndPart() {
        return endPart;
    }

    public void setEndPart(String endPart) {
        this.endPart = endPart;
    }

    public List<Printable> getBottomPrintableList() {
        return bottomPrintableList;
    }

    public void setBottomPrintableList(List<Printable> bottomPrintableList) {
        // The reference is kept as is, not copied; null is accepted and returned unchanged by the
        // getter.
        this.bottomPrintableList = bottomPrintableList;
    }
}
