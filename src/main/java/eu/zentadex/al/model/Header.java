package eu.zentadex.al.model;

import eu.zentadex.al.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * The attributes are written with SendDateTime before UUID, whatever order the fields are declared
 * in.
 */
@Root
@Order(attributes = {"SendDateTime", "UUID" })
public class Header {
	
	/** The universally unique identifier (UUID) of the message */	
	@Attribute(name = "UUID", required = true)
	protected String uuid;

	/** The date of the message */	
	@Attribute(name = "SendDateTime", required = true)
	protected String sendDateTime;
	
 	/** 
	 * Creates a Header. The UUID will be set to a new random UUID, and the {@code SendDateTime} to the current time.
	 */ 	
    public Header() {
        // Every header built this way gets a fresh random UUID, so two such headers do not share
        // an identifier unless one is passed in explicitly.
        this(UUID.randomUUID());		
	}

    /**
     * Initializes a header with the specified UUID and the current time as send date
     * @param uuid The universally unique identifier associated to the header 
     * For more information about universally unique identifier see {@link java.util.UUID } 
     */
    public Header(UUID uuid) {
        // The time is taken when the header is built, not when the message goes out, so a header
        // built early carries an older time.
        this(uuid, new Date());
    }
    
    /**
     * Initializes a header with the specified UUID and send date
     * @param uuid The universally unique identifier associated to the header 
     * For more information about universally unique identifier see {@link java.util.UUID } 
     * @param sendDateTime The date and time the message should be sent, in any of supported value formats
     * @throws IllegalArgumentException If the {@code sendDateTime} cannot be parsed using {@link eu.zentadex.al.utils.DateUtil#parseDateTime(String)}
     */
    public Header(UUID uuid, String sendDateTime) throws IllegalArgumentException {
        // The string is parsed and then formatted again, so the stored text follows DateUtil's
        // output format rather than the text passed in.
        this(uuid, DateUtil.parseDateTime(sendDateTime));
    }
    
    /**
     * Initializes a header with the specified UUID and send date
     * @param uuid The universally unique identifier associated to the header
     *  For more information about universally unique identifier see {@link java.util.UUID } 
     * @param sendDateTime The date and time the message should be sent
     */
    public Header(UUID uuid, Date sendDateTime) {
        setUuid(uuid);
        setSendDateTime(sendDateTime);
    }

 	/** 
	 * Returns the date of the request within the header 	
     * @return The date and time the message should be sent
	 */ 	
	public Date getSendDateTime() {
		return DateUtil.parseDateTime(sendDateTime);
	}

	/** 
	 * Returns the universally unique identifier (UUID) attached to the header 	
	 * @return The universally unique identifier, or null if none is set
	 *  For more information about universally unique identifier see {@link java.util.UUID } 
	 */ 	
	public UUID getUuid() {
		// UUID.fromString throws IllegalArgumentException if the deserialized attribute is not
		// valid UUID text.
		return uuid == null ? null : UUID.fromString(uuid);
	}
	
 	/** 
	 * Sets the date of the request within the header
	 * @param sendDateTime The date and time the message should be sent
	 */ 	
	public void setSendDateTime(Date sendDateTime) {
		this.sendDateTime = DateUtil.formatDateTime(sendDateTime); 
	}
	
	
	/** 
	 * Sets the universally unique identifier 
	 * @param uuid The universally unique identifier to be sent
	 * For more information about universally unique identifier see {@link java.util.UUID } 
	 */ 	
	public void setUuid(UUID uuid) {
		this.uuid = uuid == null ? null : uuid.toString(); 
	}
}
