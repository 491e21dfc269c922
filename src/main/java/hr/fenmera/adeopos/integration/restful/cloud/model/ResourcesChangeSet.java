/*
 * Pairs a delete list of strings with a save-or-update list of CloudResource objects. Both lists
 * start null, and the getters return whatever reference the setters stored.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class ResourcesChangeSet {
    private List<String> DeleteList;
    private List<CloudResource> SaveOrUpdateList;

    public List<CloudResource> getSaveOrUpdateList() {
        return SaveOrUpdateList;
    }

    public void setSaveOrUpdateList(List<CloudResource> saveOrUpdateList) {
        SaveOrUpdateList = saveOrUpdateList;
    }

    public List<String> getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(List<String> deleteList) {
        DeleteList = deleteList;
    }
}
