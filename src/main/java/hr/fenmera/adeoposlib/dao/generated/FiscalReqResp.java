/*
 * Holds one row of FISCAL_REQ_RESP, pairing a request text with its response text, a receipt id
 * and a time. FiscalReqRespDao builds it from a cursor and reads it back through the getters when
 * binding insert and update statements.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "FISCAL_REQ_RESP".
 */
public class FiscalReqResp {

    /**
     * Null until the row is inserted; FiscalReqRespDao.updateKeyAfterInsert then writes the new
     * row id here.
     */
    private Long id;
    private Long receiptId;
    /**
     * Kept as a Date here, but FiscalReqRespDao stores its getTime() millisecond value in an
     * INTEGER column.
     */
    private Date timestamp;
    private String request;
    private String response;

    public FiscalReqResp() {
    }

    public FiscalReqResp(Long id) {
        this.id = id;
    }

    public FiscalReqResp(Long id, Long receiptId, Date timestamp, String request, String response) {
        this.id = id;
        this.receiptId = receiptId;
        this.timestamp = timestamp;
        this.request = request;
        this.response = response;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
