/*
 * Stand-in for the Payone (Unipos) Smart SDK (pl.payone.smartsdk.Currency), which no registry serves:
 * the currencies the app sends to the Payone payment app.
 */
package pl.payone.smartsdk;

public enum Currency {
    EUR,
    PLN,
    RSD,
    USD
}
