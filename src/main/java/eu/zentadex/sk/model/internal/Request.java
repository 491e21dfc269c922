package eu.zentadex.sk.model.internal;

import eu.zentadex.sk.model.RequestHeader;

/**
 * A request sent to the eKasa service.
 */
public interface Request {

	RequestHeader getHeader();

	String getSoapAction();

	String getSoapString();

	void setSoapString(String soapString);
}
