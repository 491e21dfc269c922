package eu.zentadex.al.utils;

/**
 * Same list helpers as the ME model (the AL service shares its schema layout).
 */
public class ModelUtils extends eu.zentadex.me.utils.ModelUtils {
}
