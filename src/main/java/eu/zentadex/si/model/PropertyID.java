package eu.zentadex.si.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Class representing PropertyID in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root
@Order(
        elements= {
                "CadastralNumber",
                "BuildingNumber",
                "BuildingSectionNumber"
                } )
public class PropertyID {
    /**
     * The number of the parcel on which the premise is located.
     */
    @Element(name="CadastralNumber", required=true)
    protected String cadastralNumber;
    /**
     * Number identifying the building.
     */
    @Element(name="BuildingNumber", required=true)
    protected String buildingNumber;
    /**
     * Number identifying the section within the building.
     */
    @Element(name="BuildingSectionNumber", required=true)
    protected String buildingSectionNumber;

    // Keeps a no-argument constructor available for reading from XML.
    public PropertyID() {
        super();
    }

    /**
     * Constructor for backward relation.
     * @param realEstateBP
     */
    public PropertyID(RealEstateBP realEstateBP) {
        // A null parent is allowed and simply skips linking.
        this();
        if (realEstateBP != null) {
            // Replaces any PropertyID the parent already held.
            realEstateBP.setPropertyID(this);
        }
    }

    public PropertyID(RealEstateBP realEstateBP, String cadastralNumber,
            String buildingNumber, String buildingSectionNumber) {
        // Links to the parent first and then fills the fields. The parent holds this same object,
        // so it sees the values set below.
        this(realEstateBP);
        this.cadastralNumber = cadastralNumber;
        this.buildingNumber = buildingNumber;
        this.buildingSectionNumber = buildingSectionNumber;
    }

    public PropertyID(String cadastralNumber, String buildingNumber,
            String buildingSectionNumber) {
        // Passing null means no parent is linked.
        this(null, cadastralNumber, buildingNumber, buildingSectionNumber);
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getBuildingSectionNumber() {
        return buildingSectionNumber;
    }

    public String getCadastralNumber() {
        return cadastralNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setBuildingSectionNumber(String buildingSectionNumber) {
        this.buildingSectionNumber = buildingSectionNumber;
    }

    public void setCadastralNumber(String cadastralNumber) {
        this.cadastralNumber = cadastralNumber;
    }

    @Override
    public String toString() {
        // All three parts appear even when null, printed as "null".
        return "PropertyID[cadastralNumber=" + cadastralNumber
                + ", buildingNumber=" + buildingNumber
                + ", buildingSectionNumber=" + buildingSectionNumber
                + "]";
    }
    
}
