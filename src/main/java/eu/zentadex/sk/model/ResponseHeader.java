package eu.zentadex.sk.model;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Instances of this class are holders of header elements of 
 * response.
 * 
 * @see RequestHeader
 *
 */
@Root
@Order(attributes = {"Uuid", "RequestUuid", "ProcessDate"})
public class ResponseHeader {

	// All attributes are optional, so any field stays null when the response leaves it out. The
	// class Order annotation fixes the written order as Uuid, RequestUuid, ProcessDate.
	@Attribute(name = "Uuid", required = false)
	protected UUID uuid;
	
	@Attribute(name = "RequestUuid", required = false)
	protected UUID requestUuid;
	
	@Attribute(name = "ProcessDate", required = false)
	protected Date processDate;
	
	/**
	 * @return {@link #uuid}
	 */
	public UUID getUuid() {
		return uuid;
	}
	/**
	 * @param uuid {@link #uuid}
	 */
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * @return {@link #requestUuid}
	 */
	public UUID getRequestUuid() {
		return requestUuid;
	}
	
	/**
	 * @param requestUuid {@link #requestUuid}
	 */
	public void setRequestUuid(UUID requestUuid) {
		this.requestUuid = requestUuid;
	}
	
	/**
	 * @return {@link #processDate}
	 */
	public Date getProcessDate() {
		return processDate;
	}
	
	/**
	 * @param processDate {@link #processDate}
	 */
	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}
	
}
