/*
 * Declares an empty interface visible only within this package.
 */
package eu.zentadex.si.client2;

interface ServiceMarker {
}
