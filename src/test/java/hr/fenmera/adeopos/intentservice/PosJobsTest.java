/*
 * Exercises the POS sync job started from the login screen. syncFromLoginMenu opens LoginActivity,
 * picks the sync item from its popup menu, finds the started PosJobIntentService and runs it
 * directly, and the tests then wait for the resulting dialog text. Each test first changes data on
 * the cloud or locally, then checks both sides after sync: a price and a tax pulled down, a
 * receipt and the event log pushed up, the card client rebuilt after a parameter change, old
 * receipts pruned, a network error shown and an update handed to the installer. One test instead
 * advances the main looper a minute so WorkManager performs the sync. Every test starts a fresh
 * cloud, and teardown stops it and drops WorkManager.
 */
package hr.fenmera.adeopos.intentservice;

import static hr.fenmera.adeopos.SyncPos.COMPANY;
import static hr.fenmera.adeopos.TestPos.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = SyncPos.startCloud();
    }

    @After
    public void stop() throws ReflectiveOperationException {
        cloud.stop();
        // WorkManager is reset after each test, so work scheduled in one test does not carry into
        // the next.
        SyncPos.dropWorkManager();
    }

    /** The login screen's menu item "sync", then the intent service it starts. */
    private void syncFromLoginMenu() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_menu_icon).performClick();
        TestPos.waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a container whose first child
        // is the list, and both layouts are handled.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Entries are matched by menu id rather than by position, so the sync entry is found
            // wherever it sits in the menu.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.login_screen_menu_sync_last_success) {
                menu.performItemClick(null, i, 0);
            }
        }
        Intent service = shadowOf(app()).getNextStartedService();
        // Other started services, such as ones with no component, are skipped until the
        // PosJobIntentService start turns up.
        while (service.getComponent() == null || !PosJobIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        // Robolectric does not run started intent services, so the job runs here on the test
        // thread with the captured intent.
        Robolectric.buildIntentService(PosJobIntentService.class, service).create().get().onHandleIntent(service);
    }

    @Test
    public void syncBringsStoreChangesAndTakesIssuedReceiptsAndTheEventLog() throws Exception {
        TestPos.activateProduction("event_log_level", String.valueOf(EventLog.LOG_LEVEL_HIGH));
        JsonObject espresso = null;
        // One pass over the cloud resources keeps the one with code 101 for a price change and
        // deletes the one with code 302 by its IntegrationId.
        for (JsonObject r : cloud.list(COMPANY, "Resources")) {
            espresso = "101".equals(r.get("Code").getAsString()) ? r : espresso;
            if ("302".equals(r.get("Code").getAsString())) { // its VAT 13% stays: the croissant uses it too
                cloud.delete(COMPANY, "Resources", r.get("IntegrationId").getAsString());
            }
        }
        espresso.addProperty("Price", 1.9);
        cloud.save(COMPANY, "Resources", espresso);
        String receiptId = SyncPos.issue("s1");
        assertFalse(eventLogs().isEmpty()); // the app-to-app request and response are logged at level HIGH

        syncFromLoginMenu();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.msg_sync_successful)));
        Resource local = app().getPosManager().getResourceManager().find(new ResourceFilter().setCode("101")).get(0);
        // 1.9 is the price saved to the cloud above, so a match shows the sync pulled the changed
        // resource down.
        assertEquals(1.9, local.getPrice(), 0.001);
        assertTrue(app().getDaoSession().getTaxDao().loadAll().stream().anyMatch(t -> t.getPercent() == 13.0));
        assertTrue(cloud.list(COMPANY, "Receipts").stream().anyMatch(r -> receiptId.equals(r.get("IntegrationId").getAsString())));
        assertTrue(cloud.list(COMPANY, "EventLogs").stream().anyMatch(l -> l.toString().contains("KEY_APP_2_APP_REQUEST")));
        // The local event log held entries before the sync and must be empty after it, once its
        // entries reached the cloud's EventLogs.
        assertTrue(eventLogs().isEmpty());
    }

    /** A parameter changed in the cloud re-creates what it drives: here the card terminal's client. */
    @Test
    public void syncRecreatesTheCardClientWhoseTypeChanged() throws Exception {
        // Both parameters are set before activation, so the first client is built for the first
        // device type. Only the type then changes before the sync.
        cloud.setParameter(COMPANY, "is_pos_card_payment_integration_enabled", "1");
        cloud.setParameter(COMPANY, "card_payment_device_type", "Viva");
        TestPos.activateProduction();
        assertTrue(app().getCardPaymentClient() instanceof hr.fenmera.adeopos.integration.payment.card.viva.CardPaymentClientVivaImpl);
        cloud.setParameter(COMPANY, "card_payment_device_type", "Payten");
        syncFromLoginMenu();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.msg_sync_successful)));
        assertTrue(app().getCardPaymentClient() instanceof hr.fenmera.adeopos.integration.payment.card.payten.CardPaymentClientPaytenImpl);
    }

    private static List<EventLog> eventLogs() {
        return app().getDaoSession().getEventLogDao().loadAll();
    }

    /** A minute after the start the app schedules POS_JOBS_WORK; WorkManager runs PosJobsWorker, which syncs. */
    @Test
    public void theWorkerSyncsInTheBackground() throws Exception {
        TestPos.activateProduction();
        String receiptId = SyncPos.issue("w1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // getWorkInfosForUniqueWork lists every work item under that unique name. A size of 1
        // shows the job was enqueued once, and the tag ties it to PosJobsWorker.
        List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("POS_JOBS_WORK").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains(PosJobsWorker.class.getName()));
        // Success is judged on the cloud side: the receipt issued before the minute passed must
        // show up in its Receipts list.
        TestPos.waitFor(() -> cloud.list(COMPANY, "Receipts").stream().anyMatch(r -> receiptId.equals(r.get("IntegrationId").getAsString())));
    }

    @Test
    public void syncDeletesOldSentReceiptsButKeepsTheLastNumberedOne() throws Exception {
        TestPos.activateProduction();
        // Two receipts are created through SyncPos, and the first sync below sends both.
        SyncPos.call(SyncPos.createReceipt("old1", "AUTO", false));
        SyncPos.call(SyncPos.createReceipt("old2", "AUTO", false));
        syncFromLoginMenu();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.msg_sync_successful)));
        List<hr.fenmera.adeoposlib.dao.generated.Receipt> sent = app().getPosManager().getReceiptManager()
                .getFilteredDocuments(new hr.fenmera.adeoposlib.repository.filter.ReceiptFilter());
        for (hr.fenmera.adeoposlib.dao.generated.Receipt receipt : sent) { // older than the 60 days kept by default
            // 61 days times 86400000 ms per day gives 5270400000 ms, which moves each receipt one
            // day past the 60-day window. The long literals keep the product from overflowing int.
            // update() writes the new date to the local database.
            receipt.setDateTime(new java.util.Date(receipt.getDateTime().getTime() - 61L * 86400000L));
            receipt.update();
        }

        syncFromLoginMenu();
        List<hr.fenmera.adeoposlib.dao.generated.Receipt> kept = app().getPosManager().getReceiptManager()
                .getFilteredDocuments(new hr.fenmera.adeoposlib.repository.filter.ReceiptFilter());
        // Both receipts are past the window, yet exactly one must survive: the one
        // getLastReceiptWithOrderNumber returns.
        assertEquals(1, kept.size());
        assertEquals(app().getPosManager().getReceiptManager().getLastReceiptWithOrderNumber().getId(), kept.get(0).getId());
    }

    @Test
    public void syncWithTheCloudDownShowsTheError() throws Exception {
        TestPos.activateProduction();
        // The cloud is stopped after activation, so only the sync finds it unreachable.
        cloud.stop();
        syncFromLoginMenu();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.msg_sync_network_error)));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        TestPos.activateProduction();
        byte[] apk = "the next version".getBytes(StandardCharsets.UTF_8);
        // A version one above the running app's makes the published update newer than the
        // installed one.
        cloud.publishUpdate(AndroidUtil.getPosVersion() + 1, apk);
        syncFromLoginMenu();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.auto_update_dialog_message)));
        // The update dialog is found among all shown dialogs by its message text and accepted with
        // its positive button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (TestPos.texts(dialog.getWindow().getDecorView()).contains(app().getString(R.string.auto_update_dialog_message))) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        TestPos.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("hr.fenmera.adeopos.fileprovider", install.getData().getAuthority());
        // The downloaded file is read back from the app's external files directory by the URI's
        // last path segment and must equal the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(app().getExternalFilesDir(null), install.getData().getLastPathSegment()).toPath()));
    }
}
