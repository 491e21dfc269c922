/*
 * Extends Header with an optional RequestUUID attribute, kept as a string and converted to and
 * from UUID in its getter and setter.
 */
package eu.zentadex.me.model;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Header")
public class ResponseHeader extends Header
{
	@Attribute(name = "RequestUUID", required = false)
	protected String requestUUID;

	/**
	 * Implicitly fills in a random UUID and the current time through Header().
	 */
	public ResponseHeader() {}

	public ResponseHeader(UUID uuid)
	{
		super(uuid);
	}

	public ResponseHeader(UUID uuid, String sendDateTime)
		throws IllegalArgumentException
	{
		super(uuid, sendDateTime);
	}

	public ResponseHeader(UUID uuid, Date sendDateTime)
	{
		super(uuid, sendDateTime);
	}

	public ResponseHeader(UUID uuid, Date sendDateTime, UUID requestUUID)
	{
		super(uuid, sendDateTime);
		setRequestUUID(requestUUID);
	}

	/**
	 * Returns null when the attribute is absent; a malformed value makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	public UUID getRequestUUID()
	{
		return requestUUID == null ? null : UUID.fromString(requestUUID);
	}

	public void setRequestUUID(UUID requestUUID)
	{
		this.requestUUID = requestUUID == null ? null : requestUUID.toString();
	}
}
