/*
 * Holds one MESSAGE row: an integration id, a title, body text, a date-time, and read and deleted
 * flags, mapped by MessageDao.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message {

    private Long id;
    /**
     * Required when saved: MessageDao binds it without a null check, and the column is NOT NULL
     * with a unique index.
     */
    private String integrationId;
    private String title;
    private String message;
    /**
     * Stored by MessageDao as epoch milliseconds.
     */
    private Date dateTime;
    /**
     * Boxed Booleans, so each flag has three states: true, false, or null when the column holds
     * NULL. A new Message starts with both flags null, not false.
     */
    private Boolean isRead;
    private Boolean isDeleted;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    public Message(Long id, String integrationId, String title, String message, Date dateTime, Boolean isRead, Boolean isDeleted) {
        this.id = id;
        this.integrationId = integrationId;
        this.title = title;
        this.message = message;
        this.dateTime = dateTime;
        this.isRead = isRead;
        this.isDeleted = isDeleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

}
