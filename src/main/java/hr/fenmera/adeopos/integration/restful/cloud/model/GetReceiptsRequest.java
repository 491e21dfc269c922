/*
 * Holds the values of a receipts request: a POS identifier, a POS version, a date and a time-from
 * and time-to pair. The constructor takes them in that order, and each can be changed through its
 * setter.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetReceiptsRequest {
    private String PosGuid;
    private String PosVersion;
    /**
     * The date and both time bounds are plain strings with no parsing or range check, so their
     * format, and whether TimeFrom comes before TimeTo, are up to the caller.
     */
    private String Date;
    private String TimeFrom;
    private String TimeTo;

    public GetReceiptsRequest(String posGuid, String posVersion, String date, String timeFrom, String timeTo) {
        PosGuid = posGuid;
        PosVersion = posVersion;
        Date = date;
        TimeFrom = timeFrom;
        TimeTo = timeTo;
    }

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTimeFrom() {
        return TimeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        TimeFrom = timeFrom;
    }

    public String getTimeTo() {
        return TimeTo;
    }

    public void setTimeTo(String timeTo) {
        TimeTo = timeTo;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
