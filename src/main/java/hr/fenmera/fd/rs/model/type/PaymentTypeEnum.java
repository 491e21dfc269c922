package hr.fenmera.fd.rs.model.type;

import com.google.gson.annotations.SerializedName;

/**
 * SDC payment type, sent as its API name; the API also numbers them 0..6.
 */
public enum PaymentTypeEnum {
    @SerializedName("Other") OTHER("Other", 0),
    @SerializedName("Cash") CASH("Cash", 1),
    @SerializedName("Card") CARD("Card", 2),
    @SerializedName("Check") CHECK("Check", 3),
    @SerializedName("WireTransfer") WIRE_TRANSFER("WireTransfer", 4),
    @SerializedName("Voucher") VOUCHER("Voucher", 5),
    @SerializedName("MobileMoney") MOBILE_MONEY("MobileMoney", 6);

    private final String value;
    private final int code;

    PaymentTypeEnum(String value, int code) {
        this.value = value;
        this.code = code;
    }

    /**
     * Payment type for its API name (e.g. "Cash") or its number (e.g. "1").
     */
    public static PaymentTypeEnum fromValue(String value) {
        for (PaymentTypeEnum type : values()) {
            if (type.value.equalsIgnoreCase(value) || String.valueOf(type.code).equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown payment type: " + value);
    }
}
