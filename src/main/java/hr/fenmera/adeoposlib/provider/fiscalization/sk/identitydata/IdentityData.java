/*
 * Maps an XML IdentityData document onto plain objects with Simple XML annotations, which fill the
 * private fields by reflection, so no setters are needed. The root holds the Dic, Ico and IcDph
 * strings, a corporate body name, an optional OrganizationUnit and an optional PhysicalAddress,
 * and only getters read them back.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, child elements that have no matching field are skipped instead of
 * failing the read.
 */
@Root(name = "IdentityData", strict = false)
public class IdentityData {

    /**
     * Every element here is marked not required, so an absent element leaves its field null rather
     * than raising an error.
     */
    @Element(name = "Dic", required = false)
    private String dic;

    @Element(name = "Ico", required = false)
    private String ico;

    @Element(name = "IcDph", required = false)
    private String icDph;

    @Element(name = "CorporateBodyFullName", required = false)
    private String corporateBodyFullName;

    @Element(name = "OrganizationUnit", required = false)
    private OrganizationUnit organizationUnit;

    @Element(name = "PhysicalAddress", required = false) // Direct address in IdentityData
    private PhysicalAddress physicalAddress;


    public String getDic() { return dic; }
    public String getIco() { return ico; }
    public String getIcDph() { return icDph; }
    public String getCorporateBodyFullName() { return corporateBodyFullName; }
    public OrganizationUnit getOrganizationUnit() { return organizationUnit; }
    public PhysicalAddress getPhysicalAddress() { return physicalAddress; }
}
