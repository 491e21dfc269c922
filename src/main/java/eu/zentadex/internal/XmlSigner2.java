package eu.zentadex.internal;

/**
 * Template based SOAP signer, as used by the AL service.
 */
public class XmlSigner2 extends SoapSigner {

	public XmlSigner2(String soapMessage, String signatureTemplate) {
		super(soapMessage, signatureTemplate);
	}
}
