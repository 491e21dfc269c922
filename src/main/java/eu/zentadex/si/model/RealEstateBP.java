package eu.zentadex.si.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Class representing RealEstateBP in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root
@Order(
        elements= {
                "PropertyID",
                "Address"
                } )
public class RealEstateBP {
    /**
     * Property ID Container.
     */
    @Element(name="PropertyID", required=true)
    protected PropertyID propertyID;
    /**
     * The address of the work premises.
     */
    @Element(name="Address", required=true)
    protected Address address;

    public RealEstateBP() {
        super();
    }

    /**
    * Constructor for backward relation through a new BPIdentifier of the premise.
    *
    * @param businessPremise
    */
    public RealEstateBP(BusinessPremise businessPremise) {
        this();
        // The new BPIdentifier is linked to businessPremise and given this object. It is not
        // stored here, so it is reachable only through that link.
        new BPIdentifier(businessPremise).setRealEstateBP(this);
    }

    /**
     * Constructor for backward relation.
     *
     * @param bPIdentifier
     */
    public RealEstateBP(BPIdentifier bPIdentifier) {
        this();
        // A null identifier is allowed and leaves this object unlinked.
        if (bPIdentifier != null) {
            bPIdentifier.setRealEstateBP(this);
        }
    }

    public Address getAddress() {
        return address;
    }

    public PropertyID getPropertyID() {
        return propertyID;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPropertyID(PropertyID propertyID) {
        this.propertyID = propertyID;
    }

    @Override
    public String toString() {
        return "RealEstateBP[propertyID=" + propertyID + ", address="
                + address + "]";
    }
    
}
