/*
 * Maps a postal address to attributes of a PhysicalAddress element through Simple XML field
 * annotations. @Order fixes the output order of the six attributes. Country, municipality and
 * postal code are required, while street, property registration number and building number are
 * optional and are left out when null.
 */
package eu.zentadex.sk.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Postal address of the place where the cash register operates.
 */
@Root(name = "PhysicalAddress")
@Order(attributes = { "Country", "Municipality", "StreetName", "PropertyRegistrationNumber", "BuildingNumber", "PostalCode" })
public class LocationPhysicalAddress implements Location {

	// Preset to "SK", so a new address needs only municipality and postal code filled for the
	// required attributes. A Country attribute read from XML replaces the preset.
	@Attribute(name = "Country", required = true)
	private String country = "SK";

	@Attribute(name = "Municipality", required = true)
	private String municipality;

	@Attribute(name = "StreetName", required = false)
	private String streetName;

	// An Integer rather than a String, so reading a non-numeric value fails the whole conversion.
	@Attribute(name = "PropertyRegistrationNumber", required = false)
	private Integer propertyRegistrationNumber;

	@Attribute(name = "BuildingNumber", required = false)
	private String buildingNumber;

	// No preset value, unlike country; it must be set for a complete address.
	@Attribute(name = "PostalCode", required = true)
	private String postalCode;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMunicipality() {
		return municipality;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public Integer getPropertyRegistrationNumber() {
		return propertyRegistrationNumber;
	}

	public void setPropertyRegistrationNumber(Integer propertyRegistrationNumber) {
		this.propertyRegistrationNumber = propertyRegistrationNumber;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
