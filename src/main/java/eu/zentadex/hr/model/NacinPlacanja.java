package eu.zentadex.hr.model;

/**
 * Constants are mapped by name, so renaming one changes the value written to XML.
 */
public enum NacinPlacanja {
	/** gotovina */
	G,
	/** kartice */
	K,
	/** ček */
	C,
	/** transakcijski račun */
	T,
	/** ostalo */
	O;
}
