package hr.fenmera.adeoposlib.dao.generated;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "TAX".
 */
public class Tax {

    private Long id;
    private String integrationId;
    private String label;
    private double percent;
    private long taxTypeId;
    private Double amount;
    private String rsCode;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaxDao myDao;

    private TaxType taxType;
    private Long taxType__resolvedKey;

    private List<ResourcesTaxes> resourcesTaxesList;

    public Tax() {
    }

    public Tax(Long id) {
        this.id = id;
    }

    public Tax(Long id, String integrationId, String label, double percent, long taxTypeId, Double amount, String rsCode) {
        this.id = id;
        this.integrationId = integrationId;
        this.label = label;
        this.percent = percent;
        this.taxTypeId = taxTypeId;
        this.amount = amount;
        this.rsCode = rsCode;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaxDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public long getTaxTypeId() {
        return taxTypeId;
    }

    public void setTaxTypeId(long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getRsCode() {
        return rsCode;
    }

    public void setRsCode(String rsCode) {
        this.rsCode = rsCode;
    }

    /** To-one relationship, resolved on first access. */
    public TaxType getTaxType() {
        long __key = this.taxTypeId;
        if (taxType__resolvedKey == null || !taxType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxTypeDao targetDao = daoSession.getTaxTypeDao();
            TaxType taxTypeNew = targetDao.load(__key);
            synchronized (this) {
                taxType = taxTypeNew;
                taxType__resolvedKey = __key;
            }
        }
        return taxType;
    }

    public void setTaxType(TaxType taxType) {
        if (taxType == null) {
            throw new DaoException("To-one property 'taxTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.taxType = taxType;
            taxTypeId = taxType.getId();
            taxType__resolvedKey = taxTypeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ResourcesTaxes> getResourcesTaxesList() {
        if (resourcesTaxesList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourcesTaxesDao targetDao = daoSession.getResourcesTaxesDao();
            List<ResourcesTaxes> resourcesTaxesListNew = targetDao._queryTax_ResourcesTaxesList(id);
            synchronized (this) {
                if(resourcesTaxesList == null) {
                    resourcesTaxesList = resourcesTaxesListNew;
                }
            }
        }
        return resourcesTaxesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetResourcesTaxesList() {
        resourcesTaxesList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        return label;
    }
}
