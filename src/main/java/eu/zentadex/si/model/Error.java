/*
 * Carries an error code and message taken from the service's Error element. getServiceError maps
 * the code back to a ServiceError through ServiceError.findByCode. Instances can be built from a
 * ServiceError plus a message, or from two raw strings.
 */
package eu.zentadex.si.model;

import eu.zentadex.model.IError;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Error element in case of request process error.
 * 
 * @see eu.zentadex.si.model.BusinessPremiseResponse
 * @see eu.zentadex.si.model.InvoiceResponse
 * @see eu.zentadex.si.model.ServiceError
 */
@Order(elements = { "ErrorCode", "ErrorMessage" })
@Root(name = "Error")
public class Error implements IError {

	@Element(name = "ErrorCode", required = true)
	protected String errorCode;

	@Element(name = "ErrorMessage", required = true)
	protected String errorMessage;

	// ------------------------------------------------------------------------

	public Error() { }

	public Error(ServiceError error, String message) {
		// Stores only the ServiceError's code string. getServiceError later derives the constant
		// again from that string.
		errorCode = error.code();
		errorMessage = message;
	}

	public Error(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	// ------------------------------------------------------------------------

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	// @Transient keeps this derived value out of the XML. The result is whatever
	// ServiceError.findByCode returns for the stored code.
	@Transient
	public ServiceError getServiceError() {
		return ServiceError.findByCode(errorCode);
	}

	// ------------------------------------------------------------------------

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	// ------------------------------------------------------------------------

	@Override
	public String toString() {
		// Produces "<serviceError>(<code>): <message>" with the message trimmed. A null message or
		// an unmatched service error is appended as "null".
		return new StringBuilder().append(getServiceError()).append("(").append(errorCode).append("): ").append(errorMessage != null ? errorMessage.trim() : null).toString();
	}

}
