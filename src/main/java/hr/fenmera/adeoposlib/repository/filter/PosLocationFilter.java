/*
 * Holds optional criteria for point-of-sale locations by id, integration id, sync flag, fiscal
 * state and a date. All stay null until set, and each setter returns this so they can be chained.
 */
package hr.fenmera.adeoposlib.repository.filter;

import java.util.Date;

public class PosLocationFilter {
    private Long id;
    private String integrationId;
    private Boolean syncRequired;
    private String fiscalState;
    private Date dateTime;

    public Long getId() {
        return id;
    }

    public PosLocationFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public PosLocationFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    /**
     * May return null, and unboxing that into a boolean throws NullPointerException.
     */
    public Boolean isSyncRequired() {
        return syncRequired;
    }

    public PosLocationFilter setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
        return this;
    }

    public String getFiscalState() {
        return fiscalState;
    }

    public PosLocationFilter setFiscalState(String fiscalState) {
        this.fiscalState = fiscalState;
        return this;
    }

    public Date getDateTime() {
        return dateTime;
    }

    /**
     * Keeps the given Date object itself, not a copy, so changing that Date afterwards also
     * changes this filter's criterion.
     */
    public PosLocationFilter setDateTime(Date date) {
        this.dateTime = date;
        return this;
    }
}
