package hr.fenmera.adeopos.helper;

/**
 * How receipt amounts are calculated and rounded: the country rules of Montenegro and Slovakia, the Serbian
 * one where the tax authority side calculates the taxes, and the regular one for all other countries.
 */
public enum MathType {
    REGULAR,
    MONTENEGRO,
    SLOVAKIA,
    TAX_AUTHORITY_SIDE
}
