/*
 * One receipt line: a snapshot of the sold item (name, unit price with taxes, tax percents,
 * reverse-charge data) plus the amounts computed from it. The measurement unit, the resource and
 * four Tax relations are loaded lazily through a DaoSession. Each custom constructor copies the
 * snapshot from a Resource, another item or hand-entered values, then sets quantity, discount and
 * order, and ends with recalculate. recalculate reads only the stored snapshot, so a later change
 * to a Tax does not alter existing items. Relation getters and delete, update and refresh need a
 * session; loadTax and the Full getters return null without one.
 */
package hr.fenmera.adeoposlib.dao.generated;

import de.greenrobot.dao.DaoException;

import hr.fenmera.adeopos.helper.MathType;
import hr.fenmera.adeoposlib.util.MathUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;
import java.util.UUID;

/**
 * Entity mapped to table "RECEIPT_ITEM".
 */
public class ReceiptItem {

    private Long id;
    private String integrationId;
    /**
     * qty is the only input amount here. netAmount through total are outputs that recalculate
     * overwrites on every call, so a value set by hand lasts only until the next recalculation.
     */
    private double qty;
    private double netAmount;
    private double discount;
    private double discountPercent;
    private double additionalDiscount;
    private double netAmountWithDiscount;
    private double vatTax;
    private double consumptionTax;
    private double otherTax;
    private double total;
    private int addedOrder;
    private String resourceName;
    /**
     * The unit price with taxes included, as captured at creation. recalculate treats null as 0.
     */
    private Double resourcePrice;
    /**
     * Boxed: null counts as not exempt in getVatRateSpecialized. Only TRUE removes VAT.
     */
    private Boolean isResourceExemptOfVat;
    private Boolean isResourceActive;
    private String kdsTypeIntegrationId;
    private String note;
    /**
     * Each foreign-key id here is paired with a relation object and a __resolvedKey field below.
     * The relation setters update all three together.
     */
    private Long resourceMeasurementUnitId;
    private Long resourceVatTaxId;
    private Long resourceConsumptionTaxId;
    private Long resourceOtherTaxId;
    private Long resourceId;
    private Long receiptId;
    /**
     * The tax percents captured from the Tax objects when the item was built, so recalculate and
     * the Full getters keep the rates of the sale. recalculate treats null as 0.
     */
    private Double vatTaxPercent;
    private Double consumptionTaxPercent;
    private Double otherTaxPercent;
    /**
     * reverseChargeAmount and reverseChargeQty are per-unit inputs. reverseCharge is the computed
     * amount for the whole quantity, and it is 0 when either input is null.
     */
    private Double reverseChargeAmount;
    private Double reverseChargeQty;
    private Double reverseCharge;
    private Long resourceReverseChargeId;
    private String exemptOfVatCode;
    /**
     * The integration ids of the resource's taxes joined with ';', or null when the resource has
     * none.
     */
    private String taxes;
    private int itemType;
    private String additionalData;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ReceiptItemDao myDao;

    /**
     * Cached related object, next to the foreign-key value it was loaded for. When the resolved
     * key is null or differs from the current id, the getter loads the object again.
     */
    private MeasurementUnit resourceMeasurementUnit;
    private Long resourceMeasurementUnit__resolvedKey;

    private Tax resourceVatTax;
    private Long resourceVatTax__resolvedKey;

    private Tax resourceConsumptionTax;
    private Long resourceConsumptionTax__resolvedKey;

    private Tax resourceOtherTax;
    private Long resourceOtherTax__resolvedKey;

    private Resource resource;
    private Long resource__resolvedKey;

    private Tax resourceReverseCharge;
    private Long resourceReverseCharge__resolvedKey;

    public ReceiptItem() {
    }

    public ReceiptItem(Long id) {
        this.id = id;
    }

