/*
 * Declares persistence for taxes: lookup by id, integration id or filter, loading all, saving or
 * updating, and a delete that can throw AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;

import java.util.List;

public interface ITaxRepository {

    void delete(Tax tax) throws  AdeoPOSException;
    Tax find(long id);
    Tax find(String integrationId);
    List<Tax> find(TaxFilter filter);
    List<Tax> loadAll();
    Tax saveOrUpdate(Tax tax);
}
