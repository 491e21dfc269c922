package eu.zentadex.al.model;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Header i kërkesës që dërgohet në serverin e eFiskal, me tipin opsional të dorëzimit të mëvonshëm.
 * @see eu.zentadex.al.model.Header
 */
@Order( 
		attributes = { 
				"SendDateTime", 
				"SubseqDelivType",
	            "UUID" 
		}
)
@Root(name = "Header")
public class RequestHeader extends Header 
{
	
	// Written as the constant name. Renaming a constant changes the XML value sent.
	public enum SubseqDelivType {
		NOINTERNET,
		BOUNDBOOK,
		SERVICE,
		TECHNICALERROR;
	}
	
	/*
	 * Tipi i dorëzimit të mëvonshëm
	 */
	@Attribute(name = "SubseqDelivType", required=false)
	protected SubseqDelivType subseqDelivType;
	
	 /**
     * Default constructor. The fields will be populated by SimpleXML automatically
     */
    public RequestHeader() {
        // subseqDelivType stays null, and the optional attribute is then left out of the XML.
        super();
    }

    /**
     * Use this constructor to instantiate the object with the given UUID.
     */
    public RequestHeader(UUID uuid) {
        // subseqDelivType stays null here as well.
        super(uuid);
    }

    /**
     * Use this constructor to restore the object from a send date string.
     * 
     * @throws IllegalArgumentException if sendDateString <b>is not</b> of correct format. 
     * @param uuid
     * @param sendDateString
     */
    public RequestHeader(UUID uuid, String sendDateString) throws IllegalArgumentException {
        // An unparseable date string surfaces as IllegalArgumentException from the Header
        // constructor.
        super(uuid, sendDateString);
    }

    /**
     * Use this constructor to instantiate the object with the given UUID and send date.
     * @param uuid
     * @param sendDate
     */
    public RequestHeader(UUID uuid, Date sendDate)
    {
        super(uuid, sendDate);
    }

    // The only constructor that sets the delivery type. All the others leave it null.
    public RequestHeader(UUID uuid, Date sendDate, SubseqDelivType subseqDelivType)
    {
    	super(uuid, sendDate);
    	this.subseqDelivType = subseqDelivType;
    }
    
    
    public SubseqDelivType getSubseqDelivType() {
		return subseqDelivType;
	}
    
    public void setSubseqDelivType(SubseqDelivType subseqDelivType) {
		// Null clears the value, so the optional attribute is omitted on write.
		this.subseqDelivType = subseqDelivType;
	}
	
}
