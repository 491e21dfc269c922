/*
 * Runs the POS app under Robolectric against a local cloud and local V-SDC and E-SDC units
 * (SdcStandIn). It checks what the app sends to be signed, what the units return and what reaches
 * the printer. Each test starts with login, which seeds the cloud company with Serbian tax,
 * payment and buyer codes and activates the app. The test then drives the sales screen through
 * tapItem, fiscalize and the dialog helpers. printedSigned waits until a unit has signed a given
 * number of invoices and the signed invoice number appears in the printout. Instance fields hold
 * the units, the activity, the print offset and the shift state between helpers, and stop releases
 * them after each test.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.dialogTexts;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.texts;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationMeAlCzTest.addItem;
import static hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationMeAlCzTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.security.auth.x500.X500Principal;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.activity.SettingsActivity;
import hr.fenmera.adeopos.eventbus.events.StartupNotificationObjectEvent;
import hr.fenmera.adeopos.fragment.PosFragmentReceiptList;
import hr.fenmera.adeoposlib.model.DocumentType;
import standin.cloud.CloudStandIn;
import standin.rs.SdcStandIn;

/** Serbian fiscalization with the V-SDC and the E-SDC (their stand-in), through the POS screens. */
@RunWith(RobolectricTestRunner.class)
public class FiscalizationRsTest {

    /**
     * Company id whose records login edits and whose parameters it sets in the cloud.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    /**
     * Taxpayer data given to each SdcStandIn; index 1 is also the O of the client certificate, and
     * the sale test finds indexes 0 and 1 on the printout with whitespace removed.
     */
    private static final String[] TAXPAYER = {"101234567", "Harbour Cafe Beograd", "Harbour Cafe", "Obala 1", "Beograd"};
    /**
     * Given as pos_sdc_address; it points at port 18084, where only some tests start an E-SDC, so
     * the connection check finds nothing there.
     */
    private static final String ESDC_URL = "http://127.0.0.1:18084/";

    private CloudStandIn cloud;
    private SdcStandIn vsdc;
    private SdcStandIn esdc;
    private PosActivity pos;
    /**
     * Kept so stop can destroy the print service; it stays null if login never got that far.
     */
    private org.robolectric.android.controller.ServiceController<hr.fenmera.adeopos.service.PrintService> printService;
    /** Where this test's printout starts in the printer's record (it keeps earlier tests' printouts). */
    private int printedBefore;
    /**
     * Set once clickOpeningTheShift has opened a shift, so later clicks in the same test skip the
     * prompt check; JUnit creates a new instance per test, so each test starts with it false.
     */
    private boolean shiftOpen;

