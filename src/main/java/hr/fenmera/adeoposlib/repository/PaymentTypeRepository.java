/*
 * Reads and writes PaymentType rows through the DaoSession and consults the receipt repository
 * before removing one. find(filter) ANDs one condition per set filter field; a parent integration
 * id widens the match to the parent and its children, and while it is set the plain integration id
 * is ignored. Inserts and updates are separate calls: save fails on an existing key and update
 * needs one.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PaymentTypeDao;
import hr.fenmera.adeoposlib.repository.filter.PaymentTypeFilter;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypeRepository implements IPaymentTypeRepository {

    private final DaoSession daoSession;
    /**
     * Used only by deactivateOrDelete.
     */
    private final IReceiptRepository receiptRepository;

    public PaymentTypeRepository(DaoSession daoSession, IReceiptRepository receiptRepository) {
        this.daoSession = daoSession;
        this.receiptRepository = receiptRepository;
    }

    @Override
    public PaymentType find(String integrationId) {
        // Null when no row has the integration id; greenDAO's unique() throws DaoException when
        // several do.
        return daoSession.getPaymentTypeDao().queryBuilder()
                .where(PaymentTypeDao.Properties.IntegrationId.eq(integrationId)).unique();
    }

    /**
     * Payment types matching the filter. A parent integration id selects that payment type and the payment types
     * under it.
     */
    @Override
    public List<PaymentType> find(PaymentTypeFilter filter) {
        // filter must not be null.
        QueryBuilder<PaymentType> qb = daoSession.getPaymentTypeDao().queryBuilder();

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(PaymentTypeDao.Properties.Id.eq(filter.getId()));
        }

        // With parent id P the condition is (ParentIntegrationId = P OR IntegrationId = P),
        // returning P itself and the rows under it.
        if (filter.getParentIntegrationId() != null) {
            conditions.add(qb.or(PaymentTypeDao.Properties.ParentIntegrationId.eq(filter.getParentIntegrationId()),
                    PaymentTypeDao.Properties.IntegrationId.eq(filter.getParentIntegrationId())));
        } else if (filter.getIntegrationId() != null) {
            conditions.add(PaymentTypeDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if (filter.getName() != null) {
            conditions.add(PaymentTypeDao.Properties.Name.eq(filter.getName()));
        }

        if (filter.getRsCode() != null) {
            conditions.add(PaymentTypeDao.Properties.RsCode.eq(filter.getRsCode()));
        }

        if (filter.isRegistrationWithRsRequired() != null) {
            conditions.add(PaymentTypeDao.Properties.RegistrationWithRsRequired.eq(filter.isRegistrationWithRsRequired()));
        }

        // A null value keeps both active and inactive types.
        if (filter.getActive() != null) {
            conditions.add(PaymentTypeDao.Properties.IsActive.eq(filter.getActive()));
        }

        // Montenegro and Albania: only payment types that say whether they are cash or not
        if (filter.getCheckIsCashPaymentType() != null && filter.getCheckIsCashPaymentType()) {
            conditions.add(PaymentTypeDao.Properties.IsMeCashPaymentType.isNotNull());
        }

        // Applied after the parent match, so it can drop one child, or the parent itself, from
        // that set.
        if (filter.getExcludeIntegrationId() != null) {
            conditions.add(PaymentTypeDao.Properties.IntegrationId.notEq(filter.getExcludeIntegrationId()));
        }

        // where takes the first condition apart from the varargs; remove(0) runs before toArray so
        // it is not repeated.
        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 1) {
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        return qb.list();
    }

    @Override
    public List<PaymentType> getAllPaymentTypes() {
        return daoSession.getPaymentTypeDao().loadAll();
    }

    @Override
    public PaymentType save(PaymentType paymentType) {
        // Plain insert: a key that already exists makes it throw.
        daoSession.getPaymentTypeDao().insert(paymentType);
        return paymentType;
    }

    @Override
    public PaymentType update(PaymentType paymentType) {
        // Writes by primary key, so the entity must already carry its id.
        daoSession.getPaymentTypeDao().update(paymentType);
        return paymentType;
    }

    @Override
    public void saveAll(List<PaymentType> paymentTypes) {
        // All inserted in one transaction; an existing key makes it throw.
        daoSession.getPaymentTypeDao().insertInTx(paymentTypes);
    }

    /** A payment type that receipts were paid with is only deactivated; any other is deleted. */
    @Override
    public void deactivateOrDelete(PaymentType paymentType) {
        // Counts receipts paid with this type, by its id.
        if (receiptRepository.countReceiptsWithPaymentType(paymentType.getId()) == 0) {
            daoSession.getPaymentTypeDao().delete(paymentType);
        } else {
            paymentType.setIsActive(false);
            // Only IsActive changes here; no sync flag is touched.
            update(paymentType);
        }
    }
}
