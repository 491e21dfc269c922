/*
 * Holds PorezOstalo entries written inline. getPorez creates the list on first call and returns
 * the live list for callers to fill.
 */
package eu.zentadex.hr.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class OstaliPorezi {

    @ElementList(inline = true, required = true)
    protected List<PorezOstalo> porez;

    public List<PorezOstalo> getPorez() {
        if (porez == null) {
            porez = new ArrayList<PorezOstalo>();
        }
        return this.porez;
    }
}
