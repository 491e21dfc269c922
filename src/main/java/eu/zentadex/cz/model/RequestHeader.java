/*
 * Builds the Hlavicka header of a request, mapped as Simple XML attributes: a message UUID, the
 * sending time, a first-sending flag that starts true and an optional verification flag. The
 * constructors chain down to the two-argument one, filling in a random UUID and the current time
 * where these are not given. The constructor that takes an InvoiceRequest also attaches the new
 * header to that request.
 */
package eu.zentadex.cz.model;

import eu.zentadex.cz.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Hlavicka")
public class RequestHeader {

    /**
     * Příznak ověřovacího módu odeslání.
     */
    @Attribute(name = "overeni", required = false)
    protected Boolean verification;

    /**
     * Příznak prvního zaslání zprávy; implicitně {@code true}.
     */
    @Attribute(name = "prvni_zaslani", required = true)
    protected boolean firstSending = true;

    /**
     * UUID zprávy.
     */
    @Attribute(name = "uuid_zpravy", required = true)
    protected UUID messageID;

    /**
     * Datum a čas odeslání zprávy.
     */
    @Attribute(name = "dat_odesl", required = true)
    protected Date dateTime;

    public RequestHeader() {
        // Each call draws a new random UUID, so a header that must reuse an earlier message id
        // needs one of the UUID constructors or setMessageID.
        this(UUID.randomUUID());
    }

    public RequestHeader(InvoiceRequest invoiceRequest) {
        this();
        // Attached only after the id and time are set, and it replaces any header the request
        // already had.
        invoiceRequest.setHeader(this);
    }

    /**
     * Creates a header with the current date and time.
     */
    public RequestHeader(UUID messageID) {
        // The time is taken when the header is constructed, not when the message is sent.
        this(messageID, new Date());
    }

    public RequestHeader(UUID messageID, String dateTime) throws IllegalArgumentException {
        this(messageID, DateUtil.parseDateTime(dateTime));
    }

    /**
     * Stores both values as given, with no null check.
     */
    public RequestHeader(UUID messageID, Date dateTime) {
        this.messageID = messageID;
        this.dateTime = dateTime;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public UUID getMessageID() {
        return messageID;
    }

    public Boolean getVerification() {
        return verification;
    }

    public boolean isFirstSending() {
        return firstSending;
    }

    /**
     * @return {@code true} if "overeni" property has been explicitly
     * set to {@code true}, otherwise ({@link #getVerification()}{@code
     * == null}) {@code false}
     */
    public boolean isVerification() {
        return verification != null && verification;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setFirstSending(boolean firstSending) {
        this.firstSending = firstSending;
    }

    public void setMessageID(UUID messageID) {
        this.messageID = messageID;
    }

    public void setVerification(Boolean verification) {
        this.verification = verification;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RequestHeader [messageID=");
        builder.append(messageID);
        builder.append(", dateTime=");
        builder.append(dateTime);
        builder.append(", firstSending=");
        builder.append(firstSending);
        builder.append(", verification=");
        builder.append(verification);
        builder.append("]");
        return builder.toString();
    }

}