    @After
    public void stop() {
        // Either unit may be null, because each test starts only the units it needs.
        for (SdcStandIn sdc : new SdcStandIn[] {vsdc, esdc}) {
            if (sdc != null) {
                sdc.stop();
            }
        }
        cloud.stop();
        if (printService != null) {
            printService.destroy(); // off the EventBus, which outlives the test
        }
        // Sticky events, such as the StartupNotificationObjectEvent that login waits for, would
        // otherwise stay on the default bus and end the next test's wait too early.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The taxpayer's P12 (base64) for the V-SDC's mutual TLS: a certificate for the UID issued by the test CA. */
    @SuppressWarnings("deprecation")
    private static String clientP12(String uid) throws Exception {
        // Loads the test CA keystore from the build directory; its key signs the client
        // certificate and its certificate completes the chain.
        KeyStore ca = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("build/test-ca/tax-ca.p12")) {
            ca.load(in, "adeopos-ca".toCharArray());
        }
        X509Certificate caCert = (X509Certificate) ca.getCertificate("tax-ca");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator gen = new org.bouncycastle.x509.X509V3CertificateGenerator();
        // nanoTime gives each certificate generated in a run its own serial.
        gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        gen.setIssuerDN(caCert.getSubjectX500Principal());
        // The CN carries the UID; with RSUID001 it becomes the first part of the invoice number
        // RSUID001-VSDCUID1-1 asserted in the sale test.
        gen.setSubjectDN(new X500Principal("CN=" + uid + ", O=" + TAXPAYER[1]));
        // The window runs from a day back to 365 days ahead, covering the current time; 365 *
        // 86400000L is computed as a long, so it does not overflow int.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 365 * 86400000L));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate((PrivateKey) ca.getKey("tax-ca", "adeopos-ca".toCharArray()));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // The chain is the new certificate followed by the CA; the entry password is the one
        // loginVsdc passes as certificate_password.
        ks.setKeyEntry("sdc", kp.getPrivate(), "sdc".toCharArray(), new Certificate[] {cert, caCert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, "sdc".toCharArray());
        // Base64 output has no commas, so loginVsdc can split its comma-joined parameters without
        // cutting the P12 apart.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * A Serbian company behind activation (tax labels on the items, payment and buyer id codes, printer, QR printing,
     * the parameters given); admin logs in with the PIN.
     */
    private void login(String... parameters) throws Exception {
        cloud = TestPos.startCloud();
        // The printer's text is a static record that keeps earlier tests' output, so its current
        // length marks where printed() starts reading.
        printedBefore = aclasdriver.Printer.getPrintedText().length();
        String[] labels = {"Ђ", "Е", "Г", "А"};
        int[] rates = {20, 10, 0, 0};
        int i = 0;
        // The i-th listed tax gets the i-th label and rate; the sale test finds the espresso under
        // Ђ at 20 percent, the first pair.
        for (JsonObject tax : cloud.list(COMPANY, "Taxes")) {
            tax.addProperty("RsCode", labels[i]);
            tax.addProperty("Percent", rates[i++]);
            cloud.save(COMPANY, "Taxes", tax);
        }
        for (JsonObject item : cloud.list(COMPANY, "Resources")) {
            JsonArray taxes = new JsonArray();
            // Each item's TaxList holds only its VatTax, so every item carries exactly one tax
            // label.
            taxes.add(item.get("VatTax"));
            item.add("TaxList", taxes);
            cloud.save(COMPANY, "Resources", item);
        }
        for (JsonObject type : cloud.list(COMPANY, "PaymentTypes")) {
            String name = type.get("Name").getAsString();
            // Cash maps to 1, Card to 2 and every other type to 0; the cash sale's request then
            // shows paymentType Cash.
            type.addProperty("RsCode", name.equals("Cash") ? "1" : name.equals("Card") ? "2" : "0");
            cloud.save(COMPANY, "PaymentTypes", type);
        }
        for (JsonObject type : cloud.list(COMPANY, "PartnerIdentificationTypes")) {
            // Every identification type gets code 10, which is why the refund's buyerId begins
            // with 10 and a colon.
            type.addProperty("RsCode", "10");
            cloud.save(COMPANY, "PartnerIdentificationTypes", type);
        }
        String[] all = {"company_currency", "RSD", "pos_printer_type", "AClass", "invoice_qr_code_printing_enabled", "1"};
        // The defaults are set first and the caller's pairs second, so a caller can override a
        // default key; an odd-length set would throw on the missing value.
        for (String[] set : new String[][] {all, parameters}) {
            for (int p = 0; p < set.length; p += 2) {
                cloud.setParameter(COMPANY, set[p], set[p + 1]);
            }
        }
        // Activation happens after the cloud is prepared, so the app loads the codes and
        // parameters set above.
        TestPos.activateProduction("rs_registration_country", "RS", "is_rs_registration_enabled", "1");
        // the app sets its fiscalization provider (or posts why it can't) on a background thread
        waitFor(() -> app().getPosManager().getReceiptManager().getFiscalizationProvider() != null
                || EventBus.getDefault().getStickyEvent(StartupNotificationObjectEvent.class) != null);
        // Four clicks on the key labelled 1 enter the PIN 1111.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int k = 0; k < 4; k++) {
            withText(login.findViewById(R.id.pinLockView), "1").performClick();
        }
        // Once login has requested PosActivity, next takes it up; the Hot drinks category shows
        // that the sales screen has loaded.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        pos = next(PosActivity.class);
        waitFor(() -> texts(pos.getWindow().getDecorView()).contains("Hot drinks"));
        // The print service is created and started by hand here, and stop destroys it.
        printService = Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create().startCommand(0, 1);
    }

