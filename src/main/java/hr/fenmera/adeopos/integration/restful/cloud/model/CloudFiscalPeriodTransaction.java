package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudFiscalPeriodTransaction} class represents a model POJO object for importing cloud fiscal period transactions to POS
 */
public class CloudFiscalPeriodTransaction {
    /**
     * GUID as cloud fiscal period transaction identifier
     */
    private String IntegrationId;

    /**
     * FiscalPeriod Id for transaction
     */
    private String FiscalPeriodIntegrationId;

    /**
     * DateTime property
     */
    private String DateTime;

    /**
     * FiscalPeriod transaction operation
     */
    private String Operation;

    /**
     * FiscalPeriod transaction description
     */
    private String Description;

    /**
     * FiscalPeriod transaction amount
     */
    private double Amount;

    /**
     * FiscalPeriod transaction fiscal state
     */
    private String FiscalState;

    /**
     * FiscalPeriod transaction Jir
     */
    private String Jir;

    /**
     * FiscalPeriod transaction Zk
     */
    private String Zk;

    /**
     * Gets cloud fiscal period transaction GUID identifier
     *
     * @return cloud fiscal period transaction GUID identifier
     */
    public String getIntegrationId() {
        // This is stored as given; nothing here checks for null or a duplicate identifier.
        return IntegrationId;
    }

    /**
     * Sets cloud fiscal period transaction GUID identifier
     *
     * @param integrationId cloud fiscal period transaction GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets fiscal period Id for transaction
     * @return fiscal period Id for transaction
     */
    public String getFiscalPeriodIntegrationId() {
        // This holds a fiscal period's integration id as a plain value. Nothing here checks that
        // such a period exists.
        return FiscalPeriodIntegrationId;
    }

    /**
     * Sets fiscal period Id for transaction
     * @param fiscalPeriodIntegrationId fiscal period Id for transaction
     */
    public void setFiscalPeriodIntegrationId(String fiscalPeriodIntegrationId) {
        FiscalPeriodIntegrationId = fiscalPeriodIntegrationId;
    }

    /**
     * Gets transaction date time for transaction
     * @return transaction date time for transaction
     */
    public String getDateTime() {
        // The date and time stay a string as received and are not parsed here.
        return DateTime;
    }

    /**
     * Sets fiscal period transaction date time
     * @param dateTime fiscal period transaction date time
     */
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    /**
     * Gets fiscal period transaction operation
     * @return fiscal period transaction operation
     */
    public String getOperation() {
        return Operation;
    }

    /**
     * Sets fiscal period transaction operation
     * @param operation fiscal period transaction operation
     */
    public void setOperation(String operation) {
        // The operation is free text, and no set of allowed operations is enforced here.
        Operation = operation;
    }

    /**
     * Gets fiscal period transaction description
     * @return fiscal period transaction description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Sets fiscal period transaction description
     * @param description fiscal period transaction description
     */
    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Gets fiscal period transaction amount
     * @return fiscal period transaction amount
     */
    public double getAmount() {
        // This is a primitive double, so an unset amount reads as 0.0. Binary fractions are not
        // exact either: 0.1 + 0.2 gives 0.30000000000000004.
        return Amount;
    }

    /**
     * Sets fiscal period transaction amount
     * @param amount fiscal period transaction amount
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * Gets fiscal period transaction fiscal state
     * @return fiscal period transaction fiscal state
     */
    public String getFiscalState() {
        // The fiscal state is stored as free text, and no list of allowed states is enforced here.
        return FiscalState;
    }

    /**
     * Sets fiscal period transaction fiscal state
     * @param fiscalState fiscal period transaction fiscal state
     */
    public void setFiscalState(String fiscalState) {
        FiscalState = fiscalState;
    }

    /**
     * Gets fiscal period transaction Jir
     * @return fiscal period transaction Jir
     */
    public String getJir() {
        // This is stored as received and may be null when not set.
        return Jir;
    }

    /**
     * Sets fiscal period transaction Jir
     * @param jir fiscal period transaction Jir
     */
    public void setJir(String jir) {
        Jir = jir;
    }

    /**
     * Gets fiscal period transaction Zk
     * @return fiscal period transaction Zk
     */
    public String getZk() {
        return Zk;
    }

    /**
     * Sets fiscal period transaction Zk
     * @param zk fiscal period transaction Zk
     */
    public void setZk(String zk) {
        Zk = zk;
    }
}
