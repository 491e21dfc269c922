/*
 * Reads and writes Partner and PartnerIdentificationType rows through the greenDAO DaoSession, and
 * asks the receipt repository whether a partner is still referenced before removing it. Filtered
 * queries build one WhereCondition per non-null filter field and AND them together, so unset
 * fields do not restrict. The sync queue is the set of partners with SyncRequired true, read by
 * getPartnersForSync and fed by saveOrUpdate with true. Because deactivateOrDelete depends on the
 * receipt count, a partner that receipts name stays in the table as inactive.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerDao;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationTypeDao;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.repository.filter.PartnerIdentificationTypeFilter;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PartnerRepository implements IPartnerRepository {

    /**
     * Every query and write in this class goes through this session's generated DAOs.
     */
    private final DaoSession daoSession;
    /**
     * Used only by deactivateOrDelete, to count receipts that reference a partner.
     */
    private final IReceiptRepository receiptRepository;

    public PartnerRepository(DaoSession daoSession, IReceiptRepository receiptRepository) {
        this.daoSession = daoSession;
        this.receiptRepository = receiptRepository;
    }

    @Override
    public Partner find(long id) {
        return daoSession.getPartnerDao().queryBuilder()
                .where(PartnerDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public Partner find(String integrationId) {
        // greenDAO's unique() returns null when no partner has the integration id and throws
        // DaoException when several do.
        return daoSession.getPartnerDao().queryBuilder()
                .where(PartnerDao.Properties.IntegrationId.eq(integrationId)).unique();
    }

    @Override
    public List<Partner> find(PartnerFilter filter) {
        // A null limit leaves the list uncapped; passing no orders gives an empty array, so the
        // database decides the order.
        return findPartners(filter, null);
    }

    @Override
    public List<Partner> find(PartnerFilter filter, int limit, ResultOrder... orders) {
        return findPartners(filter, limit, orders);
    }

    /**
     * Builds ordering, limit and conditions on one QueryBuilder and runs it; filter must not be
     * null, since every field is read from it.
     */
    private List<Partner> findPartners(PartnerFilter filter, Integer limit, ResultOrder... orders) {
        QueryBuilder<Partner> qb = daoSession.getPartnerDao().queryBuilder();

        // Covers an explicitly null array. Each ResultOrder adds a sort key in array sequence, so
        // the first is the primary sort; any type other than ASCENDING sorts descending.
        if (orders != null) {
            for (ResultOrder order : orders) {
                if (order.getOrderType() == OrderType.ASCENDING) {
                    qb.orderAsc(order.getProperty());
                } else {
                    qb.orderDesc(order.getProperty());
                }
            }
        }

        if (limit != null) {
            qb.limit(limit);
        }

        // An empty filter adds nothing and returns every partner, up to the limit.
        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(PartnerDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(PartnerDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if (filter.getPartnerType() != null) {
            conditions.add(PartnerDao.Properties.PartnerType.eq(filter.getPartnerType()));
        }

        // Substring match: a name part "ana" becomes LIKE '%ana%'.
        if (filter.getLikePartnerName() != null) {
            conditions.add(PartnerDao.Properties.PartnerName.like("%" + filter.getLikePartnerName() + "%"));
        }

        // If both the LIKE and the exact identification number are set, both conditions are added
        // and a row must satisfy both.
        if (filter.getLikePartnerIdentificationNumber() != null) {
            conditions.add(PartnerDao.Properties.IdentificationNumber.like("%" + filter.getLikePartnerIdentificationNumber() + "%"));
        }

        if (filter.getPartnerIdentificationNumber() != null) {
            conditions.add(PartnerDao.Properties.IdentificationNumber.eq(filter.getPartnerIdentificationNumber()));
        }

        if (filter.getAddress() != null) {
            conditions.add(PartnerDao.Properties.Address.eq(filter.getAddress()));
        }

        if (filter.getCity() != null) {
            conditions.add(PartnerDao.Properties.City.eq(filter.getCity()));
        }

        if (filter.getZip() != null) {
            conditions.add(PartnerDao.Properties.Zip.eq(filter.getZip()));
        }

        if (filter.getCompanyName() != null) {
            conditions.add(PartnerDao.Properties.CompanyName.eq(filter.getCompanyName()));
        }

        if (filter.getPersonFirstName() != null) {
            conditions.add(PartnerDao.Properties.PersonFirstName.eq(filter.getPersonFirstName()));
        }

        if (filter.getPersonLastName() != null) {
            conditions.add(PartnerDao.Properties.PersonLastName.eq(filter.getPersonLastName()));
        }

        // Boxed Boolean: null means no restriction, false selects only rows with the flag cleared.
        if (filter.isSyncRequired() != null) {
            conditions.add(PartnerDao.Properties.SyncRequired.eq(filter.isSyncRequired()));
        }

        if (filter.isActive() != null) {
            conditions.add(PartnerDao.Properties.IsActive.eq(filter.isActive()));
        }

        if (filter.getCountryId() != null) {
            conditions.add(PartnerDao.Properties.CountryId.eq(filter.getCountryId()));
        }

        if (filter.getPartnerIdentificationTypeId() != null) {
            conditions.add(PartnerDao.Properties.PartnerIdentificationTypeId.eq(filter.getPartnerIdentificationTypeId()));
        }

        // where takes the first condition apart from the varargs; remove(0) runs before toArray,
        // so the first is not repeated. With conditions A, B, C the call becomes where(A, B, C).
        // With none the query is unrestricted.
        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 1) {
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        return qb.list();
    }

    @Override
    public List<Partner> getPartnersForSync(int count, boolean desc) {
        // Partners waiting for upload, ordered by id (highest first when desc) and capped at
        // count.
        return find(new PartnerFilter().setSyncRequired(true), count,
                new ResultOrder(desc ? OrderType.DESCENDING : OrderType.ASCENDING, PartnerDao.Properties.Id));
    }

    @Override
    public Partner saveOrUpdate(Partner partner, boolean setSync) {
        // Written with the row: true puts the partner in getPartnersForSync, false takes it out.
        partner.setSyncRequired(setSync);
        // insertOrReplace inserts when the key is new and overwrites the whole row when it exists.
        daoSession.getPartnerDao().insertOrReplace(partner);
        return partner;
    }

    @Override
    public void saveAll(List<Partner> partners) {
        // Plain inserts in one transaction: a key that already exists makes the call throw rather
        // than replace.
        daoSession.getPartnerDao().insertInTx(partners);
    }

    @Override
    public void delete(Partner partner) {
        daoSession.getPartnerDao().deleteInTx(partner);
    }

    /** A partner that receipts name is only deactivated (and synced so); any other is deleted. */
    @Override
    public void deactivateOrDelete(Partner partner) {
        // No receipt refers to the partner, so the row can be removed outright.
        if (receiptRepository.count(new ReceiptFilter().setPartnerId(partner.getId())) == 0) {
            delete(partner);
        } else {
            partner.setIsActive(false);
            // Saving with true queues the deactivation for upload through getPartnersForSync.
            saveOrUpdate(partner, true);
        }
    }

    @Override
    public PartnerIdentificationType getPartnerIdentificationType(Long id) {
        // load() fetches by primary key; greenDAO returns null for a null or missing id.
        return daoSession.getPartnerIdentificationTypeDao().load(id);
    }

    @Override
    public PartnerIdentificationType getPartnerIdentificationType(String integrationId) {
        return daoSession.getPartnerIdentificationTypeDao().queryBuilder()
                .where(PartnerIdentificationTypeDao.Properties.IntegrationId.eq(integrationId)).unique();
    }

    @Override
    public List<PartnerIdentificationType> getPartnerIdentificationTypes(PartnerIdentificationTypeFilter filter) {
        QueryBuilder<PartnerIdentificationType> qb = daoSession.getPartnerIdentificationTypeDao().queryBuilder();
        qb.orderAsc(PartnerIdentificationTypeDao.Properties.Order);

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getIntegrationId() != null) {
            conditions.add(PartnerIdentificationTypeDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        // An empty array counts as unset; otherwise PartnerType must be one of the array's values,
        // {A, B} giving IN (A, B).
        if (filter.getPartnerTypes() != null && filter.getPartnerTypes().length > 0) {
            conditions.add(PartnerIdentificationTypeDao.Properties.PartnerType.in(Arrays.asList(filter.getPartnerTypes())));
        }

        if (filter.getCountryIntegrationId() != null) {
            conditions.add(PartnerIdentificationTypeDao.Properties.CountryIntegrationId.eq(filter.getCountryIntegrationId()));
        }

        if (filter.getRsCode() != null) {
            conditions.add(PartnerIdentificationTypeDao.Properties.RsCode.eq(filter.getRsCode()));
        }

        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 1) {
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        return qb.list();
    }

    /** Replaces the identification types with the same integration ids (the migrations insert some of them). */
    @Override
    public void saveAllPartnerIdentificationTypes(List<PartnerIdentificationType> partnerIdentificationTypes) {
        // insertOrReplaceInTx matches on the primary key: a row whose key exists is overwritten,
        // the others inserted, all in one transaction.
        daoSession.getPartnerIdentificationTypeDao().insertOrReplaceInTx(partnerIdentificationTypes);
    }
}
