/*
 * Models an XML element named pkp for Simple XML. The cipher, digest and encoding attributes are
 * emitted in that order because of @Order and default to RSA2048, SHA256 and base64, while the
 * element text carries the value. The class only stores data: producing the value and keeping it
 * consistent with the three attributes is up to whoever sets it.
 */
package eu.zentadex.cz.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "pkp")
@Order(attributes = {"cipher", "digest", "encoding"})
public class Pkp {

    /**
     * Cipher of the PKP value.
     */
    public static final String CIPHER = "RSA2048";

    /**
     * SHA-256 bit
     */
    public static final String DIGEST = "SHA256";

    /**
     * Base 64
     */
    public static final String ENCODING = "base64";

    @Attribute(name = "cipher", required = true)
    protected String cipher = CIPHER;

    @Attribute(name = "digest", required = true)
    protected String digest = DIGEST;

    @Attribute(name = "encoding", required = true)
    protected String encoding = ENCODING;

    @Text
    protected String value;

    // Keeps the three attribute defaults and leaves value null.
    public Pkp() {
    }

    /**
     * @param value Podpisový kód poplatníka.
     */
    public Pkp(String value) {
        // Takes only the value; cipher, digest and encoding keep their defaults unless they are
        // set separately.
        this.value = value;
    }

    public String getCipher() {
        return cipher;
    }

    public String getDigest() {
        return digest;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getValue() {
        return value;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Prints the full value next to the three attributes.
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Pkp [cipher=");
        builder.append(cipher);
        builder.append(", digest=");
        builder.append(digest);
        builder.append(", encoding=");
        builder.append(encoding);
        builder.append(", value=");
        builder.append(value);
        builder.append("]");
        return builder.toString();
    }

}
