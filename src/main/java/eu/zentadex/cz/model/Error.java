/*
 * Maps the XML error element Chyba for Simple XML: an optional test flag, a required integer kod
 * and the message as text, exposed through IError. getServiceError turns the code into a
 * ServiceError on demand and is @Transient, so it never appears in the XML. The test flag has no
 * accessor and shows up only in toString.
 */
package eu.zentadex.cz.model;

import eu.zentadex.model.IError;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root(name = "Chyba")
public class Error implements IError {
    @Attribute(name = "test", required = false)
    protected Boolean test;

    @Attribute(name = "kod", required = true)
    protected int code;

    @Text
    protected String text;

    public Error() {
    }

    public Error(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }


    /**
     * Looks the code up again on every call, so the result follows any later setCode.
     */
    @Transient
    public ServiceError getServiceError() {
        return ServiceError.findByCode(code);
    }

    public String getText() {
        return text;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Error [code=");
        builder.append(code);
        builder.append(", test=");
        builder.append(test);
        builder.append(", text=");
        builder.append(text);
        builder.append("]");
        return builder.toString();
    }

}
