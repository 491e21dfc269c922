/*
 * Runs receipts through fiscalization against the CisStandIn and FursStandIn servers while driving
 * the real POS screens under Robolectric. Each test starts the cloud server and, if it needs one,
 * a tax server. It then calls login, which stores a freshly generated PKCS12 certificate as
 * company parameters, activates production for the country and enters the PIN. Helpers find views
 * by their text, tap grid items, press dialog buttons and the fiscal button, and open a shift the
 * first time the app demands one. Assertions compare what the tax servers registered (amounts,
 * ZKI/ZOI, JIR/EOR) with the stored Receipt rows, the printout, dialogs and toasts.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import eu.zentadex.hr.model.Racun;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.si.model.Invoice;
import eu.zentadex.si.model.InvoiceRequest;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.activity.SettingsActivity;
import hr.fenmera.adeopos.activity.SettingsSignatureCodeCheckActivity;
import hr.fenmera.adeopos.intentservice.PosJobIntentService;
import hr.fenmera.adeopos.service.PrintService;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.texts;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.StartupNotificationObjectEvent;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import standin.cloud.CloudStandIn;
import standin.tax.CisStandIn;
import standin.tax.FursStandIn;

/** Fiscalization with the Croatian CIS and the Slovenian FURS (their stand-ins), through the POS screens. */
@RunWith(RobolectricTestRunner.class)
public class FiscalizationHrSiTest {

