package hr.fenmera.adeoposlib.provider.fiscalization;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.texts;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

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

    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final String[] TAXPAYER = {"101234567", "Harbour Cafe Beograd", "Harbour Cafe", "Obala 1", "Beograd"};

    private CloudStandIn cloud;
    private SdcStandIn vsdc;
    private SdcStandIn esdc;
    private PosActivity pos;

    @After
    public void stop() {
        for (SdcStandIn sdc : new SdcStandIn[] {vsdc, esdc}) {
            if (sdc != null) {
                sdc.stop();
            }
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** The taxpayer's P12 (base64) for the V-SDC: a key with a certificate for the UID, issued by the test CA. */
    @SuppressWarnings("deprecation")
    static String clientP12(String uid, String password) throws Exception {
        KeyStore ca = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("build/test-ca/tax-ca.p12")) {
            ca.load(in, "adeopos-ca".toCharArray());
        }
        X509Certificate caCert = (X509Certificate) ca.getCertificate("tax-ca");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator gen = new org.bouncycastle.x509.X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        gen.setIssuerDN(caCert.getSubjectX500Principal());
        gen.setSubjectDN(new X500Principal("CN=" + uid + ", O=" + TAXPAYER[1]));
        long now = System.currentTimeMillis();
        gen.setNotBefore(new Date(now - DAY));
        gen.setNotAfter(new Date(now + 365 * DAY));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate((PrivateKey) ca.getKey("tax-ca", "adeopos-ca".toCharArray()));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("sdc", kp.getPrivate(), password.toCharArray(), new Certificate[] {cert, caCert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, password.toCharArray());
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * A Serbian company behind activation (tax labels, payment codes, printer, QR printing, the parameters given);
     * admin logs in with the PIN.
     */
    private PosActivity login(String... parameters) throws Exception {
        cloud = TestPos.startCloud();
        String[] labels = {"Ђ", "Е", "Г", "А"};
        double[] rates = {20, 10, 0, 0};
        int i = 0;
        for (JsonObject tax : cloud.list(COMPANY, "Taxes")) {
            tax.addProperty("RsCode", labels[i]);
            tax.addProperty("Percent", rates[i++]);
            cloud.save(COMPANY, "Taxes", tax);
        }
        for (JsonObject type : cloud.list(COMPANY, "PaymentTypes")) {
            type.addProperty("RsCode", type.get("Name").getAsString().equals("Cash") ? "1"
                    : type.get("Name").getAsString().equals("Card") ? "2" : "0");
            cloud.save(COMPANY, "PaymentTypes", type);
        }
        for (JsonObject type : cloud.list(COMPANY, "PartnerIdentificationTypes")) {
            if (type.get("Label").getAsString().equals("OIB")) {
                type.addProperty("RsCode", "10"); // the buyer's id type code with the tax service
                cloud.save(COMPANY, "PartnerIdentificationTypes", type);
            }
        }
        for (JsonObject item : cloud.list(COMPANY, "Resources")) {
            com.google.gson.JsonArray taxes = new com.google.gson.JsonArray();
            taxes.add(item.get("VatTax"));
            item.add("TaxList", taxes); // a Serbian item's tax labels
            cloud.save(COMPANY, "Resources", item);
        }
        cloud.setParameter(COMPANY, "company_currency", "RSD");
        cloud.setParameter(COMPANY, "pos_printer_type", "AClass");
        cloud.setParameter(COMPANY, "invoice_qr_code_printing_enabled", "1");
        for (int p = 0; p < parameters.length; p += 2) {
            cloud.setParameter(COMPANY, parameters[p], parameters[p + 1]);
        }
        TestPos.activateProduction("rs_registration_country", "RS", "is_rs_registration_enabled", "1");
        // the app sets its fiscalization provider (or posts why it can't) on a background thread
        waitFor(() -> app().getPosManager().getReceiptManager().getFiscalizationProvider() != null
                || EventBus.getDefault().getStickyEvent(StartupNotificationObjectEvent.class) != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int k = 0; k < 4; k++) {
            withText(login.findViewById(R.id.pinLockView), "1").performClick();
        }
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        pos = next(PosActivity.class);
        waitFor(() -> texts(pos.getWindow().getDecorView()).contains("Hot drinks"));
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create().startCommand(0, 1);
        return pos;
    }

    /** Logs in with the V-SDC stand-in and the taxpayer's certificate and PAC. */
    private PosActivity loginVsdc(String... parameters) throws Exception {
        vsdc = new SdcStandIn(18083, "PAC123", null, "VSDCUID1", TAXPAYER).start();
        String[] all = new String[parameters.length + 6];
        System.arraycopy(new String[] {"certificate_base64", clientP12("RSUID001", "sdc"), "certificate_password", "sdc",
                "certificate_pac", "PAC123"}, 0, all, 0, 6);
        System.arraycopy(parameters, 0, all, 6, parameters.length);
        return login(all);
    }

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

    private void tapItem(String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GridView grid = pos.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View button = grid.getAdapter().getView(i, null, grid);
            if (texts(button).contains(name)) {
                button.performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    private static void clickDialogButton(String text) {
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

    /** Clicks the sales screen's button; when the app asks for a shift first, the user opens one (deposit 0). */
    private void clickOpeningTheShift(int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(button).performClick();
        waitFor(() -> true);
        if (TestPos.dialogTexts().contains(pos.getString(R.string.msg_period_open_required))) {
            clickDialogButton("OK");
            FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
            periods.findViewById(R.id.fab).performClick();
            waitFor(() -> TestPos.dialogTexts().contains(periods.getString(R.string.confirm)));
            clickDialogButton(periods.getString(R.string.confirm));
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

    private void waitOrShow(java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " screen " + texts(pos.getWindow().getDecorView()) + " dialogs "
                    + TestPos.dialogTexts() + " printed " + printed(), e);
        }
    }

    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private static String printed() {
        return aclasdriver.Printer.getPrintedText();
    }

    /** The unit's last signed invoice (request and result), once it has signed the count given. */
    private SdcStandIn.Signed signed(SdcStandIn sdc, int count) {
        waitOrShow(() -> sdc.getSigned().size() == count);
        return sdc.getSigned().get(count - 1);
    }

    private static String field(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    /** Swipes to the receipt list and selects the (newest first) receipt; it becomes the sales screen's receipt. */
    private void selectInReceiptList(int index) {
        androidx.viewpager.widget.ViewPager pager = pos.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false); // the last page
        waitFor(() -> true);
        PosFragmentReceiptList list = null;
        for (androidx.fragment.app.Fragment f : pos.getSupportFragmentManager().getFragments()) {
            list = f instanceof PosFragmentReceiptList ? (PosFragmentReceiptList) f : list;
        }
        RecyclerView view = list.getView().findViewById(R.id.recycler_view);
        waitFor(() -> view.getAdapter().getItemCount() > index + 1);
        // the list is not laid out under Robolectric: lay it out as the screen would
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1600);
        view.findViewHolderForAdapterPosition(index).itemView.performClick();
        waitFor(() -> true);
    }

    /** A receipt action from the action bar, which the receipt list handles; the user confirms it. */
    private void receiptAction(int id) {
        for (androidx.fragment.app.Fragment f : pos.getSupportFragmentManager().getFragments()) {
            if (f instanceof PosFragmentReceiptList) {
                f.onOptionsItemSelected(new RoboMenuItem(id));
                break;
            }
        }
        waitFor(() -> true);
        clickDialogButton(pos.getString(R.string.ok));
    }

    /** A cash sale of an espresso signed by the V-SDC. */
    private JsonObject vsdcSale() throws Exception {
        loginVsdc();
        tapItem("Espresso");
        fiscalize();
        return signed(vsdc, 1).result;
    }

    @Test
    public void saleIsSignedByTheVsdcAndPrintedWithItsResult() throws Exception {
        JsonObject result = vsdcSale();
        JsonObject request = vsdc.getSigned().get(0).request;
        assertEquals("Normal", field(request, "invoiceType"));
        assertEquals("Sale", field(request, "transactionType"));
        assertEquals("73124658909", field(request, "cashier"));
        JsonObject payment = request.getAsJsonArray("payment").get(0).getAsJsonObject();
        assertEquals("Cash", field(payment, "paymentType"));
        assertEquals(1.6, payment.get("amount").getAsDouble(), 0);
        assertEquals("Ђ", request.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("labels").get(0).getAsString());
        // requested by the UID of the client certificate (mutual TLS), tax included in the price
        assertEquals("RSUID001-VSDCUID1-1", field(result, "invoiceNumber"));
        assertEquals("1/1ПП", field(result, "invoiceCounter"));
        assertEquals(1.6 * 20 / 120, result.getAsJsonArray("taxItems").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.0001);

        // the printout: the result's taxpayer, tax items, SDC time, number and counter, and its verification URL as QR
        waitOrShow(() -> printed().replaceAll("\\s", "").contains("SDCinvoiceno.:RSUID001-VSDCUID1-1"));
        String text = printed().replaceAll("\\s", "");
        for (String part : new String[] {"TIN:101234567", "Company:HarbourCafeBeograd", "ЂVAT20.00%0.27",
                "Totaltax:0.27", "Invoicecounter:1/1ПП"}) {
            assertTrue(part + " in " + text, text.contains(part));
        }
        waitFor(() -> ShadowLog.getLogsForTag("PrinterAClasImpl").stream()
                .anyMatch(l -> l.msg.equals("print qrcode=" + field(result, "verificationUrl"))));
    }

    @Test
    public void esdcAsksForThePinAndRefusesAWrongOne() throws Exception {
        esdc = new SdcStandIn(18084, null, "4321", "ESDCUID1", TAXPAYER).start();
        login("pos_sdc_address", "http://127.0.0.1:18084/");
        tapItem("Espresso");
        fiscalize();
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.pin_entry_dialog_title)));
        for (String pin : new String[] {"1111", "4321"}) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.editTextPin) != null) {
                    ((EditText) dialog.findViewById(R.id.editTextPin)).setText(pin);
                }
            }
            clickDialogButton(pos.getString(R.string.confirm));
            if (pin.equals("1111")) {
                waitFor(() -> pos.getString(R.string.rs_tax_service_error_2100).equals(ShadowToast.getTextOfLatestToast()));
                assertTrue(esdc.getSigned().isEmpty());
            }
        }
        JsonObject result = signed(esdc, 1).result;
        assertEquals("ESDCUID1-ESDCUID1-1", field(result, "invoiceNumber"));
    }

    @Test
    public void refundOfTheSaleNeedsAPartner() throws Exception {
        JsonObject sale = vsdcSale();
        selectInReceiptList(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(R.id.button_fiskal_print).performClick();
        waitFor(() -> true);
        clickDialogButton(pos.getString(R.string.btn_continue));
        // no partner: the refund waits for one
        clickDialogButton(pos.getString(R.string.btn_continue));
        assertEquals(pos.getString(R.string.cancel_receipt_partner_warning), ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.cancel_receipt_details_partner) != null) {
                dialog.findViewById(R.id.cancel_receipt_details_partner).performClick();
            }
        }
        waitFor(() -> true);
        ListView partners = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            partners = dialog.isShowing() && dialog.findViewById(R.id.list) != null ? dialog.findViewById(R.id.list) : partners;
        }
        for (int i = 0; i < partners.getAdapter().getCount(); i++) {
            View row = partners.getAdapter().getView(i, null, partners);
            if (String.join(" ", texts(row)).contains("Blue Harbour Hotel Ltd.")) {
                partners.performItemClick(row, i, i);
            }
        }
        waitFor(() -> true);
        clickDialogButton(pos.getString(R.string.btn_continue));
        JsonObject refund = signed(vsdc, 2).request;
        assertEquals("Refund", field(refund, "transactionType"));
        assertEquals(field(sale, "invoiceNumber"), field(refund, "referentDocumentNumber"));
        assertEquals("10:50981273648", field(refund, "buyerId"));
        JsonObject result = vsdc.getSigned().get(1).result;
        assertEquals("1/2ПР", field(result, "invoiceCounter"));
        waitOrShow(() -> printed().replaceAll("\\s", "").contains(field(result, "invoiceNumber")));
    }

    @Test
    public void copyOfTheSaleIsSignedAsACopy() throws Exception {
        JsonObject sale = vsdcSale();
        selectInReceiptList(0);
        receiptAction(R.id.receipt_action_create_receipt_copy_document_type);
        JsonObject copy = signed(vsdc, 2).request;
        assertEquals("Copy", field(copy, "invoiceType"));
        assertEquals("Sale", field(copy, "transactionType"));
        assertEquals(field(sale, "invoiceNumber"), field(copy, "referentDocumentNumber"));
        JsonObject result = vsdc.getSigned().get(1).result;
        assertEquals("1/2КП", field(result, "invoiceCounter"));
        waitOrShow(() -> printed().replaceAll("\\s", "").contains(field(result, "invoiceNumber")));
    }

    /** An espresso issued as the document type (receipt details) and printed; what the V-SDC signed for it. */
    private SdcStandIn.Signed issueAs(DocumentType type) {
        tapItem("Espresso");
        clickOpeningTheShift(R.id.button_receipt_details);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Spinner spinner = dialog.isShowing() ? dialog.findViewById(R.id.receipt_details_document_type_spinner) : null;
            for (int i = 0; spinner != null && i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItem(i) == type) {
                    spinner.setSelection(i);
                }
            }
        }
        waitFor(() -> true);
        clickDialogButton(pos.getString(R.string.save));
        fiscalize();
        return printedSigned(vsdc.getSigned().size() + 1);
    }

    /** The V-SDC's signed invoice (of the count given) once the app has printed it. */
    private SdcStandIn.Signed printedSigned(int count) {
        SdcStandIn.Signed signed = signed(vsdc, count);
        waitOrShow(() -> printed().replaceAll("\\s", "").contains(field(signed.result, "invoiceNumber")));
        return signed;
    }

    @Test
    public void trainingAndProformaAreSignedAsSuchAndAProformaBecomesAnInvoice() throws Exception {
        loginVsdc();
        SdcStandIn.Signed training = issueAs(DocumentType.TRAINING);
        assertEquals("Training", field(training.request, "invoiceType"));
        assertEquals("1/1ОП", field(training.result, "invoiceCounter"));
        SdcStandIn.Signed proforma = issueAs(DocumentType.PROFORMA);
        assertEquals("Proforma", field(proforma.request, "invoiceType"));
        assertEquals("1/2РП", field(proforma.result, "invoiceCounter"));
        // the invoice made from the proforma refers to it
        selectInReceiptList(0);
        receiptAction(R.id.receipt_action_create_receipt_from_proforma);
        fiscalize();
        JsonObject invoice = printedSigned(3).request;
        assertEquals("Normal", field(invoice, "invoiceType"));
        assertEquals("Sale", field(invoice, "transactionType"));
        assertEquals(field(proforma.result, "invoiceNumber"), field(invoice, "referentDocumentNumber"));
    }

    @Test
    public void connectionCheckReportsTheVsdcAndTheEsdc() throws Exception {
        loginVsdc("pos_sdc_address", "http://127.0.0.1:18084/");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        prefs.findPreference("connection_check").performClick();
        waitFor(() -> String.join("\n", TestPos.dialogTexts()).contains("V-SDC: OK\nE-SDC: FAILED"));
    }

    @Test
    public void withoutCertificateAndEsdcNothingIsSigned() throws Exception {
        login();
        tapItem("Espresso");
        fiscalize();
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.msg_vsdc_and_esdc_not_initialized)));
    }

    @Test
    public void unreachableUnitsLeaveTheReceiptForARepeat() throws Exception {
        loginVsdc("pos_sdc_address", "http://127.0.0.1:18084/");
        vsdc.stop();
        tapItem("Espresso");
        fiscalize();
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.msg_esdc_not_available)));
        esdc = new SdcStandIn(18084, null, "4321", "ESDCUID1", TAXPAYER).start();
        clickDialogButton(pos.getString(R.string.fiscalize_failed_btn_repeat));
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.pin_entry_dialog_title)));
    }
}
