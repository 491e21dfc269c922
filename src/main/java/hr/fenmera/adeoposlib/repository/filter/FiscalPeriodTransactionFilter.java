/*
 * Gathers optional criteria for fiscal period transactions: own id or integration id, one parent
 * period id or an array of them, fiscal state, operation, a date and a sync flag. All fields start
 * null, and each setter returns this so a query can be built in one chained expression.
 */
package hr.fenmera.adeoposlib.repository.filter;

import java.util.Date;

public class FiscalPeriodTransactionFilter {
    private Long id;
    private String integrationId;
    /**
     * The single-period criterion is held apart from fiscalPeriodIds, and nothing here reconciles
     * the two when both are set.
     */
    private Long fiscalPeriodId;
    private String fiscalState;
    private Integer order;
    private String operation;
    private Date dateTime;
    private Boolean syncRequired;
    private Long[] fiscalPeriodIds;

    public Long getId() {
        return id;
    }

    public FiscalPeriodTransactionFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public FiscalPeriodTransactionFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    public FiscalPeriodTransactionFilter setOrder(Integer order) {
        this.order = order;
        return this;
    }

    public Boolean isSyncRequired() {
        return syncRequired;
    }

    public FiscalPeriodTransactionFilter setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
        return this;
    }

    public Long getFiscalPeriodId() {
        return fiscalPeriodId;
    }

    public FiscalPeriodTransactionFilter setFiscalPeriodId(Long fiscalPeriodId) {
        this.fiscalPeriodId = fiscalPeriodId;
        return this;
    }

    public String getFiscalState() {
        return fiscalState;
    }

    public FiscalPeriodTransactionFilter setFiscalState(String fiscalState) {
        this.fiscalState = fiscalState;
        return this;
    }

    public Date getDateTime() {
        return dateTime;
    }

    /**
     * Stores the given Date object itself, so later changes to it show through getDateTime.
     */
    public FiscalPeriodTransactionFilter setDateTime(Date dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public String getOperation() {
        return operation;
    }

    public FiscalPeriodTransactionFilter setOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public Long[] getFiscalPeriodIds() {
        return fiscalPeriodIds;
    }

    /**
     * Takes varargs. setFiscalPeriodIds(1L, 2L) stores a two-element array, and
     * setFiscalPeriodIds() stores an empty array rather than null. Passing an existing Long[]
     * keeps that same array, so later edits to it show through getFiscalPeriodIds.
     */
    public FiscalPeriodTransactionFilter setFiscalPeriodIds(Long... fiscalPeriodIds) {
        this.fiscalPeriodIds = fiscalPeriodIds;
        return this;
    }
}
