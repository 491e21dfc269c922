package eu.zentadex.sk.model;

/**
 * Special VAT regulation applied to an item.
 *
 * @see eu.zentadex.sk.model.Item#getSpecialRegulation()
 */
public enum SpecialRegulation {
	/** reverse charge (prenesenie daňovej povinnosti) */
	PDP,
	/** exempt from VAT (oslobodené od dane) */
	OOD,
	/** used artwork (umelecké diela) */
	UD,
	/** used goods (použitý tovar) */
	PT,
	/** collectibles and antiques (zberateľské predmety a starožitnosti) */
	ZPS,
	/** travel agencies (cestovné kancelárie) */
	CK
}
