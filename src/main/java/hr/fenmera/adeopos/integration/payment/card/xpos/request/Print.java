/*
 * Wraps an ordered list of XPosPrintItem entries; the setter stores the list and the getter
 * returns it as given, without copying.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

import java.util.List;

public class Print {
    private List<XPosPrintItem> structure;

    public List<XPosPrintItem> getStructure() {
        return structure;
    }

    public void setStructure(List<XPosPrintItem> structure) {
        this.structure = structure;
    }
}
