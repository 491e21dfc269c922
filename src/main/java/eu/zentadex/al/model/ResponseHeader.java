package eu.zentadex.al.model;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Klasa e konfigurimit të header-it të përgjigjes së kthyer nga serveri i eFiskal
 * @see eu.zentadex.al.model.Header
 *
 */
@Root(name = "Header")
public class ResponseHeader extends Header
{

	 /** 
	 * UUID-ja e kërkesës së dërguar tek serveri eFiskal
	  * HEADER => RequestUUID
	  */
    @Attribute(name = "RequestUUID", required=false)
	protected String requestUuid;
    
    /**
     * Kontruktori i klasës ResponseHeader().
     * Vlerat do të plotësohen automatikisht nga SimpleXML. 
     */
    public ResponseHeader() {
        // requestUuid stays null until parsing or setRequestUUID fills it.
        super();
    }
    
    /**
     * Kontruktori ResponseHeader(UUID uuid).
     * @param uuid
     */
    public ResponseHeader(UUID uuid) 
    {
    	super(uuid);
    }

    /**
     * Kontruktori ResponseHeader()
     * Mundëson krijimin e objektit me datën në format string.
     * @param uuid
     * @param sendDate
     * @throws IllegalArgumentException 
     */
    public ResponseHeader(UUID uuid, String sendDate) throws IllegalArgumentException
    {
    	super(uuid, sendDate);
    }
    
    /**
     * Konstruktori ResponseHeader()
     * @param uuid
     * @param sendDate
     */
    public ResponseHeader(UUID uuid, Date sendDate) 
    {
    	super(uuid, sendDate);
    }
    
    /**
     * Konstruktori ResponseHeader()
     * @param uuid
     * @param sendDate
     * @param requestUuid
     */
    public ResponseHeader(UUID uuid, Date sendDate, UUID requestUuid) 
    {
    	super(uuid, sendDate);
    	// Goes through the setter so the UUID is stored in the same string form that parsing
    	// produces.
    	this.setRequestUUID(requestUuid);
    }
    
    /**
     * Kthimi i UUID-së së kërkesës
     * HEADER => RequestUUID
     */
    public UUID getRequestUUID()
    {
    	// Stored as text. Null stays null, and malformed text makes UUID.fromString throw
    	// IllegalArgumentException on every call.
    	return this.requestUuid == null ? null : UUID.fromString(this.requestUuid);
    }
    
    /**
     * Vendosja e UUID-së së kërkesës
     * HEADER => RequestUUID
     */
	public void setRequestUUID(UUID uuid) 
	{
		// Null clears the value, so the optional RequestUUID attribute is omitted on write.
		this.requestUuid = uuid == null ? null : uuid.toString();
	}

}
