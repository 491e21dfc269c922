/*
 * Looks up receipt states through the greenDAO session in three ways: by integration id, by a
 * filter whose non-null fields are ANDed as equality conditions, or all at once.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.dao.generated.ReceiptStateDao;
import hr.fenmera.adeoposlib.repository.filter.ReceiptStateFilter;

import java.util.ArrayList;
import java.util.List;

public class ReceiptStateRepository implements IReceiptStateRepository {

    private final DaoSession daoSession;

    public ReceiptStateRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public ReceiptState find(String integrationId) {
        // unique() returns null for an unknown integration id and throws if two rows share it.
        QueryBuilder<ReceiptState> queryBuilder = daoSession.getReceiptStateDao().queryBuilder()
                .where(ReceiptStateDao.Properties.IntegrationId.eq(integrationId));

        return queryBuilder.unique();
    }

    @Override
    public List<ReceiptState> find(ReceiptStateFilter filter) {
        QueryBuilder<ReceiptState> receiptStateQueryBuilder = daoSession.getReceiptStateDao()
                .queryBuilder();

        ArrayList<WhereCondition> conditions = new ArrayList<>();

        // filter is dereferenced without a null check, so callers must pass one. Fields left null
        // add no condition.
        if (filter.getId() != null) {
            conditions.add(ReceiptStateDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(ReceiptStateDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if (filter.getName() != null) {
            conditions.add(ReceiptStateDao.Properties.Name.eq(filter.getName()));
        }

        if (filter.getLabel() != null) {
            conditions.add(ReceiptStateDao.Properties.Label.eq(filter.getLabel()));
        }

        // Same first-plus-varargs split as the receipt queries. With no conditions every receipt
        // state is returned.
        if (conditions.size() == 1) {
            receiptStateQueryBuilder.where(conditions.get(0));
        } else if (conditions.size() > 0) {
            WhereCondition first = conditions.remove(0);
            receiptStateQueryBuilder.where(first, conditions.toArray(new WhereCondition[conditions.size()]));
        }

        List<ReceiptState> receiptStateList = receiptStateQueryBuilder.list();

        return receiptStateList;

    }

    @Override
    public List<ReceiptState> getAllReceiptStates() {
        // Loads every row of the receipt state table with no ordering.
        return daoSession.getReceiptStateDao().loadAll();
    }
}
