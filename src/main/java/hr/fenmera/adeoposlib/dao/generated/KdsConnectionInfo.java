/*
 * Holds one KDS_CONNECTION_INFO row: an integration id, an IP address and port pair, and an active
 * flag, read and written by KdsConnectionInfoDao.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "KDS_CONNECTION_INFO".
 */
public class KdsConnectionInfo {

    private Long id;
    /**
     * Must not be null when saved: the table declares it NOT NULL with a unique index, and the DAO
     * binds it with no null check.
     */
    private String integrationId;
    private String ipAddress;
    /**
     * Boxed so a missing port can be stored as NULL; isActive is primitive, so a new object starts
     * inactive (false).
     */
    private Integer port;
    private boolean isActive;

    public KdsConnectionInfo() {
    }

    public KdsConnectionInfo(Long id) {
        this.id = id;
    }

    public KdsConnectionInfo(Long id, String integrationId, String ipAddress, Integer port, boolean isActive) {
        this.id = id;
        this.integrationId = integrationId;
        this.ipAddress = ipAddress;
        this.port = port;
        this.isActive = isActive;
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

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

}
