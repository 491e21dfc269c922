/*
 * Carries a POS identifier, its version string and a device metadata string as one request; it
 * only stores and returns these three values.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class SyncStartRequest {

    private String PosGuid;
    private String PosVersion;
    /**
     * A single opaque string; any inner structure is left to whoever builds it.
     */
    private String DeviceMetadata;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }

    public String getDeviceMetadata() {
        return DeviceMetadata;
    }

    public void setDeviceMetadata(String deviceMetadata) {
        DeviceMetadata = deviceMetadata;
    }
}
