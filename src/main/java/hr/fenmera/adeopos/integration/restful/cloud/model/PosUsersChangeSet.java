/*
 * Pairs a delete list of strings with a save-or-update list of CloudPosUser objects. Both are null
 * until set, and this class only stores them without applying either.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class PosUsersChangeSet {
    private List<String> DeleteList;
    private List<CloudPosUser> SaveOrUpdateList;

    public List<CloudPosUser> getSaveOrUpdateList() {
        return SaveOrUpdateList;
    }

    public void setSaveOrUpdateList(List<CloudPosUser> saveOrUpdateList) {
        SaveOrUpdateList = saveOrUpdateList;
    }

    public List<String> getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(List<String> deleteList) {
        DeleteList = deleteList;
    }
}
