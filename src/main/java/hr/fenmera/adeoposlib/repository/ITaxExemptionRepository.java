/*
 * Declares a single query returning the tax exemptions that match a TaxExemptionFilter.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;

import java.util.List;

public interface ITaxExemptionRepository {

    List<TaxExemption> findTaxExemption(TaxExemptionFilter filter);
}
