/*
 * Holds a postal address that Simple XML maps to an element. Its children are written in the
 * @Order sequence: street, house number, optional additional house number, community, city and
 * postal code. An instance can attach itself to a RealEstateBP when constructed. Otherwise it is a
 * plain bean whose toString lists every field.
 */
package eu.zentadex.si.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = { "Street", "HouseNumber", "HouseNumberAdditional", "Community", "City", "PostalCode" })
@Root
public class Address {

	@Element(name = "Street", required = true)
	protected String street;

	@Element(name = "HouseNumber", required = true)
	protected String houseNumber;

	// This is the only element marked optional, so it may stay null. The other five are marked
	// required.
	@Element(name = "HouseNumberAdditional", required = false)
	protected String houseNumberAdditional;

	@Element(name = "Community", required = true)
	protected String community;

	@Element(name = "City", required = true)
	protected String city;

	@Element(name = "PostalCode", required = true)
	protected String postalCode;

	// ------------------------------------------------------------------------

	public Address() { }

	// Hands this still-empty address to the real estate through setAddress. Every field is null at
	// that point and is filled through the setters afterwards. A null realEstate throws
	// NullPointerException.
	public Address(RealEstateBP realEstate) {
		realEstate.setAddress(this);
	}

	// ------------------------------------------------------------------------

	public String getCity() {
		return city;
	}

	public String getCommunity() {
		return community;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public String getHouseNumberAdditional() {
		return houseNumberAdditional;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getStreet() {
		return street;
	}

	// ------------------------------------------------------------------------

	public void setCity(String city) {
		this.city = city;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public void setHouseNumberAdditional(String houseNumberAdditional) {
		this.houseNumberAdditional = houseNumberAdditional;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	// ------------------------------------------------------------------------

	@Override
	public String toString() {
		return "Address[street=" + street +
				", houseNumber=" + houseNumber +
				", houseNumberAdditional=" + houseNumberAdditional +
				", community=" + community +
				", city=" + city +
				", postalCode=" + postalCode + "]";
	}

}
