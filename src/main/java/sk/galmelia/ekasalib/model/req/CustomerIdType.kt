/*
 * Lists the customer identifier kinds with their codes; for Other, the name and the code INE
 * differ.
 */
package sk.galmelia.ekasalib.model.req

import sk.galmelia.ekasalib.model.EnumWithCode

enum class CustomerIdType(override val code: String) : EnumWithCode {
    ICO("ICO"),
    DIC("DIC"),
    IC_DPH("IC_DPH"),
    Other("INE");

    override fun toString(): String = code

    companion object {
        fun fromCode(code: String): CustomerIdType? {
            // Matches on the code, so "INE" gives Other while "Other" gives null.
            return values().firstOrNull { it.code == code }
        }
    }
}
