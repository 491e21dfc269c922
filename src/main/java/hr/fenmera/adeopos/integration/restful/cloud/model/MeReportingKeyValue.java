/*
 * Holds one key and value string pair for the periodic report. It can be built empty and filled
 * through setters, or built in one step with the two-argument constructor.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class MeReportingKeyValue {

    private String Key;
    private String Value;

    public MeReportingKeyValue() {
    }

    public MeReportingKeyValue(String key, String value) {
        Key = key;
        Value = value;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
