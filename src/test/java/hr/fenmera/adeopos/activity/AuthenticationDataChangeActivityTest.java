/*
 * Robolectric test of changing the logged-in admin's password and RFID card in
 * AuthenticationDataChangeActivity, then sending both to the cloud with the next sync. It logs in
 * with PIN 1111 through LoginActivityTest's helpers, opens the user screen from the sales screen's
 * menu and selects the admin row. Each change dialog goes through save(), which fills fields,
 * presses the positive button and checks the toast. The sync runs by building PosJobIntentService
 * with the started intent and handling it on the test thread. After that, the cloud's PosUsers for
 * COMPANY must hold the new password hash and the card id.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.intentservice.PosJobIntentService;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.util.Md5Util;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationDataChangeActivityTest {

    /**
     * Id of the company whose PosUsers the cloud server lists at the end.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = TestPos.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Fills the fields of the change dialog (id, text, ...), saves, and checks the message shown. */
    private static void save(int expectedMessage, Object... fieldsAndTexts) {
        // The condition is already true, so this only runs the main looper once, letting the
        // dialog the menu opened show before it is looked up.
        TestPos.waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // fieldsAndTexts alternates view ids and texts: index i holds an id and i + 1 its text, so
        // an odd count throws at i + 1.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast must equal the string of expectedMessage exactly.
        assertEquals(app().getString(expectedMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownPasswordAndCardAreSavedAndSentWithTheNextSync() throws Exception {
        LoginActivity login = LoginActivityTest.openLogin().get();
        LoginActivityTest.enterPin(login, "1111");
        PosActivity pos = LoginActivityTest.loggedIn();
        shadowOf(pos).clickMenuItem(R.id.pos_main_action_user);
        AuthenticationDataChangeActivity change = next(AuthenticationDataChangeActivity.class);

        ListView users = change.findViewById(R.id.list_view);
        // Clicks each row whose user is admin; if the list has no admin, no row is selected.
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if ("admin".equals(((PosUser) users.getAdapter().getItem(i)).getUserName())) {
                users.performItemClick(users.getChildAt(i), i, i);
            }
        }
        shadowOf(change).clickMenuItem(R.id.pos_user_action_change_password);
        // The first save gives a wrong current password and gets the current password error. The
        // second save sets only the current password, so it depends on the same dialog still
        // holding harbour7 in both new password fields.
        save(R.string.msg_current_password_error, R.id.edit_text_current_password, "admin",
                R.id.edit_text_new_password, "harbour7", R.id.edit_text_repeat_password, "harbour7");
        save(R.string.msg_authentication_data_saved, R.id.edit_text_current_password, "admin123");

        shadowOf(change).clickMenuItem(R.id.pos_user_action_change_rfid);
        // Plays an NFC tag read with a four-byte id; the cloud later expects it as the hex text
        // 1234ABCD, one pair of digits per byte in order.
        change.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[] {0x12, 0x34, (byte) 0xAB, (byte) 0xCD}));
        // The card change is confirmed with the new password, harbour7.
        save(R.string.msg_authentication_data_saved, R.id.edit_text_current_password, "harbour7");

        // startSync asks Android to start the sync service. The started intent is then handled on
        // the test thread, so the sync has finished before the cloud is read.
        change.startSync();
        Intent sync = shadowOf(app()).getNextStartedService();
        Robolectric.buildIntentService(PosJobIntentService.class, sync).handleIntent();

        for (JsonObject user : cloud.list(COMPANY, "PosUsers")) {
            if ("admin".equals(user.get("UserName").getAsString())) {
                // The cloud holds the Md5Util encoding of the new password, not the plain text.
                assertEquals(Md5Util.md5Encode("harbour7"), user.get("Password").getAsString());
                assertEquals("1234ABCD", user.get("RfidIdentifier").getAsString());
                // The test ends here once admin is checked; falling out of the loop fails it.
                return;
            }
        }
        throw new AssertionError("admin is not in the cloud");
    }
}
