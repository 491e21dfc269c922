/*
 * Holds optional criteria for parameter records by id, key or value, each null until set. Setters
 * return this, so a filter such as new ParameterFilter().setKey(k) is built in one expression.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class ParameterFilter {
    private Long id;
    private String key;
    private String value;

    public Long getId() {
        return id;
    }

    public ParameterFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ParameterFilter setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ParameterFilter setValue(String value) {
        this.value = value;
        return this;
    }
}
