/*
 * Finds tax exemptions that match a filter: each non-null field adds an equality condition, all
 * ANDed together, and with no field set every exemption is returned.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.dao.generated.TaxExemptionDao;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;

import java.util.ArrayList;
import java.util.List;

public class TaxExemptionRepository implements ITaxExemptionRepository {

    private final DaoSession daoSession;

    public TaxExemptionRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Name and code must match exactly; no LIKE wildcards are used.
     */
    @Override
    public List<TaxExemption> findTaxExemption(TaxExemptionFilter filter) {

        QueryBuilder<TaxExemption> qb = daoSession.getTaxExemptionDao().queryBuilder();

        List<WhereCondition> where = new ArrayList<>();

        if (filter.getId() != null) {
            where.add(TaxExemptionDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getName() != null) {
            where.add(TaxExemptionDao.Properties.Name.eq(filter.getName()));
        }

        if (filter.getCode() != null) {
            where.add(TaxExemptionDao.Properties.Code.eq(filter.getCode()));
        }

        // The active flag is compared with the text "TRUE" or "FALSE" rather than a boolean, so
        // rows match only when the column holds those exact strings.
        if (filter.getActive() != null) {
            where.add(TaxExemptionDao.Properties.IsActive.eq(filter.getActive() ? "TRUE" : "FALSE"));
        }

        if (filter.getCountry() != null) {
            where.add(TaxExemptionDao.Properties.Country.eq(filter.getCountry()));
        }

        // The first condition goes in alone and the rest as varargs, because greenDAO's where
        // needs at least one condition.
        if (where.size() == 1) {
            qb.where(where.get(0));
        } else if (where.size() > 1) {
            qb.where(where.remove(0), where.toArray(new WhereCondition[where.size()]));
        }

        return qb.list();

    }
}
