/*
 * Passes every country lookup, save, delete and bulk save straight to the injected
 * ICountryRepository, adding no logic of its own. Results, nulls and AdeoPOSException failures
 * therefore reach the caller exactly as the repository produces them.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.ICountryRepository;

import java.util.List;

public class CountryManager implements ICountryManager {

    /**
     * Set once in the constructor and never replaced; a null repository fails on the first call.
     */
    private final ICountryRepository countryRepository;

    public CountryManager(ICountryRepository repository) {
        countryRepository = repository;
    }

    @Override
    public Country find(long countryId) {
        return countryRepository.find(countryId);
    }

    @Override
    public Country find(String integrationId) {
        // This overload is chosen by the String argument and looks up by integrationId, while the
        // long overload looks up by row id.
        return countryRepository.find(integrationId);
    }

    @Override
    public Country findByCode(String countryCode) {
        // Looks up by country code, which is a different key from integrationId even though both
        // are strings.
        return countryRepository.findByCode(countryCode) ;
    }

    @Override
    public Country saveOrUpdate(Country country) throws AdeoPOSException {
        return countryRepository.saveOrUpdate(country);
    }

    @Override
    public void delete(Country country) throws AdeoPOSException {
        countryRepository.delete(country);
    }

    @Override
    public List<Country> getAllCountries(){
        return countryRepository.getAllCountries();
    }

    @Override
    public void saveAll(List<Country> countries) throws AdeoPOSException {
        countryRepository.saveAll(countries);
    }
}
