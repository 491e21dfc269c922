package hr.fenmera.adeoposlib.provider.fiscalization.sk;

import sk.galmelia.ekasalib.model.resp.ErrorCode;

/**
 * Answer of the eKasa app to a request: its error code, message and details, and the parsed response data.
 */
public class EKasaResponse<T> {

    private String errorCode;
    private String errorMsg;
    private String errorDetails;
    private T response;

    public EKasaResponse() {
    }

    public EKasaResponse(String errorCode, String errorMsg, String errorDetails) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorDetails = errorDetails;
    }

    public boolean isSuccess() {
        return ErrorCode.NO_ERROR.name().equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    /** Code, message and details in one text. */
    public String getFullErrorDetails() {
        return String.format("%s: %s%s", errorCode, errorMsg != null ? errorMsg : "",
                errorDetails != null ? " (" + errorDetails + ")" : "");
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
