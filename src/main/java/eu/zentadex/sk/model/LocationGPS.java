package eu.zentadex.sk.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * GPS position of a portable cash register.
 */
@Root(name = "Gps")
public class LocationGPS implements Location {

	@Attribute(name = "AxisX", required = true)
	private Double axisX;

	@Attribute(name = "AxisY", required = true)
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
}
