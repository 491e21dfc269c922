/*
 * Stores PosUser rows through the DaoSession and answers the login checks. find(filter) ANDs one
 * condition per set field and has a three-state PIN presence test. The authenticate methods all go
 * through firstActive, which adds IsActive = true to their conditions and returns the lowest-id
 * match or null. Saves write the SyncRequired flag together with the row.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.PosUserDao;
import hr.fenmera.adeoposlib.repository.filter.PosUserFilter;

import java.util.ArrayList;
import java.util.List;

public class PosUserRepository implements IPosUserRepository {

    private final DaoSession daoSession;

    public PosUserRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public PosUser find(long id) {
        // Null when no row has the id.
        return daoSession.getPosUserDao().queryBuilder()
                .where(PosUserDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public PosUser find(String integrationId) {
        // Null when none matches; greenDAO's unique() throws DaoException when several users share
        // the integration id.
        return daoSession.getPosUserDao().queryBuilder()
                .where(PosUserDao.Properties.IntegrationId.eq(integrationId)).unique();
    }

    @Override
    public List<PosUser> find(PosUserFilter filter) {
        // filter must not be null.
        QueryBuilder<PosUser> qb = daoSession.getPosUserDao().queryBuilder();

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(PosUserDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(PosUserDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if (filter.getUserName() != null) {
            conditions.add(PosUserDao.Properties.UserName.eq(filter.getUserName()));
        }

        // Compared verbatim with the stored value; nothing is hashed in this class.
        if (filter.getPassword() != null) {
            conditions.add(PosUserDao.Properties.Password.eq(filter.getPassword()));
        }

        if (filter.getFirstName() != null) {
            conditions.add(PosUserDao.Properties.FirstName.eq(filter.getFirstName()));
        }

        if (filter.getLastName() != null) {
            conditions.add(PosUserDao.Properties.LastName.eq(filter.getLastName()));
        }

        if (filter.getHrOib() != null) {
            conditions.add(PosUserDao.Properties.HrOib.eq(filter.getHrOib()));
        }

        if (filter.getRfidIdentifier() != null) {
            conditions.add(PosUserDao.Properties.RfidIdentifier.eq(filter.getRfidIdentifier()));
        }

        if (filter.getIsActive() != null) {
            conditions.add(PosUserDao.Properties.IsActive.eq(filter.getIsActive()));
        }

        if (filter.isSyncRequired() != null) {
            conditions.add(PosUserDao.Properties.SyncRequired.eq(filter.isSyncRequired()));
        }

        if (filter.getPin() != null) {
            conditions.add(PosUserDao.Properties.Pin.eq(filter.getPin()));
        }

        // Three states: null ignores PINs, true needs a non-null and non-empty PIN (two ANDed
        // conditions), false accepts a null or empty PIN through one OR condition.
        if (filter.getHasPin() != null) {
            if (filter.getHasPin()) {
                conditions.add(PosUserDao.Properties.Pin.isNotNull());
                conditions.add(PosUserDao.Properties.Pin.notEq(""));
            } else {
                conditions.add(qb.or(PosUserDao.Properties.Pin.isNull(), PosUserDao.Properties.Pin.eq("")));
            }
        }

        if (filter.getPosCode() != null) {
            conditions.add(PosUserDao.Properties.PosCode.eq(filter.getPosCode()));
        }

        if (filter.getRsCode() != null) {
            conditions.add(PosUserDao.Properties.RsCode.eq(filter.getRsCode()));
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
    public List<PosUser> getPosUsers() {
        return daoSession.getPosUserDao().loadAll();
    }

    @Override
    public PosUser saveOrUpdate(PosUser posUser, boolean setSync) {
        posUser.setSyncRequired(setSync);
        // Inserts when the key is new and overwrites the whole row otherwise.
        daoSession.getPosUserDao().insertOrReplace(posUser);
        return posUser;
    }

    @Override
    public void saveAll(List<PosUser> posUsers) {
        // All inserted in one transaction; an existing key makes it throw.
        daoSession.getPosUserDao().insertInTx(posUsers);
    }

    /** The active user with the user name and password (MD5 hex); null when there is none. */
    @Override
    public PosUser authenticate(String userName, String password) {
        // Both values must match exactly, so an unknown user and a wrong password both give null.
        return firstActive(PosUserDao.Properties.UserName.eq(userName), PosUserDao.Properties.Password.eq(password));
    }

    /** The active user with the RFID card; null when there is none. */
    @Override
    public PosUser authenticate(String rfidIdentifier) {
        return firstActive(PosUserDao.Properties.RfidIdentifier.eq(rfidIdentifier));
    }

    /** The active user with the PIN (MD5 hex); null when there is none. */
    @Override
    public PosUser authenticatePin(String pin) {
        // The PIN alone picks the user; if several active users share it, the one with the lowest
        // id wins.
        return firstActive(PosUserDao.Properties.Pin.eq(pin));
    }

    /** The user a demo POS logs in with: its first active user. */
    @Override
    public PosUser authenticateDemo() {
        // With no extra conditions only the IsActive test remains.
        return firstActive();
    }

    /**
     * Puts IsActive = true ahead of the given conditions, sorts by id and takes one row, so of
     * several matches the lowest id is returned. With no varargs, where gets only the IsActive
     * condition.
     */
    private PosUser firstActive(WhereCondition... conditions) {
        List<PosUser> posUsers = daoSession.getPosUserDao().queryBuilder()
                .where(PosUserDao.Properties.IsActive.eq(true), conditions)
                .orderAsc(PosUserDao.Properties.Id)
                .limit(1)
                .list();
        // An empty result becomes null rather than an exception.
        return posUsers.isEmpty() ? null : posUsers.get(0);
    }
}
