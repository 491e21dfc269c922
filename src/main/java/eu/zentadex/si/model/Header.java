/*
 * Supplies the MessageID and DateTime written at the top of requests and responses, each through
 * its own adapter. Every constructor chains down to the two-argument one. By default the header
 * gets a random UUID and the current time.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.DateTimeAdapter;
import eu.zentadex.si.model.adapters.UUIDAdapter;
import eu.zentadex.si.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "MessageID", "DateTime" })
@Root
public class Header {

	/**
	 * UUID identifying a message.
	 */
	@Element(name = "MessageID", required = true)
	@Convert(UUIDAdapter.class)
	protected UUID messageID;

	/**
	 * Date and time of message sent.
	 */
	@Element(name = "DateTime", required = true)
	@Convert(DateTimeAdapter.class)
	protected Date dateTime;

	// ------------------------------------------------------------------------

	public Header() {
		// Each header built this way gets a newly generated random UUID and the time of its own
		// construction.
		this(UUID.randomUUID());
	}

	public Header(UUID messageID) {
		this(messageID, new Date());
	}

	public Header(UUID messageID, String dateTime) throws IllegalArgumentException {
		// Parses the text with DateUtil.parseDateTime. A string it rejects surfaces as
		// IllegalArgumentException.
		this(messageID, DateUtil.parseDateTime(dateTime));
	}

	public Header(UUID messageID, Date dateTime) {
		this.messageID = messageID;
		this.dateTime = dateTime;
	}

	// ------------------------------------------------------------------------

	public Date getDateTime() {
		return dateTime;
	}

	public UUID getMessageID() {
		return messageID;
	}

	// ------------------------------------------------------------------------

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public void setMessageID(UUID messageID) {
		this.messageID = messageID;
	}

}
