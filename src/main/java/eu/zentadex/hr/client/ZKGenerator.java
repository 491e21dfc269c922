/*
 * Computes the ZKI protective code for each Croatian request type. The public overloads only pull
 * the OIB, date-time, number parts and total out of their request or record. They all funnel into
 * one private method that builds the text and signs it. The overloads differ only in which record
 * they read and which number field fills the number position.
 */
package eu.zentadex.hr.client;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.hr.model.BrojRacuna;
import eu.zentadex.hr.model.PrateciDokument;
import eu.zentadex.hr.model.PrateciDokumentiZahtjev;
import eu.zentadex.hr.model.PromijeniNacPlacZahtjev;
import eu.zentadex.hr.model.ProvjeraZahtjev;
import eu.zentadex.hr.model.Racun;
import eu.zentadex.hr.model.RacunNapojnicaZahtjev;
import eu.zentadex.hr.model.RacunPDZahtjev;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.hr.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

/**
 * Zaštitni kod izdavatelja (ZKI): MD5 (hex) of the RSA-SHA1 signature of
 * OIB + datum i vrijeme ("dd.MM.yyyy HH:mm:ss") + brojčana oznaka + oznaka poslovnog prostora
 * + oznaka naplatnog uređaja + ukupni iznos ("0.00").
 */
public class ZKGenerator {

    public static String zastitniKod(RacunZahtjev zahtjev, PrivateKey key) throws CredentialsException {
        return zastitniKod(zahtjev.getRacun(), key);
    }

    public static String zastitniKod(RacunPDZahtjev zahtjev, PrivateKey key) throws CredentialsException {
        return zastitniKod(zahtjev.getRacunPD(), key);
    }

    public static String zastitniKod(RacunNapojnicaZahtjev zahtjev, PrivateKey key) throws CredentialsException {
        return zastitniKod(zahtjev.getRacunNapojnica(), key);
    }

    public static String zastitniKod(PromijeniNacPlacZahtjev zahtjev, PrivateKey key) throws CredentialsException {
        return zastitniKod(zahtjev.getRacunPNP(), key);
    }

    public static String zastitniKod(ProvjeraZahtjev zahtjev, PrivateKey key) throws CredentialsException {
        // A check request carries either a receipt or a receipt with accompanying document. When
        // both are set, the plain receipt wins.
        return zastitniKod(zahtjev.getRacun() != null ? zahtjev.getRacun() : zahtjev.getRacunPD(), key);
    }

    public static String zastitniKod(PrateciDokumentiZahtjev zahtjev, PrivateKey key) throws CredentialsException {
        PrateciDokument pd = zahtjev.getPrateciDokument();
        // Accompanying documents put their own document number where other requests put the
        // receipt number.
        return zastitniKod(key, pd.getOib(), pd.getDatVrijeme(), pd.getBrojPD().getBrOznPD(),
                pd.getBrojPD().getOznPosPr(), pd.getBrojPD().getOznNapUr(), pd.getIznosUkupno());
    }

    public static String zastitniKod(PrivateKey key, String oib, Date datVrijeme, BrojRacuna brRac, double iznosUkupno)
            throws CredentialsException {
        return zastitniKod(key, oib, datVrijeme, brRac.getBrOznRac(), brRac.getOznPosPr(), brRac.getOznNapUr(),
                iznosUkupno);
    }

    private static String zastitniKod(Racun racun, PrivateKey key) throws CredentialsException {
        return zastitniKod(key, racun.getOib(), racun.getDatVrijeme(), racun.getBrRac(), racun.getIznosUkupno());
    }

    private static String zastitniKod(PrivateKey key, String oib, Date datVrijeme, String brOzn, String oznPosPr,
                                      String oznNapUr, double iznosUkupno) throws CredentialsException {
        // Fields are joined with no separator, and 'T' in the date-time text becomes a space. E.g.
        // OIB 12345678901, date-time text 15.03.2013 10:20:30, number 1, premises POS1, device 2
        // and total 100.5 give 1234567890115.03.2013 10:20:301POS12100.50.
        String data = oib + DateUtil.formatDateTime(datVrijeme).replace('T', ' ') + brOzn + oznPosPr + oznNapUr
                + Util.formatAmount(iznosUkupno);
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(key);
            sig.update(data.getBytes("UTF-8"));
            // The signature bytes are hashed with MD5 and written as hex. Any failure, from the
            // key type to signing, becomes a CredentialsException.
            return Util.asHex(Util.md5Digest(sig.sign()), false);
        } catch (Exception e) {
            throw new CredentialsException("Cannot calculate ZKI: " + e.getMessage(), e);
        }
    }
}
