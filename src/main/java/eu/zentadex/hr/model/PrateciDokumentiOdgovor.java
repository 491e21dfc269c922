package eu.zentadex.hr.model;

import eu.zentadex.hr.model.internal.PotpisaniOdgovor;
import eu.zentadex.model.IError;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "PrateciDokumentiOdgovor")
@Namespace(reference = "http://www.apis-it.hr/fin/2012/types/f73")
@Order(elements = { "Zaglavlje", "Jir", "Greske" })
public class PrateciDokumentiOdgovor implements PotpisaniOdgovor {

	@Element(name = "Zaglavlje", required = true)
	protected Zaglavlje zaglavlje;

	// Jir and Greske are both optional, so callers must handle null for either one.
	@Element(name = "Jir", required = false)
	protected String jir;

	@Element(name = "Greske", required = false)
	protected Greske greske;

	// Optional, so it is null when the response has no Id attribute.
	@Attribute(name = "Id", required = false)
	protected String id;

	// The certificate and SOAP text are outside the XML mapping. They stay null unless set after
	// parsing.
	@Transient
	protected X509Certificate certifikat;
	@Transient
	protected String soapString;

	/**
	 * Vraća certifikat objekta.
	 * 
	 * @return certifikat objekta
	 */
	public X509Certificate getCertifikat() {
		return certifikat;
	}

	/**
	 * Vraća grešku objekta.
	 */
	@Override
	public IError getError() {
		// Returns the field directly, so it is null when no Greske element was parsed.
		return getGreske();
	}

	/**
	 * Vraća greške objekta.
	 * 
	 * @return greške objekta
	 */
	public Greske getGreske() {
		return greske;
	}

	/**
	 * Vraća ID.
	 * 
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * Vraća JIR.
	 * 
	 * @return JIR
	 */
	public String getJir() {
		return jir;
	}

	/**
	 * Vraća soap string.
	 * 
	 * @return soap string
	 */
	public String getSoapString() {
		return soapString;
	}

	/**
	 * Vraća zaglavlje objekta.
	 * 
	 * @return zaglavlje objekta
	 */
	public Zaglavlje getZaglavlje() {
		return zaglavlje;
	}

	/**
	 * Postavlja certifikat objekta.
	 * 
	 * @param certifikat certifikat objekta
	 */
	public void setCertifikat(X509Certificate certifikat) {
		this.certifikat = certifikat;
	}

	/**
	 * Postavlja greške objekta.
	 * 
	 * @param greske greške objekta
	 */
	public void setGreske(Greske greske) {
		this.greske = greske;
	}

	/**
	 * Postavlja ID.
	 * 
	 * @param id ID objekta
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Postavlja JIR.
	 * 
	 * @param jir JIR objekta
	 */
	public void setJir(String jir) {
		this.jir = jir;
	}

	/**
	 * Postavlja soap string.
	 * 
	 * @param soapString soap string
	 */
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}

	/**
	 * Postavlja zaglavlje objekta.
	 * 
	 * @param zaglavlje zaglavlje objekta
	 */
	public void setZaglavlje(Zaglavlje zaglavlje) {
		this.zaglavlje = zaglavlje;
	}
}
