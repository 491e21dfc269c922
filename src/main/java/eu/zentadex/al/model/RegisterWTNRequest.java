package eu.zentadex.al.model;

import eu.zentadex.al.client.ICGenerator;
import eu.zentadex.al.model.internal.SignedRequest;
import eu.zentadex.exceptions.CredentialsException;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Klasa e konfigurimit të objektit  WTNRequest
 * @see eu.zentadex.al.model.internal.SignedRequest
 */
@Order( 
		attributes = { "xmlns", "Id", "Version" },
		elements = { "Header", "WTN" }
		)
@Root(name = "RegisterWTNRequest")
public class RegisterWTNRequest implements SignedRequest {


	/**
	 * Variabël që përmban namespace e kërkesës
	 * HEADER => Namespace e kërkesës
	 */
		@Attribute(name = "xmlns", required=false)
		private static final String namespace = 
				"https://eFiskalizimi.tatime.gov.al/FiscalizationService/schema";
		
		
		/**
		 * Atribut i kërkesës
		 * HEADER => ID identifikues unik për kërkesën.
		 */
		@Attribute(name="Id", required=false)
		protected String id = "Request";
		
		
		/**
		 * Atribut i kërkesës
		 * HEADER => Versioni i kërkesës.
		 */
		@Attribute(name="Version", required=true)
		protected String version = "3";
		
		
		/**
		 * Header i kërkesës që dërgohet në serverin e eFiskal;
		 * HEADER => Header i kërkesës që dërgohet në serverin e eFiskal;
		 */
		@Element(name="Header", required=true)
		protected RequestHeader header;
		
		/**
		 * WTN
		 */
		@Element(name="WTN", required=true)
		protected WTN wtn;
		
		/**
		 *  Variabël që përmban SOAP string të kërkesës
		 */
		@Transient
		
		protected String soapString;
		
		
		
		/**
		 * Kontruktori i klasës
		 */
		public RegisterWTNRequest() 
		{
			// Leaves the WTN null. isWtnicMissing and setWtnic throw NullPointerException until
			// setWtn is called, and WTN is a required element.
			this(new RequestHeader(), null);
		}
		
		// Convenience constructor that pairs the WTN with a fresh RequestHeader.
		public RegisterWTNRequest(WTN wtn) 
		{
			this(new RequestHeader(), wtn);
		}
		
		
		/**
		 * Kontruktori i klasës.
		 * @param header
		 * @param wtn
		 */
		public RegisterWTNRequest(RequestHeader header, WTN wtn) 
		{
			// Both references are stored directly, with no copy and no null check.
			this.header = header;
			this.wtn = wtn;
		}
		
		
		@Override
		public String getAction() {
			// Fixed SOAP action for the WTN operation, paired with the RegisterWTNRequest root
			// element.
			return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterWTN";
		}
		
		@Override
		public RequestHeader getHeader() {
			return header;
		}
		
		@Override
		public String getId() {
			// Optional attribute defaulting to "Request". Null removes it from the written XML.
			return id;
		}
		
		@Override
		public String getSoapString() {
			return soapString;
		}
		
		public String getVersion() {
			return version;
		}
		
		/**
		 * Kthen WTN-në e kërkesës.
		 */
		public WTN getWtn() {
			return wtn;
		}
		
		/**
		 * HEADER: returns true if the WTNIC or its signature is not set yet
		 */
		public boolean isWtnicMissing() {
			// Needs a non-null WTN. Returns true if either value is null, so a lone WTNIC without
			// a signature still counts as missing.
			return this.getWtn().getWtnic() == null || this.getWtn().getWtnicSignature() == null;
		}

		public void setHeader(RequestHeader header) {
			this.header = header;
		}
		
		@Override
		public void setId(String id) {
			this.id = id;
		}
		
		@Override
		public void setSoapString(String soapString) {
			this.soapString = soapString;
		}
		
		public void setVersion(String version) {
			this.version = version;
		}
		
		/**
		 * WTN
		 * @param wtn
		 */
		public void setWtn(WTN wtn) {
			this.wtn = wtn;
		}
		
		/**
		 * Metod i cili llogarit WTNIC dhe nënshkrimin e tij dhe i vendos ne objekt; kthen [nënshkrimi, WTNIC]
		 * @throws CredentialsException 
		 */
		public String[] setWtnic(PrivateKey privateKey) throws CredentialsException 
		{
			// The generator receives this whole request and sees the WTN as it is at this call.
			String[] wtnic = ICGenerator.generateWTNIC(this, privateKey);
	    	// Index 0 is the signature and index 1 is the WTNIC. Swapping them would store each
	    	// value in the wrong field. The array is returned unchanged.
	    	this.getWtn().setWtnicSignature(wtnic[0]);
	        this.getWtn().setWtnic(wtnic[1]);
	        return wtnic;
			
		}

}
