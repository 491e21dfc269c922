/*
 * Holds the result of a periodic report: an error code and message, then four lists of report
 * rows, namely key-value pairs, amount totals by key, totals by payment type and invoice counts by
 * key. It has only the default constructor, so every field starts unset. The getters hand back the
 * stored lists themselves, so changes made through them show in the response.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class MePeriodicReportResponse {
    /**
     * A primitive int, so it is 0 until set and can never be null, unlike the message and the
     * lists.
     */
    private int ErrorCode;
    private String ErrorMessage;
    /**
     * Each list is null, not empty, until its setter runs, so code that iterates over them must
     * check for null first.
     */
    private List<MeReportingKeyValue> KeyValueList;
    private List<MeReportingAmounts> MeReportingAmountsList;
    private List<MeReportingPaymentTypeAmounts> MeReportingPaymentTypeAmountsList;
    private List<MeReportingSpecificInvoicesData> MeReportingSpecificInvoicesDataList;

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

    public List<MeReportingKeyValue> getKeyValueList() {
        return KeyValueList;
    }

    public void setKeyValueList(List<MeReportingKeyValue> keyValueList) {
        KeyValueList = keyValueList;
    }

    public List<MeReportingAmounts> getMeReportingAmountsList() {
        return MeReportingAmountsList;
    }

    public void setMeReportingAmountsList(List<MeReportingAmounts> meReportingAmountsList) {
        MeReportingAmountsList = meReportingAmountsList;
    }

    public List<MeReportingSpecificInvoicesData> getMeReportingSpecificInvoicesDataList() {
        return MeReportingSpecificInvoicesDataList;
    }

    public void setMeReportingSpecificInvoicesDataList(List<MeReportingSpecificInvoicesData> meReportingSpecificInvoicesDataList) {
        MeReportingSpecificInvoicesDataList = meReportingSpecificInvoicesDataList;
    }

    public List<MeReportingPaymentTypeAmounts> getMeReportingPaymentTypeAmountsList() {
        return MeReportingPaymentTypeAmountsList;
    }

    public void setMeReportingPaymentTypeAmountsList(List<MeReportingPaymentTypeAmounts> meReportingPaymentTypeAmountsList) {
        MeReportingPaymentTypeAmountsList = meReportingPaymentTypeAmountsList;
    }
}
