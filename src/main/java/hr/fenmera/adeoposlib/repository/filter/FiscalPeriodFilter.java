/*
 * Collects optional criteria for querying fiscal periods: identity, open and close dates, an order
 * number, deposit, two closed flags, a period label and a recapitulation date range. Fields stay
 * null until set. Most setters return this so calls chain, but setCloseDate returns void, so it
 * can only come last in a chain.
 */
package hr.fenmera.adeoposlib.repository.filter;

import java.util.Date;

public class FiscalPeriodFilter {
    private Long id;
    private String integrationId;
    private Date openDate;
    private Date closeDate;
    private Integer order;
    private Double deposit;
    /**
     * This flag is separate from isPeriodClosed below, and each has its own setter and getter.
     * Setting one leaves the other unchanged.
     */
    private Boolean isClosed;
    private Boolean syncRequired;
    private String forPeriod;
    /**
     * Written through setPeriodClosed and read through getIsPeriodClosed, not through the IsClosed
     * pair.
     */
    private Boolean isPeriodClosed;
    /**
     * Both ends of the recapitulation range are stored independently. Nothing here checks that
     * both are set or that from comes before to.
     */
    private Date forRecapitulationDateFrom;
    private Date forRecapitulationDateTo;

    public Long getId() {
        return id;
    }

    public FiscalPeriodFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public FiscalPeriodFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public Date getOpenDate() {
        return openDate;
    }

    /**
     * Keeps the caller's Date object itself, not a copy, so changing that Date later also changes
     * the filter.
     */
    public FiscalPeriodFilter setOpenDate(Date openDate) {
        this.openDate = openDate;
        return this;
    }

    public Date getCloseDate() {
        return closeDate;
    }

    /**
     * Returns void, unlike most setters here. For example, new
     * FiscalPeriodFilter().setOpenDate(a).setCloseDate(b) compiles, but nothing can be chained
     * after setCloseDate.
     */
    public void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }

    public Integer getOrder() {
        return order;
    }

    public FiscalPeriodFilter setOrder(Integer order) {
        this.order = order;
        return this;
    }

    public Double getDeposit() {
        return deposit;
    }

    public FiscalPeriodFilter setDeposit(Double deposit) {
        this.deposit = deposit;
        return this;
    }

    public Boolean getIsClosed() {
        return isClosed;
    }

    public FiscalPeriodFilter setIsClosed(Boolean isClosed) {
        this.isClosed = isClosed;
        return this;
    }

    /**
     * May return null, and unboxing that into a boolean throws NullPointerException.
     */
    public Boolean isSyncRequired() {
        return syncRequired;
    }

    public FiscalPeriodFilter setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
        return this;
    }

    public String getForPeriod() {
        return forPeriod;
    }

    public FiscalPeriodFilter setForPeriod(String forPeriod) {
        this.forPeriod = forPeriod;
        return this;
    }

    public Boolean getIsPeriodClosed() {
        return isPeriodClosed;
    }

    public FiscalPeriodFilter setPeriodClosed(Boolean periodClosed) {
        isPeriodClosed = periodClosed;
        return this;
    }

    public Date getForRecapitulationDateFrom() {
        return forRecapitulationDateFrom;
    }

    public FiscalPeriodFilter setForRecapitulationDateFrom(Date forRecapitulationDateFrom) {
        this.forRecapitulationDateFrom = forRecapitulationDateFrom;
        return this;
    }

    public Date getForRecapitulationDateTo() {
        return forRecapitulationDateTo;
    }

    public FiscalPeriodFilter setForRecapitulationDateTo(Date forRecapitulationDateTo) {
        this.forRecapitulationDateTo = forRecapitulationDateTo;
        return this;
    }
}
