/*
 * Holds one POS location row as a mutable object that has only getters and setters: an id, an
 * integrationId, a timestamp, a numeric location type, optional coordinates and address parts, and
 * further optional text and flag fields. locationType is the only primitive field; every other
 * field is a wrapper or a String and may be null.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "POS_LOCATION".
 */
public class PosLocation {

    /**
     * Stays null until the object is inserted, when PosLocationDao sets it to the new row id.
     */
    private Long id;
    private String integrationId;
    private Date dateTime;
    /**
     * This is a primitive int, so an unset value is 0 rather than null; its column is NOT NULL to
     * match.
     */
    private int locationType;
    /**
     * axisX and axisY are stored as REAL, and each may be null independently; nothing here
     * requires both to be set together.
     */
    private Double axisX;
    private Double axisY;
    private String city;
    private String postalCode;
    private String streetName;
    private String buildingNumber;
    /**
     * An Integer, so a missing number stays null instead of becoming 0.
     */
    private Integer propertyRegistrationNumber;
    private String other;
    private String fiscalState;
    /**
     * A Boolean with three states: null, true or false, stored as NULL, 1 or 0.
     */
    private Boolean syncRequired;
    private String jir;
    private String zk;

    public PosLocation() {
    }

    /**
     * Sets only the id, so every other field stays null and locationType stays 0.
     */
    public PosLocation(Long id) {
        this.id = id;
    }

    /**
     * The sixteen arguments follow the column order that PosLocationDao.readEntity passes
     * positionally. Several neighbouring parameters are Strings (city, postalCode, streetName,
     * buildingNumber), so swapping two of them would compile and silently mix up the address.
     */
    public PosLocation(Long id, String integrationId, Date dateTime, int locationType, Double axisX, Double axisY, String city, String postalCode, String streetName, String buildingNumber, Integer propertyRegistrationNumber, String other, String fiscalState, Boolean syncRequired, String jir, String zk) {
        this.id = id;
        this.integrationId = integrationId;
        this.dateTime = dateTime;
        this.locationType = locationType;
        this.axisX = axisX;
        this.axisY = axisY;
        this.city = city;
        this.postalCode = postalCode;
        this.streetName = streetName;
        this.buildingNumber = buildingNumber;
        this.propertyRegistrationNumber = propertyRegistrationNumber;
        this.other = other;
        this.fiscalState = fiscalState;
        this.syncRequired = syncRequired;
        this.jir = jir;
        this.zk = zk;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public Integer getPropertyRegistrationNumber() {
        return propertyRegistrationNumber;
    }

    public void setPropertyRegistrationNumber(Integer propertyRegistrationNumber) {
        this.propertyRegistrationNumber = propertyRegistrationNumber;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getFiscalState() {
        return fiscalState;
    }

    public void setFiscalState(String fiscalState) {
        this.fiscalState = fiscalState;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public String getJir() {
        return jir;
    }

    public void setJir(String jir) {
        this.jir = jir;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

}
