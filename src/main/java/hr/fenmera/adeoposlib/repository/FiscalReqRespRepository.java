/*
 * Stores and queries FiscalReqResp rows through the greenDAO session. find turns each non-null
 * filter field into an equality condition, joins them with AND, and returns matches oldest
 * timestamp first.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.FiscalReqResp;
import hr.fenmera.adeoposlib.dao.generated.FiscalReqRespDao;
import hr.fenmera.adeoposlib.repository.filter.FiscalReqRespFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests to and responses from the tax service, kept per receipt.
 */
public class FiscalReqRespRepository implements IFiscalReqRespRepository {

    private final DaoSession daoSession;

    public FiscalReqRespRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public List<FiscalReqResp> find(FiscalReqRespFilter filter) {
        QueryBuilder<FiscalReqResp> qb = daoSession.getFiscalReqRespDao().queryBuilder();
        // No limit is applied, so a filter with no fields set returns every stored row.
        qb.orderAsc(FiscalReqRespDao.Properties.Timestamp);

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(FiscalReqRespDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getReceiptId() != null) {
            conditions.add(FiscalReqRespDao.Properties.ReceiptId.eq(filter.getReceiptId()));
        }

        if (filter.getTimestamp() != null) {
            conditions.add(FiscalReqRespDao.Properties.Timestamp.eq(filter.getTimestamp()));
        }

        // Request and response are compared as whole texts, so only an exact match is found.
        if (filter.getRequest() != null) {
            conditions.add(FiscalReqRespDao.Properties.Request.eq(filter.getRequest()));
        }

        if (filter.getResponse() != null) {
            conditions.add(FiscalReqRespDao.Properties.Response.eq(filter.getResponse()));
        }

        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 1) {
            // remove(0) runs before toArray, so the first condition goes in the first argument and
            // the rest in the varargs, never twice.
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        return qb.list();
    }

    @Override
    public FiscalReqResp saveOrUpdate(FiscalReqResp fiscalReqResp) {
        // Replaces any row with the same key and returns the object it was given.
        daoSession.getFiscalReqRespDao().insertOrReplace(fiscalReqResp);
        return fiscalReqResp;
    }
}
