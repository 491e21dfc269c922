/*
 * Data holder for one row of TAX_TYPE, with four fixed constants. Each constant is built through
 * the three-argument constructor in id, integration id, type order.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "TAX_TYPE".
 */
public class TaxType {

    /**
     * Null on a new object until a row id is assigned; the constants carry fixed ids 1 to 4.
     */
    private Long id;
    private String integrationId;
    /**
     * Holds the type's name, such as "CONSUMPTION_TAX" in the constant below.
     */
    private String taxType;

    public TaxType() {
    }

    public TaxType(Long id) {
        this.id = id;
    }

    public TaxType(Long id, String integrationId, String taxType) {
        this.id = id;
        this.integrationId = integrationId;
        this.taxType = taxType;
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

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    /** The tax types DbHelper.initDb inserts (ids 1 to 4). */
    public static final TaxType VAT = new TaxType(1L, "e9f75729-d50f-47ec-9c54-d98a4de31d86", "VAX");
    public static final TaxType CONSUMPTION_TAX = new TaxType(2L, "c68b2de4-e0dd-4803-9894-eec4696b3c78", "CONSUMPTION_TAX");
    public static final TaxType OTHER_TAX = new TaxType(3L, "9db1d85a-dba9-479d-9e9b-48f4db0a6803", "OTHER_TAX");
    public static final TaxType REVERSE_CHARGE = new TaxType(4L, "39b732e0-76a9-4290-8480-8668bb43bacc", "REVERSE_CHARGE");
}
