/*
 * Mutable holder for one fiscalization call's outcome: a success flag, a jir string, the service's
 * error message and typed response data.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

public class FiscalizationResponse<T> {

    /**
     * Boxed, so it stays null until set, and unboxing isSuccess() then throws
     * NullPointerException.
     */
    private Boolean success;
    private String jir;
    private String serviceErrorMessage;

    private T responseData;

    public Boolean isSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getJir() {
        return jir;
    }

    public void setJir(String jir) {
        this.jir = jir;
    }

    public String getServiceErrorMessage() {
        return serviceErrorMessage;
    }

    public void setServiceErrorMessage(String serviceErrorMessage) {
        this.serviceErrorMessage = serviceErrorMessage;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
