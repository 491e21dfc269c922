/*
 * Pairs each receipt type with its two-letter code, which is used both for printing and for
 * lookup.
 */
package sk.galmelia.ekasalib.model.req

import sk.galmelia.ekasalib.model.EnumWithCode

enum class ReceiptType(override val code: String) : EnumWithCode {
    CashReceipt("PD"),
    InvoicePayment("UF"),
    InvalidReceipt("ND"),
    CashWithdrawal("VY"),
    CashDeposit("VK");

    override fun toString(): String {
        return code
    }

    companion object {
        /**
         * Returns null for an unknown code or one in different letter case, rather than throwing.
         */
        fun fromCode(code: String): ReceiptType? {
            return values().find { it.code == code }
        }
    }
}
