/*
 * Maps a SOAP Fault: faultcode and faultstring, plus a detail block with an error code and request
 * and response UUIDs. The detail code is the key that getServiceError looks up in ServiceError.
 * toString combines that lookup, the code and the trimmed message.
 */
package eu.zentadex.me.model;

import eu.zentadex.model.IError;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "Fault")
@Order(elements = {"faultcode", "faultstring"})
public class Error
	implements IError
{
	// All three detail elements are optional, so any of these getters may return null when the
	// fault omits that element.
	@Root
	public static class Detail
	{
		@Element(name = "code", required = false)
		protected String code;

		@Element(name = "requestUUID", required = false)
		protected String requestUUID;

		@Element(name = "responseUUID", required = false)
		protected String responseUUID;

		public String getCode()
		{
			return code;
		}

		public String getRequestUUID()
		{
			return requestUUID;
		}

		public String getResponseUUID()
		{
			return responseUUID;
		}

		public void setCode(String code)
		{
			this.code = code;
		}

		public void setRequestUUID(String requestUUID)
		{
			this.requestUUID = requestUUID;
		}

		public void setResponseUUID(String responseUUID)
		{
			this.responseUUID = responseUUID;
		}
	}

	@Element(name = "faultcode", required = true)
	protected String faultCode;

	@Element(name = "faultstring", required = true)
	protected String errorMessage;

	@Element(name = "detail", required = true)
	protected Detail detail;

	public Detail getDetail()
	{
		return detail;
	}

	// Returns null both when detail is absent and when detail has no code.
	public String getErrorCode()
	{
		return detail == null ? null : detail.getCode();
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getFaultCode()
	{
		return faultCode;
	}

	// @Transient keeps the derived ServiceError out of the XML mapping; it is looked up again from
	// the code on each call.
	@Transient
	public ServiceError getServiceError()
	{
		return ServiceError.findByCode(getErrorCode());
	}

	public void setDetail(Detail detail)
	{
		this.detail = detail;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setFaultCode(String faultCode)
	{
		this.faultCode = faultCode;
	}

	@Override
	public String toString()
	{
		return getServiceError() + "(" + getErrorCode() + "): "
			+ (errorMessage != null ? errorMessage.trim() : null);
	}
}
