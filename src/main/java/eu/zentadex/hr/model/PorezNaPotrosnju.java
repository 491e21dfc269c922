/*
 * Keeps a lazily created, inline list of Porez entries like Pdv does, but under its own root
 * element. Callers add entries through the list that getPorez returns.
 */
package eu.zentadex.hr.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PorezNaPotrosnju {

    @ElementList(inline = true, required = true)
    protected List<Porez> porez;

    public List<Porez> getPorez() {
        if (porez == null) {
            porez = new ArrayList<Porez>();
        }
        return this.porez;
    }

    /**
     * Prints null for the list if getPorez was never called, because it reads the field directly.
     */
    @Override
    public String toString() {
        return "PorezNaPotrosnju[" + "porez=" + porez + "]";
    }
}
