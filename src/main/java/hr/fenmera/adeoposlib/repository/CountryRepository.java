/*
 * Wraps greenDAO's CountryDao from the shared DaoSession to list, count, look up, insert and
 * delete Country rows. Lookups build a QueryBuilder with one equality condition and expect at most
 * one match.
 */
package hr.fenmera.adeoposlib.repository;

import android.database.SQLException;

import de.greenrobot.dao.query.QueryBuilder;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.CountryDao;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public class CountryRepository implements ICountryRepository {

    private final DaoSession daoSession;

    public CountryRepository(DaoSession daoSession) {

        this.daoSession = daoSession;
    }

    @Override
    public List<Country> getAllCountries() {

        return daoSession.getCountryDao().loadAll();
    }

    @Override
    public long getNumberOfCountries() {

        return daoSession.getCountryDao().count();
    }

    @Override
    public void saveAll(List<Country> countries) throws AdeoPOSException {
        // Failures in the batch insert, such as a duplicate key, are logged and not rethrown, so
        // the caller sees a normal return.
        try {
            daoSession.getCountryDao().insertInTx(countries);
        } catch (Exception e) {
            LoggingUtil.e(CountryRepository.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public Country find(long id) {
        // greenDAO's unique() gives null when nothing matches and throws when more than one row
        // matches.
        QueryBuilder qb = daoSession.getCountryDao().queryBuilder();
        qb.where(CountryDao.Properties.Id.eq(id));
        return (Country) qb.unique();
    }

    @Override
    public Country find(String integrationID) {
        QueryBuilder qb = daoSession.getCountryDao().queryBuilder();
        qb.where(CountryDao.Properties.IntegrationId.eq(integrationID));
        return (Country) qb.unique();
    }

    /**
     * Same lookup pattern keyed on the code column; a code shared by two rows makes unique()
     * throw.
     */
    @Override
    public Country findByCode(String code) {
        QueryBuilder qb = daoSession.getCountryDao().queryBuilder();
        qb.where(CountryDao.Properties.Code.eq(code));
        return (Country) qb.unique();
    }

    @Override
    public Country saveOrUpdate(Country country) {
        // insertOrReplace overwrites any row with the same primary key, and the argument itself is
        // returned.
        daoSession.getCountryDao().insertOrReplace(country);
        return country;
    }

    @Override
    public void delete(Country country) throws AdeoPOSException {
        // Only android.database.SQLException is logged and turned into an AdeoPOSException; other
        // runtime exceptions pass through unchanged.
        try {
            daoSession.getCountryDao().deleteInTx(country);
        } catch (SQLException e) {
            LoggingUtil.e(CountryRepository.class.getSimpleName(), e.getMessage(), e);
            throw new AdeoPOSException();
        }
    }
}
