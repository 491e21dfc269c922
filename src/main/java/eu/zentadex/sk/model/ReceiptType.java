package eu.zentadex.sk.model;

/**
 * @see ReceiptData#receiptType
 *
 */
public enum ReceiptType {
	/**
	 * Constant names are written as the ReceiptType attribute value, so renaming one changes the
	 * XML.
	 */
	PD,
	UF,
	ND,
	VK,
	VY
}
