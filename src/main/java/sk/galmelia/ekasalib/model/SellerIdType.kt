/*
 * Enumerates the seller identifier kinds, each with a code that toString also returns.
 */
package sk.galmelia.ekasalib.model

enum class SellerIdType(override val code: String) : EnumWithCode {
    IC_DPH("IC_DPH"),
    DIC("DIC");

    override fun toString(): String = code

    companion object {
        fun fromCode(code: String): SellerIdType? {
            // Exact, case-sensitive match; any other code yields null.
            return values().firstOrNull { it.code == code }
        }
    }
}
