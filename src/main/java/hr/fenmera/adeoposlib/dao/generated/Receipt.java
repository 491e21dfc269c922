/*
 * Holds one receipt row as a greenDAO entity. It keeps the column values with plain accessors,
 * foreign-key ids paired with lazily loaded related objects, and lists of receipt items and
 * payments held in memory. Related objects are fetched through the DaoSession passed to
 * __setDaoSession, and each to-one cache remembers the key it was loaded for, so a changed id
 * makes the next getter call reload. The recalculate methods fold the current item list into the
 * amount fields, adding rounding, same-tax handling and cash rounding for the Montenegro and
 * Slovakia math types. The JSON columns rsData and additionalData are parsed on demand with a Gson
 * owned by each instance, and equality rests on id plus integrationId.
 */
package hr.fenmera.adeoposlib.dao.generated;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.dao.DaoException;

import hr.fenmera.adeopos.helper.MathType;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.ReceiptAdditionalData;
import hr.fenmera.adeoposlib.provider.fiscalization.SameTaxTempHolder;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Receipt {

    private Long id;
    /**
     * The four-argument constructor sets this to a random UUID string. getPaymentList matches
     * payments on this value rather than on id, and equals and hashCode dereference it, so it is
     * expected to be non-null.
     */
    private String integrationId;
    private Integer receiptOrder;
    private String receiptNumber;
    private Date dateTime;
    private String jir;
    private String zk;
    /**
     * Both recalculate methods overwrite the amounts from netAmount through total, together with
     * reverseCharge below, from the item list. cashReceived and cashChange are never touched by
     * them.
     */
    private Double netAmount;
    private Double discount;
    private Double additionalDiscount;
    private Double netAmountWithDiscount;
    private Double vatTax;
    private Double consumptionTax;
    private Double otherTax;
    private Double total;
    private Boolean syncRequired;
    private String printRemark;
    /**
     * This field is primitive, so it reads 0 when never set. It is only stored: neither
     * recalculation method reads it.
     */
    private double additionalDiscountPercent;
    /**
     * Starts at 0 for receipts built by the convenience constructors.
     */
    private Integer copyNumber;
    private String sigCodeFull;
    private Date fiscalizationDateTime;
    private Double cashReceived;
    private Double cashChange;
    private String swVersion;
    /**
     * A primitive long, so the receipt-state link is mandatory: setReceiptState rejects null, and
     * getReceiptState always has a key to load.
     */
    private long receiptStateId;
    /**
     * Mandatory for the same reason as receiptStateId; setPosUser rejects null.
     */
    private long posUserId;
    /**
     * This and the other boxed Long ids are optional links. Their setters accept null and then
     * clear the id as well.
     */
    private Long paymentTypeId;
    private Long canceledByReceiptId;
    private Long partnerId;
    private Double reverseCharge;
    private Long orderLocationId;
    private String paperInvoiceNumber;
    private Long correctedByReceiptId;
    private String rsData;
    private String receiptFiscalNumber;
    /**
     * The raw id behind getDocumentTypeEnum. The convenience constructors set it to 1.
     */
    private int documentType;
    private String additionalData;
    private String partnerNote;
    private Date fetchedDateTime;
    private String buyersEmailAddress;
    private Date paperInvoiceDateTime;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ReceiptDao myDao;

    /**
     * Cached related object. It is valid only while receiptState__resolvedKey equals
     * receiptStateId.
     */
    private ReceiptState receiptState;
    /**
     * Holds the key the cached receiptState was loaded or set for, and stays null until first
     * resolution. Example: if the object was resolved for 3 and setReceiptStateId(5) is then
     * called, the keys differ and the next getReceiptState reloads.
     */
    private Long receiptState__resolvedKey;

    private PosUser posUser;
    private Long posUser__resolvedKey;

    private PaymentType paymentType;
    private Long paymentType__resolvedKey;

    /**
     * Self-references to other Receipt rows. They are loaded through ReceiptDao in the same way as
     * the other to-one links.
     */
    private Receipt canceledByReceipt;
    private Long canceledByReceipt__resolvedKey;

    private Partner partner;
    private Long partner__resolvedKey;

    private OrderLocation orderLocation;
    private Long orderLocation__resolvedKey;

    private Receipt correctedByReceipt;
    private Long correctedByReceipt__resolvedKey;


    /**
     * Null means not yet loaded, and getReceiptItemList queries on first access. The convenience
     * constructors and setEmptyReceiptItemList install an empty list instead, so item work needs
     * no session.
     */
    private List<ReceiptItem> receiptItemList;

    /**
     * Built once per receipt with the date pattern from DateTimeFormat.RS_SDC_DATE_TIME. It is
     * used only to parse rsData and additionalData, so dates inside that JSON must follow that
     * pattern.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(DateTimeFormat.RS_SDC_DATE_TIME.getFormat()).create();

    /**
     * A plain in-memory flag and not a constructor parameter. Every new instance, including one
     * built by the all-fields constructor, starts false.
     */
    private boolean waitingForPaymentResponse = false;
    /**
     * Cached payments found by integrationId. Null means getPaymentList will query;
     * setPaymentList(null) is the only way to force a new query.
     */
    private List<Payment> paymentList;

    public Receipt() {
    }

    public Receipt(Long id) {
        this.id = id;
    }

    /**
     * Assigns every column field and nothing else. Related objects, caches, lists and
     * waitingForPaymentResponse keep their defaults, so relations resolve lazily once a session is
     * set.
     */
    public Receipt(Long id, String integrationId, Integer receiptOrder, String receiptNumber, Date dateTime, String jir, String zk, Double netAmount, Double discount, Double additionalDiscount, Double netAmountWithDiscount, Double vatTax, Double consumptionTax, Double otherTax, Double total, Boolean syncRequired, String printRemark, double additionalDiscountPercent, Integer copyNumber, String sigCodeFull, Date fiscalizationDateTime, Double cashReceived, Double cashChange, String swVersion, long receiptStateId, long posUserId, Long paymentTypeId, Long canceledByReceiptId, Long partnerId, Double reverseCharge, Long orderLocationId, String paperInvoiceNumber, Long correctedByReceiptId, String rsData, String receiptFiscalNumber, int documentType, String additionalData, String partnerNote, Date fetchedDateTime, String buyersEmailAddress, Date paperInvoiceDateTime) {
        this.id = id;
        this.integrationId = integrationId;
        this.receiptOrder = receiptOrder;
        this.receiptNumber = receiptNumber;
        this.dateTime = dateTime;
        this.jir = jir;
        this.zk = zk;
        this.netAmount = netAmount;
        this.discount = discount;
        this.additionalDiscount = additionalDiscount;
        this.netAmountWithDiscount = netAmountWithDiscount;
        this.vatTax = vatTax;
        this.consumptionTax = consumptionTax;
        this.otherTax = otherTax;
        this.total = total;
        this.syncRequired = syncRequired;
        this.printRemark = printRemark;
        this.additionalDiscountPercent = additionalDiscountPercent;
        this.copyNumber = copyNumber;
        this.sigCodeFull = sigCodeFull;
        this.fiscalizationDateTime = fiscalizationDateTime;
        this.cashReceived = cashReceived;
        this.cashChange = cashChange;
        this.swVersion = swVersion;
        this.receiptStateId = receiptStateId;
        this.posUserId = posUserId;
        this.paymentTypeId = paymentTypeId;
        this.canceledByReceiptId = canceledByReceiptId;
        this.partnerId = partnerId;
        this.reverseCharge = reverseCharge;
        this.orderLocationId = orderLocationId;
        this.paperInvoiceNumber = paperInvoiceNumber;
        this.correctedByReceiptId = correctedByReceiptId;
        this.rsData = rsData;
        this.receiptFiscalNumber = receiptFiscalNumber;
        this.documentType = documentType;
        this.additionalData = additionalData;
        this.partnerNote = partnerNote;
        this.fetchedDateTime = fetchedDateTime;
        this.buyersEmailAddress = buyersEmailAddress;
        this.paperInvoiceDateTime = paperInvoiceDateTime;
    }

    /**
     * Used internally by greenDAO. Resets this object to return relations lazily
     * again.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. Both fields become null, and any lazy load, delete,
        // update or refresh then throws DaoException. Already cached related objects and lists are
        // left as they are.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getReceiptDao() : null;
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

    public Integer getReceiptOrder() {
        return receiptOrder;
    }

    public void setReceiptOrder(Integer receiptOrder) {
        this.receiptOrder = receiptOrder;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getJir() {
        return jir;
    }

    public void setJir(String jir) {
        this.jir = jir;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        this.netAmount = netAmount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getAdditionalDiscount() {
        return additionalDiscount;
    }

    public void setAdditionalDiscount(Double additionalDiscount) {
        this.additionalDiscount = additionalDiscount;
    }

    public Double getNetAmountWithDiscount() {
        return netAmountWithDiscount;
    }

    public void setNetAmountWithDiscount(Double netAmountWithDiscount) {
        this.netAmountWithDiscount = netAmountWithDiscount;
    }

    public Double getVatTax() {
        return vatTax;
    }

    public void setVatTax(Double vatTax) {
        this.vatTax = vatTax;
    }

    public Double getConsumptionTax() {
        return consumptionTax;
    }

    public void setConsumptionTax(Double consumptionTax) {
        this.consumptionTax = consumptionTax;
    }

    public Double getOtherTax() {
        return otherTax;
    }

    public void setOtherTax(Double otherTax) {
        this.otherTax = otherTax;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public String getPrintRemark() {
        return printRemark;
    }

    public void setPrintRemark(String printRemark) {
        this.printRemark = printRemark;
    }

    public double getAdditionalDiscountPercent() {
        return additionalDiscountPercent;
    }

    public void setAdditionalDiscountPercent(double additionalDiscountPercent) {
        this.additionalDiscountPercent = additionalDiscountPercent;
    }

    public Integer getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }

    public String getSigCodeFull() {
        return sigCodeFull;
    }

    public void setSigCodeFull(String sigCodeFull) {
        this.sigCodeFull = sigCodeFull;
    }

    public Date getFiscalizationDateTime() {
        return fiscalizationDateTime;
    }

    public void setFiscalizationDateTime(Date fiscalizationDateTime) {
        this.fiscalizationDateTime = fiscalizationDateTime;
    }

    public Double getCashReceived() {
        return cashReceived;
    }

    public void setCashReceived(Double cashReceived) {
        this.cashReceived = cashReceived;
    }

    public Double getCashChange() {
        return cashChange;
    }

    public void setCashChange(Double cashChange) {
        this.cashChange = cashChange;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public long getReceiptStateId() {
        return receiptStateId;
    }

    public void setReceiptStateId(long receiptStateId) {
        this.receiptStateId = receiptStateId;
    }

    public long getPosUserId() {
        return posUserId;
    }

    public void setPosUserId(long posUserId) {
        this.posUserId = posUserId;
    }

    public Long getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(Long paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public Long getCanceledByReceiptId() {
        return canceledByReceiptId;
    }

    public void setCanceledByReceiptId(Long canceledByReceiptId) {
        this.canceledByReceiptId = canceledByReceiptId;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public Double getReverseCharge() {
        return reverseCharge;
    }

    public void setReverseCharge(Double reverseCharge) {
        this.reverseCharge = reverseCharge;
    }

    public Long getOrderLocationId() {
        return orderLocationId;
    }

    public void setOrderLocationId(Long orderLocationId) {
        this.orderLocationId = orderLocationId;
    }

    public String getPaperInvoiceNumber() {
        return paperInvoiceNumber;
    }

    public void setPaperInvoiceNumber(String paperInvoiceNumber) {
        this.paperInvoiceNumber = paperInvoiceNumber;
    }

    public Long getCorrectedByReceiptId() {
        return correctedByReceiptId;
    }

    public void setCorrectedByReceiptId(Long correctedByReceiptId) {
        this.correctedByReceiptId = correctedByReceiptId;
    }

    public String getRsData() {
        return rsData;
    }

    public void setRsData(String rsData) {
        this.rsData = rsData;
    }

    public String getReceiptFiscalNumber() {
        return receiptFiscalNumber;
    }

    public void setReceiptFiscalNumber(String receiptFiscalNumber) {
        this.receiptFiscalNumber = receiptFiscalNumber;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public String getPartnerNote() {
        return partnerNote;
    }

    public void setPartnerNote(String partnerNote) {
        this.partnerNote = partnerNote;
    }

    public Date getFetchedDateTime() {
        return fetchedDateTime;
    }

    public void setFetchedDateTime(Date fetchedDateTime) {
        this.fetchedDateTime = fetchedDateTime;
    }

    public String getBuyersEmailAddress() {
        return buyersEmailAddress;
    }

    public void setBuyersEmailAddress(String buyersEmailAddress) {
        this.buyersEmailAddress = buyersEmailAddress;
    }

    public Date getPaperInvoiceDateTime() {
        return paperInvoiceDateTime;
    }

    public void setPaperInvoiceDateTime(Date paperInvoiceDateTime) {
        this.paperInvoiceDateTime = paperInvoiceDateTime;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ReceiptState getReceiptState() {
        // Relation getter pattern shared by all the to-one getters: reload only when nothing is
        // cached yet or the cached key differs from the current foreign key.
        long __key = this.receiptStateId;
        if (receiptState__resolvedKey == null || !receiptState__resolvedKey.equals(__key)) {
            // A detached entity can still return a relation already resolved for the current key;
            // only an actual load needs the session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReceiptStateDao targetDao = daoSession.getReceiptStateDao();
            // The load runs outside the lock. Only the two assignments are synchronized, so the
            // object and its key change together.
            ReceiptState receiptStateNew = targetDao.load(__key);
            synchronized (this) {
                receiptState = receiptStateNew;
                receiptState__resolvedKey = __key;
            }
        }
        return receiptState;
    }

    public void setReceiptState(ReceiptState receiptState) {
        // receiptStateId is a primitive long and cannot hold null, so null is rejected here.
        if (receiptState == null) {
            throw new DaoException("To-one property 'receiptStateId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.receiptState = receiptState;
            receiptStateId = receiptState.getId();
            // Marking the key as resolved lets getReceiptState return this object without a query,
            // even while detached.
            receiptState__resolvedKey = receiptStateId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PosUser getPosUser() {
        // Same lazy pattern as getReceiptState, keyed by the mandatory posUserId.
        long __key = this.posUserId;
        if (posUser__resolvedKey == null || !posUser__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PosUserDao targetDao = daoSession.getPosUserDao();
            PosUser posUserNew = targetDao.load(__key);
            synchronized (this) {
                posUser = posUserNew;
                posUser__resolvedKey = __key;
            }
        }
        return posUser;
    }

    public void setPosUser(PosUser posUser) {
        // Rejected for the same reason as in setReceiptState: posUserId is a primitive long.
        if (posUser == null) {
            throw new DaoException("To-one property 'posUserId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.posUser = posUser;
            posUserId = posUser.getId();
            posUser__resolvedKey = posUserId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PaymentType getPaymentType() {
        // Boxed key, compared with equals against the cached key.
        Long __key = this.paymentTypeId;
        if (paymentType__resolvedKey == null || !paymentType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PaymentTypeDao targetDao = daoSession.getPaymentTypeDao();
            PaymentType paymentTypeNew = targetDao.load(__key);
            synchronized (this) {
                paymentType = paymentTypeNew;
                paymentType__resolvedKey = __key;
            }
        }
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        synchronized (this) {
            this.paymentType = paymentType;
            // Null clears both the related object and paymentTypeId. Otherwise the id is copied
            // from the given object.
            paymentTypeId = paymentType == null ? null : paymentType.getId();
            paymentType__resolvedKey = paymentTypeId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Receipt getCanceledByReceipt() {
        // Looks up another row of this same entity type through ReceiptDao.
        Long __key = this.canceledByReceiptId;
        if (canceledByReceipt__resolvedKey == null || !canceledByReceipt__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReceiptDao targetDao = daoSession.getReceiptDao();
            Receipt receiptNew = targetDao.load(__key);
            synchronized (this) {
                canceledByReceipt = receiptNew;
                canceledByReceipt__resolvedKey = __key;
            }
        }
        return canceledByReceipt;
    }

    public void setCanceledByReceipt(Receipt canceledByReceipt) {
        synchronized (this) {
            this.canceledByReceipt = canceledByReceipt;
            // Null clears the link; otherwise the other receipt's current id is copied, so that
            // receipt should already have one.
            canceledByReceiptId = canceledByReceipt == null ? null : canceledByReceipt.getId();
            canceledByReceipt__resolvedKey = canceledByReceiptId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Partner getPartner() {
        // Same lazy pattern, keyed by the optional partnerId.
        Long __key = this.partnerId;
        if (partner__resolvedKey == null || !partner__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PartnerDao targetDao = daoSession.getPartnerDao();
            Partner partnerNew = targetDao.load(__key);
            synchronized (this) {
                partner = partnerNew;
                partner__resolvedKey = __key;
            }
        }
        return partner;
    }

    public void setPartner(Partner partner) {
        synchronized (this) {
            this.partner = partner;
            partnerId = partner == null ? null : partner.getId();
            partner__resolvedKey = partnerId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public OrderLocation getOrderLocation() {
        // Same lazy pattern, keyed by the optional orderLocationId.
        Long __key = this.orderLocationId;
        if (orderLocation__resolvedKey == null || !orderLocation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderLocationDao targetDao = daoSession.getOrderLocationDao();
            OrderLocation orderLocationNew = targetDao.load(__key);
            synchronized (this) {
                orderLocation = orderLocationNew;
                orderLocation__resolvedKey = __key;
            }
        }
        return orderLocation;
    }

    public void setOrderLocation(OrderLocation orderLocation) {
        synchronized (this) {
            this.orderLocation = orderLocation;
            orderLocationId = orderLocation == null ? null : orderLocation.getId();
            orderLocation__resolvedKey = orderLocationId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Receipt getCorrectedByReceipt() {
        // Same lazy pattern as getCanceledByReceipt, but for the correcting receipt.
        Long __key = this.correctedByReceiptId;
        if (correctedByReceipt__resolvedKey == null || !correctedByReceipt__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReceiptDao targetDao = daoSession.getReceiptDao();
            Receipt receiptNew = targetDao.load(__key);
            synchronized (this) {
                correctedByReceipt = receiptNew;
                correctedByReceipt__resolvedKey = __key;
            }
        }
        return correctedByReceipt;
    }

    public void setCorrectedByReceipt(Receipt correctedByReceipt) {
        synchronized (this) {
            this.correctedByReceipt = correctedByReceipt;
            correctedByReceiptId = correctedByReceipt == null ? null : correctedByReceipt.getId();
            correctedByReceipt__resolvedKey = correctedByReceiptId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes
     * to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<ReceiptItem> getReceiptItemList() {
        // Double-checked load. The query runs outside the lock, and the inner null check keeps
        // whichever list was installed first if two threads race.
        if (receiptItemList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReceiptItemDao targetDao = daoSession.getReceiptItemDao();
            // Items are looked up by this receipt's id.
            List<ReceiptItem> receiptItemListNew = targetDao._queryReceipt_ReceiptItemList(id);
            synchronized (this) {
                if (receiptItemList == null) {
                    receiptItemList = receiptItemListNew;
                }
            }
        }
        return receiptItemList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a
     * fresh result.
     */
    public synchronized void resetReceiptItemList() {
        // Only getReceiptItemList refills the field. recalculate and the getReceiptItem lookups
        // read the field directly and do not trigger the query.
        receiptItemList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
     * attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must
     * attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
     * attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the column values from the database into this instance.
        myDao.refresh(this);
    }

    public Receipt(PosUser posUser, ReceiptState receiptState, PaymentType paymentType, double additionalDiscountPercent) {
        // Each receipt created this way gets a fresh random UUID string as its integrationId.
        this(UUID.randomUUID().toString(), posUser, receiptState, paymentType, additionalDiscountPercent);
    }

    public Receipt(String integrationId, PosUser posUser, ReceiptState receiptState, PaymentType paymentType, double additionalDiscountPercent) {
        setIntegrationId(integrationId);

        // Relations are applied only when given, because setReceiptState and setPosUser throw on
        // null. When left out, receiptStateId and posUserId stay 0.
        if (receiptState != null)
            setReceiptState(receiptState);

        if (paymentType != null)
            setPaymentType(paymentType);

        if (posUser != null)
            setPosUser(posUser);

        // An empty list rather than null, so items can be added and recalculate run before the
        // receipt is ever attached to a session.
        this.receiptItemList = new ArrayList<>();
        this.additionalDiscountPercent = additionalDiscountPercent;
        this.total = 0d;
        this.copyNumber = 0;
        // Raw document type 1, as read back through getDocumentTypeEnum.
        this.documentType = 1;
    }

    public Receipt recalculate(MathType type, boolean isSameTaxActive, int numberOfDecimalPlaces) {
        // Calling equals on the constant sends a null type to the plain path. isSameTaxActive and
        // numberOfDecimalPlaces matter only on the Montenegro/Slovakia path.
        if (MathType.MONTENEGRO.equals(type) || MathType.SLOVAKIA.equals(type)) {
            return recalculateInnerMeSk(isSameTaxActive, numberOfDecimalPlaces, type);
        } else {
            return recalculateInner();
        }
    }

    public Receipt recalculateInner() {
        // Every total is zeroed before summing, so repeated calls do not accumulate. With an empty
        // item list, all nine fields end at 0.
        netAmount = 0d;
        discount = 0d;
        additionalDiscount = 0d;
        netAmountWithDiscount = 0d;
        vatTax = 0d;
        consumptionTax = 0d;
        otherTax = 0d;
        reverseCharge = 0d;
        total = 0d;

        // Plain sums, field by field, over the list currently held, with no rounding.
        for (ReceiptItem receiptItem : receiptItemList) {
            netAmount += receiptItem.getNetAmount();
            discount += receiptItem.getDiscount();
            additionalDiscount += receiptItem.getAdditionalDiscount();
            netAmountWithDiscount += receiptItem.getNetAmountWithDiscount();
            vatTax += receiptItem.getVatTax();
            consumptionTax += receiptItem.getConsumptionTax();
            otherTax += receiptItem.getOtherTax();
            reverseCharge += receiptItem.getReverseCharge();
            total += receiptItem.getTotal();
        }

        // Returns this so callers can chain.
        return this;
    }

    public Receipt recalculateInnerMeSk(boolean isSameTaxActive, int numberOfDecimalPlaces, MathType type) {
        // Same reset and summing as recalculateInner, before the extra steps below.
        netAmount = 0d;
        discount = 0d;
        additionalDiscount = 0d;
        netAmountWithDiscount = 0d;
        vatTax = 0d;
        consumptionTax = 0d;
        otherTax = 0d;
        reverseCharge = 0d;
        total = 0d;

        for (ReceiptItem receiptItem : receiptItemList) {
            netAmount += receiptItem.getNetAmount();
            discount += receiptItem.getDiscount();
            additionalDiscount += receiptItem.getAdditionalDiscount();
            netAmountWithDiscount += receiptItem.getNetAmountWithDiscount();
            vatTax += receiptItem.getVatTax();
            consumptionTax += receiptItem.getConsumptionTax();
            otherTax += receiptItem.getOtherTax();
            reverseCharge += receiptItem.getReverseCharge();
            total += receiptItem.getTotal();
        }

        // Six of the sums pass through NumberUtil.round2. consumptionTax, otherTax and
        // reverseCharge keep their raw sums.
        netAmount = NumberUtil.round2(netAmount);
        discount = NumberUtil.round2(discount);
        additionalDiscount = NumberUtil.round2(additionalDiscount);
        netAmountWithDiscount = NumberUtil.round2(netAmountWithDiscount);
        vatTax = NumberUtil.round2(vatTax);
        total = NumberUtil.round2(total);

        if (isSameTaxActive) {
            // SameTaxTempHolder works on the same item list with the given number of decimal
            // places. When it reports VAT items, its sums replace the rounded
            // netAmountWithDiscount and vatTax, while total keeps the item-sum value.
            SameTaxTempHolder sameTaxHolder = new SameTaxTempHolder(receiptItemList, numberOfDecimalPlaces);
            sameTaxHolder.recalculate();
            if (sameTaxHolder.isHasVatItems()) {
                netAmountWithDiscount = sameTaxHolder.getSumNetAmntWithDiscount();

                vatTax = sameTaxHolder.getSumVatAmnt();
            }
        }

        // Reads the payment type, which may query. A detached receipt therefore needs it set
        // through setPaymentType first. The rs code is compared to a fixed literal.
        if (MathType.SLOVAKIA.equals(type) && getPaymentType().getRsCode().equals("G")){
            // Rounds total to the nearest 0.05, with ties going up. Example: 12.37 times 20 is
            // 247.4, which rounds to 247, and 247 divided by 20 gives 12.35; 12.38 gives 247.6,
            // then 248, then 12.40.
            total = BigDecimal.valueOf(total).multiply(BigDecimal.valueOf(20)).setScale(0, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(20), 2, RoundingMode.HALF_UP).doubleValue();
        }

        return this;
    }

    public ReceiptItem getReceiptItem(long resourceId) {
        // Returns the first item whose resourceId unboxes to the given value. Items without a
        // resourceId are skipped, and null means no match.
        for (ReceiptItem receiptItem : receiptItemList)
            if (receiptItem.getResourceId() != null && resourceId == receiptItem.getResourceId()) {
                return receiptItem;
            }

        return null;
    }

    public ReceiptItem getReceiptItem(String integrationId) {
        // Calls equals on each item's integrationId and returns the first match; returns null when
        // none match.
        for (ReceiptItem receiptItem : receiptItemList)
            if (receiptItem.getIntegrationId().equals(integrationId)) {
                return receiptItem;
            }

        return null;
    }

    public void setEmptyReceiptItemList() {
        // A non-null empty list also stops getReceiptItemList from querying the stored items.
        this.receiptItemList = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a Receipt.
        if (o == null || getClass() != o.getClass()) return false;

        Receipt receipt = (Receipt) o;

        // The ids must both be null or be equal. Two unsaved receipts with null ids are therefore
        // equal when their integrationIds match.
        if (id != null ? !id.equals(receipt.id) : receipt.id != null) return false;
        return integrationId.equals(receipt.integrationId);

    }

    @Override
    public int hashCode() {
        // Mirrors equals. With id null, the hash is just integrationId.hashCode(); with id 7, it
        // is 31 times 7 plus that hash. Changing id or integrationId changes the hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + integrationId.hashCode();
        return result;
    }

    public boolean isWaitingForPaymentResponse() {
        return waitingForPaymentResponse;
    }

    public void setWaitingForPaymentResponse(boolean waitingForPaymentResponse) {
        this.waitingForPaymentResponse = waitingForPaymentResponse;
    }

    public <T> T getRsDataAsObject(Class<T> tClass) {
        // Null or empty JSON yields null without calling Gson. Otherwise Gson parses the text into
        // the requested class using the instance date format, and malformed JSON makes Gson throw.
        if (rsData == null || rsData.isEmpty())
            return null;

        return gson.fromJson(rsData, tClass);
    }

    public DocumentType getDocumentTypeEnum() {
        // Maps the stored int through DocumentType.getDocumentType.
        return DocumentType.getDocumentType(documentType);
    }

    public void setDocumentType(DocumentType documentType) {
        // Stores the enum's id, so the argument must be non-null. This overload and the int setter
        // write the same field.
        this.documentType = documentType.getId();
    }

    public ReceiptAdditionalData getAdditionalDataAsObject() {
        // length() <= 0 is the same empty test as in getRsDataAsObject.
        if (additionalData == null || additionalData.length() <= 0)
            return null;

        return gson.fromJson(additionalData, ReceiptAdditionalData.class);
    }

    public List<Payment> getPaymentList() {
        if (paymentList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PaymentDao targetDao = daoSession.getPaymentDao();
            // Unlike receipt items, payments are matched on integrationId rather than id, so the
            // query does not depend on this receipt having a database id.
            List<Payment> paymentListNew = targetDao.queryBuilder().where(PaymentDao.Properties.ReceiptIntegrationId.eq(integrationId)).list();
            // Same double-checked install as getReceiptItemList: a list set by a racing thread
            // wins.
            synchronized (this) {
                if (paymentList == null) {
                    paymentList = paymentListNew;
                }
            }
        }
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        // Setting null makes the next getPaymentList query again. A non-null list is returned as
        // is, without a query.
        this.paymentList = paymentList;
    }
}
