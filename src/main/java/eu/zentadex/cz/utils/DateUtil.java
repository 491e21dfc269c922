package eu.zentadex.cz.utils;

/**
 * Date formats of the EET service: ISO 8601 with the zone offset ("2016-08-05T00:30:12+02:00"), as the
 * ME service uses them.
 */
public class DateUtil extends eu.zentadex.me.utils.DateUtil {
}
