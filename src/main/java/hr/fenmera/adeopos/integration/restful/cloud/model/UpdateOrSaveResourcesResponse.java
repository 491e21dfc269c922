/*
 * Holds the outcome of a resources update as an error code and an error message; this class
 * attaches no meaning to particular codes.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class UpdateOrSaveResourcesResponse {

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int ErrorCode;
    private String ErrorMessage;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
