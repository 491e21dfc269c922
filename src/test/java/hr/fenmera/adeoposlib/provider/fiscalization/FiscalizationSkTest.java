/*
 * Robolectric tests that drive the POS's Slovak fiscalization through the eKasa app. A background
 * thread plays that app: it polls the services Robolectric recorded as started and hands each new
 * intent for the eKasa package to an EKasaStandIn instance, whose registered, printed and unsent
 * lists the assertions read back. The steps have a fixed order: start() runs first, then activate
 * fills the cloud with the company's parameters, activateEkasa passes them to the app, and login
 * opens the sales screen and starts the print service. A shift is opened before any sale. stop()
 * waits for calls still under way, stops the thread and the cloud, and unregisters the sales
 * screen from the event bus.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.dialogTexts;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.texts;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.EKasaStatusActivity;
import hr.fenmera.adeopos.activity.EkasaActivationActivity;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.activity.PosLocationsListActivity;
import hr.fenmera.adeopos.fragment.PosFragmentReceiptList;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import standin.cloud.CloudStandIn;
import standin.ekasa.EKasaStandIn;

/** Slovak fiscalization through the eKasa app (its stand-in answers the service intents the POS sends). */
@RunWith(RobolectricTestRunner.class)
public class FiscalizationSkTest {

    /**
     * Company key that activate writes all four cloud parameters under.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    /**
     * Milliseconds in a day, 86,400,000. The 24L makes it a long, so 365 * DAY = 31,536,000,000 is
     * computed in long and does not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private CloudStandIn cloud;
    /**
     * The single service instance that the polling thread feeds and that the assertions read. It
     * is rebuilt for each test.
     */
    private EKasaStandIn ekasa;
    private Thread ekasaApp;
    /**
     * Set only by login, so stop() can unregister it; it stays null in the tests that never log
     * in.
     */
    private PosActivity pos;

    @Before
    public void start() throws Exception {
        cloud = TestPos.startCloud();
        // the eKasa app: Robolectric only records the service intents, the app's process reads them from there
        ekasa = Robolectric.buildService(EKasaStandIn.class).create().get();
        // Identity-based, so each recorded intent counts as its own request even when two carry
        // equal content. getAllStartedServices returns the whole history on every poll, so this
        // set is what keeps an intent from being answered twice.
        Set<Intent> read = Collections.newSetFromMap(new IdentityHashMap<>());
        read.addAll(shadowOf(app()).getAllStartedServices()); // requests of earlier runs are not this app's
        ekasaApp = new Thread(() -> {
            while (!Thread.interrupted()) {
                try {
                    for (Intent intent : shadowOf(app()).getAllStartedServices()) {
                        // read.add returns false for an intent already handled, so each one is
                        // dispatched once. The package check skips other started services, such as
                        // the PrintService that login starts.
                        if ("sk.galmelia.ekasa".equals(intent.getPackage()) && read.add(intent)) {
                            // read.size() grows by one with each newly added intent, so every call
                            // gets a larger start id than the one before. The count includes the
                            // intents pre-marked as read.
                            ekasa.onStartCommand(intent, 0, read.size());
                        }
                    }
                    // Polls every 20 ms.
                    Thread.sleep(20);
                } catch (java.util.ConcurrentModificationException e) {
                    // the POS started a service meanwhile: read again
                } catch (InterruptedException e) {
                    // The InterruptedException clears the interrupt flag, so the loop condition
                    // would not see it; returning here is what ends the thread.
                    return;
                }
            }
        });
        ekasaApp.start();
    }

