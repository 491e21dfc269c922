package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudParameter} class represents a model POJO object for importing cloud parameters to POS
 */
public class CloudParameter {
    /**
     * Parameter key
     */
    private String Key;

    /**
     * Parameter value
     */
    private String Value;

    /**
     * Gets parameter key
     * @return Parameter key
     */
    public String getKey() {
        // This is a plain key/value pair, and nothing here prevents two parameters with the same
        // key.
        return Key;
    }

    /**
     * Sets parameter key
     * @param key Parameter key
     */
    public void setKey(String key) {
        Key = key;
    }

    /**
     * Gets parameter value
     * @return Parameter value
     */
    public String getValue() {
        // The value is always text, so callers convert it to numbers or flags themselves.
        return Value;
    }

    /**
     * Sets parameter value
     * @param value Parameter value
     */
    public void setValue(String value) {
        Value = value;
    }
}