    /** Logs in with the V-SDC up, the taxpayer's certificate and PAC set. */
    private void loginVsdc(String... parameters) throws Exception {
        // The V-SDC gets port 18083, the PAC that the parameters below repeat and no PIN; the
        // E-SDCs in later tests get a PIN and no PAC.
        vsdc = new SdcStandIn(18083, "PAC123", null, "VSDCUID1", TAXPAYER).start();
        // The certificate, its password and the PAC come before the caller's pairs; with no
        // parameters the joined string ends in a comma, and split drops the trailing empty string,
        // leaving six elements.
        login(("certificate_base64," + clientP12("RSUID001") + ",certificate_password,sdc,certificate_pac,PAC123,"
                + String.join(",", parameters)).split(","));
    }

    private void tapItem() {
        // Idles the main looper for three seconds of fake time, so main-thread tasks due in that
        // time run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        addItem(pos.getWindow().getDecorView(), "Espresso");
    }

    /** Clicks the sales screen's button; when the app asks for a shift first, the user opens one (deposit 0). */
    private void clickOpeningTheShift(int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(button).performClick();
        waitFor(() -> true);
        // Acts only when the click brought up the open-shift prompt; otherwise the first click
        // stands.
        if (!shiftOpen && dialogTexts().contains(pos.getString(R.string.msg_period_open_required))) {
            shiftOpen = true;
            clickInDialog("OK");
            FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
            // The period list's floating button starts a new shift, which its dialog then
            // confirms.
            periods.findViewById(R.id.fab).performClick();
            waitFor(() -> dialogTexts().contains(periods.getString(R.string.confirm)));
            clickInDialog(periods.getString(R.string.confirm));
            // Closing the period list returns to the sales screen, where the same button is
            // clicked again now that a shift is open.
            periods.finish();
            waitFor(() -> true);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            pos.findViewById(button).performClick();
            waitFor(() -> true);
        }
    }

    private void fiscalize() {
        clickOpeningTheShift(R.id.button_fiskal_print);
    }

    private String printed() {
        // Whitespace is stripped, so expected parts are written without spaces, as in
        // Totaltax:0.27.
        return aclasdriver.Printer.getPrintedText().substring(printedBefore).replaceAll("\\s", "");
    }

