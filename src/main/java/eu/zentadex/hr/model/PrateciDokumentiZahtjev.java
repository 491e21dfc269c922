package eu.zentadex.hr.model;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.hr.client.ZKGenerator;
import eu.zentadex.hr.model.internal.PotpisaniZahtjev;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "PrateciDokumentiZahtjev")
@Order(attributes = { "xmlns", "Id" }, elements = { "Zaglavlje", "PrateciDokument" })
public class PrateciDokumentiZahtjev implements PotpisaniZahtjev {

	@Element(name = "Zaglavlje", required = true)
	protected Zaglavlje zaglavlje;

	@Element(name = "PrateciDokument", required = true)
	protected PrateciDokument prateciDokument;

	// Written as an attribute named xmlns. @Order puts it before Id.
	@Attribute(name = "xmlns", required = false)
	private static final String NAMESPACE = "http://www.apis-it.hr/fin/2012/types/f73";

	// Defaults to "racunId" until setId changes it.
	@Attribute(name = "Id", required = false)
	protected String id = "racunId";

	@Transient
	protected String soapString;

	public PrateciDokumentiZahtjev() {
	}

	// Pairs rac with a new Zaglavlje. rac gets no reference back to this request.
	public PrateciDokumentiZahtjev(PrateciDokument rac) {
		setZaglavlje(new Zaglavlje());
		setPrateciDokument(rac);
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
	 * Vraća prateći dokument.
	 * 
	 * @return prateći dokument
	 */
	public PrateciDokument getPrateciDokument() {
		return prateciDokument;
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
	 * Vraća zaglavlje.
	 * 
	 * @return zaglavlje
	 */
	public Zaglavlje getZaglavlje() {
		return zaglavlje;
	}

	/**
	 * Da li ima zaštitni kod.
	 * 
	 * @return da li ima zaštitni kod
	 */
	public boolean hasZastKod() {
		// Throws NullPointerException if no document has been set.
		return getPrateciDokument().getZastKod() != null;
	}

	/**
	 * Postavlja ID.
	 * 
	 * @param id ID
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Postavlja prateći dokument.
	 * 
	 * @param prateciDokument prateći dokument
	 */
	public void setPrateciDokument(PrateciDokument prateciDokument) {
		this.prateciDokument = prateciDokument;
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
	 * Postavlja zaglavlje.
	 * 
	 * @param zaglavlje zaglavlje
	 */
	public void setZaglavlje(Zaglavlje zaglavlje) {
		this.zaglavlje = zaglavlje;
	}

	/**
	 * Kreiranje i automatsko umetanje vrijednosti zaštitnog koda u predviđeno polje pratećeg dokumenta.
	 * 
	 * @param key privatni ključ vlasnika certifikata za kreiranje zaštitnog koda
	 * @return vrijednost zaštitnog koda
	 * @throws CredentialsException u slučaju greške pri kreiranju zaštitnog koda
	 */
	public String setZastKod(PrivateKey key) throws CredentialsException {
		// ZKGenerator is given the whole request, so the document must be in place first. Any
		// earlier code is overwritten, and the return value is read back from the document.
		getPrateciDokument().setZastKod(ZKGenerator.zastitniKod(this, key));
		return getPrateciDokument().getZastKod();
	}
}
