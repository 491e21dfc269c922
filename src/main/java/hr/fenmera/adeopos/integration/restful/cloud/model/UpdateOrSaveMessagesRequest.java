/*
 * Wraps a list of cloud messages with the POS identifier and version string; storage only.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class UpdateOrSaveMessagesRequest {

    private String PosGuid;
    /**
     * Kept by reference, with no copy and no null check.
     */
    private List<CloudMessage> Messages;
    private String PosVersion;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        this.PosGuid = posGuid;
    }

    public List<CloudMessage> getMessages() {
        return Messages;
    }

    public void setMessages(List<CloudMessage> messages) {
        this.Messages = messages;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }

}