    private void waitOrShow(BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            // A timed-out wait is rethrown with the visible dialogs' texts and this test's
            // printout, showing where the app stopped.
            throw new AssertionError("dialogs " + dialogTexts() + " printed " + printed(), e);
        }
    }

    /** What the unit signed (the count-th invoice), once the app has printed it. */
    private SdcStandIn.Signed printedSigned(SdcStandIn sdc, int count) {
        // Waits for exactly count signed invoices; the count-th one sits at index count - 1.
        waitOrShow(() -> sdc.getSigned().size() == count);
        SdcStandIn.Signed signed = sdc.getSigned().get(count - 1);
        // The test then waits for this invoice's number in the printout, so the receipt is both
        // signed and printed before any assertion.
        waitOrShow(() -> printed().contains(field(signed.result, "invoiceNumber")));
        return signed;
    }

    private static String field(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    private PosFragmentReceiptList receiptList() {
        // Returns the first PosFragmentReceiptList among the activity's fragments.
        for (Fragment f : pos.getSupportFragmentManager().getFragments()) {
            if (f instanceof PosFragmentReceiptList) {
                return (PosFragmentReceiptList) f;
            }
        }
        throw new AssertionError("no receipt list");
    }

    /** Swipes to the receipt list and selects the newest receipt; it becomes the sales screen's receipt. */
    private void selectNewestReceipt() {
        ViewPager pager = pos.findViewById(R.id.viewpager);
        // The receipt list is the pager's last page; passing false skips the scroll animation.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        RecyclerView list = receiptList().getView().findViewById(R.id.recycler_view);
        // More than one row means the receipt just issued has been added to the list.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // laid out here tall enough for its rows
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // Without this measure and layout, findViewHolderForAdapterPosition(0) may find no holder
        // to click.
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> true);
    }

    /** A receipt action from the action bar (the receipt list handles it), confirmed. */
    private void receiptAction(int id) {
        // Passes the menu item straight to the fragment's handler instead of clicking the action
        // bar, then answers the confirmation with OK.
        receiptList().onOptionsItemSelected(new RoboMenuItem(id));
        waitFor(() -> true);
        clickInDialog(pos.getString(R.string.ok));
    }

    /** The showing dialogs, the latest first (an answered prompt may stay among them). */
    private static List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        // Skips dialogs that are no longer showing and inserts each remaining one at the front,
        // reversing the shown order so the latest comes first.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(0, dialog);
            }
        }
        return dialogs;
    }

    /** The view in the latest dialog that has it, or null. */
    private static <T extends View> T inDialog(int id) {
        for (Dialog dialog : dialogs()) {
            // The search runs latest first, so the newest dialog holding the id wins.
            if (dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    /** Clicks the button (or text) of the latest dialog that has it. */
    private static void clickInDialog(String text) {
        for (Dialog dialog : dialogs()) {
            // Searches the whole dialog window; the loop returns after the first match, so only
            // one view is clicked.
            View view = withText(dialog.getWindow().getDecorView(), text);
            if (view != null) {
                view.performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + dialogTexts());
    }

    /** A cash sale of an espresso, signed by the V-SDC and printed. */
    private JsonObject vsdcSale() throws Exception {
        // Each test logs in afresh, so this sale is the V-SDC's first signing and
        // printedSigned(vsdc, 1) picks it.
        loginVsdc();
        tapItem();
        fiscalize();
        return printedSigned(vsdc, 1).result;
    }

    @Test
    public void saleIsSignedByTheVsdcAndPrintedWithItsResult() throws Exception {
        JsonObject result = vsdcSale();
        // getSigned keeps each signing's request and result in order; index 0 is the sale.
        JsonObject request = vsdc.getSigned().get(0).request;
        assertEquals("Normal", field(request, "invoiceType"));
        assertEquals("Sale", field(request, "transactionType"));
        assertEquals("73124658909", field(request, "cashier"));
        // One espresso at 1.6, paid in cash through the Cash mapping set in login.
        assertEquals("{\"amount\":1.6,\"paymentType\":\"Cash\"}", request.getAsJsonArray("payment").get(0).toString());
        assertEquals("[\"Ђ\"]", request.getAsJsonArray("items").get(0).getAsJsonObject().get("labels").toString());
        // requested by the UID of the client certificate (mutual TLS); the tax is included in the price
        assertEquals("RSUID001-VSDCUID1-1", field(result, "invoiceNumber"));
        assertEquals("1/1ПП", field(result, "invoiceCounter"));
        // With the 20 percent tax included in the price, the tax is 1.6 × 20 / 120 = 0.2667, which
        // the printout shows as 0.27.
        assertEquals(1.6 * 20 / 120, result.getAsJsonArray("taxItems").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.0001);
        // the printout: the result's taxpayer, tax items, number and counter, and its verification URL as QR
        for (String part : new String[] {"TIN:101234567", "Company:HarbourCafeBeograd", "ЂVAT20.00%0.27",
                "Totaltax:0.27", "SDCinvoiceno.:RSUID001-VSDCUID1-1", "Invoicecounter:1/1ПП"}) {
            assertTrue(part + " in " + printed(), printed().contains(part));
        }
        // The QR code does not appear in the printed text, so the test waits for the printer's
        // print qrcode= log line carrying the verification URL.
        waitFor(() -> ShadowLog.getLogsForTag("PrinterAClasImpl").stream()
                .anyMatch(l -> l.msg.equals("print qrcode=" + field(result, "verificationUrl"))));
    }

    @Test
    public void esdcAsksForThePinAndRefusesAWrongOne() throws Exception {
        // Starts an E-SDC on 18084, the port in ESDC_URL, with PIN 4321 and no PAC; no certificate
        // is set in this test.
        esdc = new SdcStandIn(18084, null, "4321", "ESDCUID1", TAXPAYER).start();
        login("pos_sdc_address", ESDC_URL);
        tapItem();
        fiscalize();
        waitOrShow(() -> dialogTexts().contains(pos.getString(R.string.pin_entry_dialog_title)));
        // The wrong PIN goes first and must raise the 2100 error toast with nothing signed; the
        // right PIN then gets the sale signed.
        for (String pin : new String[] {"1111", "4321"}) {
            ((EditText) inDialog(R.id.editTextPin)).setText(pin);
            clickInDialog(pos.getString(R.string.confirm));
            if (pin.equals("1111")) {
                waitFor(() -> pos.getString(R.string.rs_tax_service_error_2100).equals(ShadowToast.getTextOfLatestToast()));
                assertTrue(esdc.getSigned().isEmpty());
            }
        }
        // The number carries ESDCUID1 in both of its first two parts.
        assertEquals("ESDCUID1-ESDCUID1-1", field(printedSigned(esdc, 1).result, "invoiceNumber"));
    }

    @Test
    public void refundOfTheSaleNeedsAPartner() throws Exception {
        // vsdcSale leaves the sale as invoice 1, so the refund becomes the unit's second signing.
        JsonObject sale = vsdcSale();
        selectNewestReceipt();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Pressing the fiscal button on the selected, already signed sale opens the refund's
        // dialogs, which are passed with continue.
        fiscalize();
        clickInDialog(pos.getString(R.string.btn_continue));
        // without a partner the refund waits
        clickInDialog(pos.getString(R.string.btn_continue));
        assertEquals(pos.getString(R.string.cancel_receipt_partner_warning), ShadowToast.getTextOfLatestToast());
        // Opens the partner picker from the refund's details dialog.
        inDialog(R.id.cancel_receipt_details_partner).performClick();
        waitFor(() -> true);
        ListView partners = inDialog(R.id.list);
        // Builds each row from the adapter to read its texts and clicks the row that names the
        // wanted partner.
        for (int i = 0; i < partners.getAdapter().getCount(); i++) {
            View row = partners.getAdapter().getView(i, null, partners);
            if (String.join(" ", texts(row)).contains("Blue Harbour Hotel Ltd.")) {
                partners.performItemClick(row, i, i);
            }
        }
        waitFor(() -> true);
        clickInDialog(pos.getString(R.string.btn_continue));
        SdcStandIn.Signed refund = printedSigned(vsdc, 2);
        assertEquals("Refund", field(refund.request, "transactionType"));
        assertEquals(field(sale, "invoiceNumber"), field(refund.request, "referentDocumentNumber"));
        // buyerId is the code 10 set in login for every identification type, then a colon and the
        // partner's id.
        assertEquals("10:50981273648", field(refund.request, "buyerId"));
        // The counter's second number is 2, as on every second invoice in these tests.
        assertEquals("1/2ПР", field(refund.result, "invoiceCounter"));
    }

    @Test
    public void copyOfTheSaleIsSignedAsACopy() throws Exception {
        JsonObject sale = vsdcSale();
        selectNewestReceipt();
        receiptAction(R.id.receipt_action_create_receipt_copy_document_type);
        SdcStandIn.Signed copy = printedSigned(vsdc, 2);
        assertEquals("Copy", field(copy.request, "invoiceType"));
        assertEquals("Sale", field(copy.request, "transactionType"));
        // The copy refers back to the sale by its invoice number.
        assertEquals(field(sale, "invoiceNumber"), field(copy.request, "referentDocumentNumber"));
        assertEquals("1/2КП", field(copy.result, "invoiceCounter"));
    }

    /** An espresso issued as the document type chosen in the receipt's details. */
    private SdcStandIn.Signed issueAs(DocumentType type) {
        // Starts a new receipt first, opening a shift if the app asks for one, and then adds the
        // espresso.
        clickOpeningTheShift(R.id.button_new_receipt);
        tapItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(R.id.button_receipt_details).performClick();
        waitFor(() -> true);
        Spinner spinner = inDialog(R.id.receipt_details_document_type_spinner);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Compares items by identity, which holds for enum constants, and selects the matching
            // position.
            if (spinner.getAdapter().getItem(i) == type) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> true);
        clickInDialog(pos.getString(R.string.save));
        int signed = vsdc.getSigned().size(); // counted before: the unit may sign while fiscalize() waits
        fiscalize();
        // The invoice just issued is signing number signed + 1.
        return printedSigned(vsdc, signed + 1);
    }

    @Test
    public void trainingAndProformaAreSignedAsSuchAndAProformaBecomesAnInvoice() throws Exception {
        loginVsdc();
        // The first issueAs call opens the shift, and the training receipt becomes the unit's
        // first signing.
        SdcStandIn.Signed training = issueAs(DocumentType.TRAINING);
        assertEquals("Training", field(training.request, "invoiceType"));
        assertEquals("1/1ОП", field(training.result, "invoiceCounter"));
        SdcStandIn.Signed proforma = issueAs(DocumentType.PROFORMA);
        assertEquals("Proforma", field(proforma.request, "invoiceType"));
        assertEquals("1/2РП", field(proforma.result, "invoiceCounter"));
        // The newest receipt is the proforma, which the action turns into a new receipt that is
        // then fiscalized as a normal sale.
        selectNewestReceipt();
        receiptAction(R.id.receipt_action_create_receipt_from_proforma);
        fiscalize();
        JsonObject invoice = printedSigned(vsdc, 3).request;
        assertEquals("Normal", field(invoice, "invoiceType"));
        assertEquals("Sale", field(invoice, "transactionType"));
        assertEquals(field(proforma.result, "invoiceNumber"), field(invoice, "referentDocumentNumber"));
    }

    @Test
    public void connectionCheckReportsTheVsdcAndTheEsdc() throws Exception {
        // The V-SDC is running and the E-SDC address has nothing listening, so the check reports
        // one success and one failure.
        loginVsdc("pos_sdc_address", ESDC_URL);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0))
                .findPreference("connection_check").performClick();
        // The report lines are joined with newlines, so both results are matched in order.
        waitFor(() -> String.join("\n", dialogTexts()).contains("V-SDC: OK\nE-SDC: FAILED"));
    }

    @Test
    public void withoutCertificateAndEsdcNothingIsSigned() throws Exception {
        // With neither a certificate nor an E-SDC address, the app has no unit to sign with and
        // reports that.
        login();
        tapItem();
        fiscalize();
        waitOrShow(() -> dialogTexts().contains(pos.getString(R.string.msg_vsdc_and_esdc_not_initialized)));
    }

    @Test
    public void unreachableUnitsLeaveTheReceiptForARepeat() throws Exception {
        loginVsdc("pos_sdc_address", ESDC_URL);
        // The V-SDC is stopped and no E-SDC runs yet, so fiscalizing finds no unit.
        vsdc.stop();
        tapItem();
        fiscalize();
        waitOrShow(() -> dialogTexts().contains(pos.getString(R.string.msg_esdc_not_available)));
        // The E-SDC starts only now; the repeat button sends the same receipt again, which reaches
        // the PIN prompt.
        esdc = new SdcStandIn(18084, null, "4321", "ESDCUID1", TAXPAYER).start();
        clickInDialog(pos.getString(R.string.fiscalize_failed_btn_repeat));
        waitOrShow(() -> dialogTexts().contains(pos.getString(R.string.pin_entry_dialog_title)));
    }
}
