package eu.zentadex.al.signing;

/**
 * Package-private marker interface.
 */
interface Marker {
}
