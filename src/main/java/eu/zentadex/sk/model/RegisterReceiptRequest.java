package eu.zentadex.sk.model;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.sk.client.ValidationCodeGenerator;
import eu.zentadex.sk.model.internal.Request;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * RegisterReceiptRequest primitive.
 */
@Root(name = "RegisterReceiptRequest")
@Order(attributes = {"xmlns"}, elements = {"Header", "ReceiptData", "ValidationCode"})
public class RegisterReceiptRequest implements Request {

    // Mapped as the xmlns attribute and listed first by the class Order annotation. The value is
    // fixed for every instance.
    @Attribute(name = "xmlns", required = false)
    private static final String xmlns = "http://financnasprava.sk/ekasa/schema/v2";

    @Element(name = "Header", required = true)
    protected RequestHeader header;

    @Element(name = "ReceiptData", required = true)
    protected ReceiptData receiptData;


    /**
     * Encoded validation code of the receipt.
     */
    @Element(name = "ValidationCode", required = true)
    protected ValidationCode validationCode;

    /**
     * The request's SOAP xml.
     */
    @Transient
    protected String soapXml;

    /**
     * @see #RegisterReceiptRequest(eu.zentadex.sk.model.ReceiptData)
     */
    public RegisterReceiptRequest() {
        // Leaves receiptData and validationCode null, though both are required elements.
        this(new RequestHeader(), null);
    }

    /**
     *
     * @param receiptData
     * @see #RegisterReceiptRequest(RequestHeader, ReceiptData)
     */
    public RegisterReceiptRequest(ReceiptData receiptData) {
        this(new RequestHeader(), receiptData);
    }

    /**
     *
     * @param header
     * @param receiptData {@link #receiptData}
     */
    public RegisterReceiptRequest(RequestHeader header, ReceiptData receiptData) {
        this.header = header;
        this.receiptData = receiptData;
    }

    /**
     * @return {@link #header}
     */
    @Override
    public RequestHeader getHeader() {
        return header;
    }

    /**
     * @param header {@link #header}
     */
    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    /**
     * @return {@link #receiptData}
     */
    public ReceiptData getReceiptData() {
        return receiptData;
    }

    /**
     * @param receiptData {@link #receiptData}
     */
    public void setReceiptData(ReceiptData receiptData) {
        this.receiptData = receiptData;
    }

    /**
     * @return {@link #validationCode}
     */
    public ValidationCode getValidationCode() {
        return validationCode;
    }

    /**
     * @param validationCode {@link #validationCode}
     */
    public void setValidationCode(ValidationCode validationCode) {
        // Overloaded with setValidationCode(PrivateKey), so a bare null argument is ambiguous and
        // needs a cast.
        this.validationCode = validationCode;
    }

    // True until a code is set or computed.
    public boolean isValidationCodeMissing() {
        return getValidationCode() == null;
    }

    /**
     * Calculates the validation code of a receipt corresponding to this request
     * and sets its value to {@link #validationCode}.
     *
     * @param privateKey the key providing signature
     * @return the calculated validation code
     * @throws CredentialsException           if the credentials are not set correctly
     */
    public ValidationCode setValidationCode(PrivateKey privateKey) throws CredentialsException {
        // Computed from this request's current data, so fill the receipt data first. Later changes
        // to it are not reflected in the stored code.
        ValidationCode validationCode = ValidationCodeGenerator.calculate(this, privateKey);
        // Stores the result as well as returning it, replacing any earlier code.
        setValidationCode(validationCode);
        return validationCode;
    }

    /**
     * @see eu.zentadex.sk.model.internal.Request#setSoapString
     */
    @Override
    public void setSoapString(String soapXml) {
        this.soapXml = soapXml;
    }

    /**
     * @see eu.zentadex.sk.model.internal.Request#getSoapString
     */
    @Override
    public String getSoapString() {
        return soapXml;
    }

    /**
     * @see eu.zentadex.sk.model.internal.Request#getSoapAction()
     */
    @Override
    public String getSoapAction() {
        // Returns null, as in RegisterLocationRequest.
        return null;
    }
}
