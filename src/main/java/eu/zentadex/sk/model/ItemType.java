/*
 * Enumerates the values allowed in an item's ItemType XML attribute.
 */
package eu.zentadex.sk.model;

/**
 * @see eu.zentadex.sk.model.Item#itemType
 */
public enum ItemType {
	K, VO, V, O, Z, OZ, VP
}
