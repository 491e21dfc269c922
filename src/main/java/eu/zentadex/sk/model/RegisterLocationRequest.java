/*
 * Builds the request that submits a cash register's location: a RequestHeader followed by
 * LocationData, written as Header then LocationData under a namespaced root. Every constructor
 * funnels into the two-argument one, and the shorter ones create a fresh RequestHeader, which gets
 * a random UUID and the current time. The SOAP XML string is stored on the object through
 * setSoapString for later reading, but it is excluded from serialization.
 */
package eu.zentadex.sk.model;

import eu.zentadex.sk.model.internal.Request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * RegisterLocationRequest primitive.
 */
@Root(name = "RegisterLocationRequest")
@Order(attributes = {"xmlns"}, elements = {"Header", "LocationData"})
public class RegisterLocationRequest implements Request {

    // Static constant written as the xmlns attribute so the root carries the schema namespace;
    // @Order puts it first among the attributes.
    @Attribute(name = "xmlns", required = false)
    private static final String xmlns = "http://financnasprava.sk/ekasa/schema/v2";

    @Element(name = "Header", required = true)
    protected RequestHeader header;

    /**
     * Data of the new location.
     * <p\>
     * See {@link LocationData}.
     */
    @Element(name = "LocationData", required = true)
    protected LocationData locationData;

    /**
     * The request's SOAP xml.
     */
    @Transient
    protected String soapXml;

    /**
     * @see #RegisterLocationRequest(LocationData)
     */
    public RegisterLocationRequest() {
    	// Leaves locationData null, so setLocationData must be called before the request is
    	// written, because the LocationData element is marked required.
    	this(new RequestHeader(), null);
    }

    /**
     * 
     * @param locationData
     * @see #RegisterLocationRequest(RequestHeader, LocationData)
     */
    public RegisterLocationRequest(LocationData locationData) {
        this(new RequestHeader(), locationData);
    }

    /**
     *
     * @param header
     * @param locationData {@link #locationData}
     */
    public RegisterLocationRequest(RequestHeader header, LocationData locationData) {
        this.header = header;
        this.locationData = locationData;
    }

    /**
     * @return {@link #header}
     */
    @Override
    public RequestHeader getHeader() {
        return header;
    }

    /**
     * @param header {@link #header}
     */
    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    /**
     * @return {@link #locationData}
     */
    public LocationData getLocationData() {
        return locationData;
    }

    /**
     * @param locationData {@link #locationData}
     */
    public void setLocationData(LocationData locationData) {
        this.locationData = locationData;
    }

    /**
     * @see eu.zentadex.sk.model.internal.Request#setSoapString
     */
    @Override
    public void setSoapString(String soapXml) {
        this.soapXml = soapXml;
    }

    /**
     * @see eu.zentadex.sk.model.internal.Request#getSoapString
     */
    @Override
    public String getSoapString() {
        return soapXml;
    }

    /**
     * @see eu.zentadex.sk.model.internal.Request#getSoapAction() 
     */
    @Override
    public String getSoapAction() {
        // Returns null, so this request supplies no SOAP action value.
        return null;
    }

}
