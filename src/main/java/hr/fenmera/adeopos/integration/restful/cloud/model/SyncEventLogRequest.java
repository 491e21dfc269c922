/*
 * Bundles a POS identifier, its version string and a list of cloud event logs into one request;
 * each setter stores its argument as given, null included, and nothing is checked.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class SyncEventLogRequest {

    private String PosGuid;
    /**
     * Kept by reference, not copied, so later edits to the caller's list show through
     * getEventLogs.
     */
    private List<CloudEventLog> EventLogs;
    private String PosVersion;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        this.PosGuid = posGuid;
    }

    public List<CloudEventLog> getEventLogs() {
        return EventLogs;
    }

    public void setEventLogs(List<CloudEventLog> eventLogs) {
        this.EventLogs = eventLogs;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
