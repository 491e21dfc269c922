/*
 * Ties the entity DAOs to one SQLite database. The static createAllTables runs each DAO's
 * createTable on a given database, and DaoMasterHelper's onCreate calls it before any DaoMaster
 * exists. The constructor registers each DAO class together with SCHEMA_VERSION, so the base class
 * holds one DaoConfig per DAO in daoConfigMap. Both newSession methods pass the open database and
 * those configs to a new DaoSession, so a DaoMaster must be constructed before any session.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 120, the version of DbHelper's last migration): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the AbstractDaoMaster base class, together with the database, by the constructor.
     */
    public static final int SCHEMA_VERSION = 120;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO's createTable gets the same flag. With false, a table that already exists makes
        // its call throw and the tables after it are not created, so pass true on a database that
        // may already hold some of them.
        ParameterDao.createTable(db, ifNotExists);
        FiscalReqRespDao.createTable(db, ifNotExists);
        FiscalPeriodTransactionDao.createTable(db, ifNotExists);
        FiscalPeriodDao.createTable(db, ifNotExists);
        PosUserDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        PartnerIdentificationTypeDao.createTable(db, ifNotExists);
        PartnerDao.createTable(db, ifNotExists);
        ResourceGroupDao.createTable(db, ifNotExists);
        MeasurementUnitDao.createTable(db, ifNotExists);
        ReceiptStateDao.createTable(db, ifNotExists);
        PaymentTypeDao.createTable(db, ifNotExists);
        TaxTypeDao.createTable(db, ifNotExists);
        ResourcesTaxesDao.createTable(db, ifNotExists);
        TaxDao.createTable(db, ifNotExists);
        EventLogDao.createTable(db, ifNotExists);
        OrderLocationDao.createTable(db, ifNotExists);
        ResourceLinkedResourcesDao.createTable(db, ifNotExists);
        ResourceDao.createTable(db, ifNotExists);
        ReceiptItemDao.createTable(db, ifNotExists);
        KdsConnectionInfoDao.createTable(db, ifNotExists);
        TaxExemptionDao.createTable(db, ifNotExists);
        ReceiptDao.createTable(db, ifNotExists);
        PaymentDao.createTable(db, ifNotExists);
        PosLocationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
    }

    /**
     * Registering each DAO class lets the base class put one DaoConfig per DAO into daoConfigMap,
     * which both newSession methods hand on. A DAO added to createAllTables must also be
     * registered here, and the reverse.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ParameterDao.class);
        registerDaoClass(FiscalReqRespDao.class);
        registerDaoClass(FiscalPeriodTransactionDao.class);
        registerDaoClass(FiscalPeriodDao.class);
        registerDaoClass(PosUserDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(PartnerIdentificationTypeDao.class);
        registerDaoClass(PartnerDao.class);
        registerDaoClass(ResourceGroupDao.class);
        registerDaoClass(MeasurementUnitDao.class);
        registerDaoClass(ReceiptStateDao.class);
        registerDaoClass(PaymentTypeDao.class);
        registerDaoClass(TaxTypeDao.class);
        registerDaoClass(ResourcesTaxesDao.class);
        registerDaoClass(TaxDao.class);
        registerDaoClass(EventLogDao.class);
        registerDaoClass(OrderLocationDao.class);
        registerDaoClass(ResourceLinkedResourcesDao.class);
        registerDaoClass(ResourceDao.class);
        registerDaoClass(ReceiptItemDao.class);
        registerDaoClass(KdsConnectionInfoDao.class);
        registerDaoClass(TaxExemptionDao.class);
        registerDaoClass(ReceiptDao.class);
        registerDaoClass(PaymentDao.class);
        registerDaoClass(PosLocationDao.class);
        registerDaoClass(MessageDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within one session, loading the same key again returns
     * the same cached entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope, for example IdentityScopeType.None to get a fresh
     * object on every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
