/*
 * Stands in for the Croatian fiscalization service CIS (Porezna uprava), which can't be had on this machine: the SOAP
 * service that eu.zentadex.hr.client.FiskalizacijaClient calls at its TEST_URL
 * (https://cistest.apis-it.hr:8449/FiskalizacijaServiceTest). It serves that path over HTTPS on 127.0.0.1 (port 8449
 * unless given), so a run maps cistest.apis-it.hr to 127.0.0.1 in a JVM hosts file (-Djdk.net.hosts.file); its
 * certificate is issued by the test CA that src/main/res/raw/hr_ca_test.bks trusts (see SignedSoapStandIn).
 * Operations: racuni (RacunZahtjev: answers a new JIR), napojnica (NapojnicaZahtjev: answers message p002) and echo.
 * A request is refused with the CIS error codes: s001 (not as the schema wants: unreadable, missing field, OIB not 11
 * digits, ZKI not 32 hex digits, bad receipt number), s004 (XML signature missing or wrong), s002 (signer's certificate
 * out of its validity), s005 (OIB with a wrong ISO 7064 MOD 11,10 check digit). The ZKI itself can't be recomputed (it
 * needs the signer's private key). Answers and errors are signed with the stand-in's key; getRegistered() lists what
 * it accepted.
 * Start: java standin.tax.CisStandIn [port] from the project root, or new CisStandIn().start() in a test.
 */
package standin.tax;

