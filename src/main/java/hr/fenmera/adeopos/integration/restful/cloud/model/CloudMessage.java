package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudMessage} class represents a model POJO object for importing cloud messages to POS
 */
public class CloudMessage {
    /**
     * GUID as cloud message identifier
     */
    private String IntegrationId;

    /**
     * Message title
     */
    private String Title;

    /**
     * Message content itself
     */
    private String Message;

    /**
     * Date time for message
     */
    private String DateTime;

    /**
     * Flag IsRead prop for cloud message
     */
    private Boolean IsRead;

    /**
     * Flag IsDeleted prop for cloud message
     */
    private Boolean IsDeleted;

    /**
     * Gets cloud message GUID identifier
     *
     * @return Cloud message GUID identifier
     */
    public String getIntegrationId() {
        // The identifier is stored as a plain string with no format check.
        return IntegrationId;
    }

    /**
     * Sets cloud message GUID identifier
     *
     * @param integrationId Cloud message GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets title for message
     * @return title for message
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Sets title for message
     * @param title title for message
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Gets message itself
     * @return message itself
     */
    public String getMessage() {
        return Message;
    }

    /**
     * Sets message itself
     * @param message message itself
     */
    public void setMessage(String message) {
        Message = message;
    }

    /**
     * Gets date time for message
     * @return date time for message
     */
    public String getDateTime() {
        // The date stays a string, so sorting messages by it only works if the sender used a
        // sortable format.
        return DateTime;
    }

    /**
     * Sets date time for message
     * @param dateTime date time for message
     */
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    /**
     * Gets IsRead flag for message
     * @return IsRead flag for message
     */
    public Boolean getRead() {
        // This is a boxed Boolean, where null means the flag was not sent and is not the same as
        // false. Unboxing null throws a NullPointerException.
        return IsRead;
    }

    /**
     * Sets IsRead flag for message
     * @param read IsRead flag for message
     */
    public void setRead(Boolean read) {
        IsRead = read;
    }

    /**
     * Gets IsDeleted flag for message
     * @return IsDeleted flag for message
     */
    public Boolean getDeleted() {
        // As with the read flag, test it with Boolean.TRUE.equals(...) to treat null as false.
        return IsDeleted;
    }

    /**
     * Sets IsDeleted flag for message
     * @param deleted IsDeleted flag for message
     */
    public void setDeleted(Boolean deleted) {
        IsDeleted = deleted;
    }
}
