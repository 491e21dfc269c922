/*
 * Holds optional criteria for selecting event log records by id, event key or sync flag. Each
 * field stays null until set, and every setter returns this so calls chain.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class EventLogFilter {
    private Long id;
    private String eventKey;
    private Boolean syncRequired;

    public Long getId() {
        return id;
    }

    public EventLogFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getEventKey() {
        return eventKey;
    }

    public EventLogFilter setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    /**
     * Returns a Boolean that is null when unset, and unboxing null into a boolean throws
     * NullPointerException.
     */
    public Boolean isSyncRequired() {
        return syncRequired;
    }

    public EventLogFilter setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
        return this;
    }
}
