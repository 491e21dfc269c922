/*
 * Holds one ORDER_LOCATION row: an integration id, a name and an Integer order value, mapped by
 * OrderLocationDao.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "ORDER_LOCATION".
 */
public class OrderLocation {

    private Long id;
    /**
     * Must be set before saving, because the DAO binds it unchecked into a NOT NULL column with a
     * unique index.
     */
    private String integrationId;
    private String name;
    /**
     * Boxed so the order can be NULL in the table; it is stored in a column named ORDER.
     */
    private Integer order;

    public OrderLocation() {
    }

    public OrderLocation(Long id) {
        this.id = id;
    }

    public OrderLocation(Long id, String integrationId, String name, Integer order) {
        this.id = id;
        this.integrationId = integrationId;
        this.name = name;
        this.order = order;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

}
