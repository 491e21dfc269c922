package eu.zentadex.al.utils;

/**
 * Date formats of the AL service: the same ISO 8601 forms as the ME service ("yyyy-MM-dd",
 * "yyyy-MM-dd'T'HH:mm:ssXXX").
 */
public class DateUtil extends eu.zentadex.me.utils.DateUtil {
}
