/*
 * Models an XML Fault element read from a service reply. It holds an optional numeric error-code
 * attribute and nested Code/Value and Reason/Text elements, and any of these may be absent.
 * getServiceError maps the numeric code through ServiceError.findByCode. getError returns the
 * fault itself, so one object serves as both the response and its error.
 */
package eu.zentadex.sk.model;

import eu.zentadex.model.IError;
import eu.zentadex.model.ISignedResponse;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root(name = "Fault")
public class Fault implements IError, ISignedResponse {

    @Attribute(name = "EkasaErrorCode", required = false)
    private Integer ekasaErrorCode;
    @Element(name = "Code", required = false)
    private Code code;
    @Element(name = "Reason", required = false)
    private Reason reason;

    public Integer getEkasaErrorCode() {
        return ekasaErrorCode;
    }

    public Code getCode() {
        return code;
    }

    public Reason getReason() {
        return reason;
    }

    @Transient
    public ServiceError getServiceError() {
        return ServiceError.findByCode(ekasaErrorCode);
    }

    /**
     * No-argument constructor lets the XML deserializer create an instance before it fills the
     * fields.
     */
    public Fault() {
    }

    public Fault(Integer ekasaErrorCode, Code code, Reason reason) {
        this.ekasaErrorCode = ekasaErrorCode;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public Fault getError() {
        return this;
    }

    public static class Code {

        @Element(name = "Value", required = false)
        private String value;

        public String getValue() {
            return value;
        }

    }

    public static class Reason {

        @Element(name = "Text", required = false)
        private ReasonText text;

        public ReasonText getText() {
            return text;
        }
    }

    public static class ReasonText {

        @Attribute(name = "lang", required = false)
        private String lang;
        @Text(required = false)
        private String value;

        public String getValue() {
            return value;
        }

        public String getLang() {
            return lang;
        }
    }

}
