/*
 * Declares lookup of Tax records by filter, integration id or local numeric id, and TaxExemption
 * lookup by filter. It also declares save and delete, with only delete declaring AdeoPOSException.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;

import java.util.List;

public interface ITaxManager {

	List<TaxExemption> findTaxExemption(TaxExemptionFilter filter);

	List<Tax> find(TaxFilter filter);

	Tax find(String integrationId);

	Tax find(long localId);

	Tax saveOrUpdate(Tax tax);

	void delete(Tax tax) throws AdeoPOSException;

	/**
	 * Takes several integration ids combined in one String and returns a List<Tax>.
	 */
	List<Tax> getByIntegrationIdsCombined(String combinedIntegrationIds);

}
