/*
 * Models one accompanying document inside PrateciDokumentiZahtjev: oib, a timestamp, a BrojPD
 * number, a total amount, an optional ZastKodPD and the NakDost flag, serialized in the @Order
 * sequence. Amounts pass through AmountAdapter and the date through DateTimeAdapter.
 */
package eu.zentadex.hr.model;

import eu.zentadex.hr.model.adapters.AmountAdapter;
import eu.zentadex.hr.model.adapters.DateTimeAdapter;
import eu.zentadex.hr.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "Oib", "DatVrijeme", "BrPratecegDokumenta", "IznosUkupno", "ZastKodPD", "NakDost" })
@Root(name = "PrateciDokument")
public class PrateciDokument {
	@Element(name = "Oib", required = true)
	protected String oib;
	@Element(name = "DatVrijeme", required = true)
	@Convert(value = DateTimeAdapter.class)
	protected Date datVrijeme;
	@Element(name = "BrPratecegDokumenta", required = true)
	protected BrojPD brojPD;
	@Element(name = "IznosUkupno", required = true)
	@Convert(AmountAdapter.class)
	protected Double iznosUkupno;
	// This is the only optional element. It stays null until the request's setZastKod fills it,
	// and hasZastKod on the request tests exactly that null.
	@Element(name = "ZastKodPD", required = false)
	protected String zastKod;
	// Because this is a primitive, a document never given a value serializes this element as
	// false.
	@Element(name = "NakDost", required = true)
	protected boolean nakDost;

	public PrateciDokument() {
	}

	// Registers this document on the given request but sets none of its own fields. A null request
	// throws NullPointerException.
	public PrateciDokument(PrateciDokumentiZahtjev zahtjev) {
		zahtjev.setPrateciDokument(this);
	}

	public BrojPD getBrojPD() {
		return brojPD;
	}

	public Date getDatVrijeme() {
		return datVrijeme;
	}

	public Double getIznosUkupno() {
		return iznosUkupno;
	}

	public String getOib() {
		return oib;
	}

	public String getZastKod() {
		return zastKod;
	}

	public boolean isNakDost() {
		return nakDost;
	}

	public void setBrojPD(BrojPD brojPD) {
		this.brojPD = brojPD;
	}

	/**
	 * Postavlja datum i vrijeme iz tekstualnog prikaza.
	 * 
	 * @param dateTime datum i vrijeme
	 * @throws IllegalArgumentException u slučaju greške u pretvorbi
	 */
	public void setDatVrijeme(String dateTime) throws IllegalArgumentException {
		// Parsing is done by DateUtil.parseDateTime. If it throws, the assignment is skipped and
		// the previous value stays.
		datVrijeme = DateUtil.parseDateTime(dateTime);
	}

	public void setDatVrijeme(Date datVrijeme) {
		this.datVrijeme = datVrijeme;
	}

	public void setIznosUkupno(Double iznosUkupno) {
		// The total is stored after Util.roundAmount.
		this.iznosUkupno = Util.roundAmount(iznosUkupno);
	}

	public void setNakDost(boolean nakDost) {
		this.nakDost = nakDost;
	}

	public void setOib(String oib) {
		this.oib = oib;
	}

	public void setZastKod(String zastKod) {
		this.zastKod = zastKod;
	}
}
