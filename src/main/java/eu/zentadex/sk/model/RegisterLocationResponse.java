package eu.zentadex.sk.model;

import eu.zentadex.sk.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Response to a {@link RegisterLocationRequest}.
 *
 */
@Root(name = "RegisterLocationResponse")
@Order(elements = {"Header", "Warning"})
public class RegisterLocationResponse implements SignedResponse {

    /**
     * Id and date of request and response.
     */
    @Element(name = "Header", required = true)
    protected ResponseHeader header;

    // Not part of the XML. It is only set through setCerticate.
    @Transient
    protected X509Certificate cert;
    
    /**
     * Warning response (missing or supplementary parameters or values).
     */
    @Element(name = "Warning", required = false)
    protected Warning warning;

    /**
     * @return {@link #header}
     */
    @Override
    public ResponseHeader getHeader() {
        return header;
    }

    /**
     * @param header {@link #header}
     */
    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    /**
     * @return {@link #warning}
     */
    public Warning getWarning() {
        return warning;
    }

    /**
     * @param warning {@link #warning}
     */
    public void setWarning(Warning warning) {
        this.warning = warning;
    }

    /**
     * @return {@link #warning} {@link Warning#code}
     */
    public Integer getErrorCode() {
        // With no warning there is no error code, so this returns null rather than zero.
        if (warning == null) {
            return null;
        }
        return warning.getCode();
    }

    /**
     * @param errorCode {@link Warning#code}
     */
    public void setErrorCode(Integer errorCode) {
        // Null removes the warning entirely.
        if (errorCode == null) {
            warning = null;
            return;
        }
        // Replaces any existing warning with a new one carrying only the code, so other warning
        // data is lost.
        warning = new Warning();
        warning.setCode(errorCode);
    }

    @Transient
    protected String soapXml;

    /**
     * 
     * @param cert
     */
    @Override
    public void setCerticate(X509Certificate cert) {
        this.cert = cert;
    }

    /**
     * 
     * @return {@link #cert}
     */
    @Override
    public X509Certificate getCertificate() {
        return cert;
    }

    @Override
    public void setSoapString(String soapXml) {
        this.soapXml = soapXml;
    }

    @Override
    public String getSoapString() {
        return soapXml;
    }

}
