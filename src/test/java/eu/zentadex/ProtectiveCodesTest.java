/*
 * Recomputes each country's protective or validation code with the JDK alone and compares it with
 * the library's result: one throwaway RSA key and one fixed instant serve every test, the joined
 * fields are signed, and the signature is then hashed, hex-encoded, Base64-encoded or grouped as
 * each code requires.
 */
package eu.zentadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import eu.zentadex.al.signing.FiscalSigner;
import eu.zentadex.cz.internal.ValidationCodeCalculator;
import eu.zentadex.hr.client.ZKGenerator;
import eu.zentadex.hr.model.BrojRacuna;
import eu.zentadex.me.client2.SignatureCalculator;
import eu.zentadex.si.client2.ProtectedIdCalculator;
import eu.zentadex.si.model.Identifier;
import eu.zentadex.si.utils.InvoiceCodeUtils;
import eu.zentadex.sk.intern.ValidationCodeGeneratorIntern;
import eu.zentadex.sk.model.ReceiptType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each code against an independent computation of its documented rule. */
public class ProtectiveCodesTest {

    /**
     * Both the test and the code under test sign with this key; RSA signing with these algorithms
     * is deterministic, so equal input text gives equal signatures.
     */
    private static PrivateKey key;
    private static final Date DATE = new Date(1710494430000L);

    @BeforeClass
    public static void keys() throws Exception {
        key = TestKeys.create("codes").getPrivateKey();
    }

    private static byte[] sign(String alg, String data) throws Exception {
        Signature s = Signature.getInstance(alg);
        s.initSign(key);
        s.update(data.getBytes("UTF-8"));
        return s.sign();
    }

    /**
     * Hex of the digest of b under alg, or of b itself when alg is null, padded to two digits per
     * byte: BigInteger drops leading zeros, so an MD5 digest starting with 0x0A would otherwise
     * print 31 digits instead of 32.
     */
    private static String hex(String alg, byte[] b) throws Exception {
        byte[] d = alg == null ? b : MessageDigest.getInstance(alg).digest(b);
        return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
    }

    /**
     * Uses the JVM's default time zone, so these strings follow the zone the tests run in.
     */
    private static String fmt(String pattern) {
        return new SimpleDateFormat(pattern).format(DATE);
    }

    /**
     * Upper-cases the text and puts a dash after every 8 characters except at the end: 40 hex
     * digits of SHA-1 become five groups of eight.
     */
    private static String grouped(String hex) {
        return hex.toUpperCase().replaceAll("(.{8})(?!$)", "$1-");
    }

    @Test
    public void hrZki() throws Exception {
        // The amount 123.4 enters the signed text as 123.40, and the invoice number 7/POS1/2
        // enters as its three parts without slashes.
        String data = "12345678901" + fmt("dd.MM.yyyy HH:mm:ss") + "7" + "POS1" + "2" + "123.40";
        assertEquals(hex("MD5", sign("SHA1withRSA", data)),
                ZKGenerator.zastitniKod(key, "12345678901", DATE, new BrojRacuna("7/POS1/2"), 123.4));
    }

    @Test
    public void siZoiAndQrData() throws Exception {
        String zoi = ProtectedIdCalculator.computeProtectedId(key, "12345678", DATE, new Identifier("BP1", "B1", 11), 19.15);
        assertEquals(hex("MD5", sign("SHA256withRSA", "12345678" + fmt("dd.MM.yyyy HH:mm:ss") + "11BP1B119.15")), zoi);
        // The hex ZOI as a 39-digit decimal, then the tax number and a yyMMddHHmmss stamp,
        // followed by one check digit: the sum of all those digits modulo 10.
        String digits = String.format("%039d", new BigInteger(zoi, 16)) + "12345678" + fmt("yyMMddHHmmss");
        assertEquals(digits + digits.chars().map(c -> c - '0').sum() % 10, InvoiceCodeUtils.data(zoi, "12345678", DATE));
    }

    @Test
    public void meAndAlIkof() throws Exception {
        byte[] sig = sign("SHA256withRSA", "12345678|" + fmt("yyyy-MM-dd'T'HH:mm:ssXXX") + "|9/2024/tc1|bu1|tc1|sw1|99.90");
        // Both signers must return the same pair: the signature in upper-case hex and its MD5 in
        // upper-case hex.
        String[] expected = { hex(null, sig).toUpperCase(), hex("MD5", sig).toUpperCase() };
        assertArrayEquals(expected, FiscalSigner.calculateIIC(key, "12345678", DATE, "9/2024/tc1", "bu1", "tc1", "sw1", 99.9));
        assertArrayEquals(expected, SignatureCalculator.calculateIic(key, "12345678", DATE, "9/2024/tc1", "bu1", "tc1", "sw1", 99.9));
    }

    @Test
    public void czPkpBkp() throws Exception {
        byte[] sig = sign("SHA256withRSA", "CZ1212121218|273|/5546/RO24|0/6460/ZQ42|" + fmt("yyyy-MM-dd'T'HH:mm:ssXXX") + "|34113.00");
        eu.zentadex.cz.model.ValidationCode code =
                ValidationCodeCalculator.calculate(key, "CZ1212121218", 273, "/5546/RO24", "0/6460/ZQ42", DATE, 34113.0);
        // PKP is the Base64 signature; BKP is the SHA-1 of that signature in grouped upper-case
        // hex.
        assertEquals(Base64.getEncoder().encodeToString(sig), code.getPkp().getValue());
        assertEquals(grouped(hex("SHA-1", sig)), code.getBkp().getValue());
    }

    @Test
    public void skOkp() throws Exception {
        byte[] sig = sign("SHA256withRSA", "2020123456|88812345678900001|PD|5|" + fmt("yyyy-MM-dd'T'HH:mm:ssXXX") + "|12.50");
        eu.zentadex.sk.model.ValidationCode code = ValidationCodeGeneratorIntern.calculate(
                key, "2020123456", "88812345678900001", ReceiptType.PD, 5, DATE, 12.5);
        assertEquals(Base64.getEncoder().encodeToString(sig), code.getPkp().getValue());
        assertEquals(grouped(hex("SHA-1", sig)), code.getOkp().getValue());
    }
}
