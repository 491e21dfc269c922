package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudFiscalPeriod} class represents a model POJO object for importing cloud fiscal periods to POS
 */
public class CloudFiscalPeriod {
    /**
     * GUID as cloud fiscal period identifier
     */
    private String IntegrationId;

    /**
     * Open time for fiscal period
     */
    private String OpenTime;

    /**
     * Close time for fiscal period
     */
    private String CloseTime;

    /**
     * Deposit for fiscal period
     */
    private Double Deposit;

    /**
     * Fiscal period for users etc.
     */
    private String ForPeriod;

    /**
     * This is a primitive boolean, so a period whose flag was never set reads as open (false).
     */
    private boolean IsPeriodClosed;

    /**
     * This is a boxed Integer and may be null. Unboxing it to int, for example when sorting,
     * throws a NullPointerException.
     */
    private Integer FiscalPeriodOrder;

    /**
     * Gets cloud fiscal period GUID identifier
     *
     * @return cloud fiscal period GUID identifier
     */
    public String getIntegrationId() {
        return IntegrationId;
    }

    /**
     * Sets cloud fiscal period GUID identifier
     *
     * @param integrationId Cloud fiscal period GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets fiscal period open time
     *
     * @return fiscal period open time
     */
    public String getOpenTime() {
        // Both times are kept as strings. Nothing here checks their format or that the close time
        // comes after the open time.
        return OpenTime;
    }

    /**
     * Sets fiscal period open time
     *
     * @param openTime fiscal period open time
     */
    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    /**
     * Gets fiscal period close time
     *
     * @return fiscal period close time
     */
    public String getCloseTime() {
        return CloseTime;
    }

    /**
     * Sets fiscal period close time
     *
     * @param closeTime fiscal period close time
     */
    public void setCloseTime(String closeTime) {
        CloseTime = closeTime;
    }

    /**
     * Gets fiscal period deposit
     *
     * @return fiscal period deposit
     */
    public Double getDeposit() {
        // This is a boxed Double that is null when no deposit was set, which is not the same as a
        // deposit of 0.0.
        return Deposit;
    }

    /**
     * Sets fiscal period deposit
     *
     * @param deposit fiscal period deposit
     */
    public void setDeposit(Double deposit) {
        Deposit = deposit;
    }

    /**
     * Gets fiscal period for users etc.
     * @return fiscal period for users etc.
     */
    public String getForPeriod() {
        return ForPeriod;
    }

    /**
     * Sets fiscal period for users etc.
     * @param forPeriod fiscal period for users etc.
     */
    public void setForPeriod(String forPeriod) {
        ForPeriod = forPeriod;
    }

    /**
     * Gets closed state for fiscal period
     * @return closed state for fiscal period
     */
    public boolean isPeriodClosed() {
        // The accessors are named isPeriodClosed and setPeriodClosed, while the field is
        // IsPeriodClosed.
        return IsPeriodClosed;
    }

    /**
     * Sets closed state for fiscal period
     * @param periodClosed closed state for fiscal period
     */
    public void setPeriodClosed(boolean periodClosed) {
        this.IsPeriodClosed = periodClosed;
    }

    public Integer getFiscalPeriodOrder() {
        return FiscalPeriodOrder;
    }

    public void setFiscalPeriodOrder(Integer fiscalPeriodOrder) {
        FiscalPeriodOrder = fiscalPeriodOrder;
    }
}
