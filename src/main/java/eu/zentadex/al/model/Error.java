package eu.zentadex.al.model;

import eu.zentadex.model.IError;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Error message returned by ZENTADEX services.  
 */
@Order(elements = { "ErrorCode", "ErrorMessage" })
@Root(name = "Error")
public class Error implements IError {
	
	@Element(name = "ErrorCode", required = true)
	protected String errorCode;

	@Element(name = "ErrorMessage", required = true)
	protected String errorMessage;

	/** 
	 * Creates an empty Error object 
	 */
	public Error() {
	}

	/** 
	 * Creates an Error objects with the specified data 
	 * @param serviceError The error message id
	 * @param errorMessage The human readable error message
	 */
	public Error(ServiceError serviceError, String errorMessage) {
		// serviceError must be non-null. Only its code is stored, so getServiceError can map it
		// back.
		this.errorCode = serviceError.code();
		this.errorMessage = errorMessage;
	}
	
	// Accepts any code string, including codes that have no ServiceError constant.
	public Error(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

	/* (non-Javadoc)
	 * @see eu.zentadex.model.IError#getErrorCode()
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/* (non-Javadoc)
	 * @see eu.zentadex.model.IError#getErrorMessage()
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/** 
	 * Tries to retrieve the official ServiceError object associated to this error message 
	 * @return The ServiceError enum type associated to the error code
	 */
	@Transient
	public ServiceError getServiceError() {
		// Derived on every call and marked @Transient so it is not written into the XML.
		return ServiceError.findByCode(errorCode);
	}

	/**
	 * Sets the error code 
	 * @param errorCode The error code to be set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Sets the human readable error message 
	 * @param errorMessage The message to be set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	@Override
	public String toString() {
		// A null message prints as "null". Trimming affects only this text, not the stored
		// message.
		return new StringBuilder().append(getServiceError()).append("(")
			   .append(errorCode).append("): ")
			   .append(errorMessage != null ? errorMessage.trim() : null)
			   .toString();
	}
}
