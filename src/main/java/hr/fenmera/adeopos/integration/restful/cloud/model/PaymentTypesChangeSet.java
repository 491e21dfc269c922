/*
 * Pairs a delete list of strings with a save-or-update list of PaymentTypeRest entries. Neither
 * list is created here, so both stay null until set, and the class only stores them.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class PaymentTypesChangeSet {
    private List<String> DeleteList;
    private List<PaymentTypeRest> SaveOrUpdateList;

    public List<PaymentTypeRest> getSaveOrUpdateList() {
        return SaveOrUpdateList;
    }

    public void setSaveOrUpdateList(List<PaymentTypeRest> saveOrUpdateList) {
        SaveOrUpdateList = saveOrUpdateList;
    }

    public List<String> getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(List<String> deleteList) {
        DeleteList = deleteList;
    }
}
