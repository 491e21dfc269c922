package hr.fenmera.fd.rs.model.type;

import com.google.gson.annotations.SerializedName;

/**
 * SDC invoice type, sent as its API name.
 */
public enum InvoiceTypeEnum {
    @SerializedName("Normal") NORMAL,
    @SerializedName("Proforma") PROFORMA,
    @SerializedName("Copy") COPY,
    @SerializedName("Training") TRAINING,
    @SerializedName("Advance") ADVANCE
}
