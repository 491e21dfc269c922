package eu.zentadex.sk.utils;

/**
 * Date formats of the eKasa service: ISO 8601 with the zone offset ("2019-04-01T10:00:00+02:00"), as the
 * ME service uses them.
 */
public class DateUtil extends eu.zentadex.me.utils.DateUtil {
}
