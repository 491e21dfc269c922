/*
 * Declares storage operations for Country rows: listing and counting, lookup by row id,
 * integration id or code, saving one or many, and deleting.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public interface ICountryRepository {

    List<Country> getAllCountries();
    long getNumberOfCountries();
    void saveAll(List<Country> countries) throws AdeoPOSException;
    Country find(long id);
    Country find(String integrationID);
    Country findByCode(String code);
    Country saveOrUpdate(Country country);
    void delete(Country country) throws AdeoPOSException;
}