import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.hr.client.FiskalizacijaClient;
import eu.zentadex.hr.model.BrojRacuna;
import eu.zentadex.hr.model.Greska;
import eu.zentadex.hr.model.Greske;
import eu.zentadex.hr.model.PorukaOdgovora;
import eu.zentadex.hr.model.Racun;
import eu.zentadex.hr.model.RacunNapojnicaOdgovor;
import eu.zentadex.hr.model.RacunNapojnicaZahtjev;
import eu.zentadex.hr.model.RacunOdgovor;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.hr.model.Zaglavlje;
import eu.zentadex.hr.model.internal.EchoRequest;
import eu.zentadex.hr.model.internal.EchoResponse;
import eu.zentadex.hr.model.internal.PotpisaniZahtjev;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class CisStandIn extends SignedSoapStandIn {

    public static final Path KEY_STORE = Paths.get("stubs", "standin", "tax", "cis-standin.p12");
    public static final int DEFAULT_PORT = portOf(FiskalizacijaClient.TEST_URL);

    private static final String ANSWER_ID = "odgovor";
    private static final Pattern OIB = Pattern.compile("\\d{11}");
    private static final Pattern ZKI = Pattern.compile("[a-f0-9]{32}");

    /** A request the stand-in accepted. */
    public static final class Registration {
        private final String jir;
        private final PotpisaniZahtjev zahtjev;

        Registration(String jir, PotpisaniZahtjev zahtjev) {
            this.jir = jir;
            this.zahtjev = zahtjev;
        }

        /** The JIR given to the receipt (for a tip: the JIR of its receipt, null when the receipt is not known). */
        public String getJir() {
            return jir;
        }

        /** RacunZahtjev or RacunNapojnicaZahtjev, with the SOAP message as received (getSoapString()). */
        public PotpisaniZahtjev getZahtjev() {
            return zahtjev;
        }
    }

    private final List<Registration> registered = new ArrayList<Registration>();

    public CisStandIn() throws IOException, GeneralSecurityException {
        this(DEFAULT_PORT);
    }

    public CisStandIn(int port) throws IOException, GeneralSecurityException {
        super(KEY_STORE, "cis", FiskalizacijaClient.TEST_URL, port);
    }

    public synchronized List<Registration> getRegistered() {
        return new ArrayList<Registration>(registered);
    }

    @Override
    Answer answer(String soap) throws Exception {
        String operation = operation(soap);
        if ("EchoRequest".equals(operation)) {
            return new Answer(200, unsigned(new EchoResponse(read(soap, EchoRequest.class).getValue())));
        } else if ("RacunZahtjev".equals(operation)) {
            return fiscalize(soap, false);
        } else if ("NapojnicaZahtjev".equals(operation)) {
            return fiscalize(soap, true);
        }
        return new Answer(500, fault("soapenv:Client", "Unknown operation " + operation));
    }

    private synchronized Answer fiscalize(String soap, boolean tip) throws Exception {
        Zaglavlje zaglavlje = new Zaglavlje();
        PotpisaniZahtjev zahtjev = null;
        Greska greska;
        try {
            zahtjev = read(soap, tip ? RacunNapojnicaZahtjev.class : RacunZahtjev.class);
            zahtjev.setSoapString(soap);
            zaglavlje.setIdPoruke(zahtjev.getZaglavlje().getIdPoruke());
            greska = check(soap, tip ? ((RacunNapojnicaZahtjev) zahtjev).getRacunNapojnica()
                    : ((RacunZahtjev) zahtjev).getRacun());
        } catch (ObjectConversionException e) {
            greska = new Greska("s001", "Poruka nije u skladu s XML shemom: " + e.getMessage());
        }
        Greske greske = null;
        if (greska != null) {
            greske = new Greske();
            greske.getGreske().add(greska);
        }

        Object odgovor;
        if (tip) {
            RacunNapojnicaOdgovor napojnicaOdgovor = new RacunNapojnicaOdgovor();
            napojnicaOdgovor.setZaglavlje(zaglavlje);
            napojnicaOdgovor.setGreske(greske);
            if (greska == null) {
                PorukaOdgovora poruka = new PorukaOdgovora();
                poruka.setSifraPoruke("p002");
                poruka.setPoruka("Napojnica je zaprimljena");
                napojnicaOdgovor.setPorukaOdgovora(poruka);
                registered.add(new Registration(
                        jirOf(((RacunNapojnicaZahtjev) zahtjev).getRacunNapojnica().getZastKod()), zahtjev));
            }
            napojnicaOdgovor.setId(ANSWER_ID);
            odgovor = napojnicaOdgovor;
        } else {
            RacunOdgovor racunOdgovor = new RacunOdgovor();
            racunOdgovor.setZaglavlje(zaglavlje);
            racunOdgovor.setGreske(greske);
            if (greska == null) {
                String jir = UUID.randomUUID().toString();
                racunOdgovor.setJir(jir);
                registered.add(new Registration(jir, zahtjev));
            }
            racunOdgovor.setId(ANSWER_ID);
            odgovor = racunOdgovor;
        }
        return new Answer(greska == null ? 200 : 500, signed(odgovor, ANSWER_ID));
    }

    /** The first error of the request, null when it is accepted. */
    private static Greska check(String soap, Racun racun) {
        X509Certificate certificate;
        try {
            certificate = checkSignature(soap);
        } catch (BadSignature e) {
            return new Greska("s004", "Neispravan digitalni potpis: " + e.getMessage());
        }
        try {
            certificate.checkValidity();
        } catch (CertificateException e) {
            return new Greska("s002", "Certifikat nije izdan od strane FINA RDC CA ili je istekao ili je ukinut.");
        }
        for (String oib : new String[] { racun.getOib(), racun.getOibOper() }) {
            if (!OIB.matcher(oib).matches()) {
                return new Greska("s001", "Poruka nije u skladu s XML shemom: OIB '" + oib + "' nije 11 znamenki");
            }
            if (!isOibValid(oib)) {
                return new Greska("s005", "Neispravan OIB: " + oib);
            }
        }
        if (racun.getZastKod() == null || !ZKI.matcher(racun.getZastKod()).matches()) {
            return new Greska("s001", "Poruka nije u skladu s XML shemom: neispravan ZastKod '" + racun.getZastKod() + "'");
        }
        if (!BrojRacuna.PATTERN.matcher(racun.getBrRac().toString()).matches()) {
            return new Greska("s001", "Poruka nije u skladu s XML shemom: neispravan BrRac '" + racun.getBrRac() + "'");
        }
        return null;
    }

    /** OIB check digit, ISO 7064 MOD 11,10. */
    static boolean isOibValid(String oib) {
        int a = 10;
        for (int i = 0; i < 10; i++) {
            a = (a + oib.charAt(i) - '0') % 10;
            if (a == 0) {
                a = 10;
            }
            a = a * 2 % 11;
        }
        return (11 - a) % 10 == oib.charAt(10) - '0';
    }

    private String jirOf(String zastKod) {
        for (Registration r : registered) {
            if (r.zahtjev instanceof RacunZahtjev && ((RacunZahtjev) r.zahtjev).getRacun().getZastKod().equals(zastKod)) {
                return r.jir;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        CisStandIn standIn = new CisStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        standIn.start();
        System.out.println("CIS stand-in on https://127.0.0.1:" + standIn.getPort() + FiskalizacijaClient.TEST_URL.getPath());
    }
}
