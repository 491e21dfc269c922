package eu.zentadex.cz.model;

import eu.zentadex.cz.client.ValidationCodeGenerator;
import eu.zentadex.exceptions.CredentialsException;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Zpráva o tržbě (element "Trzba").
 */
@Root(name = "Trzba")
public class InvoiceRequest {

    /**
     * Namespace of the "Trzba" element.
     */
    @Attribute(name = "xmlns", required = false)
    private static final String SCHEMA_NAMESPACE = "http://fs.mfcr.cz/eet/schema/v3";

    /**
     * Carries no annotation, so it never appears in the XML. Callers get it through
     * getSoapAction().
     */
    private final static String SOAP_ACTION = "http://fs.mfcr.cz/eet/OdeslaniTrzby";

    @Element(name = "Hlavicka", required = true)
    protected RequestHeader header;

    @Element(name = "Data", required = true)
    protected Data data;

    /**
     * Required on output, so it must be set through either setValidationCode overload before the
     * request is serialized.
     */
    @Element(name = "KontrolniKody", required = true)
    protected ValidationCode validationCode;

    /**
     * Raw SOAP message of the request; not serialized.
     */
    @Transient
    protected String soapString;

    public Data getData() {
        return data;
    }

    public RequestHeader getHeader() {
        return header;
    }

    public String getSoapAction() {
        return SOAP_ACTION;
    }

    public String getSoapString() {
        return soapString;
    }

    public ValidationCode getValidationCode() {
        return validationCode;
    }

    /**
     * @return {@code true} if {@link ValidationCode} has not been set for this
     * invoice ({@link #getValidationCode()} returns {@code null}) yet
     */
    public boolean isValidationCodeMissing() {
        // Check this before sending, because a null code cannot fill the required KontrolniKody
        // element.
        return getValidationCode() == null;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }

    /**
     * Calculates {@link ValidationCode} from this request's data with given {@code
     * privateKey} (the same as
     * {@link #setValidationCode(ValidationCode)}(
     * {@link ValidationCodeGenerator#calculate(InvoiceRequest, PrivateKey)})).
     */
    public ValidationCode setValidationCode(PrivateKey privateKey) throws CredentialsException {
        // Data must be set first or this throws a NullPointerException. The result is a snapshot,
        // so later changes to signed Data fields leave it stale until this is called again.
        ValidationCode validationCode = ValidationCodeGenerator.calculate(this, privateKey);
        setValidationCode(validationCode);
        return validationCode;
    }

    /**
     * Stores the given code as it is, without checking it against the current Data.
     */
    public void setValidationCode(ValidationCode validationCode) {
        this.validationCode = validationCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InvoiceRequest [header=");
        builder.append(header);
        builder.append(", data=");
        builder.append(data);
        builder.append(", validationCode=");
        builder.append(validationCode);
        builder.append("]");
        return builder.toString();
    }


}
