/*
 * Extends Header with an optional SubseqDelivType attribute chosen from five enum values,
 * serialized as the Header element.
 */
package eu.zentadex.me.model;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "Header")
@Order(attributes = {"SendDateTime", "SubseqDelivType", "UUID"})
public class RequestHeader extends Header
{
	public static enum SubseqDelivType
	{
		NOINTERNET, BOUNDBOOK, SERVICE, TECHNICALERROR, BUSINESSNEEDS
	}

	// Not required, so a null value is simply left out of the element.
	@Attribute(name = "SubseqDelivType", required = false)
	protected SubseqDelivType subseqDelivType;

	// Calls Header's no-argument constructor implicitly, so a new header gets a random UUID and
	// the current time.
	public RequestHeader() {}

	public RequestHeader(UUID uuid)
	{
		super(uuid);
	}

	public RequestHeader(UUID uuid, String sendDateTime)
		throws IllegalArgumentException
	{
		super(uuid, sendDateTime);
	}

	public RequestHeader(UUID uuid, Date sendDateTime)
	{
		super(uuid, sendDateTime);
	}

	// The only constructor that sets SubseqDelivType; the others leave it null.
	public RequestHeader(UUID uuid, Date sendDateTime, SubseqDelivType subseqDelivType)
	{
		super(uuid, sendDateTime);
		this.subseqDelivType = subseqDelivType;
	}

	public SubseqDelivType getSubseqDelivType()
	{
		return subseqDelivType;
	}

	public void setSubseqDelivType(SubseqDelivType subseqDelivType)
	{
		this.subseqDelivType = subseqDelivType;
	}
}
