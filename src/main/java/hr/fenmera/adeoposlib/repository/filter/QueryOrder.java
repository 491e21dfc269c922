/*
 * Pairs a greenDAO Property with a sort direction as one immutable ordering rule. Both values are
 * fixed in the constructor and only read afterwards.
 */
package hr.fenmera.adeoposlib.repository.filter;

import de.greenrobot.dao.Property;

public class QueryOrder {
    private final Property property;
    private final boolean isDescending;

    public QueryOrder(Property property, boolean isDescending) {
        this.property = property;
        this.isDescending = isDescending;
    }

    public Property getProperty() {
        return property;
    }

    public boolean isDescending() {
        return isDescending;
    }
}
