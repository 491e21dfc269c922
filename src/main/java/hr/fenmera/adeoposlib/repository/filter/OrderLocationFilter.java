/*
 * Holds optional criteria for order locations by id, integration id or table name. Fields stay
 * null until set, and setters return this for chaining.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class OrderLocationFilter {
    private Long id;
    private String integrationId;
    private String tableName;

    public Long getId() {
        return id;
    }

    public OrderLocationFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public OrderLocationFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    /**
     * This is the reader paired with setTableName; it returns the tableName field.
     */
    public String getTabeName() {
        return tableName;
    }

    public OrderLocationFilter setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }
}
