/*
 * Holds the address parts read from a PhysicalAddress element, each as an optional string, plus an
 * optional nested DeliveryAddress. The same type is used both directly under IdentityData and
 * inside OrganizationUnit.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata;

import org.simpleframework.xml.Element;

public class PhysicalAddress {
    @Element(name = "Municipality", required = false)
    private String municipality;
    @Element(name = "StreetName", required = false)
    private String streetName;
    @Element(name = "BuildingNumber", required = false)
    private String buildingNumber;
    @Element(name = "PropertyRegistrationNumber", required = false)
    private String propertyRegistrationNumber;
    /**
     * The country is kept as the raw element text; nothing here validates or converts it.
     */
    @Element(name = "Country", required = false)
    private String country;
    /**
     * Null whenever the DeliveryAddress element is absent, so callers reading the postal code must
     * check this first.
     */
    @Element(name = "DeliveryAddress", required = false)
    private DeliveryAddress deliveryAddress;

    public String getCountry(){
        return country;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getPropertyRegistrationNumber() {
        return propertyRegistrationNumber;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }
}
