package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudEventLog} class represents a model POJO object for importing cloud event logs to POS
 */
public class CloudEventLog {
    /**
     * Key of the event log
     */
    private String Key;

    /**
     * Message in Base64 encoded
     */
    private String MessageBase64;

    /**
     * Date time for operation
     */
    private String DateTime;

    /**
     * Gets key of the event log
     * @return Key of the event log
     */
    public String getKey() {
        return Key;
    }

    /**
     * Sets key of the event log
     * @param key Key of the event log
     */
    public void setKey(String key) {
        Key = key;
    }

    /**
     * Gets message in Base64 encoded
     * @return Message in Base64 encoded
     */
    public String getMessageBase64() {
        // This returns the still-encoded text, so callers must Base64-decode it before reading the
        // message.
        return MessageBase64;
    }

    /**
     * Sets message in Base64 encoded
     * @param messageBase64 Message in Base64 encoded
     */
    public void setMessageBase64(String messageBase64) {
        MessageBase64 = messageBase64;
    }

    /**
     * Gets date time for operation
     * @return date time for operation
     */
    public String getDateTime() {
        // The value is kept as a string with no parsing, so its format is whatever the sender
        // used.
        return DateTime;
    }

    /**
     * Sets date time for operation
     * @param dateTime date time for operation
     */
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }
}
