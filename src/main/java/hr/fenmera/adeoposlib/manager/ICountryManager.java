/*
 * Declares country lookup by database id, integration id or country code, listing of all
 * countries, and saving one or many countries or deleting one; those write methods may throw
 * AdeoPOSException.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public interface ICountryManager {
    List<Country> getAllCountries();

    Country find(long id);

    Country find(String integrationId);

    Country findByCode(String countryCode);

    Country saveOrUpdate(Country countryToSave) throws AdeoPOSException;

    void saveAll(List<Country> countryList) throws AdeoPOSException;

    void delete(Country country) throws AdeoPOSException;
}
