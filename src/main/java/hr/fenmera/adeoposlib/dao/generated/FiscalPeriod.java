/*
 * Holds one fiscal period as a plain bean with a getter and setter per field. Its fields are an
 * integration id, open and close times, an order number, a deposit, a sync flag, a forPeriod text
 * and two closed flags. FiscalPeriodDao builds instances through the full constructor and
 * refreshes them through the setters, so the field order of that constructor matches the table's
 * column order.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "FISCAL_PERIOD".
 */
public class FiscalPeriod {

    private Long id;
    private String integrationId;
    private Date openTime;
    private Date closeTime;
    /**
     * Integer, not int, so null means no order was set; it is stored as NULL, not 0.
     */
    private Integer order;
    /**
     * Double, so a missing deposit stays null instead of becoming 0.0.
     */
    private Double deposit;
    /**
     * Primitive, so it defaults to false, is never null and is always written, unlike
     * syncRequired.
     */
    private boolean isClosed;
    private Boolean syncRequired;
    private String forPeriod;
    /**
     * Primitive like isClosed: false by default and never null.
     */
    private boolean isPeriodClosed;

    /**
     * Leaves every reference field null and both closed flags false.
     */
    public FiscalPeriod() {
    }

    public FiscalPeriod(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the FiscalPeriodDao column order (id, integrationId, openTime, closeTime,
     * order, deposit, isClosed, syncRequired, forPeriod, isPeriodClosed); the two primitive flags
     * must be given even when unknown.
     */
    public FiscalPeriod(Long id, String integrationId, Date openTime, Date closeTime, Integer order, Double deposit, boolean isClosed, Boolean syncRequired, String forPeriod, boolean isPeriodClosed) {
        this.id = id;
        this.integrationId = integrationId;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.order = order;
        this.deposit = deposit;
        this.isClosed = isClosed;
        this.syncRequired = syncRequired;
        this.forPeriod = forPeriod;
        this.isPeriodClosed = isPeriodClosed;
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

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Double getDeposit() {
        return deposit;
    }

    public void setDeposit(Double deposit) {
        this.deposit = deposit;
    }

    public boolean getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public String getForPeriod() {
        return forPeriod;
    }

    public void setForPeriod(String forPeriod) {
        this.forPeriod = forPeriod;
    }

    public boolean getIsPeriodClosed() {
        return isPeriodClosed;
    }

    public void setIsPeriodClosed(boolean isPeriodClosed) {
        this.isPeriodClosed = isPeriodClosed;
    }

}
