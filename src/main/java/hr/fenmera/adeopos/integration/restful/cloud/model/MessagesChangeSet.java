/*
 * Pairs a delete list of strings with a save-or-update list of CloudMessage objects. Both lists
 * are null until set, and this class only stores them, applying neither.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class MessagesChangeSet {

    private List<String> DeleteList;
    private List<CloudMessage> SaveOrUpdateList;


    public List<CloudMessage> getSaveOrUpdateList() {
        return SaveOrUpdateList;
    }

    public void setSaveOrUpdateList(List<CloudMessage> saveOrUpdateList) {
        SaveOrUpdateList = saveOrUpdateList;
    }

    public List<String> getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(List<String> deleteList) {
        DeleteList = deleteList;
    }
}
