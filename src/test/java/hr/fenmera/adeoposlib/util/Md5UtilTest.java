package hr.fenmera.adeoposlib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    /** PINs and passwords are compared as MD5 in 32 lower-case hex digits (leading zeros kept). */
    @Test
    public void digestIsLowerCaseHexOfMd5() {
        // The comparison is exact, so a digest in upper-case hex would fail it.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Encode("abc"));
    }
}
