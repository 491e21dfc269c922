/*
 * Logs fiscalization failures for several country request models, attaching the request that was
 * sent and, for service errors, the raw response. Each public logDetails overload pulls the SOAP
 * text out of its own request type. It falls back to an empty string when the request or its text
 * is null or reading it throws, then hands off to the private String overload that formats the
 * message. The Gson overload and logEkasaCall format their own messages instead. Errors raised
 * while reading the request are caught and reported through LoggingUtil without replacing the
 * original error's entry.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import com.google.gson.Gson;

import eu.zentadex.al.model.RegisterCashDepositRequest;
import eu.zentadex.al.model.RegisterInvoiceRequest;
import eu.zentadex.exceptions.ServiceException;
import eu.zentadex.hr.model.RacunNapojnicaZahtjev;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.si.model.InvoiceRequest;
import eu.zentadex.sk.model.RegisterLocationRequest;
import eu.zentadex.sk.model.RegisterReceiptRequest;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaResponse;

public class JonnieFiscalizationProviderHelper {


    /**
     * Handles the si package's InvoiceRequest. The same body repeats for each request type below,
     * differing only in the parameter type.
     */
    public static void logDetails(String tag, Exception ex, InvoiceRequest invoiceRequest) {
    	String soapString = "";
        try {
            if (invoiceRequest != null && invoiceRequest.getSoapString() != null) {
                soapString = invoiceRequest.getSoapString();
            }
        }catch (Exception e){
            // A failure reading the SOAP text is logged on its own, and the original error is
            // still logged afterwards with an empty request.
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }
        /**
         * Used by JonnieFiscalizationProviderCz.callFiscalize, where invoiceRequest is null if
         * building the request failed.
         */
        public static void logDetails(String tag, Exception ex, eu.zentadex.cz.model.InvoiceRequest invoiceRequest) {
    	String soapString = "";
        try {
            if (invoiceRequest != null && invoiceRequest.getSoapString() != null) {
                soapString = invoiceRequest.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }   
    public static void logDetails(String tag, Exception ex, RacunZahtjev req) {
    	String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }

    public static void logDetails(String tag, Exception ex, RacunNapojnicaZahtjev req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }

    /**
     * Builds the final log entry. A ServiceException is wrapped in a new Exception whose message
     * carries its message, the request text and the raw response; the original is kept as cause so
     * its stack trace is kept. Other exceptions are logged unchanged. A null ex makes
     * ex.getMessage() throw into the outer catch, which logs that error instead.
     */
    private static void logDetails(String tag, Exception ex, String request) {
        try {
            if (ex instanceof ServiceException) {
                ServiceException serviceEx = (ServiceException) ex;
                String rawResponse;
                try {
                    rawResponse = (serviceEx != null && serviceEx.getRawResponseString() != null) ? serviceEx.getRawResponseString() : "";
                } catch (RuntimeException e) {
                    // the raw response could not be converted to a string
                    rawResponse = "Unconvertable response";
                }
                // With message "Timeout", request text "<soap/>" and no raw response, this yields
                // "msg=Timeout, request=<soap/>, response=".
                String msg = String.format("msg=%s, request=%s, response=%s", serviceEx.getMessage() != null ? serviceEx.getMessage() : "", request, rawResponse);
                Exception newEx = new Exception(msg, ex);
                LoggingUtil.e(tag, newEx.getMessage(), newEx);

            } else {
                LoggingUtil.e(tag, ex.getMessage(), ex);
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
    }

    public static void logDetails(String tag, Exception ex, RegisterInvoiceRequest req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }
    /**
     * Separate overloads exist for the al and me model packages because their request classes are
     * distinct types sharing the same simple names.
     */
    public static void logDetails(String tag, Exception ex, eu.zentadex.me.model.RegisterInvoiceRequest req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }
    public static void logDetails(String tag, Exception ex, RegisterCashDepositRequest req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }
    public static void logDetails(String tag, Exception ex, eu.zentadex.me.model.RegisterCashDepositRequest req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }

    /**
     * Serializes the request to JSON with the supplied Gson instead of reading SOAP text, and logs
     * with ex directly. The two fields are joined with no separator: JSON "{}" and message "boom"
     * give "request={}errorMessage=boom".
     */
    public static void logDetails(Gson gson, String tag, Exception ex, hr.fenmera.fd.rs.model.InvoiceRequest req) {
        String soapString = "";
        try {
            if (req != null) {
                soapString = gson.toJson(req);
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        String msg = String.format("request=%s"+ "errorMessage=%s", soapString,ex.getMessage());
        LoggingUtil.e(tag, msg, ex);
    }

    public static void logDetails(String tag, Exception ex, RegisterReceiptRequest req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }
    public static void logDetails(String tag, Exception ex, RegisterLocationRequest req) {
        String soapString = "";
        try {
            if (req != null && req.getSoapString() != null) {
                soapString = req.getSoapString();
            }
        }catch (Exception e){
            LoggingUtil.e(tag, e.getMessage(), e);
        }
        logDetails(tag, ex, soapString);
    }
    /**
     * Logs EKasa SK response/error details using error fields from response object.
     * @param tag logging tag
     * @param ex exception thrown
     * @param requestString string representation of request sent to EKasa
     * @param response EKasaResponse object containing error details and payload
     * @param <T> type of response payload object
     */
    public static <T> void logEkasaCall(String tag, Exception ex, String requestString, EKasaResponse<T> response) {
        // Each field starts as the literal text null, so a missing response or missing field still
        // prints a readable value in the message.
        String errorCode = "null";
        String errorMsg = "null";
        String errorDetails = "null";
        String responseStr = "null";
        try {
            if (response != null) {
                errorCode = safeToString(response.getErrorCode());
                errorMsg = safeToString(response.getErrorMsg());
                errorDetails = safeToString(response.getErrorDetails());
                // The payload gets its own guard, so a failing toString only replaces that one
                // field and names the exception class.
                T payload = response.getResponse();
                if (payload != null) {
                    try {
                        responseStr = payload.toString();
                    } catch (Exception e) {
                        responseStr = "Unconvertable response object: " + e.getClass().getSimpleName();
                    }
                }
            }
            String msg = String.format(
                "errorCode=%s, errorMsg=%s, errorDetails=%s, request=%s, response=%s",
                errorCode, errorMsg, errorDetails, safeToString(requestString), responseStr
            );
            // ex is passed through as the logged throwable, while the EKasa error fields travel
            // only in the message text.
            LoggingUtil.e(tag, msg, ex);
        } catch (Exception e) {
            LoggingUtil.e(tag, "Failed to log response details: " + e.getMessage(), e);
        }
    }

    /**
     * Null gives the text null, and a throwing toString gives a placeholder with the exception's
     * simple class name. Callers therefore always get a non-null string.
     */
    private static String safeToString(Object o) {
        try {
            return o != null ? o.toString() : "null";
        } catch (Exception e) {
            return "Unconvertable: " + e.getClass().getSimpleName();
        }
    }

}
