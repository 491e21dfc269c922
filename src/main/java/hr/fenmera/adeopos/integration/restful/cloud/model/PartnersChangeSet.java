/*
 * Pairs a delete list of strings with a save-or-update list of CloudPartner objects. Both are null
 * until their setters run, and the getters return the stored lists themselves.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class PartnersChangeSet {
    private List<String> DeleteList;
    private List<CloudPartner> SaveOrUpdateList;


    public List<CloudPartner> getSaveOrUpdateList() {
        return SaveOrUpdateList;
    }

    public void setSaveOrUpdateList(List<CloudPartner> saveOrUpdateList) {
        SaveOrUpdateList = saveOrUpdateList;
    }

    public List<String> getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(List<String> deleteList) {
        DeleteList = deleteList;
    }
}
