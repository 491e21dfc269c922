/*
 * Enumerates the values allowed in a receipt's CustomerIdType XML attribute.
 */
package eu.zentadex.sk.model;

/**
 * @see eu.zentadex.sk.model.ReceiptData#customerIdType
 */
public enum CustomerIDType {
	ICO,
    DIC,
    IC_DPH,
    INE;
}
