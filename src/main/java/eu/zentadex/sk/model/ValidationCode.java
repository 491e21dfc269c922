/*
 * Maps a receipt's two control codes to a ValidationCode element with PKP and then OKP children,
 * each holding a text value and fixed descriptive attributes. The nested classes preset those
 * attributes, so callers pass only the encoded strings. Reading XML uses the no-argument
 * constructors and overwrites the presets with whatever the message carries.
 */
package eu.zentadex.sk.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Control codes of a receipt: PKP (RSA-SHA256 signature, base64) and OKP (SHA-1 of the PKP signature, hex
 * in groups of 8).
 */
@Root(name = "ValidationCode")
@Order(elements = { "PKP", "OKP" })
public class ValidationCode {

	@Element(name = "PKP", required = true)
	protected Pkp pkp;

	@Element(name = "OKP", required = true)
	protected Okp okp;

	// No-argument constructor through which Simple creates the object when reading.
	public ValidationCode() {
	}

	public ValidationCode(String pkpValue, String okpValue) {
		this.pkp = new Pkp(pkpValue);
		this.okp = new Okp(okpValue);
	}

	public Pkp getPkp() {
		return pkp;
	}

	public Okp getOkp() {
		return okp;
	}

	// Output order of the PKP attributes: cipher, digest, encoding.
	@Order(attributes = { "cipher", "digest", "encoding" })
	public static class Pkp {
		// The presets only describe the value; nothing here checks the text against them.
		@Attribute(name = "cipher", required = true)
		protected String cipher = "RSA2048";
		@Attribute(name = "digest", required = true)
		protected String digest = "SHA256";
		@Attribute(name = "encoding", required = true)
		protected String encoding = "base64";
		// Text content is required by default, so a PKP element without a value fails to read.
		@Text
		protected String value;

		public Pkp() {
		}

		public Pkp(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	// Output order of the OKP attributes: digest, encoding.
	@Order(attributes = { "digest", "encoding" })
	public static class Okp {
		@Attribute(name = "digest", required = true)
		protected String digest = "SHA1";
		@Attribute(name = "encoding", required = true)
		protected String encoding = "base16";
		@Text
		protected String value;

		public Okp() {
		}

		public Okp(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
