/*
 * Drives the reporting screens from a logged-in POS holding one shift with a deposit of 50 and one
 * cash sale of 3.20. For Montenegro it prints the day, daily-total and periodic reports through
 * the printer driver and saves the analytic report as a PDF after the cloud sync; for Croatia it
 * reads the sales charts. login builds that state per country, tests open screens from the
 * navigation drawer, and output is compared as text printed since a recorded length. await adds
 * the dialogs, latest toast and printed text to any timeout; stop ends the services and clears
 * FileProvider's cached roots.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.dialogTexts;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import java.util.List;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.service.PrintService;
import standin.cloud.CloudStandIn;
import standin.tax.MeStandIn;

/** The reporting screens: Montenegro's reports (printed, or PDF from the cloud) and the sales charts elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /**
     * The company under which certificate, identifiers and POS users are written in the cloud,
     * used verbatim.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    private CloudStandIn cloud;
    /**
     * Stays null unless the country is ME; stop and login test it to know whether the tax service
     * runs.
     */
    private MeStandIn service;
    private PosActivity pos;

    /**
     * Admin logged in on the activated POS of the country (in Montenegro registering with the tax service's stand-in,
     * with a throwaway certificate); a shift with a deposit of 50, a receipt of 3.20 in cash.
     */
    private void login(String country) throws Exception {
        cloud = TestPos.startCloud();
        if ("ME".equals(country)) {
            // Retries the bind every 500 ms; after 601 failed attempts, about five minutes, the
            // BindException is rethrown, and a success ends the loop.
            for (int i = 0; service == null; i++) { // other runs on this machine may hold the port a while
                try {
                    service = new MeStandIn();
                    service.start();
                } catch (java.net.BindException e) {
                    service = null;
                    if (i > 600) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            // The certificate comes from p12(); its password must match the "fiskal" that p12()
            // stores it with.
            cloud.setParameter(COMPANY, "certificate_base64", p12());
            cloud.setParameter(COMPANY, "certificate_password", "fiskal");
            cloud.setParameter(COMPANY, "pos_rs_id", "ab123cd456");
            cloud.setParameter(COMPANY, "org_unit_rs_id", "xx123yy456");
            cloud.setParameter(COMPANY, "software_rs_id", "sw123sw456");
            // Every POS user of the company gets the same RsCode, saved back one by one.
            for (com.google.gson.JsonObject user : cloud.list(COMPANY, "PosUsers")) {
                user.addProperty("RsCode", "op123op456");
                cloud.save(COMPANY, "PosUsers", user);
            }
        }
        // Registration is enabled only for ME; both countries get the same printer type so prints
        // go through the driver's Printer.
        TestPos.activateProduction("rs_registration_country", country, "is_rs_registration_enabled", "ME".equals(country) ? "1" : "0",
                "pos_printer_type", "AClass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("admin");
        ((EditText) login.findViewById(R.id.editText2)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        pos = next(PosActivity.class);
        hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_type", "AClass");
        // Robolectric starts no services, so PrintService is created and given a start command by
        // hand.
        Robolectric.buildService(PrintService.class).create().startCommand(0, 1);
        // the sales screen asks for a shift first
        pos.findViewById(R.id.button_new_receipt).performClick();
        clickInDialog(pos.getString(R.string.ok));
        FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
        periods.findViewById(R.id.fab).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_fiscal_period_deposit)).setText("50");
        clickInDialog(pos.getString(R.string.confirm));
        waitFor(() -> periods.getFiscalPeriodManager().isShiftOpen());
        // Only with the tax service is opening the shift fiscalized, and its success dialog must
        // be dismissed before going on.
        if (service != null) {
            waitFor(() -> dialogTexts().contains(periods.getString(R.string.msg_fiscalize_shift_transaction_success)));
            clickInDialog(pos.getString(R.string.ok));
        }
        // Finishing the period list returns to the sales screen.
        periods.finish();
        // two espressos, paid in cash
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> true);
        android.widget.GridView grid = pos.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View button = grid.getAdapter().getView(i, null, grid);
            // Both clicks land on the Espresso button, giving quantity 2 and the 3.20 total the
            // tests expect.
            if (TestPos.texts(button).contains("Espresso")) {
                button.performClick();
                button.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the click guard
        // The issue button's label depends on whether fiscalization is on, so it is looked up by
        // the matching string.
        TestPos.find(pos.getWindow().getDecorView(), pos.getString(service != null ? R.string.sct_fiskal_print_fiscal_on : R.string.sct_fiskal_print_fiscal_off)).performClick();
        // The total appearing on the printer marks the receipt as issued and printed.
        await(() -> aclasdriver.Printer.getPrintedText().contains("3.20"));
    }

    /** A throwaway P12 (base64, password "fiskal") with an RSA key and its self-signed certificate, valid a year. */
    @SuppressWarnings("deprecation")
    private static String p12() throws Exception {
        // A 2048-bit RSA pair whose public key goes into the certificate and private key signs it.
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        java.security.KeyPair keys = generator.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator certificate = new org.bouncycastle.x509.X509V3CertificateGenerator();
        javax.security.auth.x500.X500Principal name = new javax.security.auth.x500.X500Principal("CN=Harbour Cafe Ltd., O=Harbour Cafe Ltd.");
        // The nanosecond clock gives each generated certificate its own serial number.
        certificate.setSerialNumber(java.math.BigInteger.valueOf(System.nanoTime()));
        certificate.setIssuerDN(name);
        certificate.setSubjectDN(name);
        // Validity starts a day (86400000 ms) before now and ends 365 days after; the long literal
        // keeps 365 * 86400000 from overflowing int.
        certificate.setNotBefore(new java.util.Date(System.currentTimeMillis() - 86400000L));
        certificate.setNotAfter(new java.util.Date(System.currentTimeMillis() + 365 * 86400000L));
        certificate.setPublicKey(keys.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
        // Loading from null initialises an empty keystore before the entry is added.
        store.load(null, null);
        // The key is stored under alias "fiskal" with password "fiskal" and a one-certificate
        // chain, self-signed with the same private key.
        store.setKeyEntry("fiskal", keys.getPrivate(), "fiskal".toCharArray(),
                new java.security.cert.Certificate[] {certificate.generate(keys.getPrivate())});
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        store.store(out, "fiskal".toCharArray());
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Clicks the text (a button) in the newest showing dialog that has it. */
    private static void clickInDialog(String text) {
        waitFor(() -> true);
        // Copying before reversing leaves Robolectric's own list untouched and searches the newest
        // dialog first.
        List<android.app.Dialog> dialogs = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (android.app.Dialog dialog : dialogs) {
            View view = dialog.isShowing() ? TestPos.find(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                waitFor(() -> true);
                return;
            }
        }
        // Fails with all current dialog texts so the missing button can be traced.
        throw new AssertionError("no " + text + " in " + dialogTexts());
    }

    @After
    public void stop() throws ReflectiveOperationException {
        if (service != null) {
            service.stop();
        }
        cloud.stop();
        // FileProvider keeps the roots (in this test's temporary directories) of the PDF's Uri for the process
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private <T extends android.app.Activity> T open(int positionResId, Class<T> screen) {
        ((ListView) pos.findViewById(R.id.left_drawer)).performItemClick(null, pos.getResources().getInteger(positionResId), 0);
        return next(screen);
    }

    private static String printedSince(int before) {
        // before is a length recorded earlier, so only text printed after it is returned.
        return aclasdriver.Printer.getPrintedText().substring(before);
    }

    /** The report's dates dialog: today as the date (and, for the cloud reports, as both dates), confirmed. */
    private static void reportDates(MeReportingActivity reports, int button) {
        reports.findViewById(button).performClick();
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        // The day-total report takes one date and needs no field clicked; the other reports set
        // both the from and to fields through their date pickers.
        for (int field : button == R.id.btn_report_for_day_total ? new int[0] : new int[] {R.id.date_from, R.id.date_to}) {
            dates.findViewById(field).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
            ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
        }
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void meDayReportPrintedAndDayTotalOnceTheDayIsClosed() throws Exception {
        login("ME");
        MeReportingActivity reports = open(R.integer.nav_drawer_me_reporting_activity_position, MeReportingActivity.class);
        int before = aclasdriver.Printer.getPrintedText().length();
        reports.findViewById(R.id.btn_report_for_day).performClick();
        // 53.20 is the deposit of 50 plus the 3.20 cash sale.
        await(() -> printedSince(before).contains("Cash in register           53.20"));
        assertTrue(printedSince(before).contains("TOTAL                       3.20"));

        // Before the day is closed the day total is refused with a toast instead of printing.
        reportDates(reports, R.id.btn_report_for_day_total);
        assertEquals(app().getString(R.string.me_report_day_not_closed_error), ShadowToast.getTextOfLatestToast());

        // the day closed from the period menu
        FiscalPeriodListActivity periods = open(R.integer.nav_drawer_fiscal_period_list_activity_position, FiscalPeriodListActivity.class);
        ListView list = periods.findViewById(R.id.FiscalPeriodListViewId);
        await(() -> list.getCount() == 1);
        // Selects the only period so the close-shift menu item acts on it.
        list.performItemClick(null, 0, 0);
        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_close_shift);
        await(() -> true);
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) close.findViewById(R.id.checkbox_close_day)).setChecked(true);
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the period is stored as closed before handling the dialog that follows.
        await(() -> periods.getFiscalPeriodManager().getAllFiscalPeriods().get(0).getIsPeriodClosed());
        await(() -> dialogTexts().contains(app().getString(R.string.ok))); // the closing withdrawal (of 0) registered
        clickInDialog(app().getString(R.string.ok));

        // A fresh mark and a cleared toast make the checks below see only the day total's output.
        int closed = aclasdriver.Printer.getPrintedText().length();
        ShadowToast.reset();
        reportDates(reports, R.id.btn_report_for_day_total);
        // closing the day in Montenegro takes all the cash out of the register
        await(() -> printedSince(closed).contains("DAILY TOTAL REPORT"));
        // The whole 53.20 in cash is withdrawn, leaving 0.00 in the register.
        assertTrue(printedSince(closed).contains("Withdrawal total           53.20"));
        assertTrue(printedSince(closed).contains("Cash in register            0.00"));
    }

    @Test
    public void mePeriodicReportPrintedAndAnalyticReportSavedFromTheCloud() throws Exception {
        login("ME");
        MeReportingActivity reports = open(R.integer.nav_drawer_me_reporting_activity_position, MeReportingActivity.class);
        int before = aclasdriver.Printer.getPrintedText().length();
        // The periodic report starts the sync service, which runSync runs; OK then dismisses its
        // success dialog.
        reportDates(reports, R.id.btn_report_fiscal);
        runSync();
        clickInDialog(app().getString(R.string.ok));
        await(() -> printedSince(before).contains("Cash in register           53.20"));
        // With one sale the receipt range starts and ends at the same number.
        assertTrue(printedSince(before).contains("Receipts from CAFE1/1-1 to CAFE1/1-1"));

        // The permission lets the analytic report be written to the public Downloads directory.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reportDates(reports, R.id.btn_report_analytic);
        runSync();
        clickInDialog(app().getString(R.string.ok));
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        // Waits for exactly one non-empty file, so a partly written or second file keeps waiting.
        await(() -> downloads.listFiles() != null && downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text
        // without decoding errors.
        String pdf = new String(java.nio.file.Files.readAllBytes(downloads.listFiles()[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("CAFE1/1-1") && pdf.contains("Total: 3.20"));
    }

    private static void await(java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            // The original timeout stays the cause; the message adds the screen's state at that
            // moment.
            throw new AssertionError("dialogs " + dialogTexts() + " toast " + ShadowToast.getTextOfLatestToast() + " printed " + aclasdriver.Printer.getPrintedText(), e);
        }
    }

    @Test
    public void salesChartsShowTheDaysItemsAndUsers() throws Exception {
        login("HR");
        ReportingActivity reporting = open(R.integer.nav_drawer_reporting_activity_position, ReportingActivity.class);
        View pager = reporting.findViewById(R.id.reporting_viewpager);
        // Measuring and laying out the pager at an exact 1024 by 768 lets it create its chart
        // fragments.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(768, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1024, 768);
        // Three fragments are expected: items, item groups and users.
        waitFor(() -> reporting.getSupportFragmentManager().getFragments().size() == 3); // items, item groups, users (admin may see analytics)
        java.util.Map<String, String> charts = new java.util.HashMap<>();
        for (androidx.fragment.app.Fragment chart : reporting.getSupportFragmentManager().getFragments()) {
            com.github.mikephil.charting.data.PieData data = ((com.github.mikephil.charting.charts.PieChart) chart.getView().findViewById(R.id.chart1)).getData();
            // Keyed by fragment class, each value is the chart's x values and its first entry's
            // value.
            charts.put(chart.getClass().getSimpleName(), data.getXValues() + " " + data.getDataSet().getEntries().get(0).getValue());
        }
        // Items and groups count quantities, 2.0 for two espressos; the user chart sums amounts,
        // 3.2.
        assertEquals("[Espresso] 2.0", charts.get("ResourceChartFragment")); // quantities
        assertEquals("[Hot drinks] 2.0", charts.get("ResourceGroupChartFragment"));
        assertEquals("[Anna Admin] 3.2", charts.get("UserChartFragment")); // amounts
    }

    /** The report's sync, run by the intent service the screen started. */
    private static void runSync() {
        // Skips started intents until the one for PosJobIntentService.
        android.content.Intent service = shadowOf(app()).getNextStartedService();
        while (service.getComponent() == null || !hr.fenmera.adeopos.intentservice.PosJobIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        // handleIntent runs the job at once on the test thread.
        Robolectric.buildIntentService(hr.fenmera.adeopos.intentservice.PosJobIntentService.class, service).handleIntent();
        // The sync success dialog marks the job as finished; the caller dismisses it.
        await(() -> dialogTexts().contains(app().getString(R.string.msg_sync_successful)));
    }
}
