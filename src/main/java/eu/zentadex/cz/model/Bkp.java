/*
 * Models an XML element named bkp for Simple XML. The digest and encoding attributes are written
 * in that order because of @Order and default to SHA1 and base16, while the element text holds the
 * code value itself. Nothing here computes or checks the value, so its content must already match
 * the declared digest and encoding.
 */
package eu.zentadex.cz.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "bkp")
@Order(attributes = {"digest", "encoding"})
public class Bkp {

    /**
     * Digest of the BKP value.
     */
    public static final String DIGEST = "SHA1";

    /**
     * Base 16
     */
    public static final String ENCODING = "base16";

    @Attribute(name = "digest", required = true)
    protected String digest = DIGEST;

    @Attribute(name = "encoding", required = true)
    protected String encoding = ENCODING;

    // Element text, null until the one-argument constructor, setValue or deserialisation supplies
    // it.
    @Text
    protected String value;

    // Leaves value null while digest and encoding keep their defaults.
    public Bkp() {
    }

    /**
     * @param value Bezpečnostní kód poplatníka.
     */
    public Bkp(String value) {
        this.value = value;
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

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Bkp [digest=");
        builder.append(digest);
        builder.append(", encoding=");
        builder.append(encoding);
        builder.append(", value=");
        builder.append(value);
        builder.append("]");
        return builder.toString();
    }

}
