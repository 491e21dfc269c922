/*
 * Maps an ISO 4217 code string to its Currency, throwing for unknown codes.
 */
package framework.galmelia.base.extension

import java.util.Currency

fun String.transformCodeToCurrency(): Currency {
    val currency =
        Currency.getAvailableCurrencies().find { currency -> currency.currencyCode == this }
    return currency ?: Currency.getInstance(this)
}
