/*
 * Holds a position as two Double coordinates and maps them to the required AxisX and AxisY
 * attributes of a Gps element. Simple XML reads and writes the private string accessor pairs, so
 * values pass through Util.formatAmount and Util.parseAmount with scale 6 instead of the default
 * Double text.
 */
package eu.zentadex.sk.model;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * GPS position of a portable cash register, in degrees (serialized with 6 decimal places).
 */
@Root(name = "Gps")
public class LocationGPS implements Location {

	/**
	 * A plain value; XML conversion goes only through the annotated string accessors below.
	 */
	private Double axisX;

	private Double axisY;

	public Double getAxisX() {
		return axisX;
	}

	public void setAxisX(Double axisX) {
		this.axisX = axisX;
	}

	public Double getAxisY() {
		return axisY;
	}

	public void setAxisY(Double axisY) {
		this.axisY = axisY;
	}

	/**
	 * Getter and setter share the attribute name, which is how Simple pairs them into one
	 * property.
	 */
	@Attribute(name = "AxisX", required = true)
	private String getAxisXStr() {
		return Util.formatAmount(axisX, 6);
	}

	@Attribute(name = "AxisX", required = true)
	private void setAxisXStr(String value) {
		this.axisX = Util.parseAmount(value, 6);
	}

	@Attribute(name = "AxisY", required = true)
	private String getAxisYStr() {
		return Util.formatAmount(axisY, 6);
	}

	@Attribute(name = "AxisY", required = true)
	private void setAxisYStr(String value) {
		this.axisY = Util.parseAmount(value, 6);
	}
}
