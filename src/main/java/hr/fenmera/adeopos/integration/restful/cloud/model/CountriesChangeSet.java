/*
 * Groups a list of CloudCountry objects to save or update with a list of strings to delete; both
 * lists start null and are kept by reference, so readers see null until the matching setter is
 * called.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class CountriesChangeSet {

	private List<CloudCountry> SaveOrUpdateList;
	private List<String> DeleteList;

	public List<CloudCountry> getSaveOrUpdateList() {
		return SaveOrUpdateList;
	}

	public void setSaveOrUpdateList(List<CloudCountry> saveOrUpdateList) {
		SaveOrUpdateList = saveOrUpdateList;
	}

	public List<String> getDeleteList() {
		return DeleteList;
	}

	public void setDeleteList(List<String> deleteList) {
		DeleteList = deleteList;
	}

}
