/*
 * Describes a physical address: municipality and street name are required, and the other three
 * fields default to null.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalAddressData(
    val municipality: String,
    val streetName: String,
    val postalCode: String? = null,
    val buildingNumber: String? = null,
    val propertyRegistrationNumber: Int? = null
)
