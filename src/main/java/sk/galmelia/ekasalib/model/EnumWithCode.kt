/*
 * Contract for enums that carry a string code, such as ItemType.
 */
package sk.galmelia.ekasalib.model

interface EnumWithCode {
    val code: String
}
