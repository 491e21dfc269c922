/*
 * Maps the Hlavicka header of a service reply with Simple XML. Callers read getDateTime and
 * isError, and both depend on which of the two timestamp attributes the parsed reply filled in.
 */
package eu.zentadex.cz.model;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name="Hlavicka")
public class ResponseHeader {

	/**
	 * Required, so parsing fails without uuid_zpravy; the two dates and bkp are optional and stay
	 * null when absent.
	 */
	@Attribute(name = "uuid_zpravy", required = true)
	protected String messageID;

	@Attribute(name = "dat_prij", required = false)
	protected Date ackDateTime;

	@Attribute(name = "dat_odmit", required = false)
	protected Date errDateTime;

	@Attribute(name = "bkp", required = false)
	protected String bkp;

	public Date getAckDateTime() {
		return ackDateTime;
	}

	/**
	 * Bezpečnostní kód poplatníka
	 */
	public String getBkp() {
		return bkp;
	}

	/**
	 * Acknowledgement date, or the rejection date when not acknowledged.
	 */
	@Transient
	public Date getDateTime() {
		return this.ackDateTime != null ? this.ackDateTime : this.errDateTime;
	}

	public Date getErrDateTime() {
		return errDateTime;
	}

	public String getMessageID() {
		return messageID;
	}

	@Transient
	public boolean isError() {
		// Looks only at the rejection date, so a header carrying both dates counts as an error
		// even though getDateTime returns the acknowledgement date.
		return this.errDateTime != null;
	}

	public void setAckDateTime(final Date ackDateTime) {
		this.ackDateTime = ackDateTime;
	}

	/**
	 * Bezpečnostní kód poplatníka
	 */
	public void setBkp(final String bkp) {
		this.bkp = bkp;
	}

	public void setErrDateTime(final Date errDateTime) {
		this.errDateTime = errDateTime;
	}

	public void setMessageID(final String messageID) {
		this.messageID = messageID;
	}

	@Override
	public String toString() {
		return "ResponseHeader [messageID=" + this.messageID + ", bkp=" + this.bkp + ", getDateTime()="
				+ getDateTime() + ", isError()=" + isError() + "]";
	}

}
