/*
 * Holds one fiscal period transaction as a plain bean with a getter and setter per field. Its
 * fields are an integration id, the id of a fiscal period, a date and time, an operation, an
 * amount, a fiscal state, a sync flag, jir, zk and a remark. FiscalPeriodTransactionDao builds
 * instances through the full constructor in column order and refreshes them through the setters.
 * Each field is a reference type, so each may be null in memory. integrationId must still be set
 * before storing, because the DAO binds it without a null check.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "FISCAL_PERIOD_TRANSACTION".
 */
public class FiscalPeriodTransaction {

    private Long id;
    private String integrationId;
    /**
     * A plain Long value, not an object reference; the table declares no foreign key for it, so
     * SQLite does not check it against FISCAL_PERIOD.
     */
    private Long fiscalPeriodId;
    /**
     * Stored as epoch milliseconds by the DAO; null stays NULL.
     */
    private Date dateTime;
    private String operation;
    /**
     * A Double, so a missing amount stays null and is not stored as 0.0.
     */
    private Double amount;
    private String fiscalState;
    /**
     * A Boolean, so null, true and false are three distinct stored states.
     */
    private Boolean syncRequired;
    private String jir;
    private String zk;
    private String remark;

    /**
     * Leaves every field null.
     */
    public FiscalPeriodTransaction() {
    }

    public FiscalPeriodTransaction(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the column order of FiscalPeriodTransactionDao (id, integrationId,
     * fiscalPeriodId, dateTime, operation, amount, fiscalState, syncRequired, jir, zk, remark);
     * swapping two String arguments compiles but stores values in the wrong columns.
     */
    public FiscalPeriodTransaction(Long id, String integrationId, Long fiscalPeriodId, Date dateTime, String operation, Double amount, String fiscalState, Boolean syncRequired, String jir, String zk, String remark) {
        this.id = id;
        this.integrationId = integrationId;
        this.fiscalPeriodId = fiscalPeriodId;
        this.dateTime = dateTime;
        this.operation = operation;
        this.amount = amount;
        this.fiscalState = fiscalState;
        this.syncRequired = syncRequired;
        this.jir = jir;
        this.zk = zk;
        this.remark = remark;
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

    public Long getFiscalPeriodId() {
        return fiscalPeriodId;
    }

    public void setFiscalPeriodId(Long fiscalPeriodId) {
        this.fiscalPeriodId = fiscalPeriodId;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getFiscalState() {
        return fiscalState;
    }

    public void setFiscalState(String fiscalState) {
        this.fiscalState = fiscalState;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
