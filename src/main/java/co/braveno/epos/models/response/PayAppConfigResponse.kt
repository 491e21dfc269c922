/*
 * Serializable configuration reply carrying currencies, timezone, language and merchant and
 * customer auto-print flags, tied to its request by id.
 */
package co.braveno.epos.models.response

import co.braveno.epos.models.common.Currency
import co.braveno.epos.models.serializers.TimeZoneSerializer
import java.util.TimeZone
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization has no built-in serializer for java.util.TimeZone, so the timezone field
 * goes through TimeZoneSerializer.
 */
@Serializable
data class PayAppConfigResponse(
    override val requestId: String,
    val availableCurrencies: List<Currency>,
    @Serializable(with = TimeZoneSerializer::class)
    val timezone: TimeZone,
    val language: String,
    val merchantAutoReceiptPrintingOn: Boolean,
    val customerAutoReceiptPrintingOn: Boolean
) : ResponseModel
