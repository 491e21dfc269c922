/*
 * Thin layer over the tax and tax exemption repositories that passes every lookup and write
 * straight through. Its only logic of its own turns a semicolon-separated string of integration
 * ids into Tax objects.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.ITaxExemptionRepository;
import hr.fenmera.adeoposlib.repository.ITaxRepository;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for operations on Tax entity and associated entities.
 * 
 */
public class TaxManager implements ITaxManager {
    
    private final ITaxRepository taxRepository;
    private final ITaxExemptionRepository taxExemptionRepository;

    public TaxManager(ITaxRepository taxRepository,
            ITaxExemptionRepository taxExemptionRepository) {
        super();
        this.taxRepository = taxRepository;
        this.taxExemptionRepository = taxExemptionRepository;
    }

    @Override
    public Tax find(long id) {
        return taxRepository.find(id);
    }

    @Override
    public Tax find(String integrationId) {
        return taxRepository.find(integrationId);
    }
    
    @Override
    public List<Tax> find(TaxFilter filter) {
        return taxRepository.find(filter);
    }

    @Override
    public List<Tax> getByIntegrationIdsCombined(String combinedIntegrIds) {
        List<Tax> list = new ArrayList<Tax>();
        // When StringUtils.isNullOrEmptyTrimed is true the loop is skipped and an empty list is
        // returned, never null.
        if (!StringUtils.isNullOrEmptyTrimed(combinedIntegrIds)) {
            // Pieces are not trimmed, and String.split drops trailing empty pieces: "T1;T2;" gives
            // T1 and T2, while " T2" is looked up with its leading space.
            String[] integrationIds = combinedIntegrIds.split(";");
            for (String integrationId : integrationIds) {
                Tax tax = find(integrationId);
                // Ids with no matching tax are skipped, so the result can be shorter than the
                // input; it keeps input order, and a repeated id adds the same tax twice.
                if (tax != null) {
                    list.add(tax);
                }
            }
        }
        return list;
    }

    @Override
    public Tax saveOrUpdate(Tax tax) {
        return taxRepository.saveOrUpdate(tax);
    }

    @Override
    public void delete(Tax tax) throws AdeoPOSException {
        taxRepository.delete(tax);
    }

    @Override
    public List<TaxExemption> findTaxExemption(TaxExemptionFilter filter) {
        return taxExemptionRepository.findTaxExemption(filter);
    }
    
}
