/*
 * Holds optional criteria for fiscal request and response records: record id, receipt id,
 * timestamp, and the request and response texts. Each stays null until set.
 */
package hr.fenmera.adeoposlib.repository.filter;

import java.util.Date;

public class FiscalReqRespFilter {
    private Long id;
    private Long receiptId;
    private Date timestamp;
    private String request;
    private String response;

    public Long getId() {
        return id;
    }

    public FiscalReqRespFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getReceiptId() {
        return receiptId;
    }

    public FiscalReqRespFilter setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Returns void while the other setters return this, so no further setter can be chained after
     * it.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getRequest() {
        return request;
    }

    public FiscalReqRespFilter setRequest(String request) {
        this.request = request;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public FiscalReqRespFilter setResponse(String response) {
        this.response = response;
        return this;
    }
}
