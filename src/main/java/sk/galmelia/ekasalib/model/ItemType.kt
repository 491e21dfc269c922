/*
 * Lists receipt item types, each tied to a short code; toString returns that code and fromCode
 * maps it back.
 */
package sk.galmelia.ekasalib.model

@Suppress("unused")
enum class ItemType(override val code: String) : EnumWithCode {
    Positive("K"),
    ReturnedPackages("VO"),
    Returned("V"),
    Corrective("O"),
    Discount("Z"),
    DeductedDeposit("OZ"),
    VoucherExchange("VP"),
    PositiveReturnedPackages("KVO");

    override fun toString(): String {
        return code
    }

    companion object {
        /**
         * Scans entries in order; an unknown or differently cased code gives null.
         */
        fun fromCode(code: String): ItemType? = entries.firstOrNull { it.code == code }
    }
}
