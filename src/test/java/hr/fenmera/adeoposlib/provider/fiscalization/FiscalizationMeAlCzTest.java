/*
 * Drives the POS app under Robolectric through login, shift opening, receipt issue, cancellation
 * and cash transactions for the ME, AL and CZ fiscal services, then checks what the service object
 * recorded, what the printer received and what was stored with the receipt. Every test goes
 * through login, directly or via shiftOpen and meShiftOpen. login starts the cloud and, if one is
 * given, the tax service, writes company parameters and a fresh certificate, and logs in as admin.
 * The fields cloud, service and certificate carry this state to stop and assertIic. Registrations
 * are read from service.getRegistered() by index: the shift deposit first, where one is
 * registered, then receipts.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.texts;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.security.auth.x500.X500Principal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import standin.cloud.CloudStandIn;
import standin.tax.MeAlCzStandIn;
import standin.tax.AlStandIn;
import standin.tax.EetStandIn;
import standin.tax.MeStandIn;
import eu.zentadex.me.model.Invoice;
import eu.zentadex.me.model.RegisterCashDepositRequest;
import eu.zentadex.me.model.RegisterInvoiceRequest;

/** Fiscalization with the Montenegrin, Albanian and Czech EET services (their stand-ins), through the POS screens. */
@RunWith(RobolectricTestRunner.class)
public class FiscalizationMeAlCzTest {

    /**
     * Company id under which login reads and writes every cloud parameter and PosUsers record.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    /**
     * One day in milliseconds, 86,400,000; login makes the certificate valid from one DAY before
     * now to 365 DAYs after it.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private CloudStandIn cloud;
    /**
     * Set by login when a service object is passed, or by the tests that create one only after a
     * failure; stop() shuts it down.
     */
    private MeAlCzStandIn service;
    /**
     * Base64 PKCS12 from the last login, decoded again in assertIic so the expected IIC is signed
     * with the same private key the app was given.
     */
    private String certificate;

