/*
 * Marker type for location variants; the union annotation chooses LocationGPS, LocationOther or
 * LocationPhysicalAddress from the element name Gps, Other or PhysicalAddress.
 */
package eu.zentadex.sk.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

/**
 * Location primitive.
 */
@ElementUnion({
	@Element(name = "Gps", type = LocationGPS.class, required = true), 
	@Element(name = "Other", type = LocationOther.class, required = true),
	@Element(name = "PhysicalAddress", type = LocationPhysicalAddress.class, required = true)
})
@Root
public interface Location {
}
