/*
 * Checks that DateTimeUtil parses and formats the cloud date-time layout, and that text it cannot
 * parse comes back as null instead of throwing.
 */
package hr.fenmera.adeoposlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateTimeUtilTest {

    @Test
    public void cloudTimeInUtcParsesToItsInstantAndFormatsBack() {
        Date utc = DateTimeUtil.parseDateTime("2024-03-31T01:30:00", DateTimeFormat.CLOUD_SYSTEM_DATE_TIME,
                TimeZone.getTimeZone("UTC"));
        // Comparing epoch milliseconds fixes the parsed instant without depending on the JVM
        // default time zone.
        assertEquals(Instant.parse("2024-03-31T01:30:00Z").toEpochMilli(), utc.getTime());

        Date local = DateTimeUtil.parseDateTime("2024-07-01T18:05:09", DateTimeFormat.CLOUD_SYSTEM_DATE_TIME);
        // Only the text round trip is asserted, so this passes whatever zone the two-argument
        // overload uses.
        assertEquals("2024-07-01T18:05:09", DateTimeUtil.getDate(local, DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
    }

    @Test
    public void textNotInTheFormatGivesNull() {
        assertNull(DateTimeUtil.parseDateTime("31.12.2024", DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        assertNull(DateTimeUtil.parseDateTime("31.04.2026", DateTimeFormat.CLOUD_DATE)); // April has 30 days
    }
}
