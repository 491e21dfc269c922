/*
 * Lists three location request kinds; it has no code, so toString gives the constant name.
 */
package sk.galmelia.ekasalib.model.req

enum class LocationRequestType {
    GPS,
    PHYSICAL_ADDRESS,
    OTHER
}
