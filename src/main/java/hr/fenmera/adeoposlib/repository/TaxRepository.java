/*
 * Reads and writes taxes through the greenDAO session. Each read by id, integration id or filter
 * also looks up the tax's type with a separate query and attaches it, so the returned taxes carry
 * their type; loadAll does not. Deletion logs any failure and turns it into an AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxDao;
import hr.fenmera.adeoposlib.dao.generated.TaxType;
import hr.fenmera.adeoposlib.dao.generated.TaxTypeDao;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;

import java.util.ArrayList;
import java.util.List;

public class TaxRepository implements ITaxRepository {

    private final DaoSession daoSession;

    public TaxRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Returns null when no tax has this id; if no tax type has the stored type id, the type is set
     * to null.
     */
    @Override
    public Tax find(long id) {
        Tax tax = daoSession
                .getTaxDao()
                .queryBuilder()
                .where(TaxDao.Properties.Id.eq(id))
                .unique();

        if(tax != null) {
            TaxType taxType = daoSession
                    .getTaxTypeDao()
                    .queryBuilder()
                    .where(TaxTypeDao.Properties.Id.eq(tax.getTaxTypeId()))
                    .unique();
            tax.setTaxType(taxType);
        }

        return tax;
    }

    /**
     * Same as the id lookup but keyed on integration id; more than one match makes unique() throw.
     */
    @Override
    public Tax find(String integrationId) {
        Tax tax = daoSession
                .getTaxDao()
                .queryBuilder()
                .where(TaxDao.Properties.IntegrationId.eq(integrationId))
                .unique();

        if(tax != null) {
            TaxType taxType = daoSession
                    .getTaxTypeDao()
                    .queryBuilder()
                    .where(TaxTypeDao.Properties.Id.eq(tax.getTaxTypeId()))
                    .unique();
            tax.setTaxType(taxType);
        }
        return tax;
    }

    /**
     * All non-null filter fields are ANDed with exact equality, e.g. percent 25 and taxTypeId 2
     * give Percent = 25 AND TaxTypeId = 2; an empty filter returns every tax.
     */
    @Override
    public List<Tax> find(TaxFilter filter) {

        QueryBuilder<Tax> qb = daoSession.getTaxDao().queryBuilder();

        List<WhereCondition> where = new ArrayList<>();

        if(filter.getId() != null) {
            where.add(TaxDao.Properties.Id.eq(filter.getId()));
        }

        if(filter.getIntegrationId() != null) {
            where.add(TaxDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if(filter.getLabel() != null) {
            where.add(TaxDao.Properties.Label.eq(filter.getLabel()));
        }

        if(filter.getPercent() != null) {
            where.add(TaxDao.Properties.Percent.eq(filter.getPercent()));
        }

        if(filter.getTaxTypeId() != null) {
            where.add(TaxDao.Properties.TaxTypeId.eq(filter.getTaxTypeId()));
        }

        if(filter.getRsCode() != null) {
            where.add(TaxDao.Properties.RsCode.eq(filter.getRsCode()));
        }

        if(where.size() == 1) {
            qb.where(where.get(0));
        } else if(where.size() > 1) {
            qb.where(where.remove(0),where.toArray(new WhereCondition[where.size()]));
        }

        // One extra tax-type query runs per result, so n taxes cost n + 1 queries.
        List<Tax> taxes = qb.list();

        for(Tax tax : taxes) {
            TaxType taxType = daoSession
                    .getTaxTypeDao()
                    .queryBuilder()
                    .where(TaxTypeDao.Properties.Id.eq(tax.getTaxTypeId()))
                    .unique();
            tax.setTaxType(taxType);
        }

        return taxes;
    }

    /**
     * INSERT OR REPLACE: a tax with an existing key overwrites that row.
     */
    @Override
    public Tax saveOrUpdate(Tax tax) {
        daoSession.getTaxDao().insertOrReplace(tax);
        return tax;
    }

    /**
     * Any exception from the delete is logged under the "TaxRepository" tag and replaced by a new
     * AdeoPOSException that does not carry the original as its cause.
     */
    @Override
    public void delete(Tax tax) throws AdeoPOSException {

        try {
            daoSession.getTaxDao().deleteInTx(tax);
        } catch (Exception e) {
            LoggingUtil.e("TaxRepository", e.getMessage(), e);
            throw new AdeoPOSException();
        }


    }

    /**
     * Returns taxes without the explicit tax-type lookup that the find methods perform.
     */
    @Override
    public List<Tax> loadAll() {
        return daoSession.getTaxDao().loadAll();
    }
}