    public ReceiptItem(Long id, String integrationId, double qty, double netAmount, double discount, double discountPercent, double additionalDiscount, double netAmountWithDiscount, double vatTax, double consumptionTax, double otherTax, double total, int addedOrder, String resourceName, Double resourcePrice, Boolean isResourceExemptOfVat, Boolean isResourceActive, String kdsTypeIntegrationId, String note, Long resourceMeasurementUnitId, Long resourceVatTaxId, Long resourceConsumptionTaxId, Long resourceOtherTaxId, Long resourceId, Long receiptId, Double vatTaxPercent, Double consumptionTaxPercent, Double otherTaxPercent, Double reverseChargeAmount, Double reverseChargeQty, Double reverseCharge, Long resourceReverseChargeId, String exemptOfVatCode, String taxes, int itemType, String additionalData) {
        this.id = id;
        this.integrationId = integrationId;
        this.qty = qty;
        this.netAmount = netAmount;
        this.discount = discount;
        this.discountPercent = discountPercent;
        this.additionalDiscount = additionalDiscount;
        this.netAmountWithDiscount = netAmountWithDiscount;
        this.vatTax = vatTax;
        this.consumptionTax = consumptionTax;
        this.otherTax = otherTax;
        this.total = total;
        this.addedOrder = addedOrder;
        this.resourceName = resourceName;
        this.resourcePrice = resourcePrice;
        this.isResourceExemptOfVat = isResourceExemptOfVat;
        this.isResourceActive = isResourceActive;
        this.kdsTypeIntegrationId = kdsTypeIntegrationId;
        this.note = note;
        this.resourceMeasurementUnitId = resourceMeasurementUnitId;
        this.resourceVatTaxId = resourceVatTaxId;
        this.resourceConsumptionTaxId = resourceConsumptionTaxId;
        this.resourceOtherTaxId = resourceOtherTaxId;
        this.resourceId = resourceId;
        this.receiptId = receiptId;
        this.vatTaxPercent = vatTaxPercent;
        this.consumptionTaxPercent = consumptionTaxPercent;
        this.otherTaxPercent = otherTaxPercent;
        this.reverseChargeAmount = reverseChargeAmount;
        this.reverseChargeQty = reverseChargeQty;
        this.reverseCharge = reverseCharge;
        this.resourceReverseChargeId = resourceReverseChargeId;
        this.exemptOfVatCode = exemptOfVatCode;
        this.taxes = taxes;
        this.itemType = itemType;
        this.additionalData = additionalData;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Sets the session used to load relations and the DAO used by delete, update and refresh.
        // Passing null detaches the item. Those calls and uncached relation getters then throw
        // DaoException, while loadTax returns only taxes that are already cached.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getReceiptItemDao() : null;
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

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public double getAdditionalDiscount() {
        return additionalDiscount;
    }

    public void setAdditionalDiscount(double additionalDiscount) {
        this.additionalDiscount = additionalDiscount;
    }

    public double getNetAmountWithDiscount() {
        return netAmountWithDiscount;
    }

    public void setNetAmountWithDiscount(double netAmountWithDiscount) {
        this.netAmountWithDiscount = netAmountWithDiscount;
    }

    public double getVatTax() {
        return vatTax;
    }

    public void setVatTax(double vatTax) {
        this.vatTax = vatTax;
    }

    public double getConsumptionTax() {
        return consumptionTax;
    }

    public void setConsumptionTax(double consumptionTax) {
        this.consumptionTax = consumptionTax;
    }

    public double getOtherTax() {
        return otherTax;
    }

    public void setOtherTax(double otherTax) {
        this.otherTax = otherTax;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getAddedOrder() {
        return addedOrder;
    }

    public void setAddedOrder(int addedOrder) {
        this.addedOrder = addedOrder;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public Double getResourcePrice() {
        return resourcePrice;
    }

    public void setResourcePrice(Double resourcePrice) {
        this.resourcePrice = resourcePrice;
    }

    public Boolean getIsResourceExemptOfVat() {
        return isResourceExemptOfVat;
    }

    public void setIsResourceExemptOfVat(Boolean isResourceExemptOfVat) {
        this.isResourceExemptOfVat = isResourceExemptOfVat;
    }

    public Boolean getIsResourceActive() {
        return isResourceActive;
    }

    public void setIsResourceActive(Boolean isResourceActive) {
        this.isResourceActive = isResourceActive;
    }

    public String getKdsTypeIntegrationId() {
        return kdsTypeIntegrationId;
    }

    public void setKdsTypeIntegrationId(String kdsTypeIntegrationId) {
        this.kdsTypeIntegrationId = kdsTypeIntegrationId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getResourceMeasurementUnitId() {
        return resourceMeasurementUnitId;
    }

    public void setResourceMeasurementUnitId(Long resourceMeasurementUnitId) {
        this.resourceMeasurementUnitId = resourceMeasurementUnitId;
    }

    public Long getResourceVatTaxId() {
        return resourceVatTaxId;
    }

    public void setResourceVatTaxId(Long resourceVatTaxId) {
        this.resourceVatTaxId = resourceVatTaxId;
    }

    public Long getResourceConsumptionTaxId() {
        return resourceConsumptionTaxId;
    }

    public void setResourceConsumptionTaxId(Long resourceConsumptionTaxId) {
        this.resourceConsumptionTaxId = resourceConsumptionTaxId;
    }

    public Long getResourceOtherTaxId() {
        return resourceOtherTaxId;
    }

    public void setResourceOtherTaxId(Long resourceOtherTaxId) {
        this.resourceOtherTaxId = resourceOtherTaxId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public Double getVatTaxPercent() {
        return vatTaxPercent;
    }

    public void setVatTaxPercent(Double vatTaxPercent) {
        this.vatTaxPercent = vatTaxPercent;
    }

    public Double getConsumptionTaxPercent() {
        return consumptionTaxPercent;
    }

    public void setConsumptionTaxPercent(Double consumptionTaxPercent) {
        this.consumptionTaxPercent = consumptionTaxPercent;
    }

    public Double getOtherTaxPercent() {
        return otherTaxPercent;
    }

    public void setOtherTaxPercent(Double otherTaxPercent) {
        this.otherTaxPercent = otherTaxPercent;
    }

    public Double getReverseChargeAmount() {
        return reverseChargeAmount;
    }

    public void setReverseChargeAmount(Double reverseChargeAmount) {
        this.reverseChargeAmount = reverseChargeAmount;
    }

    public Double getReverseChargeQty() {
        return reverseChargeQty;
    }

    public void setReverseChargeQty(Double reverseChargeQty) {
        this.reverseChargeQty = reverseChargeQty;
    }

    public Double getReverseCharge() {
        return reverseCharge;
    }

    public void setReverseCharge(Double reverseCharge) {
        this.reverseCharge = reverseCharge;
    }

    public Long getResourceReverseChargeId() {
        return resourceReverseChargeId;
    }

    public void setResourceReverseChargeId(Long resourceReverseChargeId) {
        this.resourceReverseChargeId = resourceReverseChargeId;
    }

    public String getExemptOfVatCode() {
        return exemptOfVatCode;
    }

    public void setExemptOfVatCode(String exemptOfVatCode) {
        this.exemptOfVatCode = exemptOfVatCode;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    /** To-one relationship, resolved on first access. */
    public MeasurementUnit getResourceMeasurementUnit() {
        // Reads the current foreign key and loads only when nothing has been resolved yet or the
        // id has changed since the last load, for example through setResourceMeasurementUnitId.
        // Otherwise it returns the cached object with no database call.
        Long __key = this.resourceMeasurementUnitId;
        if (resourceMeasurementUnit__resolvedKey == null || !resourceMeasurementUnit__resolvedKey.equals(__key)) {
            // Loading needs a session, so a detached item throws here. An item whose cached
            // relation matches the current key never reaches this check.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasurementUnitDao targetDao = daoSession.getMeasurementUnitDao();
            MeasurementUnit resourceMeasurementUnitNew = targetDao.load(__key);
            // The load runs outside the lock. Only the object and its resolved key are written,
            // together, under the same lock the setter takes.
            synchronized (this) {
                resourceMeasurementUnit = resourceMeasurementUnitNew;
                resourceMeasurementUnit__resolvedKey = __key;
            }
        }
        return resourceMeasurementUnit;
    }

    /**
     * Sets the object, the id and the resolved key together, so the next getter call returns this
     * object without loading. Passing null clears the id.
     */
    public void setResourceMeasurementUnit(MeasurementUnit resourceMeasurementUnit) {
        synchronized (this) {
            this.resourceMeasurementUnit = resourceMeasurementUnit;
            resourceMeasurementUnitId = resourceMeasurementUnit == null ? null : resourceMeasurementUnit.getId();
            resourceMeasurementUnit__resolvedKey = resourceMeasurementUnitId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Tax getResourceVatTax() {
        // Uses the same lazy pattern as getResourceMeasurementUnit, here loading from the Tax DAO
        // by resourceVatTaxId.
        Long __key = this.resourceVatTaxId;
        if (resourceVatTax__resolvedKey == null || !resourceVatTax__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax resourceVatTaxNew = targetDao.load(__key);
            synchronized (this) {
                resourceVatTax = resourceVatTaxNew;
                resourceVatTax__resolvedKey = __key;
            }
        }
        return resourceVatTax;
    }

    /**
     * Keeps resourceVatTaxId and the resolved key in step with the given Tax.
     */
    public void setResourceVatTax(Tax resourceVatTax) {
        synchronized (this) {
            this.resourceVatTax = resourceVatTax;
            resourceVatTaxId = resourceVatTax == null ? null : resourceVatTax.getId();
            resourceVatTax__resolvedKey = resourceVatTaxId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Tax getResourceConsumptionTax() {
        // Uses the same lazy pattern, keyed by resourceConsumptionTaxId.
        Long __key = this.resourceConsumptionTaxId;
        if (resourceConsumptionTax__resolvedKey == null || !resourceConsumptionTax__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax resourceConsumptionTaxNew = targetDao.load(__key);
            synchronized (this) {
                resourceConsumptionTax = resourceConsumptionTaxNew;
                resourceConsumptionTax__resolvedKey = __key;
            }
        }
        return resourceConsumptionTax;
    }

    public void setResourceConsumptionTax(Tax resourceConsumptionTax) {
        synchronized (this) {
            this.resourceConsumptionTax = resourceConsumptionTax;
            resourceConsumptionTaxId = resourceConsumptionTax == null ? null : resourceConsumptionTax.getId();
            resourceConsumptionTax__resolvedKey = resourceConsumptionTaxId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Tax getResourceOtherTax() {
        // Uses the same lazy pattern, keyed by resourceOtherTaxId.
        Long __key = this.resourceOtherTaxId;
        if (resourceOtherTax__resolvedKey == null || !resourceOtherTax__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax resourceOtherTaxNew = targetDao.load(__key);
            synchronized (this) {
                resourceOtherTax = resourceOtherTaxNew;
                resourceOtherTax__resolvedKey = __key;
            }
        }
        return resourceOtherTax;
    }

    public void setResourceOtherTax(Tax resourceOtherTax) {
        synchronized (this) {
            this.resourceOtherTax = resourceOtherTax;
            resourceOtherTaxId = resourceOtherTax == null ? null : resourceOtherTax.getId();
            resourceOtherTax__resolvedKey = resourceOtherTaxId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Resource getResource() {
        // Uses the same lazy pattern, loading from the Resource DAO by resourceId.
        Long __key = this.resourceId;
        if (resource__resolvedKey == null || !resource__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourceDao targetDao = daoSession.getResourceDao();
            Resource resourceNew = targetDao.load(__key);
            synchronized (this) {
                resource = resourceNew;
                resource__resolvedKey = __key;
            }
        }
        return resource;
    }

    public void setResource(Resource resource) {
        synchronized (this) {
            this.resource = resource;
            resourceId = resource == null ? null : resource.getId();
            resource__resolvedKey = resourceId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Tax getResourceReverseCharge() {
        // Uses the same lazy pattern, keyed by resourceReverseChargeId and loaded from the Tax
        // DAO.
        Long __key = this.resourceReverseChargeId;
        if (resourceReverseCharge__resolvedKey == null || !resourceReverseCharge__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxDao targetDao = daoSession.getTaxDao();
            Tax resourceReverseChargeNew = targetDao.load(__key);
            synchronized (this) {
                resourceReverseCharge = resourceReverseChargeNew;
                resourceReverseCharge__resolvedKey = __key;
            }
        }
        return resourceReverseCharge;
    }

    public void setResourceReverseCharge(Tax resourceReverseCharge) {
        synchronized (this) {
            this.resourceReverseCharge = resourceReverseCharge;
            resourceReverseChargeId = resourceReverseCharge == null ? null : resourceReverseCharge.getId();
            resourceReverseCharge__resolvedKey = resourceReverseChargeId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires a non-null session from __setDaoSession. The row is deleted through
        // ReceiptItemDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes the stored field values as they are. If qty, price or discounts have changed,
        // call recalculate first or the saved amounts will be stale.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Reloads all columns from the database, discarding unsaved field changes. Relation caches
        // reload on next access if an id has changed.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Item of a resource sold at the given (tax inclusive) unit price. */
    public ReceiptItem(Resource resource, double price, double qty, double additionalDiscountPercent, double discountPercent,
                       int addedOrder, MathType mathType, int numOfDecimals) {
        // A Resource tax without an id is stored as no tax, because setResourceData drops it.
        // recalculate must come last, because it reads the price, percents, qty and
        // discountPercent set before it.
        setResourceData(resource.getName(), price, resource.getVatTax(), resource.getConsumptionTax(), resource.getOtherTax(),
                resource.getReverseCharge(), resource.getReverseChargeQty(), resource.getMeasurementUnit(),
                resource.getIsExemptOfVat(), resource.getExemptOfVatCode());
        setResource(resource);
        this.isResourceActive = resource.getIsActive();
        this.kdsTypeIntegrationId = resource.getKdsTypeIntegrationId();
        // resource.getTaxes() must be non-null, because joinIntegrationIds iterates it. An empty
        // list stores null.
        this.taxes = joinIntegrationIds(resource.getTaxes());
        this.qty = qty;
        this.discountPercent = discountPercent;
        this.addedOrder = addedOrder;
        recalculate(additionalDiscountPercent, mathType, numOfDecimals);
    }

    /** Item of a resource with a note (the names of the selected variants). */
    public ReceiptItem(Resource resource, double price, double qty, double additionalDiscountPercent, double discountPercent,
                       int addedOrder, MathType mathType, int numOfDecimals, String note) {
        this(resource, price, qty, additionalDiscountPercent, discountPercent, addedOrder, mathType, numOfDecimals);
        // An empty note is stored as null, so only a non-empty note is kept.
        this.note = note != null && !note.isEmpty() ? note : null;
    }

    /** Copy of another item (of another receipt) with a new quantity and discounts. */
    public ReceiptItem(ReceiptItem other, double qty, double additionalDiscountPercent, double discountPercent, int addedOrder,
                       String kdsTypeIntegrationId, MathType mathType, int numOfDecimals) {
        // The copy gets its own integration id, so it becomes a new row rather than an alias of
        // other. Its id stays null until it is inserted.
        this.integrationId = UUID.randomUUID().toString();
        this.resourceName = other.getResourceName();
        this.resourcePrice = other.getResourcePrice();
        this.isResourceExemptOfVat = other.getIsResourceExemptOfVat();
        this.isResourceActive = other.getIsResourceActive();
        this.note = other.getNote();
        this.exemptOfVatCode = other.getExemptOfVatCode();
        this.taxes = other.getTaxes();
        this.itemType = other.getItemType();
        this.additionalData = other.getAdditionalData();
        // These relations are read through other's getters, which throw DaoException when other is
        // detached and the relation is not cached. A null id gives a null relation with no load.
        setResourceMeasurementUnit(other.getResourceMeasurementUnitId() != null ? other.getResourceMeasurementUnit() : null);
        setResource(other.getResourceId() != null ? other.getResource() : null);
        // Taxes go through other's loadTax instead. It returns null rather than throwing when
        // other is detached and the tax is not cached.
        setResourceVatTax(other.loadTax(other.getResourceVatTaxId(), other.resourceVatTax));
        setResourceConsumptionTax(other.loadTax(other.getResourceConsumptionTaxId(), other.resourceConsumptionTax));
        setResourceOtherTax(other.loadTax(other.getResourceOtherTaxId(), other.resourceOtherTax));
        setResourceReverseCharge(other.loadTax(other.getResourceReverseChargeId(), other.resourceReverseCharge));
        // Percents and reverse-charge values are copied from other, not from the loaded taxes. The
        // copy is therefore recalculated at the rates of the original sale.
        this.vatTaxPercent = other.getVatTaxPercent();
        this.consumptionTaxPercent = other.getConsumptionTaxPercent();
        this.otherTaxPercent = other.getOtherTaxPercent();
        this.reverseChargeAmount = other.getReverseChargeAmount();
        this.reverseChargeQty = other.getReverseChargeQty();
        this.kdsTypeIntegrationId = kdsTypeIntegrationId;
        this.qty = qty;
        this.discountPercent = discountPercent;
        this.addedOrder = addedOrder;
        recalculate(additionalDiscountPercent, mathType, numOfDecimals);
    }

    /** Item entered by hand (no resource): name, price and taxes as chosen. */
    public ReceiptItem(String resourceName, double price, double qty, double discountPercent, double additionalDiscountPercent,
                       int addedOrder, Tax vatTax, Tax consumptionTax, Tax otherTax, Tax reverseCharge, Double reverseChargeQty,
                       MeasurementUnit measurementUnit, boolean isExemptOfVat, String exemptOfVatCode, MathType mathType,
                       int numOfDecimals) {
        // In this constructor discountPercent comes before additionalDiscountPercent, the reverse
        // of the resource constructors. The item has no resource link and always counts as active.
        setResourceData(resourceName, price, vatTax, consumptionTax, otherTax, reverseCharge, reverseChargeQty,
                measurementUnit, isExemptOfVat, exemptOfVatCode);
        setResource(null);
        this.isResourceActive = true;
        this.qty = qty;
        this.discountPercent = discountPercent;
        this.addedOrder = addedOrder;
        recalculate(additionalDiscountPercent, mathType, numOfDecimals);
    }

    /**
     * Shared by the resource constructor and the hand-entry constructor. It fills the snapshot
     * fields and relation links and reads each percent from its Tax at this moment. The tax
     * arguments are reassigned first, so a Tax without an id yields both a null relation and a
     * null percent.
     */
    private void setResourceData(String resourceName, double price, Tax vatTax, Tax consumptionTax, Tax otherTax,
                                 Tax reverseCharge, Double reverseChargeQty, MeasurementUnit measurementUnit,
                                 boolean isExemptOfVat, String exemptOfVatCode) {
        // a tax without id is the "no tax" entry of the tax lists
        vatTax = vatTax != null && vatTax.getId() != null ? vatTax : null;
        consumptionTax = consumptionTax != null && consumptionTax.getId() != null ? consumptionTax : null;
        otherTax = otherTax != null && otherTax.getId() != null ? otherTax : null;
        reverseCharge = reverseCharge != null && reverseCharge.getId() != null ? reverseCharge : null;

        // Every call creates a fresh random id, so two items built from the same resource still
        // differ.
        this.integrationId = UUID.randomUUID().toString();
        this.resourceName = resourceName;
        this.resourcePrice = price;
        this.isResourceExemptOfVat = isExemptOfVat;
        this.exemptOfVatCode = exemptOfVatCode;
        setResourceMeasurementUnit(measurementUnit);
        setResourceVatTax(vatTax);
        setResourceConsumptionTax(consumptionTax);
        setResourceOtherTax(otherTax);
        setResourceReverseCharge(reverseCharge);
        this.vatTaxPercent = vatTax != null ? vatTax.getPercent() : null;
        this.consumptionTaxPercent = consumptionTax != null ? consumptionTax.getPercent() : null;
        this.otherTaxPercent = otherTax != null ? otherTax.getPercent() : null;
        this.reverseChargeAmount = reverseCharge != null ? reverseCharge.getAmount() : null;
        // The per-unit reverse-charge quantity is kept only when a reverse-charge tax exists.
        // Otherwise both values are null and recalculate computes 0.
        this.reverseChargeQty = reverseCharge != null ? reverseChargeQty : null;
    }

    /**
     * Example: taxes with ids A and B give "A;B", and a single tax gives its id alone. The
     * separator is added only before the second and later ids.
     */
    private static String joinIntegrationIds(List<Tax> taxList) {
        StringBuilder sb = new StringBuilder();
        for (Tax tax : taxList) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(tax.getIntegrationId());
        }
        // An empty list gives null, not an empty string.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Computes the amounts of the item from its unit price (taxes included), quantity, discount percent and the
     * receipt's additional discount percent. Taxes are parts of the same base (the net amount with discount).
     * Montenegro computes from the unit price before taxes upwards, the other countries from the price downwards.
     * The return charge (packaging deposit) is added to the total, except in Slovakia where it is an item of its own.
     */
    public ReceiptItem recalculate(double additionalDiscountPercent, MathType mathType, int numOfDecimals) {
        // A null price counts as 0, which makes every amount 0 except the reverse charge.
        double price = resourcePrice != null ? resourcePrice : 0d;
        double vatPercent = getVatRateSpecialized();
        double consumptionPercent = consumptionTaxPercent != null ? consumptionTaxPercent : 0d;
        double otherPercent = otherTaxPercent != null ? otherTaxPercent : 0d;
        // The three percents are added into one rate, because each tax is a share of the same
        // base. For example, VAT 25 plus consumption 3 gives 28, so a base of 100 carries 28 in
        // taxes.
        double taxesPercent = vatPercent + consumptionPercent + otherPercent;

        // Rounding starts from the unit price without taxes. Example with price 12.10, VAT 21, qty
        // 2, discount 10, no additional discount and 2 decimals: unit 1210/121 = 10.00, net 20.00,
        // discount 2.00, base 18.00, VAT 3.78, total 21.78.
        if (MathType.MONTENEGRO.equals(mathType)) {
            double unitPriceBeforeTaxes = NumberUtil.round(price * 100 / (100 + taxesPercent), numOfDecimals);
            netAmount = NumberUtil.round(unitPriceBeforeTaxes * qty, numOfDecimals);
            discount = NumberUtil.round(netAmount * discountPercent / 100, numOfDecimals);
            // The additional discount applies to what remains after the item discount. On a net of
            // 100, 10 and 5 percent give 10.00 and 4.50, not 15.00 in total.
            additionalDiscount = NumberUtil.round((netAmount - discount) * additionalDiscountPercent / 100, numOfDecimals);
            netAmountWithDiscount = NumberUtil.round(netAmount - discount - additionalDiscount, numOfDecimals);
            vatTax = NumberUtil.round(netAmountWithDiscount * vatPercent / 100, numOfDecimals);
            consumptionTax = NumberUtil.round(netAmountWithDiscount * consumptionPercent / 100, numOfDecimals);
            otherTax = NumberUtil.round(netAmountWithDiscount * otherPercent / 100, numOfDecimals);
            total = NumberUtil.round(netAmountWithDiscount + vatTax + consumptionTax + otherTax, numOfDecimals);
        } else {
            // The total is fixed first from the taxed price, with both discounts multiplying, and
            // the base and taxes are then taken back out of it. Example with price 12.50, qty 2,
            // discount 10, VAT 25 and 2 decimals: total 22.50, net 20.00, base 18.00, discount
            // 2.00, additional 0.00, VAT 4.50.
            total = NumberUtil.round(price * qty * (1 - discountPercent / 100) * (1 - additionalDiscountPercent / 100), numOfDecimals);
            netAmount = NumberUtil.round(price * qty * 100 / (100 + taxesPercent), numOfDecimals);
            netAmountWithDiscount = NumberUtil.round(total * 100 / (100 + taxesPercent), numOfDecimals);
            discount = NumberUtil.round(netAmount * discountPercent / 100, numOfDecimals);
            // The additional discount is taken as the remainder, which keeps net minus both
            // discounts equal to the base even after rounding.
            additionalDiscount = NumberUtil.round(netAmount - discount - netAmountWithDiscount, numOfDecimals);
            vatTax = NumberUtil.round(netAmountWithDiscount * vatPercent / 100, numOfDecimals);
            consumptionTax = NumberUtil.round(netAmountWithDiscount * consumptionPercent / 100, numOfDecimals);
            otherTax = NumberUtil.round(netAmountWithDiscount * otherPercent / 100, numOfDecimals);
            // the rounding difference goes to the last tax, so that base and taxes add up to the total
            double difference = NumberUtil.round(total - netAmountWithDiscount - vatTax - consumptionTax - otherTax, numOfDecimals);
            // The difference goes to other tax first, then consumption tax, then VAT. If all three
            // percents are 0, it is dropped. Example: price 3.00, qty 1, VAT 13 only, so base
            // 300/113 = 2.65, VAT 0.34 and difference 0.01. VAT becomes 0.35, and 2.65 + 0.35 =
            // 3.00.
            if (otherPercent != 0) {
                otherTax = NumberUtil.round(otherTax + difference, numOfDecimals);
            } else if (consumptionPercent != 0) {
                consumptionTax = NumberUtil.round(consumptionTax + difference, numOfDecimals);
            } else if (vatPercent != 0) {
                vatTax = NumberUtil.round(vatTax + difference, numOfDecimals);
            }
        }

        // Computed in every mode as amount per unit × units per item × qty. For example, 0.10 × 1
        // × 6 = 0.60. It is 0 when either input is null.
        reverseCharge = reverseChargeAmount != null && reverseChargeQty != null
                ? NumberUtil.round(reverseChargeAmount * reverseChargeQty * qty, numOfDecimals) : 0d;
        // Added after the base and taxes are fixed, so the reverse charge never enters the base or
        // any tax.
        if (!MathType.SLOVAKIA.equals(mathType)) {
            total = NumberUtil.round(total + reverseCharge, numOfDecimals);
        }
        // Returns the item itself so the caller can chain a getter after recalculating.
        return this;
    }

    /** VAT rate the item is computed with: none for an item exempt of VAT. */
    public double getVatRateSpecialized() {
        // A null percent or an exemption both give 0. A null exemption flag counts as not exempt.
        return vatTaxPercent != null && !Boolean.TRUE.equals(isResourceExemptOfVat) ? vatTaxPercent : 0d;
    }

    /** Unit price with VAT before the discount (coefficient), taken back from the total. */
    public double getUPA(double discountCoeff, int numOfDecimals) {
        // A zero quantity or coefficient would make the divisor zero, so the stored unit price is
        // returned instead, or 0 when there is none.
        if (qty * discountCoeff == 0) {
            return resourcePrice != null ? resourcePrice : 0d;
        }
        // Example: total 22.50, qty 2 and coefficient 0.9 give 12.50. Outside Slovakia mode, total
        // includes the reverse charge, so this result does too.
        return NumberUtil.round(total / (qty * discountCoeff), numOfDecimals);
    }

    /** Unit price before VAT and before the discount (coefficient), taken back from the base. */
    public double getUPB(double upa, double discountCoeff, int numOfDecimals) {
        // With a zero divisor, the price before VAT is taken out of upa at the item's VAT rate.
        // For example, 12.50 at 25 percent gives 10.00.
        if (qty * discountCoeff == 0) {
            return NumberUtil.round(upa * 100 / (100 + getVatRateSpecialized()), numOfDecimals);
        }
        // Example: base 18.00, qty 2 and coefficient 0.9 give 10.00.
        return NumberUtil.round(netAmountWithDiscount / (qty * discountCoeff), numOfDecimals);
    }

    /** Unit price for Serbia: the discounts are part of the unit price. */
    public Double getRsUnitPrice() {
        // The total per unit, rounded by round2 and made positive, so a negative quantity still
        // gives a positive price. Zero quantity gives 0. Example: total 22.50 over qty 2 gives
        // 11.25.
        return qty != 0 ? Math.abs(NumberUtil.round2(total / qty)) : 0d;
    }

    /** Discount amount (taxes included) of the item, shown on a Serbian receipt. */
    public double getRsDiscountAmount() {
        // Made positive with Math.abs, so a negative quantity reports the same discount size.
        return Math.abs(MathUtil.getRetailDiscount(resourcePrice, qty, discountPercent));
    }

    /**
     * Returns the Tax as it was at the sale: the cached or loaded Tax, or a copy carrying
     * vatTaxPercent when the loaded percent differs.
     */
    public Tax getResourceVatTaxFull() {
        return withPercent(loadTax(resourceVatTaxId, resourceVatTax), vatTaxPercent);
    }

    public Tax getResourceConsumptionTaxFull() {
        return withPercent(loadTax(resourceConsumptionTaxId, resourceConsumptionTax), consumptionTaxPercent);
    }

    public Tax getResourceOtherTaxFull() {
        return withPercent(loadTax(resourceOtherTaxId, resourceOtherTax), otherTaxPercent);
    }

    public Tax getResourceReverseChargeFull() {
        // Returned as loaded, with no stored-percent override. The item keeps only
        // reverseChargeAmount from this Tax.
        return loadTax(resourceReverseChargeId, resourceReverseCharge);
    }

    /** The tax of the item also when the item is not (yet) attached to a session; null when it has none. */
    private Tax loadTax(Long taxId, Tax resolved) {
        // There are three cases. No id gives null. A cached tax with the same id is returned
        // without a query. Otherwise the tax is loaded when a session exists, and null is returned
        // when none does. Unlike the relation getters, this method never throws for a detached
        // item.
        if (taxId == null) {
            return null;
        }
        if (resolved != null && taxId.equals(resolved.getId())) {
            return resolved;
        }
        return daoSession != null ? daoSession.getTaxDao().load(taxId) : null;
    }

    /** The tax with the percent the item was sold with (the tax itself may have changed since). */
    private static Tax withPercent(Tax tax, Double percent) {
        // Returns the tax unchanged when it is null or there is no stored percent. Otherwise it
        // builds a new Tax with the same fields and the stored percent, leaving the loaded object
        // unchanged.
        if (tax == null || percent == null || percent == tax.getPercent()) {
            return tax;
        }
        return new Tax(tax.getId(), tax.getIntegrationId(), tax.getLabel(), percent, tax.getTaxTypeId(), tax.getAmount(), tax.getRsCode());
    }
}
