/*
 * Holds one resource row (prices, flags, codes and foreign key ids) as a greenDAO entity, and
 * lazily navigates to related rows. Each to-one reference keeps three fields: the scalar id, the
 * cached target object and a __resolvedKey recording which id that object was loaded for. The
 * getter reloads whenever the id no longer matches. To-many lists are queried once and kept until
 * their reset method is called. Lazy loads and delete, update and refresh need __setDaoSession to
 * have been called with a session; otherwise they throw DaoException. getPriceCalculated and
 * hasPriceData choose between price and price2 from BasicData and the current time.
 */
package hr.fenmera.adeoposlib.dao.generated;

import de.greenrobot.dao.DaoException;

import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Resource {

    private Long id;
    private String integrationId;
    private String name;
    private String code;
    private String barcode;
    private int resourceOrder;
    private double price;
    private boolean isExemptOfVat;
    private boolean isActive;
    private String kdsTypeIntegrationId;
    private Long measurementUnitId;
    private Long vatTaxId;
    private Long consumptionTaxId;
    private Long otherTaxId;
    private Long resourceGroupId;
    private Double reverseChargeQty;
    private Long reverseChargeId;
    private boolean isPriceChangeEnabled;
    private String exemptOfVatCode;
    /**
     * Nullable, unlike price; it is the value getPriceCalculated returns once the Croatian
     * currency transition date has passed.
     */
    private Double price2;
    private boolean isResourceRemark;
    private MeasurementUnit measurementUnit;
    /**
     * The measurementUnitId value that measurementUnit was loaded for; null means nothing has been
     * resolved yet.
     */
    private Long measurementUnit__resolvedKey;

    private Tax vatTax;
    private Long vatTax__resolvedKey;

    private Tax consumptionTax;
    private Long consumptionTax__resolvedKey;

    private Tax otherTax;
    private Long otherTax__resolvedKey;

    private ResourceGroup resourceGroup;
    private Long resourceGroup__resolvedKey;

    private Tax reverseCharge;
    private Long reverseCharge__resolvedKey;
    /**
     * Built on first getTaxes call from resourcesTaxesList; resetResourcesTaxesList does not clear
     * it, so once built it is returned as is.
     */
    private List<Tax> taxes;
    private List<ResourcesTaxes> resourcesTaxesList;

    private List<ResourceLinkedResources> resourceLinkedResourcesList;
    /**
     * Transient so the session and DAO are excluded from Java serialization; both are set only
     * through __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient ResourceDao myDao;

    public Resource() {
    }

    public Resource(Long id) {
        this.id = id;
    }

    /**
     * Sets only column values; daoSession stays null, so relationship getters and
     * delete/update/refresh throw until __setDaoSession is called.
     */
    public Resource(Long id, String integrationId, String name, String code, String barcode, int resourceOrder, double price, boolean isExemptOfVat, boolean isActive, String kdsTypeIntegrationId, Long measurementUnitId, Long vatTaxId, Long consumptionTaxId, Long otherTaxId, Long resourceGroupId, Double reverseChargeQty, Long reverseChargeId, boolean isPriceChangeEnabled, String exemptOfVatCode, Double price2, boolean isResourceRemark) {
        this.id = id;
        this.integrationId = integrationId;
        this.name = name;
        this.code = code;
        this.barcode = barcode;
        this.resourceOrder = resourceOrder;
        this.price = price;
        this.isExemptOfVat = isExemptOfVat;
        this.isActive = isActive;
        this.kdsTypeIntegrationId = kdsTypeIntegrationId;
        this.measurementUnitId = measurementUnitId;
        this.vatTaxId = vatTaxId;
        this.consumptionTaxId = consumptionTaxId;
        this.otherTaxId = otherTaxId;
        this.resourceGroupId = resourceGroupId;
        this.reverseChargeQty = reverseChargeQty;
        this.reverseChargeId = reverseChargeId;
        this.isPriceChangeEnabled = isPriceChangeEnabled;
        this.exemptOfVatCode = exemptOfVatCode;
        this.price2 = price2;
        this.isResourceRemark = isResourceRemark;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null detaches the entity for both
        // relationship loading and delete/update/refresh.
        myDao = daoSession != null ? daoSession.getResourceDao() : null;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getResourceOrder() {
        return resourceOrder;
    }

    public void setResourceOrder(int resourceOrder) {
        this.resourceOrder = resourceOrder;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean getIsExemptOfVat() {
        return isExemptOfVat;
    }

    public void setIsExemptOfVat(boolean isExemptOfVat) {
        this.isExemptOfVat = isExemptOfVat;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getKdsTypeIntegrationId() {
        return kdsTypeIntegrationId;
    }

    public void setKdsTypeIntegrationId(String kdsTypeIntegrationId) {
        this.kdsTypeIntegrationId = kdsTypeIntegrationId;
    }

    public Long getMeasurementUnitId() {
        return measurementUnitId;
    }

    public void setMeasurementUnitId(Long measurementUnitId) {
        this.measurementUnitId = measurementUnitId;
    }

    public Long getVatTaxId() {
        return vatTaxId;
    }

    public void setVatTaxId(Long vatTaxId) {
        this.vatTaxId = vatTaxId;
    }

    public Long getConsumptionTaxId() {
        return consumptionTaxId;
    }

    public void setConsumptionTaxId(Long consumptionTaxId) {
        this.consumptionTaxId = consumptionTaxId;
    }

    public Long getOtherTaxId() {
        return otherTaxId;
    }

    public void setOtherTaxId(Long otherTaxId) {
        this.otherTaxId = otherTaxId;
    }

    public Long getResourceGroupId() {
        return resourceGroupId;
    }

    public void setResourceGroupId(Long resourceGroupId) {
        this.resourceGroupId = resourceGroupId;
    }

    public Double getReverseChargeQty() {
        return reverseChargeQty;
    }

    public void setReverseChargeQty(Double reverseChargeQty) {
        this.reverseChargeQty = reverseChargeQty;
    }

    public Long getReverseChargeId() {
        return reverseChargeId;
    }

    public void setReverseChargeId(Long reverseChargeId) {
        this.reverseChargeId = reverseChargeId;
    }

    public boolean getIsPriceChangeEnabled() {
        return isPriceChangeEnabled;
    }

    public void setIsPriceChangeEnabled(boolean isPriceChangeEnabled) {
        this.isPriceChangeEnabled = isPriceChangeEnabled;
    }

    public String getExemptOfVatCode() {
        return exemptOfVatCode;
    }

    public void setExemptOfVatCode(String exemptOfVatCode) {
        this.exemptOfVatCode = exemptOfVatCode;
    }

    public Double getPrice2() {
        return price2;
    }

    public void setPrice2(Double price2) {
        this.price2 = price2;
    }

    public boolean getIsResourceRemark() {
        return isResourceRemark;
    }

    public void setIsResourceRemark(boolean isResourceRemark) {
        this.isResourceRemark = isResourceRemark;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public MeasurementUnit getMeasurementUnit() {
        // Reading the id once keeps the comparison, the load and the stored key consistent even if
        // the id field changes meanwhile.
        Long __key = this.measurementUnitId;
        // Reload happens when nothing is cached or the id changed: with measurementUnit loaded for
        // id 3 and setMeasurementUnitId(5) called, resolvedKey 3 differs from 5, so load(5) runs.
        // When the id is null the stored key stays null, so this branch runs on every call.
        if (measurementUnit__resolvedKey == null || !measurementUnit__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasurementUnitDao targetDao = daoSession.getMeasurementUnitDao();
            // The load runs outside the lock; only the paired assignment below is synchronized, so
            // the object and its key are always stored together.
            MeasurementUnit measurementUnitNew = targetDao.load(__key);
            synchronized (this) {
                measurementUnit = measurementUnitNew;
                measurementUnit__resolvedKey = __key;
            }
        }
        return measurementUnit;
    }

    public void setMeasurementUnit(MeasurementUnit measurementUnit) {
        synchronized (this) {
            this.measurementUnit = measurementUnit;
            // Keeping id, object and resolved key in step lets the next getMeasurementUnit return
            // this object without a query; a target whose id is still null sets measurementUnitId
            // to null.
            measurementUnitId = measurementUnit == null ? null : measurementUnit.getId();
            measurementUnit__resolvedKey = measurementUnitId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Tax getVatTax() {
        // Same resolution scheme as getMeasurementUnit, loading from the Tax table by vatTaxId.
        Long __key = this.vatTaxId;
        if (vatTax__resolvedKey == null || !vatTax__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax vatTaxNew = targetDao.load(__key);
            synchronized (this) {
                vatTax = vatTaxNew;
                vatTax__resolvedKey = __key;
            }
        }
        return vatTax;
    }

    public void setVatTax(Tax vatTax) {
        synchronized (this) {
            this.vatTax = vatTax;
            // Same pairing as setMeasurementUnit; the Tax's id becomes vatTaxId.
            vatTaxId = vatTax == null ? null : vatTax.getId();
            vatTax__resolvedKey = vatTaxId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Tax getConsumptionTax() {
        // Also loads from the Tax table, via consumptionTaxId, with its own cache and resolved
        // key.
        Long __key = this.consumptionTaxId;
        if (consumptionTax__resolvedKey == null || !consumptionTax__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax consumptionTaxNew = targetDao.load(__key);
            synchronized (this) {
                consumptionTax = consumptionTaxNew;
                consumptionTax__resolvedKey = __key;
            }
        }
        return consumptionTax;
    }

    public void setConsumptionTax(Tax consumptionTax) {
        synchronized (this) {
            this.consumptionTax = consumptionTax;
            consumptionTaxId = consumptionTax == null ? null : consumptionTax.getId();
            consumptionTax__resolvedKey = consumptionTaxId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Tax getOtherTax() {
        // Loads from the Tax table via otherTaxId; each Tax reference caches independently, so the
        // same row may be loaded more than once.
        Long __key = this.otherTaxId;
        if (otherTax__resolvedKey == null || !otherTax__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax otherTaxNew = targetDao.load(__key);
            synchronized (this) {
                otherTax = otherTaxNew;
                otherTax__resolvedKey = __key;
            }
        }
        return otherTax;
    }

    public void setOtherTax(Tax otherTax) {
        synchronized (this) {
            this.otherTax = otherTax;
            otherTaxId = otherTax == null ? null : otherTax.getId();
            otherTax__resolvedKey = otherTaxId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ResourceGroup getResourceGroup() {
        // Same scheme against ResourceGroupDao, keyed by resourceGroupId.
        Long __key = this.resourceGroupId;
        if (resourceGroup__resolvedKey == null || !resourceGroup__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourceGroupDao targetDao = daoSession.getResourceGroupDao();
            ResourceGroup resourceGroupNew = targetDao.load(__key);
            synchronized (this) {
                resourceGroup = resourceGroupNew;
                resourceGroup__resolvedKey = __key;
            }
        }
        return resourceGroup;
    }

    public void setResourceGroup(ResourceGroup resourceGroup) {
        synchronized (this) {
            this.resourceGroup = resourceGroup;
            resourceGroupId = resourceGroup == null ? null : resourceGroup.getId();
            resourceGroup__resolvedKey = resourceGroupId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Tax getReverseCharge() {
        // Loads from the Tax table via reverseChargeId; reverseChargeQty is a separate plain
        // column not involved in this lookup.
        Long __key = this.reverseChargeId;
        if (reverseCharge__resolvedKey == null || !reverseCharge__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax reverseChargeNew = targetDao.load(__key);
            synchronized (this) {
                reverseCharge = reverseChargeNew;
                reverseCharge__resolvedKey = __key;
            }
        }
        return reverseCharge;
    }

    public void setReverseCharge(Tax reverseCharge) {
        synchronized (this) {
            this.reverseCharge = reverseCharge;
            reverseChargeId = reverseCharge == null ? null : reverseCharge.getId();
            reverseCharge__resolvedKey = reverseChargeId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ResourcesTaxes> getResourcesTaxesList() {
        if (resourcesTaxesList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourcesTaxesDao targetDao = daoSession.getResourcesTaxesDao();
            // The query is keyed by this entity's id, so the resource should be stored before the
            // list is read.
            List<ResourcesTaxes> resourcesTaxesListNew = targetDao._queryResource_ResourcesTaxesList(id);
            synchronized (this) {
                // The second null check keeps whichever list was stored first if two threads
                // queried at once; both then return that stored list.
                if (resourcesTaxesList == null) {
                    resourcesTaxesList = resourcesTaxesListNew;
                }
            }
        }
        return resourcesTaxesList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetResourcesTaxesList() {
        // Only clears the link list; the next getResourcesTaxesList call queries again.
        resourcesTaxesList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ResourceLinkedResources> getResourceLinkedResourcesList() {
        if (resourceLinkedResourcesList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourceLinkedResourcesDao targetDao = daoSession.getResourceLinkedResourcesDao();
            List<ResourceLinkedResources> resourceLinkedResourcesListNew = targetDao._queryResource_ResourceLinkedResourcesList(id);
            synchronized (this) {
                if (resourceLinkedResourcesList == null) {
                    resourceLinkedResourcesList = resourceLinkedResourcesListNew;
                }
            }
        }
        return resourceLinkedResourcesList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetResourceLinkedResourcesList() {
        resourceLinkedResourcesList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // The check uses myDao, which __setDaoSession sets together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Resolves the resource's taxes through the ResourcesTaxes link rows: each link's taxId is
     * loaded one by one from TaxDao. For example, two link rows with tax ids 4 and 7 give a
     * two-element list. The result is built once and kept.
     */
    public List<Tax> getTaxes() {

        if (taxes == null) {
            taxes = new ArrayList<>();
            // getResourcesTaxesList is called repeatedly here, but it queries only the first time
            // and then returns the cached list. On a detached entity it throws DaoException before
            // daoSession is used below.
            if (getResourcesTaxesList() != null && !getResourcesTaxesList().isEmpty()) {
                for (ResourcesTaxes resourcesTaxes : getResourcesTaxesList()) {
                    taxes.add(daoSession.getTaxDao().load(resourcesTaxes.getTaxId()));
                }
            }
        }
        return taxes;
    }

    public Double getPriceCalculated(BasicData basicData) {
        // price2 is returned only for a company in Croatia when the current time is strictly after
        // the transition date; at the exact transition instant or earlier, or for other companies,
        // the primitive price is boxed and returned. The result can therefore be null when price2
        // is chosen but unset.
        if (basicData.isCompanyInCroatia() && DateTimeUtil.getCurrentDateTime().after(basicData.getCurrencyTransitionDate()))
            return price2;
        else
            return price;
    }

    public boolean hasPriceData(BasicData basicData) {
        // Uses the same condition as getPriceCalculated and returns false only in the case where
        // that method would return a null price2, so callers can check this first.
        if (basicData.isCompanyInCroatia() && DateTimeUtil.getCurrentDateTime().after(basicData.getCurrencyTransitionDate()) && price2 == null)
            return false;
        else
            return true;
    }
}