    /**
     * Runs after every test, failing ones included; the null checks cover tests whose login
     * started no service.
     */
    @After
    public void stop() {
        if (service != null) {
            service.stop();
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** Other runs on this machine may hold the port for a while: waits for it. */
    private static <T> T bind(Callable<T> start) throws Exception {
        // Retries start until it stops throwing BindException; any other exception ends the loop
        // at once.
        for (int i = 0; ; i++) {
            try {
                return start.call();
            } catch (BindException e) {
                // Attempts run for i = 0..601, so 602 tries with 601 sleeps of 500 ms, about five
                // minutes, before the last BindException is rethrown.
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A throwaway P12 (base64) with an RSA key and its self-signed certificate, valid from..to. */
    @SuppressWarnings("deprecation")
    static String p12(String password, long from, long to) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator gen = new org.bouncycastle.x509.X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=Harbour Cafe Ltd., O=Harbour Cafe Ltd.");
        // nanoTime gives each generated certificate a different serial number.
        gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date(from));
        gen.setNotAfter(new Date(to));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate(kp.getPrivate());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // A PKCS12 KeyStore has to be loaded before use; null input creates an empty one.
        ks.load(null, null);
        // Alias and password "fiskal" are the ones login stores as certificate_password and
        // assertIic uses to read the key back.
        ks.setKeyEntry("fiskal", kp.getPrivate(), password.toCharArray(), new X509Certificate[] { cert });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, password.toCharArray());
        // The whole keystore is returned as base64, the form login saves as certificate_base64.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Activated production state in the country with a valid certificate and the service's codes; admin logs in. */
    private PosActivity login(String country, MeAlCzStandIn standIn, String... parameters) throws Exception {
        // The cloud is started and assigned first, so stop() can shut it down even if a later step
        // fails.
        cloud = bind(TestPos::startCloud);
        // A null standIn leaves service unset, letting a test open a shift while no tax service is
        // reachable.
        if (standIn != null) {
            service = standIn;
            bind(() -> { standIn.start(); return standIn; });
        }
        long now = System.currentTimeMillis();
        // Valid from one day ago to a year ahead, so the certificate is current when the app
        // checks it.
        certificate = p12("fiskal", now - DAY, now + 365 * DAY);
        cloud.setParameter(COMPANY, "certificate_base64", certificate);
        cloud.setParameter(COMPANY, "certificate_password", "fiskal");
        cloud.setParameter(COMPANY, "pos_rs_id", "ab123cd456");
        cloud.setParameter(COMPANY, "org_unit_rs_id", "xx123yy456");
        // the software's code with the service: the one the app sends (and its signature-code check shows)
        cloud.setParameter(COMPANY, "software_rs_id", app().getString(R.string.me_test_software_version_code));
        cloud.setParameter(COMPANY, "pos_printer_type", "AClass");
        // Every admin-visible user gets the same operator code before login, so whoever signs in
        // sends "op123op456".
        for (com.google.gson.JsonObject user : cloud.list(COMPANY, "PosUsers")) {
            user.addProperty("RsCode", "op123op456"); // the operator's code with the tax service
            cloud.save(COMPANY, "PosUsers", user);
        }
        // Extra parameters come as name, value pairs and are written after the defaults, so they
        // replace them; the CZ tests pass org_unit_rs_id "11", overriding "xx123yy456". An odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parameters.length; i += 2) {
            cloud.setParameter(COMPANY, parameters[i], parameters[i + 1]);
        }
        // Production is activated only after all parameters are in the cloud, before the login
        // screen is built.
        TestPos.activateProduction("rs_registration_country", country, "is_rs_registration_enabled", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("admin");
        ((EditText) login.findViewById(R.id.editText2)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        // Login succeeds only once the next activity is started; next then takes it as the
        // PosActivity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PosActivity pos = next(PosActivity.class);
        // the print service the screens start (Android would create it)
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create().startCommand(0, 1);
        return pos;
    }

    /**
     * Depth-first, pre-order search for the first TextView, Button included, whose text equals the
     * given text exactly. Visibility is checked on each view itself, so children of a hidden group
     * are still searched. Returns null when nothing matches.
     */
    static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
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

    /** Clicks the button (or text) of the showing dialogs. */
    static void clickInDialog(String text) {
        // Looks through every dialog Robolectric recorded as shown and skips those already
        // dismissed; the first match across the dialogs is clicked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                waitFor(() -> true);
                return;
            }
        }
        // The failure message lists the texts of the dialogs on screen, to show what was there
        // instead.
        throw new AssertionError("no " + text + " in " + TestPos.dialogTexts());
    }

    /** Clicks the item's button, made by the item grid's adapter. */
    static void addItem(View root, String name) {
        // Each cell is built with getView(i, null, grid), a fresh view from the adapter, and its
        // click listener is triggered directly rather than through a view attached to the grid.
        android.widget.GridView grid = root.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View button = grid.getAdapter().getView(i, null, grid);
            // Matches when any text inside the cell equals the item's name, so the name need not
            // be the cell's only text.
            if (texts(button).contains(name)) {
                button.performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Opens the shift from the sales screen's prompt with the deposit; back on the sales screen. */
    private FiscalPeriodListActivity openShift(PosActivity pos, String deposit) {
        // With no shift open, starting a receipt brings up a prompt whose OK leads to the shift
        // list.
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> true);
        clickInDialog(pos.getString(R.string.ok));
        FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
        periods.findViewById(R.id.fab).performClick();
        // Waits until the deposit dialog opened by the add button is both created and showing
        // before its field is filled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_fiscal_period_deposit)).setText(deposit);
        clickInDialog(pos.getString(R.string.confirm));
        // The shift list stays open; callers finish it themselves, after any messages it shows
        // have been handled.
        return periods;
    }

    /** Starts a receipt with the item on the sales screen and issues it (fiscalize and print). */
    private static View issueReceipt(PosActivity pos, String item) {
        View root = pos.getWindow().getDecorView();
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> true);
        addItem(root, item);
        // the buttons guard against repeated clicks within a second (of the device's clock)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The issue button is found by its visible label, so a hidden button with the same label
        // is not clicked.
        withText(root, pos.getString(R.string.sct_fiskal_print_fiscal_on)).performClick();
        waitFor(() -> true);
        return root;
    }

    private static String printed() {
        // All whitespace is removed, so a code the printer split across lines or padded with
        // spaces still matches by contains.
        return aclasdriver.Printer.getPrintedText().replaceAll("\\s", "");
    }

    private static void waitOrShow(java.util.function.BooleanSupplier condition, View root) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            // On timeout the error is rethrown with the screen's texts, the open dialogs and the
            // raw printed text, keeping the original as cause.
            throw new AssertionError(e.getMessage() + " screen " + texts(root) + " dialogs " + TestPos.dialogTexts()
                    + " printed " + aclasdriver.Printer.getPrintedText(), e);
        }
    }

