package eu.zentadex.cz.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Success part of the response, carrying the fiscal code and the optional test flag.
 */
@Root(name = "Potvrzeni")
public class Acknowledgement {

    /**
     * Fiskální Identifikační Kód - Fiscal Identification Code
     */
    @Attribute(name = "fik", required = true)
    protected String fik;

    /**
     * Příznak, zda jde o testovací provoz.
     * <ul>
     * <li><strong>POZOR:</strong> Implicitně se bere jako <strong>false</strong>,
     * pokud atribut <strong>{@code test}</strong> není nastaven (null)</li>
     * </ul>
     */
    @Attribute(name = "test", required = false)
    protected Boolean test;

    /**
     * @return Fiskální Identifikační Kód
     */
    public String getFik() {
        return fik;
    }

    /**
     * @return {@link Boolean} for {@code test} attribute
     */
    public Boolean getTest() {
        // Raw attribute, which is null when the server omitted it. Use isTest() for a plain
        // boolean.
        return test;
    }

    /**
     * @return {@code true} if acknowledgement is/was result of testing (null
     * is implicitly treated as {@code false})
     */
    @Transient
    public boolean isTest() {
        // Treats an absent flag as false and avoids the NullPointerException that unboxing null
        // would throw.
        return test != null && test;
    }

    /**
     * @param fik Fiskální Identifikační Kód
     */
    public void setFik(String fik) {
        this.fik = fik;
    }

    /**
     * @param test {@code true} for testing mode, {@code false} for normal
     *             operation mode
     */
    public void setTest(Boolean test) {
        this.test = test;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Acknowledgement [fik=");
        builder.append(fik);
        builder.append(", test=");
        builder.append(test);
        builder.append("]");
        return builder.toString();
    }
}
