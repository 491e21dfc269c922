/*
 * Wraps a list of cloud resources with the POS identifier and version string; unlike its sibling
 * requests it is built through a constructor that takes all three values.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class UpdateOrSaveResourcesRequest {

    private String PosGuid;
    private List<CloudResource> Resources;
    private String PosVersion;

    /**
     * The only constructor, so there is no no-argument form; its argument order is guid, version,
     * list, unlike the field order, and the list is stored by reference.
     */
    public UpdateOrSaveResourcesRequest(String posGuid, String posVersion, List<CloudResource> Resources) {
        this.PosGuid = posGuid;
        this.PosVersion = posVersion;
        this.Resources = Resources;
    }

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        this.PosGuid = posGuid;
    }

    public List<CloudResource> getResources() {
        return Resources;
    }

    public void setResources(List<CloudResource> resources) {
        this.Resources = resources;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