    /** Opens the shift in the country on the sales screen with a deposit of 50, which the service registers. */
    private PosActivity shiftOpen(String country, MeAlCzStandIn standIn) throws Exception {
        PosActivity pos = login(country, standIn);
        FiscalPeriodListActivity periods = openShift(pos, "50");
        // The deposit must be the only registration, which later tests rely on when they take
        // index 0 as the deposit.
        waitFor(() -> service.getRegistered().size() == 1);
        waitFor(() -> TestPos.dialogTexts().contains(periods.getString(R.string.msg_fiscalize_shift_transaction_success)));
        clickInDialog(pos.getString(R.string.ok));
        // Finishing the shift list returns to the sales screen for issueReceipt.
        periods.finish();
        return pos;
    }

    private PosActivity meShiftOpen() throws Exception {
        PosActivity pos = shiftOpen("ME", new MeStandIn());
        // The single registered value is the deposit request for the 50 entered in openShift.
        RegisterCashDepositRequest deposit = (RegisterCashDepositRequest) service.getRegistered().values().iterator().next();
        assertEquals(50.0, deposit.getCashDeposit().getCashAmt(), 0.001);
        // The TCR code sent must be the pos_rs_id login stored.
        assertEquals("ab123cd456", deposit.getCashDeposit().getTcrCode());
        return pos;
    }

