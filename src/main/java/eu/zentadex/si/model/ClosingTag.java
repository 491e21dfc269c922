package eu.zentadex.si.model;

/**
 * Closing tag of a business premise.
 */
public enum ClosingTag {

	/**
	 * The "z" tag.
	 */
	Z
	
}
