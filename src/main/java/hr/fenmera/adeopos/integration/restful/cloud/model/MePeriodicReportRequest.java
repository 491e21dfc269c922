/*
 * Holds a POS identifier, a date range and a POS version for a periodic report request. The
 * constructor sets all four, and each can be replaced through its setter.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class MePeriodicReportRequest {
    private String PosGuid;
    /**
     * DateFrom and DateTo are plain strings with no parsing, and nothing here checks that DateFrom
     * is not after DateTo.
     */
    private String DateFrom;
    private String DateTo;
    private String PosVersion;

    public MePeriodicReportRequest(String posGuid, String dateFrom, String dateTo, String posVersion) {
        PosGuid = posGuid;
        DateFrom = dateFrom;
        DateTo = dateTo;
        PosVersion = posVersion;
    }

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public String getDateFrom() {
        return DateFrom;
    }

    public void setDateFrom(String dateFrom) {
        DateFrom = dateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public void setDateTo(String dateTo) {
        DateTo = dateTo;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
