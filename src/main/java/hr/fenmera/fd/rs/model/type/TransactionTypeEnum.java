package hr.fenmera.fd.rs.model.type;

import com.google.gson.annotations.SerializedName;

/**
 * SDC transaction type, sent as its API name.
 */
public enum TransactionTypeEnum {
    @SerializedName("Sale") SALE,
    @SerializedName("Refund") REFUND
}
