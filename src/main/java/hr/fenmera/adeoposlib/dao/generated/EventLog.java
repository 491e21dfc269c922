/*
 * Holds one event log record: an event key, a text payload, a timestamp and a nullable sync flag,
 * plus a nullable id. The two-argument constructor fills in the time and the sync flag for a new
 * event.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "EVENT_LOG".
 */
public class EventLog {

    /**
     * Null until a row key is assigned.
     */
    private Long id;
    private String eventKey;
    private String data;
    private Date timestamp;
    /**
     * A Boolean rather than boolean, so it can be null as well as true or false.
     */
    private Boolean syncRequired;

    public EventLog() {
    }

    public EventLog(Long id) {
        this.id = id;
    }

    /**
     * Sets every field as given, with no checks, so any of them may be null.
     */
    public EventLog(Long id, String eventKey, String data, Date timestamp, Boolean syncRequired) {
        this.id = id;
        this.eventKey = eventKey;
        this.data = data;
        this.timestamp = timestamp;
        this.syncRequired = syncRequired;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    /** Event log levels: a message is kept when the configured event_log_level is at least its level. */
    public static final long LOG_LEVEL_CRITICAL = 1L;
    public static final long LOG_LEVEL_HIGH = 2L;

    /**
     * Starts a new event: id null, timestamp taken from the clock at construction, and
     * syncRequired true, so each event made this way is marked for syncing.
     */
    public EventLog(String eventKey, String data) {
        this(null, eventKey, data, new Date(), true);
    }
}
