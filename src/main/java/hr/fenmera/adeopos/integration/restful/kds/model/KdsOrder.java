/*
 * Plain data holder for one kitchen display order. It carries the order and point-of-sale
 * identifiers, a sequence and a number, the date and time as strings, the POS user's names, a
 * print remark, a numeric state and the item lines. UpdateKdsOrderRequest wraps it for sending.
 * Nothing is validated or defaulted, so every field starts as null.
 */
package hr.fenmera.adeopos.integration.restful.kds.model;

import java.util.List;

public class KdsOrder {

    /**
     * These fields keep capitalised names while the getters and setters use the usual bean form. A
     * serializer that reads fields directly would emit the capitalised names, so renaming a field
     * may change the output format.
     */
    private String IntegrationId;
    private String PosId;
    private String PosIntegrationId;
    /**
     * Order and State are boxed Integers, so null means unset, and callers must check for null
     * before unboxing them.
     */
    private Integer Order;
    private String Number;
    /**
     * Date and Time are separate free-form strings, and no format is enforced here.
     */
    private String Date;
    private String Time;
    private String PosUserFirstName;
    private String PosUserLastName;
    private String PosUserUsername;
    private String PrintRemark;
    private Integer State;
    /**
     * The setter stores the list reference and the getter returns that same reference, so changes
     * made through either one are seen by this order.
     */
    private List<KdsOrderItem> kdsOrderItemList;

    public String getIntegrationId() {
        return IntegrationId;
    }

    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    public String getPosId() {
        return PosId;
    }

    public void setPosId(String posId) {
        PosId = posId;
    }

    public String getPosIntegrationId() {
        return PosIntegrationId;
    }

    public void setPosIntegrationId(String posIntegrationId) {
        PosIntegrationId = posIntegrationId;
    }

    public Integer getOrder() {
        return Order;
    }

    public void setOrder(Integer order) {
        Order = order;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getPosUserFirstName() {
        return PosUserFirstName;
    }

    public void setPosUserFirstName(String posUserFirstName) {
        PosUserFirstName = posUserFirstName;
    }

    public String getPosUserLastName() {
        return PosUserLastName;
    }

    public void setPosUserLastName(String posUserLastName) {
        PosUserLastName = posUserLastName;
    }

    public String getPosUserUsername() {
        return PosUserUsername;
    }

    public void setPosUserUsername(String posUserUsername) {
        PosUserUsername = posUserUsername;
    }

    public String getPrintRemark() {
        return PrintRemark;
    }

    public void setPrintRemark(String printRemark) {
        PrintRemark = printRemark;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public List<KdsOrderItem> getKdsOrderItemList() {
        return kdsOrderItemList;
    }

    public void setKdsOrderItemList(List<KdsOrderItem> kdsOrderItemList) {
        this.kdsOrderItemList = kdsOrderItemList;
    }
}
