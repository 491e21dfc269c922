package eu.zentadex.sk.model;

/**
 * @see Item#sellerIdType
 */
public enum SellerIDType {
	/**
	 * Constant names are written as the SellerIdType attribute value, so renaming one changes the
	 * XML.
	 */
	DIC,
	IC_DPH;
}
