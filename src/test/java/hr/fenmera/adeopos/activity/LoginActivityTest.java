package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.util.AndroidUtil;
import standin.cloud.CloudStandIn;

/** Login behind a production activation: PIN, username/password, RFID card, and the checks that refuse it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Assigned in startCloud before every test and stopped in stopCloud after it.
     */
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = TestPos.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * parameterChanges is handed to activateProduction unchanged; the tests pass it as name/value
     * pairs, such as "pos_is_active", "0".
     */
    static ActivityController<LoginActivity> openLogin(String... parameterChanges) throws Exception {
        TestPos.activateProduction(parameterChanges);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> true);
        return login;
    }

    /** Clicks the visible view under root that shows the text. */
    static boolean click(View root, String text) {
        // A hidden view is skipped together with all its children, so only the wrapper that is on
        // screen can match.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The text must match exactly. The result is performClick's, which is false when the view
        // has no click listener, so a matching but inert view does not count as clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first search that stops at the first view that handled the click.
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void enterPin(Activity login, String pin) {
        // Each digit is clicked as its own one-character label inside the PIN pad; the assertion
        // fails on a digit that is hidden, missing or not handled.
        for (char digit : pin.toCharArray()) {
            assertTrue(click(login.findViewById(R.id.pinLockView), String.valueOf(digit)));
        }
    }

    static PosActivity loggedIn() {
        // Blocks until the app has started some activity, then returns it as a PosActivity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(PosActivity.class);
    }

    static void chooseFromLoginMenu(Activity login, int itemId) {
        // A zero width means the icon was never laid out, so clicking it would not be testing a
        // visible menu.
        assertTrue(login.findViewById(R.id.login_menu_icon).getWidth() > 0);
        login.findViewById(R.id.login_menu_icon).performClick();
        waitFor(() -> true);
        // The menu opens as a popup window whose content view holds the ListView somewhere inside
        // it.
        ListView list = listIn(shadowOf(app()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Uses the child view at the same index as the adapter position, which holds only
                // while every item is shown without scrolling.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("the login menu has no such item");
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check in the loop condition ends the search at once for leaf views, which
        // then yield null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void pinLogsInToTheSalesScreen() throws Exception {
        // PIN 1111 is expected to belong to the user named admin.
        LoginActivity login = openLogin().get();
        enterPin(login, "1111");
        loggedIn();
        assertEquals("admin", app().getUserManager().getCurrentLoggedInUser().getUserName());
    }

    @Test
    public void wrongPinShowsUnknownPin() throws Exception {
        LoginActivity login = openLogin().get();
        enterPin(login, "9999");
        // Waits for the unknown-PIN toast, then checks that no activity was started.
        waitFor(() -> login.getString(R.string.msg_unknown_pin_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void loginMenuSwitchesBetweenPinAndUsernamePassword() throws Exception {
        LoginActivity login = openLogin().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.pin_login_wrapper).getVisibility());
        // Switching to username/password hides the PIN wrapper, and choosing the PIN item shows it
        // again.
        chooseFromLoginMenu(login, R.id.login_screen_menu_pin_username_password);
        assertEquals(View.GONE, login.findViewById(R.id.pin_login_wrapper).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_password_login_wrapper).getVisibility());
        chooseFromLoginMenu(login, R.id.login_screen_menu_pin_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.pin_login_wrapper).getVisibility());
    }

    @Test
    public void usernameAndPasswordLogIn() throws Exception {
        LoginActivity login = openLogin().get();
        chooseFromLoginMenu(login, R.id.login_screen_menu_pin_username_password);
        ((EditText) login.findViewById(R.id.editText1)).setText("waiter");
        ((EditText) login.findViewById(R.id.editText2)).setText("waiter123");
        // Credentials are typed straight into the two fields before the button click.
        login.findViewById(R.id.buttonLogin).performClick();
        loggedIn();
        assertEquals("waiter", app().getUserManager().getCurrentLoggedInUser().getUserName());
    }

    @Test
    public void rfidCardLogsIn() throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        // The tag ID is delivered through newIntent on the running activity, and the card is
        // expected to log in the waiter.
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[] {0x00, 0x09, (byte) 0x87, 0x65, 0x43});
        login.newIntent(tag);
        loggedIn();
        assertEquals("waiter", app().getUserManager().getCurrentLoggedInUser().getUserName());
    }

    @Test
    public void inactivePosRefusesLogin() throws Exception {
        LoginActivity login = openLogin("pos_is_active", "0").get();
        // The inactive-POS toast already appears when the screen opens, so it is reset before the
        // PIN is entered; otherwise the wait below would succeed at once on the old toast.
        assertEquals(login.getString(R.string.msg_alert_pos_inactive), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        enterPin(login, "1111");
        waitFor(() -> login.getString(R.string.msg_alert_pos_inactive).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void tooLowAppVersionShowsTheMinimumVersionDialog() throws Exception {
        // A required minimum of 999 is meant to be above the app's version, so the dialog names
        // both the required and the current version.
        openLogin("min_app_version_supported", "999");
        assertTrue(TestPos.dialogTexts().contains(app().getString(R.string.msg_alert_min_pos_version, "999",
                AndroidUtil.getPosVersion())));
    }

    @Test
    public void backTwiceExitsLoginAndSalesScreens() throws Exception {
        LoginActivity login = openLogin().get();
        // The first back press only shows a toast; the second one finishes the activity.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        login.onBackPressed();
        assertTrue(login.isFinishing());

        // A second LoginActivity is built without a new activation, so it reuses the activation
        // left by openLogin.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterPin(login, "1111");
        PosActivity pos = loggedIn();
        // The sales screen keeps the same two-press exit rule.
        pos.onBackPressed();
        assertFalse(pos.isFinishing());
        pos.onBackPressed();
        assertTrue(pos.isFinishing());
    }
}
