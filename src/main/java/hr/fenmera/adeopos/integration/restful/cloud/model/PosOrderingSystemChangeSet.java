/*
 * Pairs a delete list of strings with a save-or-update list of PosOrderingSystemRest entries. Both
 * lists are null until set, and the getters return the stored references unchanged.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class PosOrderingSystemChangeSet {
    private List<String> DeleteList;
    private List<PosOrderingSystemRest> SaveOrUpdateList;

    public List<PosOrderingSystemRest> getSaveOrUpdateList() {
        return SaveOrUpdateList;
    }

    public void setSaveOrUpdateList(List<PosOrderingSystemRest> saveOrUpdateList) {
        SaveOrUpdateList = saveOrUpdateList;
    }

    public List<String> getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(List<String> deleteList) {
        DeleteList = deleteList;
    }
}
