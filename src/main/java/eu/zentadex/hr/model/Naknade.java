/*
 * Wraps fees written inline, so each Naknada appears directly under this element. getNaknada
 * creates the list on first call and returns the live list, so callers add fees through it.
 */
package eu.zentadex.hr.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Naknade {

    @ElementList(inline = true, required = true)
    protected List<Naknada> naknade;

    public List<Naknada> getNaknada() {
        if (naknade == null)
            naknade = new ArrayList<Naknada>();
        return this.naknade;
    }
}