    /**
     * The IIC (IKOF) sent, as the ME/AL services define it: MD5 of the RSA-SHA256 signature (test key) of seller
     * TIN|issue time|order number|business unit|TCR|software|total; kept with the receipt; and the same from the
     * signature-code check (Settings) for these data.
     */
    private void assertIic(String iic, String tin, Date issued, int order, String unit, String tcr, String soft,
            double total) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Decodes the same PKCS12 login generated, so the signature below uses the key the app
        // signed with.
        ks.load(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(certificate)), "fiskal".toCharArray());
        java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
        rsa.initSign((java.security.PrivateKey) ks.getKey("fiskal", "fiskal".toCharArray()));
        // Fields are joined with "|"; the time is formatted with a zone offset such as +01:00, and
        // the total with Locale.US so 1.6 becomes "1.60", never "1,60".
        rsa.update(String.join("|", tin, new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(issued),
                String.valueOf(order), unit, tcr, soft, String.format(java.util.Locale.US, "%.2f", total)).getBytes("UTF-8"));
        // MD5 yields 16 bytes; BigInteger(1, ...) reads them as positive and %032X pads to 32
        // upper-case hex digits, keeping leading zeros. The sent IIC is upper-cased first, so case
        // does not matter.
        assertEquals(String.format("%032X", new BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(rsa.sign()))),
                iic.toUpperCase());
        // The same IIC must be saved in a receipt's zk column.
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> iic.equals(r.getZk())));

        hr.fenmera.adeopos.activity.SettingsSignatureCodeCheckActivity check = Robolectric.buildActivity(
                hr.fenmera.adeopos.activity.SettingsSignatureCodeCheckActivity.class).setup().get();
        // Feeds the check screen the date and time of issue separately, plus total, TIN, order
        // number, unit and TCR; the screen must produce the same IIC as a dialog text.
        Object[][] fields = {
                { R.id.settings_signature_code_check_date, new java.text.SimpleDateFormat("dd.MM.yyyy").format(issued) },
                { R.id.settings_signature_code_check_time, new java.text.SimpleDateFormat("HH:mm:ss").format(issued) },
                { R.id.settings_signature_code_check_total, String.format(java.util.Locale.US, "%.2f", total) },
                { R.id.settings_signature_code_check_taxNumber, tin },
                { R.id.settings_signature_code_check_invoice_number, String.valueOf(order) },
                { R.id.settings_signature_code_check_business_unit, unit },
                { R.id.settings_signature_code_check_cash_register, tcr } };
        for (Object[] field : fields) {
            ((EditText) check.findViewById((Integer) field[0])).setText((String) field[1]);
        }
        check.findViewById(R.id.settings_signature_code_check_generate).performClick();
        waitFor(() -> TestPos.dialogTexts().contains(iic));
    }

    @Test
    public void meShiftOpensWithTheDepositRegistered() throws Exception {
        meShiftOpen();
    }

    @Test
    public void meReceiptGetsIkofAndFic() throws Exception {
        PosActivity pos = meShiftOpen();

        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> service.getRegistered().size() == 2, root);
        // Index 1 is read as the receipt, index 0 being the shift deposit; the key is the FIC the
        // service returned.
        String fic = (String) service.getRegistered().keySet().toArray()[1];
        Invoice invoice = ((RegisterInvoiceRequest) service.getRegistered().get(fic)).getInvoice();
        // Waits for the FIC on the printout before checking the IIC, so the receipt is finished
        // and saved.
        waitOrShow(() -> printed().contains(fic), root);
        assertIic(invoice.getIic(), invoice.getSeller().getIdNum(), invoice.getIssueDateTime(), invoice.getInvOrdNum(),
                invoice.getBusinUnitCode(), invoice.getTcrCode(), invoice.getSoftCode(), invoice.getTotPrice());
        // The IIC must be printed as well as the FIC.
        assertTrue(printed().contains(invoice.getIic()));
    }

    @Test
    public void meReceiptIsCancelledByACorrectiveInvoice() throws Exception {
        PosActivity pos = meShiftOpen();
        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> service.getRegistered().size() == 2, root);
        Invoice invoice = ((RegisterInvoiceRequest) service.getRegistered().values().toArray()[1]).getInvoice();
        // Waits until no dialog is open, so cancelling starts from the plain sales screen.
        waitOrShow(() -> TestPos.dialogTexts().isEmpty(), root);
        FiscalizationHrSiTest.cancelLatestReceipt(pos);
        waitOrShow(() -> service.getRegistered().size() == 3, root);
        Invoice cancellation = ((RegisterInvoiceRequest) service.getRegistered().values().toArray()[2]).getInvoice();
        assertEquals(Invoice.InvoiceType.CORRECTIVE, cancellation.getInvType());
        assertEquals(invoice.getIic(), cancellation.getCorrectiveInv().getIicRef());
        // The corrective invoice carries the Espresso's 1.60 negated.
        assertEquals(-1.60, cancellation.getTotPrice(), 0.001);
    }

    @Test
    public void meCashWithdrawalIsRegistered() throws Exception {
        meShiftOpen();
        // the shift's cash transactions (shift list: the shift, its menu), a withdrawal of 20
        FiscalPeriodListActivity periods = Robolectric.buildActivity(FiscalPeriodListActivity.class).setup().get();
        // The shift opened by meShiftOpen is the list's first row, clicked at position 0 before
        // the menu acts on it.
        ListView shifts = periods.findViewById(R.id.FiscalPeriodListViewId);
        waitFor(() -> shifts.getAdapter() != null && shifts.getAdapter().getCount() > 0);
        shifts.performItemClick(null, 0, 0);
        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_transactions);
        hr.fenmera.adeopos.activity.FiscalPeriodTransactionsListActivity transactions =
                next(hr.fenmera.adeopos.activity.FiscalPeriodTransactionsListActivity.class);
        transactions.findViewById(R.id.fab).performClick();
        waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the dialog list's second entry, which the WITHDRAW assertion below requires to be
        // the withdrawal.
        dialog.getListView().performItemClick(null, 1, 1);
        ((EditText) dialog.findViewById(R.id.fiscal_period_transaction_amount)).setText("20");
        clickInDialog(transactions.getString(R.string.confirm));
        // Second registration after the opening deposit; no receipt is issued in this test.
        waitFor(() -> service.getRegistered().size() == 2);
        eu.zentadex.me.model.CashDeposit withdrawal =
                ((RegisterCashDepositRequest) service.getRegistered().values().toArray()[1]).getCashDeposit();
        assertEquals(eu.zentadex.me.model.CashDeposit.Operation.WITHDRAW, withdrawal.getOperation());
        assertEquals(20.0, withdrawal.getCashAmt(), 0.001);
        waitFor(() -> TestPos.dialogTexts().contains(transactions.getString(R.string.msg_ficalize_shift_transaction_credit)));
    }

    @Test
    public void meReceiptLeftWaitingIsSentAgainAsASubsequentDelivery() throws Exception {
        PosActivity pos = meShiftOpen();
        // With the service down the receipt's sending fails and the app offers to repeat later.
        service.stop();
        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat_later)), root);
        clickInDialog(pos.getString(R.string.fiscalize_failed_btn_repeat_later));
        // Restarted through bind because the port may not be free immediately after stop.
        bind(() -> { service.start(); return service; });
        FiscalizationHrSiTest.fiscalizeLatestReceipt(pos);
        waitFor(() -> service.getRegistered().size() == 2);
        String fic = (String) service.getRegistered().keySet().toArray()[1];
        RegisterInvoiceRequest resent = (RegisterInvoiceRequest) service.getRegistered().get(fic);
        // Sending an earlier receipt again must be marked as a subsequent delivery of type
        // SERVICE.
        assertEquals(eu.zentadex.me.model.RequestHeader.SubseqDelivType.SERVICE, resent.getHeader().getSubseqDelivType());
        // The FIC returned for the resent receipt must be stored in its jir column.
        waitFor(() -> app().getDaoSession().getReceiptDao().loadAll().stream().anyMatch(r -> fic.equals(r.getJir())));
    }

    @Test
    public void czReceiptGetsFik() throws Exception {
        // CZ needs a tax number and unit and POS codes of its own, passed as pairs after the
        // defaults in login.
        PosActivity pos = login("CZ", new EetStandIn(), "hr_oib", "CZ1212121218", "org_unit_code", "11",
                "org_unit_rs_id", "11", "pos_number", "1");
        openShift(pos, "0").finish();
        View root = issueReceipt(pos, "Espresso");
        // After a shift with deposit 0 the count is already 1 from the receipt, so opening the
        // shift added no entry.
        waitOrShow(() -> service.getRegistered().size() == 1, root);
        String fik = service.getRegistered().keySet().iterator().next();
        waitOrShow(() -> printed().contains(fik), root);
    }

    @Test
    public void alReceiptGetsIicAndFic() throws Exception {
        PosActivity pos = shiftOpen("AL", new AlStandIn());
        // The AL deposit is read through the AL model classes, which differ from the ME ones.
        assertEquals(50.0, ((eu.zentadex.al.model.RegisterCashDepositRequest) service.getRegistered().values()
                .iterator().next()).getCashDeposit().getCashAmt(), 0.001);
        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> service.getRegistered().size() == 2, root);
        String fic = (String) service.getRegistered().keySet().toArray()[1];
        eu.zentadex.al.model.Invoice invoice =
                ((eu.zentadex.al.model.RegisterInvoiceRequest) service.getRegistered().get(fic)).getInvoice();
        eu.zentadex.al.model.Invoice.Item item = invoice.getItems().get(0);
        // unit price with VAT (UPA) 1.60, before VAT (UPB) as the item's net amount says
        assertEquals(1.60, item.getUnitPriceWithVat(), 0.001);
        // The net unit price must equal the item's price before VAT.
        assertEquals(item.getPriceBeforeVat(), item.getUnitPriceBeforeVat(), 0.001);
        waitOrShow(() -> printed().contains(fic), root);
        assertIic(invoice.getIic(), invoice.getSeller().getIdNum(), invoice.getIssueDateTime(), invoice.getInvOrdNum(),
                invoice.getBusinUnitCode(), invoice.getTcrCode(), invoice.getSoftCode(), invoice.getTotPrice());
    }

    @Test
    public void alReceiptIsCancelledByACorrectiveInvoice() throws Exception {
        PosActivity pos = shiftOpen("AL", new AlStandIn());
        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> service.getRegistered().size() == 2, root);
        eu.zentadex.al.model.Invoice invoice =
                ((eu.zentadex.al.model.RegisterInvoiceRequest) service.getRegistered().values().toArray()[1]).getInvoice();
        waitOrShow(() -> TestPos.dialogTexts().isEmpty(), root);
        FiscalizationHrSiTest.cancelLatestReceipt(pos);
        waitOrShow(() -> service.getRegistered().size() == 3, root);
        eu.zentadex.al.model.Invoice cancellation =
                ((eu.zentadex.al.model.RegisterInvoiceRequest) service.getRegistered().values().toArray()[2]).getInvoice();
        assertEquals(eu.zentadex.al.model.Invoice.TypeOfCorrectiveInv.CORRECTIVE, cancellation.getCorrectiveInv().getType());
        assertEquals(invoice.getIic(), cancellation.getCorrectiveInv().getIicRef());
        // The corrective invoice must get its own IIC, different from the one it refers to.
        assertTrue(!invoice.getIic().equals(cancellation.getIic()));
        assertEquals(-1.60, cancellation.getTotPrice(), 0.001);
    }

    @Test
    public void alConsumptionTaxAtTheRateOfTheVatIsNotAddedToTheVatGroup() throws Exception {
        PosActivity pos = shiftOpen("AL", new AlStandIn());
        // the beer's consumption tax at 25%, the rate of its VAT
        for (hr.fenmera.adeoposlib.dao.generated.Tax tax : app().getDaoSession().getTaxDao().loadAll()) {
            // Every tax at exactly 3% becomes 25%, matching the beer's VAT rate; the data are
            // saved back to the database.
            if (tax.getPercent() == 3.0) {
                tax.setPercent(25.0);
                app().getDaoSession().getTaxDao().update(tax);
            }
        }
        // Without the refresh the cached taxes would keep the old 3%.
        app().getPosManager().getResourceManager().refreshCache(); // as after a sync
        View root = issueReceipt(pos, "Draught beer 0.5 l");
        waitOrShow(() -> service.getRegistered().size() == 2, root);
        eu.zentadex.al.model.Invoice invoice =
                ((eu.zentadex.al.model.RegisterInvoiceRequest) service.getRegistered().values().toArray()[1]).getInvoice();
        // Passes only if some same-tax group holds the single item with the invoice's whole net
        // total and whole VAT, that is, the consumption tax did not add a second amount to the
        // group.
        assertTrue(invoice.getSameTaxes().stream().anyMatch(vat -> vat.getNumOfItems() == 1
                && Math.abs(vat.getPriceBefVat() - invoice.getTotPriceWoVat()) < 0.001
                && Math.abs(vat.getVatAmt() - invoice.getTotVatAmt()) < 0.001));
    }

    @Test
    public void alDepositNotRegisteredWhileTheServiceIsDownIsSentAgain() throws Exception {
        // No service object is passed, so nothing listens and the deposit's registration fails.
        PosActivity pos = login("AL", null);
        openShift(pos, "50");
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.msg_fiscalize_shift_transaction_failed_with_options)));
        service = new AlStandIn();
        bind(() -> { service.start(); return service; });
        // Advances the main looper's clock three seconds before the repeat button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        clickInDialog(pos.getString(R.string.fiscalize_failed_btn_repeat));
        waitFor(() -> service.getRegistered().size() == 1);
        eu.zentadex.al.model.RegisterCashDepositRequest deposit =
                (eu.zentadex.al.model.RegisterCashDepositRequest) service.getRegistered().values().iterator().next();
        assertEquals(50.0, deposit.getCashDeposit().getCashAmt(), 0.001);
        // The deposit sent after the failure must be marked as a subsequent delivery of type
        // NOINTERNET.
        assertEquals(eu.zentadex.al.model.RequestHeader.SubseqDelivType.NOINTERNET, deposit.getHeader().getSubseqDelivType());
    }

    @Test
    public void czReceiptKeepsPkpAndBkpWhileEetIsDownAndIsSentLater() throws Exception {
        PosActivity pos = login("CZ", null, "hr_oib", "CZ1212121218", "org_unit_code", "12",
                "org_unit_rs_id", "11", "pos_number", "1");
        openShift(pos, "0").finish();
        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat_later)), root);
        clickInDialog(pos.getString(R.string.fiscalize_failed_btn_repeat_later));
        // Only one receipt exists, so index 0 is the one just issued.
        Receipt receipt = app().getDaoSession().getReceiptDao().loadAll().get(0);
        // kept with its PKP (the full signature code) and BKP, the BKP printed; no FIK yet
        assertTrue(receipt.getSigCodeFull().length() > 300 && receipt.getZk().matches("(?i)([0-9a-f]{8}-){4}[0-9a-f]{8}"));
        // The BKP, kept in zk, must appear on the printout even without a FIK.
        waitOrShow(() -> printed().contains(receipt.getZk()), root);
        // jir stays null until a FIK is received.
        assertEquals(null, receipt.getJir());

        // EET back: the waiting receipt, chosen in the receipt list, is sent again (not the first sending)
        service = new EetStandIn();
        bind(() -> { service.start(); return service; });
        FiscalizationHrSiTest.fiscalizeLatestReceipt(pos);
        waitFor(() -> service.getRegistered().size() == 1);
        String fik = service.getRegistered().keySet().iterator().next();
        eu.zentadex.cz.model.InvoiceRequest sale = (eu.zentadex.cz.model.InvoiceRequest) service.getRegistered().get(fik);
        // The later sending must not be flagged as the first one.
        assertTrue(!sale.getHeader().isFirstSending());
        // The BKP sent may be padded, so it is trimmed before comparing with the stored zk.
        assertEquals(receipt.getZk(), sale.getValidationCode().getBkp().getValue().trim());
        // Waits until the stored receipt, reloaded by id, holds the returned FIK in jir.
        waitFor(() -> fik.equals(app().getDaoSession().getReceiptDao().load(receipt.getId()).getJir()));
    }

    @Test
    public void czAnswerWhoseSignatureDoesNotValidateIsNotTaken() throws Exception {
        EetStandIn eet = new EetStandIn();
        // Set before login so the first answer already fails the app's signature check.
        eet.setAnswersTampered(true);
        PosActivity pos = login("CZ", eet, "hr_oib", "CZ1212121218", "org_unit_code", "11",
                "org_unit_rs_id", "11", "pos_number", "1");
        openShift(pos, "0").finish();
        View root = issueReceipt(pos, "Espresso");
        waitOrShow(() -> TestPos.dialogTexts().contains(pos.getString(R.string.fiscalize_failed_btn_repeat_later)), root);
        // The service did take the request, so the failure comes from its answer, not from
        // sending.
        assertEquals(1, service.getRegistered().size());
        // The rejected answer's FIK is not stored with the receipt.
        assertEquals(null, app().getDaoSession().getReceiptDao().loadAll().get(0).getJir());
    }
}
