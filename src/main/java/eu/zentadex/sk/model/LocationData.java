package eu.zentadex.sk.model;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

/**
 * LocationData primitive.
 * <p\>
 * Represents a data of area for which the cash register can operate.
 */
public class LocationData {

    /**
     * Location of the cash register.
     * Modifiable to set the location to request. Use {@link #getLocation()}
     */
    @Element(name = "Location", required = true)
    private LocationHolder locationHolder = new LocationHolder();

    /**
     * @return the location object holding the geographic data specifying filed in {@link Location}
     */
    public Location getLocation() {
        // The holder is created with the object, so this never throws. It returns null until a
        // location is set.
        return locationHolder.location;
    }

    public void setLocation(Location location) {
        // Replaces only the location inside the existing holder; this class never swaps the holder
        // itself.
        locationHolder.location = location;
    }

    /**
     * Tax identification number of the tax entity owning this cash register.
     */
    @Attribute(name = "Dic", required = true)
    private String dic;

    /**
     * @return {@link #dic}
     */
    public String getDic() {
        return dic;
    }

    /**
     * @see #dic
     */
    public void setDic(String dic) {
        this.dic = dic;
    }

    /**
     * The code of the new cash register.
     */
    @Attribute(name = "CashRegisterCode", required = true)
    private String cashRegisterCode;

    /**
     * @return {@link #cashRegisterCode}
     */
    public String getCashRegisterCode() {
        return cashRegisterCode;
    }

    /**
     * @param cashRegisterCode {@link #cashRegisterCode}
     */
    public void setCashRegisterCode(String cashRegisterCode) {
        this.cashRegisterCode = cashRegisterCode;
    }

    /**
     * The creation date-time of the request.
     */
    @Attribute(name = "CreateDate", required = true)
    private Date createDate;

    /**
     * @return {@link #createDate}
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate {@link #createDate}
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Wraps the union so the output has a Location element whose single child is Gps, Other or
     * PhysicalAddress. Without it the child would be written with no Location wrapper.
     */
    private static class LocationHolder {

        /**
         * Keep this list in step with the one on Location.
         */
        @ElementUnion({
            @Element(name = "Gps", type = LocationGPS.class, required = true),
            @Element(name = "Other", type = LocationOther.class, required = true),
            @Element(name = "PhysicalAddress", type = LocationPhysicalAddress.class, required = true)
        })
        private Location location;
    }
}
