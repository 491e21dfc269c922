/*
 * Carries a message UUID and send time as XML attributes, both kept as strings and converted on
 * every get and set. The no-argument constructor fills in a random UUID and the current time, and
 * every other constructor ends in Header(UUID, Date).
 */
package eu.zentadex.me.model;

import eu.zentadex.me.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root
@Order(attributes = {"SendDateTime", "UUID"})
public class Header
{
	@Attribute(name = "UUID", required = true)
	protected String uuid;

	@Attribute(name = "SendDateTime", required = true)
	protected String sendDateTime;

	public Header() { this(UUID.randomUUID()); }

	public Header(UUID uuid)
	{
		this(uuid, new Date());
	}

	public Header(UUID uuid, String sendDateTime)
		throws IllegalArgumentException
	{
		this(uuid, DateUtil.parseDateTime(sendDateTime));
	}

	public Header(UUID uuid, Date sendDateTime)
	{
		setUuid(uuid);
		setSendDateTime(sendDateTime);
	}

	public Date getSendDateTime()
	{
		return DateUtil.parseDateTime(sendDateTime);
	}

	// UUID.fromString throws IllegalArgumentException if the stored value is malformed.
	public UUID getUuid()
	{
		return uuid == null ? null : UUID.fromString(uuid);
	}

	public void setSendDateTime(Date sendDateTime)
	{
		this.sendDateTime = DateUtil.formatDateTime(sendDateTime);
	}

	public void setUuid(UUID uuid)
	{
		this.uuid = uuid == null ? null : uuid.toString();
	}
}
