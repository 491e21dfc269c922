package hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata;

import org.simpleframework.xml.Element;

/**
 * Holds the optional PostalCode element nested in a PhysicalAddress; null when absent.
 */
public class DeliveryAddress {

    @Element(name = "PostalCode", required = false)
    private String postalCode;

    public String getPostalCode() {
        return postalCode;
    }
}
