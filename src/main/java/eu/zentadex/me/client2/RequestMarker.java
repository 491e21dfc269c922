package eu.zentadex.me.client2;

/**
 * Empty package-private marker interface; it declares no methods.
 */
interface RequestMarker
{
}
