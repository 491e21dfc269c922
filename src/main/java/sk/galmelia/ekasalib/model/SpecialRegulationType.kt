/*
 * Maps special tax regulation kinds to short codes, and toString returns the code, so string
 * templates emit the code rather than the constant name.
 */
package sk.galmelia.ekasalib.model

enum class SpecialRegulationType(override val code: String) : EnumWithCode {
    TransferOfTaxLiability("PDP"),
    TaxExempt("OOD"),
    TravelAgencies("CK"),
    UsedGoods("PT"),
    Artworks("UD"),
    CollectiblesAndAntiques("ZPS");

    override fun toString(): String = code

    companion object {
        /**
         * For example, "PDP" gives TransferOfTaxLiability and "pdp" gives null.
         */
        fun fromCode(code: String): SpecialRegulationType? {
            return values().firstOrNull { it.code == code }
        }
    }
}