    @After
    public void stop() throws InterruptedException {
        // the eKasa app answers the calls still under way (each waits for its answer) before it stops
        waitFor(() -> shadowOf(app()).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("galmelia.ekasa")));
        ekasaApp.interrupt();
        // join ensures the thread no longer touches this test's ekasa once the next test creates
        // its own.
        ekasaApp.join();
        cloud.stop();
        if (pos != null) {
            hr.fenmera.adeopos.eventbus.EventBusUtil.unregister(pos); // the sales screen would answer the next test's events
        }
    }

    /**
     * Cloud parameters with a _base64 name get their text as Base64 of its UTF-8 bytes.
     */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Activated production state of a Slovak company with its eKasa identification and authentication data. */
    private void activate(String cashRegisterType, String password) throws Exception {
        // The certificate is made valid from a day before now until 365 days after, so it is in
        // force during the test.
        long now = System.currentTimeMillis();
        // The cash register type is set inside the identity data. Tests pass STANDARD or PORTABLE,
        // and a PORTABLE register makes the sales screen demand a registered location before a new
        // receipt.
        cloud.setParameter(COMPANY, "identity_data_base64", base64("<IdentityData><Dic>2020123456</Dic>"
                + "<CorporateBodyFullName>Harbour Cafe s.r.o.</CorporateBodyFullName><OrganizationUnit>"
                + "<CashRegisterCode>88812345678900001</CashRegisterCode><CashRegisterType>" + cashRegisterType
                + "</CashRegisterType></OrganizationUnit></IdentityData>"));
        // The archive is built with the password "ekasa". Passing any other password to activate
        // makes the stored password fail to open it, which is the case
        // wrongCertificatePasswordIsShownAndActivationStays checks.
        cloud.setParameter(COMPANY, "certificate_base64", base64("<AuthData><Certificate>"
                + FiscalizationMeAlCzTest.p12("ekasa", now - DAY, now + 365 * DAY) + "</Certificate></AuthData>"));
        cloud.setParameter(COMPANY, "certificate_password", password);
        cloud.setParameter(COMPANY, "pos_printer_type", "Aphrodite");
        // Activation takes key/value pairs: Slovakia as the registration country, with
        // registration enabled.
        TestPos.activateProduction("rs_registration_country", "SK", "is_rs_registration_enabled", "1");
    }

    /** The eKasa activation screen (which ActivationActivity opens after a Slovak activation): the user activates; the screen it opens next. */
    private Intent activateEkasa() {
        EkasaActivationActivity screen = Robolectric.buildActivity(EkasaActivationActivity.class).setup().get();
        screen.findViewById(R.id.buttonActivateEkasa).performClick();
        // Either the next screen starts, on success, or a dialog with an OK button shows an error.
        // The returned intent is null in the error case, and the test on that path ignores it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null || dialogTexts().contains("OK"));
        return shadowOf(app()).getNextStartedActivity();
    }

    private PosActivity login() {
        // Credentials for the built-in admin are typed into the login form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("admin");
        ((EditText) login.findViewById(R.id.editText2)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        pos = next(PosActivity.class);
        // Robolectric only records started services, so the print service is created and started
        // here by hand for receipts and copies to print.
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create().startCommand(0, 1);
        return pos;
    }

    @Test
    public void ekasaActivationWritesIdentificationAndCertificate() throws Exception {
        activate("STANDARD", "ekasa");
        Intent started = activateEkasa();
        // A successful activation ends on the login screen carrying the completion message.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(app().getString(R.string.msg_activation_complete), started.getStringExtra("ACTIVATION_MESSAGE"));
        // The app now holds both the identity data and the certificate taken from the cloud
        // parameters.
        assertTrue(ekasa.getIdentity().contains("<CashRegisterCode>88812345678900001</CashRegisterCode>"));
        assertEquals("CN=Harbour Cafe Ltd.,O=Harbour Cafe Ltd.", ekasa.getCertificate().getSubjectX500Principal().getName());
    }

    @Test
    public void wrongCertificatePasswordIsShownAndActivationStays() throws Exception {
        activate("STANDARD", "not-the-password");
        activateEkasa();
        assertTrue(dialogTexts().contains("Authentication data can't be opened with the password"));
        // With the wrong password, no certificate reaches the app.
        assertEquals(null, ekasa.getCertificate());
    }

    @Test
    public void posLocationIsRegisteredByAddressAndGps() throws Exception {
        activate("PORTABLE", "ekasa");
        activateEkasa();
        PosActivity pos = login();
        // a portable cash register sells only at a registered location
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> dialogTexts().contains(pos.getString(R.string.msg_pos_location_required)));
        FiscalizationMeAlCzTest.clickInDialog("OK");
        PosLocationsListActivity locations = next(PosLocationsListActivity.class);

        locations.findViewById(R.id.fab).performClick();
        waitFor(() -> dialogTexts().contains(pos.getString(R.string.location_type_address)));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = dialog.getListView();
        // The type list is clicked at the enum ordinal, so its rows are expected in LocationType
        // order.
        types.performItemClick(types, LocationType.Address.ordinal(), 0);
        ((EditText) dialog.findViewById(R.id.pos_location_city)).setText("Bratislava");
        ((EditText) dialog.findViewById(R.id.pos_location_postal_code)).setText("81101");
        ((EditText) dialog.findViewById(R.id.pos_location_street_name)).setText("Hlavna");
        ((EditText) dialog.findViewById(R.id.pos_location_building_number)).setText("12");
        FiscalizationMeAlCzTest.clickInDialog(pos.getString(R.string.confirm));
        waitFor(() -> dialogTexts().contains(pos.getString(R.string.msg_pos_location_registered)));
        FiscalizationMeAlCzTest.clickInDialog("OK");

        // Three seconds of main-looper time pass before the same button is clicked a second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        locations.findViewById(R.id.fab).performClick();
        // Waits for a dialog other than the address dialog, so the GPS step works on the new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        androidx.appcompat.app.AlertDialog gps = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        gps.getListView().performItemClick(gps.getListView(), LocationType.GPS.ordinal(), 0);
        // the GPS button: the user allows the location, the device reports where it is
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        gps.findViewById(R.id.button_pos_location_gps).performClick();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(48.1486);
        here.setLongitude(17.1077);
        // The simulated fix is delivered only after the permission is granted and the GPS button
        // is clicked.
        shadowOf((android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // The GPS button is enabled again once the location has been received.
        waitFor(() -> gps.findViewById(R.id.button_pos_location_gps).isEnabled());
        FiscalizationMeAlCzTest.clickInDialog(pos.getString(R.string.confirm));
        waitFor(() -> ekasa.getRegistered().size() == 2);
        // Registrations come in click order, address first. Coordinates are written with six
        // decimals, so 48.1486 becomes 48.148600.
        assertEquals(java.util.Arrays.asList("Location Hlavna 12 81101 Bratislava", "Location GPS 48.148600 17.107700"),
                ekasa.getRegistered());
    }

    @Test
    public void ekasaStatusPrintsAndSendsTheUnsentRegistrations() throws Exception {
        activate("PORTABLE", "ekasa");
        activateEkasa();
        PosActivity pos = login();
        // With the app offline, registrations are kept as unsent instead of being sent.
        ekasa.setOnline(false);
        // registering the location while the eKasa server can't be reached leaves it unsent
        org.robolectric.android.controller.ActivityController<PosLocationsListActivity> locationsScreen =
                Robolectric.buildActivity(PosLocationsListActivity.class).setup();
        PosLocationsListActivity locations = locationsScreen.get();
        locations.findViewById(R.id.fab).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The Other type takes a free-text place.
        dialog.getListView().performItemClick(dialog.getListView(), LocationType.Other.ordinal(), 0);
        ((EditText) dialog.findViewById(R.id.pos_location_other)).setText("Market stall 7, Trnava");
        // clicked without letting the main looper run (as clickInDialog does), so the answer is still to come
        FiscalizationMeAlCzTest.withText(dialog.getWindow().getDecorView(), pos.getString(R.string.confirm)).performClick();
        // the user leaves the screen while the location is registered: the answer is there on return
        locationsScreen.pause().saveInstanceState(new android.os.Bundle()).stop();
        waitFor(() -> locations.getSupportFragmentManager().findFragmentByTag(MessageDialogFragmentOk.TAG) != null);
        locationsScreen.start().resume();
        waitFor(() -> dialogTexts().contains(pos.getString(R.string.msg_pos_location_registered)));
        locations.finish();

        ListView drawer = pos.findViewById(R.id.left_drawer);
        // The drawer row for the eKasa status screen comes from an integer resource, not from a
        // fixed position.
        drawer.performItemClick(null, pos.getResources().getInteger(R.integer.nav_drawer_ekasa_status_activity_position), 0);
        org.robolectric.android.controller.ActivityController<EKasaStatusActivity> statusScreen =
                Robolectric.buildActivity(EKasaStatusActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        EKasaStatusActivity status = statusScreen.get();
        status.findViewById(R.id.show_ekasa_status).performClick();
        // The status is shown as JSON text, with the one location registered offline counted as
        // unsent.
        waitFor(() -> String.join("\n", dialogTexts()).contains("\"unsentReceiptCount\": 1"));
        status.findViewById(R.id.show_print_unsent_registrations).performClick();
        waitFor(() -> String.join("\n", dialogTexts()).contains("\"totalRecords\": 1"));
        // Printing the unsent registrations goes through the app's printer.
        assertTrue(ekasa.getPrinted().toString().contains("Location Market stall 7, Trnava"));
        ekasa.setOnline(true);
        status.findViewById(R.id.show_send_unsent_registrations).performClick();
        // the user leaves the screen while they are sent: the answer is there on return
        statusScreen.pause().saveInstanceState(new android.os.Bundle()).stop();
        // Waits until the stopped status screen holds three fragments before it is resumed.
        waitFor(() -> status.getSupportFragmentManager().getFragments().size() == 3);
        statusScreen.start().resume();
        waitFor(() -> String.join("\n", dialogTexts()).contains("\"sentRegistrations\": 1"));
        // Once online, sending empties the app's unsent list.
        assertTrue(ekasa.getUnsent().isEmpty());
    }

    /** Opens the shift (deposit 0) from the sales screen's prompt. */
    private static void openShift(PosActivity pos) {
        // Without an open shift, a new receipt shows a prompt whose OK opens the fiscal period
        // list. Adding a period and confirming it opens the shift with no deposit.
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> dialogTexts().contains(pos.getString(R.string.msg_period_open_required)));
        FiscalizationMeAlCzTest.clickInDialog("OK");
        FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
        periods.findViewById(R.id.fab).performClick();
        waitFor(() -> dialogTexts().contains(pos.getString(R.string.confirm)));
        FiscalizationMeAlCzTest.clickInDialog(pos.getString(R.string.confirm));
        // The period list is closed only after the sales screen's manager reports the shift open.
        waitFor(() -> pos.getFiscalPeriodManager().isShiftOpen());
        periods.finish();
    }

    /** A new receipt with an Espresso, issued. */
    private static void sellEspresso(PosActivity pos) {
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> true);
        FiscalizationMeAlCzTest.addItem(pos.getWindow().getDecorView(), "Espresso");
        pressIssue(pos);
    }

    /** The issue (or cancel) button, once its ClickGuard lets it. */
    private static void pressIssue(PosActivity pos) {
        // Three seconds of main-looper time pass first, so the ClickGuard lets the click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(R.id.button_fiskal_print).performClick();
        // The condition is true at once, so waitFor returns after its first check.
        waitFor(() -> true);
    }

    private void await(java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            // On timeout the failure carries the app's registrations and the open dialog texts, so
            // an unexpected error dialog is visible in the report.
            throw new AssertionError("eKasa " + ekasa.getRegistered() + ", dialogs " + dialogTexts(), e);
        }
    }

    private static Receipt stored(String okp) {
        // Scans every stored receipt and returns the first whose zk equals the OKP, or null if
        // none does.
        for (Receipt r : app().getDaoSession().getReceiptDao().loadAll()) {
            if (okp.equals(r.getZk())) {
                return r;
            }
        }
        return null;
    }

    /** The user selects the (newest) receipt in the sales screen's receipt list. */
    private static void select(PosActivity pos, Receipt issued) {
        Fragment list = null;
        // The loop keeps the last PosFragmentReceiptList it finds among the screen's fragments.
        for (Fragment f : pos.getSupportFragmentManager().getFragments()) {
            list = f instanceof PosFragmentReceiptList ? f : list;
        }
        RecyclerView receipts = list.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> {
            // A RecyclerView creates child views only when it is measured and laid out, so each
            // check lays it out at 800×1200 again. It waits until there are more than one item and
            // a first child to click.
            receipts.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            receipts.layout(0, 0, 800, 1200);
            return receipts.getAdapter().getItemCount() > 1 && receipts.getChildCount() > 0;
        });
        receipts.getChildAt(0).performClick();
        // The selection is done once the receipt manager's current receipt has the issued
        // receipt's id.
        waitFor(() -> issued.getId().equals(pos.getReceiptManager().getCurrentReceipt().getId()));
    }

    /** A button of the (only) receipt item row of the sales screen's (vertical) item table. */
    private static void clickOnItemRow(PosActivity pos, int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((android.view.ViewGroup) pos.findViewById(R.id.tableLayout_receipt_items_vertical)).getChildAt(0).findViewById(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void issuedReceiptShowsItsItemInfoAndItsCopyIsPrintedByTheEkasaApp() throws Exception {
        activate("STANDARD", "ekasa");
        activateEkasa();
        PosActivity pos = login();
        openShift(pos);
        pos.findViewById(R.id.button_new_receipt).performClick();
        waitFor(() -> true);
        FiscalizationMeAlCzTest.addItem(pos.getWindow().getDecorView(), "Espresso");
        clickOnItemRow(pos, R.id.tblrowelem_receipt_item_details_edit);
        androidx.appcompat.app.AlertDialog details = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The item type is picked by its PACKAGING ordinal, and a free-text value goes with it.
        details.getListView().performItemClick(null, ReceiptItemType.PACKAGING.ordinal(), 0);
        ((EditText) details.findViewById(R.id.editTextOtherData)).setText("Cup deposit");
        details.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pressIssue(pos);
        // Both conditions are needed: one registration and no dialog left open, so the issue step
        // has fully finished.
        await(() -> ekasa.getRegistered().size() == 1 && dialogTexts().isEmpty());
        // (?s) lets .* match across lines, and the group takes the non-space run after "OKP ". For
        // a text "…\nOKP abc\n…", the result is "abc".
        Receipt issued = stored(ekasa.getRegistered().get(0).replaceAll("(?s).*OKP (\\S+).*", "$1"));
        select(pos, issued);

        // the item of the issued receipt: its info, not its entry
        clickOnItemRow(pos, R.id.tblrowelem_receipt_item_details_info);
        androidx.appcompat.app.AlertDialog info = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // For an issued receipt, the item's details open read-only: the chosen type is still
        // checked and its text field disabled.
        assertEquals(ReceiptItemType.PACKAGING.ordinal(), info.getListView().getCheckedItemPosition());
        EditText data = info.findViewById(R.id.editTextOtherData);
        assertEquals("Cup deposit", data.getText().toString());
        assertFalse(data.isEnabled());
        info.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // its copy: the printer is the eKasa app's (a print request; the Aphrodite printer's print of the receipt's
        // text parts is empty in the app, so the request's HTML is empty too)
        int printed = ekasa.getPrinted().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pos.findViewById(R.id.button_print_f2).performClick();
        // The copy is done when the app has one more print and the current receipt's copy number
        // is 1.
        await(() -> ekasa.getPrinted().size() == printed + 1 && pos.getReceiptManager().getCurrentReceipt().getCopyNumber() == 1);
        // refresh reloads the entity from the database, so the copy number the POS stored is
        // checked.
        issued.refresh();
        assertEquals(Integer.valueOf(1), issued.getCopyNumber());
    }

    @Test
    public void receiptIsIssuedWithOkpAndCancelled() throws Exception {
        activate("STANDARD", "ekasa");
        activateEkasa();
        PosActivity pos = login();
        openShift(pos);
        sellEspresso(pos);
        await(() -> ekasa.getRegistered().size() == 1 && dialogTexts().isEmpty());
        String registration = ekasa.getRegistered().get(0);
        String okp = registration.replaceAll("(?s).*OKP (\\S+).*", "$1");
        Receipt issued = stored(okp);
        // The registration text begins with the company name, its DIC, PD 1 and the sold item
        // line, and it contains the receipt's JIR as its ID.
        assertTrue(registration, registration.startsWith("Harbour Cafe s.r.o.\nDIC 2020123456\nPD 1\nEspresso 1.00 1.60")
                && registration.contains("ID " + issued.getJir()));

        // the receipt list: the user selects the issued receipt and cancels it
        select(pos, issued);
        // On an issued receipt the same button cancels. The dialog's continue button confirms it,
        // because Slovakia has no correction.
        pressIssue(pos);
        FiscalizationMeAlCzTest.clickInDialog(pos.getString(R.string.btn_continue)); // cancellation (no correction in SK)
        await(() -> ekasa.getRegistered().size() == 2 && dialogTexts().isEmpty());
        // The cancellation registers the item with a negated amount, 1.60 becoming -1.60, and
        // refers to the original receipt's JIR.
        assertTrue(ekasa.getRegistered().get(1), ekasa.getRegistered().get(1).contains("Espresso 1.00 -1.60 ref " + issued.getJir()));
        // refresh reloads the receipt so its new state, written by the cancellation, is compared.
        issued.refresh();
        assertEquals("684a9aaa-93ec-4498-8157-6b5e1f16a9a6", issued.getReceiptState().getIntegrationId());
    }

    @Test
    public void ekasaErrorCodeIsShown() throws Exception {
        activate("STANDARD", "ekasa"); // the eKasa app is never given its identification and authentication data
        PosActivity pos = login();
        openShift(pos);
        sellEspresso(pos);
        // The error code from the app is shown in a dialog, and no registration is made.
        waitFor(() -> dialogTexts().contains("PROTECTED_STORAGE_ERROR"));
        assertTrue(ekasa.getRegistered().isEmpty());
    }
}
