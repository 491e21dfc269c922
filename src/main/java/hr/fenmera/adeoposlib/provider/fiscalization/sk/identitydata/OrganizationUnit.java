/*
 * Holds the optional OrganizationUnit element of IdentityData: its name, cash register code and
 * type, and its own address.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata;

import org.simpleframework.xml.Element;

public class OrganizationUnit {
    @Element(name = "OrganizationUnitName", required = false)
    private String organizationUnitName;

    @Element(name = "CashRegisterCode", required = false)
    private String cashRegisterCode;

    @Element(name = "CashRegisterType", required = false)
    private String cashRegisterType;

    /**
     * This address is a separate object from the one read directly under IdentityData, so either,
     * both or neither may be null.
     */
    @Element(name = "PhysicalAddress", required = false)
    private PhysicalAddress physicalAddress;

    public String getOrganizationUnitName() {
        return organizationUnitName;
    }

    public String getCashRegisterCode() {
        return cashRegisterCode;
    }

    public String getCashRegisterType() {
        return cashRegisterType;
    }

    public PhysicalAddress getPhysicalAddress() {
        return physicalAddress;
    }
}
