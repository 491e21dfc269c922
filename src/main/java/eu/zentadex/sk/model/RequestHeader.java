package eu.zentadex.sk.model;

import eu.zentadex.sk.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;

/**
 * Header primitive.
 * <p\>
 * Holds data that is (greater portion of it) applicable to all
 * types of requests.
 */
@Order(attributes = {"Uuid", "RequestDate", "SendingCount", "SwId"})
public class RequestHeader {

    /**
     * Random unique identifier of the request.
     */
    @Attribute(name = "Uuid", required = true)
    protected UUID uuid;

    /**
     * Sending date taken from the system clock of the submitting entity.
     */
    @Attribute(name = "RequestDate", required = true)
    protected Date requestDate;

    /**
     * Number of posting attempts of the request; defaults to 1.
     */
    @Attribute(name = "SendingCount", required = true)
    protected int sendingCount = 1;

    /**
     * Identification of the software that is posting the request.
     */
    @Attribute(name = "SwId", required = true)
    protected String swId;

    /**
     * Optional exception flag of the request.
     */
    @Attribute(name = "Exception", required = false)
    protected Boolean exception;

    // Leaves swId unset though it is required, so set it before serializing. sendingCount starts
    // at 1.
    public RequestHeader(UUID uuid, Date requestDate) {
        this.uuid = uuid;
        this.requestDate = requestDate;
    }

    public RequestHeader() {
        // Chains to the UUID constructor, which uses the current system time as the request date.
        this(UUID.randomUUID());
    }

    public RequestHeader(UUID uuid) {
        this(uuid, new Date());
    }

    /**
     * A convenience method. Has the same result as calling
     * <code>RequestHeader(uuid, DateUtil.parseDateTime(dateTimeISO))</code>.
     * See the other constructors for further information.
     *
     */
    public RequestHeader(UUID uuid, String dateTimeISO) throws IllegalArgumentException {
        // Throws IllegalArgumentException, as declared, when DateUtil.parseDateTime rejects the
        // text.
        this(uuid, DateUtil.parseDateTime(dateTimeISO));
    }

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
     * @return {@link #requestDate}
     */
    public Date getRequestDate() {
        return requestDate;
    }

    /**
     * @param requestDate {@link #requestDate}
     */
    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    /**
     * @return {@link #sendingCount}
     */
    public int getSendingCount() {
        return sendingCount;
    }

    /**
     * @param sendingCount {@link #sendingCount}
     */
    public void setSendingCount(int sendingCount) {
        // Not range-checked here. The field default of 1 stands for a first attempt.
        this.sendingCount = sendingCount;
    }

    /**
     * @return {@link #swId}
     */
    public String getSwId() {
        return swId;
    }

    /**
     * @param swId {@link #swId}
     */
    public void setSwId(String swId) {
        this.swId = swId;
    }

    /**
     * @return {@link #exception}
     */
    public Boolean getException() {
        // Null leaves the optional Exception attribute out of the XML.
        return exception;
    }

    /**
     * @param exception {@link #exception}
     */
    public void setException(Boolean exception) {
        this.exception = exception;
    }

}