    /**
     * Company id under which every test sets cloud parameters and reads or saves PosUsers.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    /**
     * One day in milliseconds; certificate validity windows are built from it, e.g. now - DAY to
     * now + 365 * DAY.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private CloudStandIn cloud;
    private CisStandIn cis;
    private FursStandIn furs;

    @Before
    public void start() throws Exception {
        cloud = TestPos.startCloud();
    }

    @After
    public void stop() {
        // Called before the servers stop, so the app's pending work can finish while they still
        // answer.
        TestPos.settle();
        cloud.stop();
        // cis and furs are set only by tests that use a tax server, so each may still be null
        // here.
        if (cis != null) {
            cis.stop();
        }
        if (furs != null) {
            furs.stop();
        }
    }

    /** A throwaway P12 (base64) with one RSA key and its self-signed certificate, valid from..to. */
    @SuppressWarnings("deprecation")
    static String p12(String password, long from, long to) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=FISKAL 1, O=Harbour Cafe Ltd., C=HR");
        // A nanoTime serial gives every generated certificate a different serial number.
        gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        // Issuer and subject are the same name, and the certificate is signed with its own private
        // key, so it is self-signed.
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date(from));
        gen.setNotAfter(new Date(to));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate(kp.getPrivate());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // load(null, null) turns the PKCS12 store into an empty, usable store; setKeyEntry before
        // it would throw.
        ks.load(null, null);
        // Alias "fiskal"; the key password is the same as the store password, which the ZKI check
        // relies on when it reads the key back.
        ks.setKeyEntry("fiskal", kp.getPrivate(), password.toCharArray(), new X509Certificate[] { cert });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, password.toCharArray());
        // Base64 text, because the certificate is handed to the cloud as a string parameter.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Activated production state of the company in the country, with the certificate; logs admin in. */
    private PosActivity login(String country, String certificate, String password) throws Exception {
        cloud.setParameter(COMPANY, "certificate_base64", certificate);
        cloud.setParameter(COMPANY, "certificate_password", password);
        // The certificate parameters are set first so the activated state already carries them.
        TestPos.activateProduction("rs_registration_country", country, "is_rs_registration_enabled", "1");
        // the app sets its fiscalization provider (or posts why it can't) on a background thread
        waitFor(() -> app().getPosManager().getReceiptManager().getFiscalizationProvider() != null
                || EventBus.getDefault().getStickyEvent(StartupNotificationObjectEvent.class) != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Four taps on the key showing "1" enter PIN 1111.
        for (int i = 0; i < 4; i++) {
            withText(login.findViewById(R.id.pinLockView), "1").performClick();
        }
        // The login screen starts PosActivity; next takes it from the started intents.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PosActivity pos = next(PosActivity.class);
        // The "Hot drinks" text appears once the sales screen has loaded its items.
        waitFor(() -> texts(pos.getWindow().getDecorView()).contains("Hot drinks"));
        return pos;
    }

    /**
     * Depth-first search for the first TextView (buttons included) whose whole text equals the
     * given one; null if none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item's button that the resource grid's adapter makes (the grid has no height under Robolectric). */
    private static void tapItem(PosActivity pos, String name) {
        // Views come from the adapter, since the grid lays out no children under Robolectric.
        GridView grid = pos.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh button for each position.
            View button = grid.getAdapter().getView(i, null, grid);
            if (texts(button).contains(name)) {
                button.performClick();
                waitFor(() -> true);
                return;
            }
        }
        // Fails the test at once when no item shows the name, rather than clicking nothing.
        throw new AssertionError("no item " + name);
    }

    /** Clicks a button of the showing dialogs by its text. */
    private static void clickDialogButton(String text) {
        // getShownDialogs also lists dialogs already dismissed, so only those still showing are
        // searched; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            if (button != null) {
                button.performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + TestPos.dialogTexts());
    }

    /** Fiscalize on the sales screen; the first time the app asks for a shift, which the user opens (deposit 0). */
    private static void fiscalize(PosActivity pos) {
        pos.findViewById(R.id.button_fiskal_print).performClick();
        waitFor(() -> true);
        // Only the first fiscalization of a session demands an open period; otherwise the first
        // press already did the work.
        if (TestPos.dialogTexts().contains(pos.getString(R.string.msg_period_open_required))) {
            clickDialogButton("OK");
            FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
            // The floating button opens a period, confirmed in a dialog; its deposit is 0.
            periods.findViewById(R.id.fab).performClick();
            waitFor(() -> TestPos.dialogTexts().contains(periods.getString(R.string.confirm)));
            clickDialogButton(periods.getString(R.string.confirm));
            periods.finish();
            waitFor(() -> true);
            // The clock moves 5 s on before the second press, past the click guard the sales
            // screen's buttons have.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            pos.findViewById(R.id.button_fiskal_print).performClick();
        }
    }

    @Test
    public void hrReceiptGetsZkiAndJir() throws Exception {
        cis = new CisStandIn();
        cis.start();
        long now = System.currentTimeMillis();
        // Valid from yesterday to a year from now, so the certificate is current.
        String certificate = p12("fiskal", now - DAY, now + 365 * DAY);
        PosActivity pos = login("HR", certificate, "fiskal");
        tapItem(pos, "Espresso");
        fiscalize(pos);
        waitFor(() -> !cis.getRegistered().isEmpty());
        CisStandIn.Registration registration = cis.getRegistered().get(0);
        Racun racun = ((RacunZahtjev) registration.getZahtjev()).getRacun();
        // Espresso costs 1.60, so the registered total is 1.60.
        assertEquals(1.60, racun.getIznosUkupno(), 0.001);

        // ZKI as the CIS specification defines it: MD5 of the RSA-SHA1 signature of OIB, date, number parts and amount
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(certificate)), "fiskal".toCharArray());
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign((PrivateKey) ks.getKey("fiskal", "fiskal".toCharArray()));
        // OIB, date as dd.MM.yyyy HH:mm:ss, the three receipt-number parts and the amount, e.g.
        // "...1.60"; Locale.US keeps a dot in the amount whatever the default locale.
        rsa.update((racun.getOib() + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(racun.getDatVrijeme())
                + racun.getBrRac().getBrOznRac() + racun.getBrRac().getOznPosPr() + racun.getBrRac().getOznNapUr()
                + String.format(Locale.US, "%.2f", racun.getIznosUkupno())).getBytes("UTF-8"));
        // Signum 1 keeps the digest positive, and %032x pads it to 32 hex digits so leading zeros
        // are not lost.
        String zki = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(rsa.sign())));
        assertEquals(zki, racun.getZastKod());

        // The receipt is read back only after the fiscalizing dialogs have closed.
        waitFor(() -> TestPos.dialogTexts().isEmpty());
        Receipt receipt = null;
        // The stored receipt is found by the JIR the CIS handed out; the last match wins.
        for (Receipt r : app().getDaoSession().getReceiptDao().loadAll()) {
            if (registration.getJir().equals(r.getJir())) {
                receipt = r;
            }
        }
        assertEquals(zki, receipt.getZk());
        // The verify URL built for the receipt must carry the same ZKI.
        String url = app().getPosManager().getReceiptManager().getFiscalizationProvider().getVerifyInvoiceUrl(receipt, app().getBasicData());
        assertTrue(url, url.contains("zki=" + zki));

        // the signature-code check (Settings) gives the same ZKI for the receipt's data
        SettingsSignatureCodeCheckActivity check =
                Robolectric.buildActivity(SettingsSignatureCodeCheckActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.settings_signature_code_check_date))
                .setText(new SimpleDateFormat("dd.MM.yyyy").format(racun.getDatVrijeme()));
        ((EditText) check.findViewById(R.id.settings_signature_code_check_time))
                .setText(new SimpleDateFormat("HH:mm:ss").format(racun.getDatVrijeme()));
        ((EditText) check.findViewById(R.id.settings_signature_code_check_total)).setText("1.60");
        ((EditText) check.findViewById(R.id.settings_signature_code_check_oib)).setText(racun.getOib());
        ((EditText) check.findViewById(R.id.settings_signature_code_check_receipt_number))
                .setText(racun.getBrRac().toString());
        // Generating from the receipt's date, time, total, OIB and number must show the ZKI that
        // was registered.
        check.findViewById(R.id.settings_signature_code_check_generate).performClick();
        waitFor(() -> TestPos.dialogTexts().contains(zki));
    }

    /** The printed text (AClass printer stand-in) without white space. */
    private static String printed() {
        // White space is stripped so values broken over printed lines can still be found with
        // contains.
        return aclasdriver.Printer.getPrintedText().replaceAll("\\s", "");
    }

    /**
     * Whether the AClass printer stand-in printed, from the given image on, the QR code of the text. The printed code
     * is compared with the picture the AClass printer prints for the text: it prints every pixel that is not white,
     * which widens the modules by a dot, and a decoder then misses some codes.
     */
    private static boolean printedQr(int from, String text) {
        java.util.List<android.graphics.Bitmap> images = aclasdriver.Printer.getPrintedImages();
        // A fresh printer prints the QR of the text, which adds the expected bitmap to the printed
        // images.
        hr.fenmera.adeopos.peripherals.printer.PrinterAClasImpl printer = new hr.fenmera.adeopos.peripherals.printer.PrinterAClasImpl();
        printer.init(app());
        printer.printQrCode(text);
        // The expected bitmap sits right after the images listed before it was printed.
        android.graphics.Bitmap expected = aclasdriver.Printer.getPrintedImages().get(images.size());
        // Only images printed from the given index on are compared, pixel by pixel with sameAs.
        return images.subList(from, images.size()).stream().anyMatch(expected::sameAs);
    }

    /** Chooses the latest receipt in the sales screen's receipt list (laid out here) and presses the fiscal button. */
    static void fiscalizeLatestReceipt(PosActivity pos) {
        RecyclerView list = pos.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // An exact 800×1200 measure and layout make the RecyclerView create its child views, which
        // it has none of without a size.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        // The first child is the list's top row, which this helper treats as the latest receipt.
        list.getChildAt(0).performClick();
        // Three seconds pass the sales screen's click guard, so the fiscal button press is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(R.id.button_fiskal_print).performClick();
        waitFor(() -> true);
    }

    /** The latest receipt cancelled (storno) from the receipt list. */
    static void cancelLatestReceipt(PosActivity pos) {
        fiscalizeLatestReceipt(pos);
        // The fiscal button on an issued receipt asks before cancelling; Continue makes it a
        // storno.
        clickDialogButton(pos.getString(R.string.btn_continue));
    }

    @Test
    public void hrReceiptIsPrintedWithZkiJirQrAndItsStornoIsFiscalized() throws Exception {
        cis = new CisStandIn();
        cis.start();
        // AClass printing with QR codes on, so the printer driver records the text and images.
        cloud.setParameter(COMPANY, "pos_printer_type", "AClass");
        cloud.setParameter(COMPANY, "invoice_qr_code_printing_enabled", "1");
        // Images printed before this test are not compared by printedQr.
        int images = aclasdriver.Printer.getPrintedImages().size();
        long now = System.currentTimeMillis();
        PosActivity pos = login("HR", p12("fiskal", now - DAY, now + 365 * DAY), "fiskal");
        // the print service the screens start (Android would create it from the intent)
        for (Intent s; (s = shadowOf(app()).getNextStartedService()) != null; ) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(PrintService.class.getName())) {
                Robolectric.buildService(PrintService.class, s).create().startCommand(0, 1);
            }
        }
        tapItem(pos, "Espresso");
        fiscalize(pos);
        // Wait until the one registration's JIR is on the printout.
        waitFor(() -> cis.getRegistered().size() == 1 && printed().contains(cis.getRegistered().get(0).getJir()));
        Racun racun = ((RacunZahtjev) cis.getRegistered().get(0).getZahtjev()).getRacun();
        assertTrue(printed().contains(racun.getZastKod()));
        // the QR code of the receipt's verify URL, which holds its ZKI
        TestPos.settle();
        // get() fails the test if no stored receipt has the registered ZKI.
        Receipt issued = app().getDaoSession().getReceiptDao().loadAll().stream().filter(r -> racun.getZastKod().equals(r.getZk())).findFirst().get();
        String url = app().getPosManager().getReceiptManager().getFiscalizationProvider().getVerifyInvoiceUrl(issued, app().getBasicData());
        assertTrue(url, url.contains("zki=" + racun.getZastKod()) && printedQr(images, url));

        // storno: the issued receipt, chosen in the receipt list (laid out here), is cancelled by the fiscal button;
        // the cancellation gets its own ZKI and JIR
        cancelLatestReceipt(pos);
        waitFor(() -> cis.getRegistered().size() == 2);
        CisStandIn.Registration storno = cis.getRegistered().get(1);
        Racun stornoRacun = ((RacunZahtjev) storno.getZahtjev()).getRacun();
        // The storno registers the negative total, -1.60 for the 1.60 receipt.
        assertEquals(-1.60, stornoRacun.getIznosUkupno(), 0.001);
        // The cancellation is a receipt of its own, so neither its ZKI nor its JIR repeats the
        // original's.
        assertTrue(!stornoRacun.getZastKod().equals(racun.getZastKod()) && !storno.getJir().equals(cis.getRegistered().get(0).getJir()));
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> storno.getJir().equals(r.getJir())));
        Receipt original = null;
        Receipt cancellation = null;
        for (Receipt r : app().getDaoSession().getReceiptDao().loadAll()) {
            // Both receipts are found in one pass: the original by its ZKI and the cancellation by
            // its JIR.
            original = racun.getZastKod().equals(r.getZk()) ? r : original;
            cancellation = storno.getJir().equals(r.getJir()) ? r : cancellation;
        }
        assertEquals(stornoRacun.getZastKod(), cancellation.getZk());
        // The original points to its cancellation by id.
        assertEquals(cancellation.getId(), original.getCanceledByReceiptId());
    }

    /** Logs in with the certificate; the text the sales screen shows (toast) about the certificate a few seconds later. */
    private String certificateNotice(PosActivity pos) {
        // Six seconds let the sales screen post its certificate toast; the text of the latest
        // toast is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongCertificatePasswordIsReported() throws Exception {
        long now = System.currentTimeMillis();
        // The certificate is sealed with "fiskal" but the parameter gives another password.
        PosActivity pos = login("HR", p12("fiskal", now - DAY, now + 365 * DAY), "not-the-password");
        assertEquals(pos.getString(R.string.msg_certificate_or_password_incorrect), certificateNotice(pos));
    }

    @Test
    public void certificateExpiringIn30DaysIsAnnounced() throws Exception {
        long now = System.currentTimeMillis();
        // Expiry is 30.5 days away, and the test expects the message for 30 days.
        PosActivity pos = login("HR", p12("fiskal", now - DAY, now + 30 * DAY + DAY / 2), "fiskal");
        assertEquals(pos.getString(R.string.msg_certificate_expiring_soon, 30), certificateNotice(pos));
    }

    @Test
    public void expiredCertificateIsReportedAndNothingIsFiscalized() throws Exception {
        cis = new CisStandIn();
        cis.start();
        long now = System.currentTimeMillis();
        // Valid from 400 days ago until yesterday, so it has expired.
        PosActivity pos = login("HR", p12("fiskal", now - 400 * DAY, now - DAY), "fiskal");
        assertEquals(pos.getString(R.string.msg_certificate_expired), certificateNotice(pos));
        tapItem(pos, "Espresso");
        fiscalize(pos);
        waitFor(() -> !TestPos.dialogTexts().isEmpty());
        // Fiscalizing with the expired certificate shows the incorrect-certificate message, and
        // the CIS gets nothing.
        assertTrue(TestPos.dialogTexts().contains(pos.getString(R.string.msg_certificate_or_password_incorrect)));
        assertTrue(cis.getRegistered().isEmpty());
    }

    /** A Slovenian company (tax number 12345679) with the FURS stand-in; the admin's tax number as given. */
    private PosActivity loginSi(String operatorTaxNumber) throws Exception {
        return loginSi(operatorTaxNumber, true);
    }

    /** As above, with FURS up or down; an Espresso receipt issued. */
    private PosActivity loginSi(String operatorTaxNumber, boolean fursUp) throws Exception {
        if (fursUp) {
            // An instance a test made beforehand (e.g. with tampered answers) is kept and started
            // here; otherwise a new one is made.
            furs = furs != null ? furs : new FursStandIn();
            furs.start();
        }
        // The company's tax number goes in hr_oib, the same parameter HR uses.
        cloud.setParameter(COMPANY, "hr_oib", "12345679");
        // The first PosUsers entry is the admin who logs in; its HrOib becomes the operator's tax
        // number.
        JsonObject admin = cloud.list(COMPANY, "PosUsers").get(0);
        admin.addProperty("HrOib", operatorTaxNumber);
        cloud.save(COMPANY, "PosUsers", admin);
        long now = System.currentTimeMillis();
        PosActivity pos = login("SI", p12("fiskal", now - DAY, now + 365 * DAY), "fiskal");
        tapItem(pos, "Espresso");
        fiscalize(pos);
        return pos;
    }

    @Test
    public void siReceiptGetsZoiAndEor() throws Exception {
        loginSi("10000003");
        waitFor(() -> !furs.getRegistered().isEmpty());
        FursStandIn.Registration registration = furs.getRegistered().get(0);
        Invoice invoice = ((InvoiceRequest) registration.getRequest()).getInvoice();
        // The invoice carries the company's tax number from hr_oib.
        assertEquals("12345679", invoice.getTaxNumber());
        waitFor(() -> TestPos.dialogTexts().isEmpty());
        boolean stored = false;
        for (Receipt r : app().getDaoSession().getReceiptDao().loadAll()) {
            // The receipt must hold the EOR in its JIR field and the ZOI in its ZK field.
            stored |= registration.getEor().equals(r.getJir()) && invoice.getProtectedID().equals(r.getZk());
        }
        assertTrue(stored);
    }

    @Test
    public void siReceiptIsCancelledWithItsOwnZoiAndEor() throws Exception {
        PosActivity pos = loginSi("10000003");
        waitFor(() -> furs.getRegistered().size() == 1);
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> furs.getRegistered().get(0).getEor().equals(r.getJir())));
        cancelLatestReceipt(pos);
        waitFor(() -> furs.getRegistered().size() == 2);
        Invoice invoice = ((InvoiceRequest) furs.getRegistered().get(0).getRequest()).getInvoice();
        Invoice cancellation = ((InvoiceRequest) furs.getRegistered().get(1).getRequest()).getInvoice();
        assertEquals(-1.60, cancellation.getInvoiceAmount(), 0.001);
        assertTrue(!cancellation.getProtectedID().equals(invoice.getProtectedID())
                && !furs.getRegistered().get(1).getEor().equals(furs.getRegistered().get(0).getEor()));
        String eor = furs.getRegistered().get(1).getEor();
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> eor.equals(r.getJir())));
    }

    @Test
    public void siReceiptLeftWaitingIsSentAgainAndGetsItsEor() throws Exception {
        // With fursUp false no FURS server runs, so fiscalizing fails and offers a later retry.
        PosActivity pos = loginSi("10000003", false);
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat_later)));
        clickDialogButton(pos.getString(R.string.fiscalize_failed_btn_repeat_later));
        // The receipt just issued is the only one stored, so it is the first.
        Receipt waiting = app().getDaoSession().getReceiptDao().loadAll().get(0);
        // A waiting receipt has no EOR yet: null or empty.
        assertTrue(waiting.getJir() == null || waiting.getJir().isEmpty());
        furs = new FursStandIn();
        furs.start();
        // FURS back: the waiting receipt, chosen in the receipt list, is sent again as a subsequent submit, same ZOI
        fiscalizeLatestReceipt(pos);
        waitFor(() -> furs.getRegistered().size() == 1);
        Invoice invoice = ((InvoiceRequest) furs.getRegistered().get(0).getRequest()).getInvoice();
        // The resend is marked as a subsequent submit and keeps the ZOI made before.
        assertTrue(invoice.isSubsequentSubmit());
        assertEquals(waiting.getZk(), invoice.getProtectedID());
        String eor = furs.getRegistered().get(0).getEor();
        // The EOR is stored on the same receipt row, found again by its id.
        waitFor(() -> eor.equals(app().getDaoSession().getReceiptDao().load(waiting.getId()).getJir()));
    }

    @Test
    public void hrTipIsRegisteredForItsReceipt() throws Exception {
        cis = new CisStandIn();
        cis.start();
        long now = System.currentTimeMillis();
        PosActivity pos = login("HR", p12("fiskal", now - DAY, now + 365 * DAY), "fiskal");
        tapItem(pos, "Espresso");
        // a cash tip of 1.50 entered in the receipt's details, then the receipt issued
        pos.findViewById(R.id.button_receipt_details).performClick();
        waitFor(() -> true);
        androidx.appcompat.app.AlertDialog details = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btn_tip).performClick();
        // The tip dialog opens over the details dialog; waiting for a newer latest dialog finds
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != details);
        androidx.appcompat.app.AlertDialog tip = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) tip.findViewById(R.id.tip_amount)).setText("1.50");
        tip.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        details.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the click guard of the sales screen's buttons
        fiscalize(pos);
        // Two registrations: the receipt first, then its tip.
        waitFor(() -> cis.getRegistered().size() == 2);
        // the tip (NapojnicaZahtjev) names the receipt by its ZKI; the CIS knows it by its JIR
        Racun racun = ((RacunZahtjev) cis.getRegistered().get(0).getZahtjev()).getRacun();
        eu.zentadex.hr.model.RacunNapojnica napojnica = (eu.zentadex.hr.model.RacunNapojnica)
                ((eu.zentadex.hr.model.RacunNapojnicaZahtjev) cis.getRegistered().get(1).getZahtjev()).getRacunNapojnica();
        // The tip names the receipt by its ZKI and is answered with the receipt's JIR, as the CIS
        // knows it.
        assertEquals(racun.getZastKod(), napojnica.getZastKod());
        assertEquals(cis.getRegistered().get(0).getJir(), cis.getRegistered().get(1).getJir());
        // The tip amount entered, 1.50, is what gets registered.
        assertEquals(1.50, napojnica.getNapojnica().getIznos(), 0.001);
        assertEquals(eu.zentadex.hr.model.NacinPlacanja.G, napojnica.getNapojnica().getNacinPlacanja());
        // the tip is kept as fiscalized
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> Double.valueOf(1.50).equals(r.getTotal())
                && "397ec52f-5fff-4c33-855e-5e6fc4c17f63".equals(r.getReceiptState().getIntegrationId())));
    }

    @Test
    public void fursAnswerWhoseSignatureDoesNotValidateIsNotTaken() throws Exception {
        // The server is made and told to tamper with its answers before loginSi, which keeps and
        // starts this instance.
        furs = new FursStandIn();
        furs.setAnswersTampered(true);
        PosActivity pos = loginSi("10000003");
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat)));
        // The request did reach FURS, yet no stored receipt takes the EOR from the tampered
        // answer.
        assertEquals(1, furs.getRegistered().size());
        for (Receipt r : app().getDaoSession().getReceiptDao().loadAll()) {
            assertTrue(r.getJir(), r.getJir() == null || r.getJir().isEmpty());
        }
    }

    @Test
    public void serviceErrorAnswerIsShown() throws Exception {
        PosActivity pos = loginSi("73124658909");
        // Waits for a dialog other than the progress one, i.e. the outcome of the submit.
        waitFor(() -> !TestPos.dialogTexts().isEmpty() && !TestPos.dialogTexts().contains("Fiscalizing…"));
        // FURS refuses the operator's 11-digit number (S001); the app offers to try again or later
        assertTrue(TestPos.dialogTexts().containsAll(Arrays.asList(pos.getString(R.string.msg_fiscalize_failed_with_options),
                pos.getString(R.string.fiscalize_failed_btn_repeat), pos.getString(R.string.fiscalize_failed_btn_repeat_later))));
        // The refused request is not counted as registered.
        assertTrue(furs.getRegistered().isEmpty());
    }

    @Test
    public void receiptWaitsWhileTheServiceIsDownAndIsSentAgain() throws Exception {
        long now = System.currentTimeMillis();
        // No CIS server runs yet, so the first fiscalization fails and offers a retry.
        PosActivity pos = login("HR", p12("fiskal", now - DAY, now + 365 * DAY), "fiskal");
        tapItem(pos, "Espresso");
        fiscalize(pos);
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat)));
        cis = new CisStandIn();
        cis.start();
        // Retrying after the server is up registers the receipt exactly once.
        clickDialogButton(pos.getString(R.string.fiscalize_failed_btn_repeat));
        waitFor(() -> !cis.getRegistered().isEmpty());
        waitFor(() -> TestPos.dialogTexts().isEmpty());
        assertEquals(1, cis.getRegistered().size());
    }

    @Test
    public void receiptLeftWaitingIsRegisteredByTheBackgroundJobs() throws Exception {
        long now = System.currentTimeMillis();
        PosActivity pos = login("HR", p12("fiskal", now - DAY, now + 365 * DAY), "fiskal");
        tapItem(pos, "Espresso");
        fiscalize(pos);
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat_later)));
        clickDialogButton(pos.getString(R.string.fiscalize_failed_btn_repeat_later));
        cis = new CisStandIn();
        cis.start();
        // the jobs take receipts waiting for at least a minute (wall clock); the login screen's sync runs them
        Thread.sleep(61_000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_menu_icon).performClick();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup's content is either the menu list itself or a group holding it first.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The sync entry is found by its item id, not its position.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.login_screen_menu_sync_last_success) {
                menu.performItemClick(null, i, 0);
            }
        }
        // Each started PosJobIntentService intent is run by hand; the jobs then send the waiting
        // receipt.
        for (Intent s; (s = shadowOf(app()).getNextStartedService()) != null; ) {
            if (s.getComponent() != null && PosJobIntentService.class.getName().equals(s.getComponent().getClassName())) {
                Robolectric.buildIntentService(PosJobIntentService.class, s).create().startCommand(0, 1);
            }
        }
        waitFor(() -> cis.getRegistered().size() == 1);
        String jir = cis.getRegistered().get(0).getJir();
        // The JIR the CIS gave must reach the stored receipt.
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> jir.equals(r.getJir())));
    }

    @Test
    public void connectionCheckReportsCloudAndCis() throws Exception {
        long now = System.currentTimeMillis();
        login("HR", p12("fiskal", now - DAY, now + 365 * DAY), "fiskal");
        SettingsActivity settings =
                Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().getFragments().get(0);
        // Without a CIS server the check reports the tax administration as not reachable.
        prefs.findPreference("connection_check").performClick();
        waitFor(() -> String.join("\n", TestPos.dialogTexts()).contains(settings.getString(R.string.tax_administration_connection_check_not_ok)));
        clickDialogButton("OK");
        cis = new CisStandIn();
        cis.start();
        prefs.findPreference("connection_check").performClick();
        // Once the CIS server runs, a second check reports it reachable and the cloud reachable
        // too.
        waitFor(() -> String.join("\n", TestPos.dialogTexts()).contains(settings.getString(R.string.tax_administration_connection_check_ok)));
        assertTrue(String.join("\n", TestPos.dialogTexts()).contains(settings.getString(R.string.cloud_connection_ok)));
    }
}
