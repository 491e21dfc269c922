/*
 * Robolectric tests of activation from the first screen. LoginActivity asks Android to start
 * ActivationActivity, and openActivation takes that start through next(), which also checks the
 * class. A wrong code must bring the cloud's refusal in a dialog and leave the app not activated.
 * The demo path picks the first demo, then goes through login to the sales screen with the demo's
 * categories, and it too leaves the production activation unset. Each test runs against the cloud
 * server started in startCloud and stopped in stopCloud.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DemoSelectDialogFragment;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = TestPos.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private ActivationActivity openActivation() {
        // setup() takes the login screen through create, start and resume, where it asks Android
        // to start the activation screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        return next(ActivationActivity.class);
    }

    @Test
    public void wrongActivationCodeShowsTheCloudsRefusal() {
        ActivationActivity activation = openActivation();
        ((EditText) activation.findViewById(R.id.edit_text_activation_code)).setText("NOT-A-CODE");
        activation.findViewById(R.id.button_activate).performClick();

        // waitFor runs the main looper while the activation request runs in the background,
        // failing after 20 s.
        waitFor(() -> TestPos.dialogTexts().contains("The activation code 'NOT-A-CODE' is not valid."));
        assertFalse(app().isActivated());
    }

    @Test
    public void demoActivationFillsTheDemoDatabaseAndLogsIn() {
        ActivationActivity activation = openActivation();
        activation.findViewById(R.id.button_try_demo).performClick();

        // The demo dialog fragment is added later, so the test waits for it before reading its
        // dialog.
        waitFor(() -> activation.getSupportFragmentManager().findFragmentByTag(DemoSelectDialogFragment.TAG) != null);
        Dialog dialog = ((DialogFragment) activation.getSupportFragmentManager()
                .findFragmentByTag(DemoSelectDialogFragment.TAG)).getDialog();
        ListView demos = dialog.findViewById(R.id.demos_select_listview);
        // Clicks the first demo in the list.
        demos.performItemClick(demos.getChildAt(0), 0, 0);

        // Waits until the app asks to start a screen; peek leaves the intent in place for next()
        // to take.
        waitFor(() -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        // After the demo the app starts LoginActivity, and that screen starts PosActivity; next()
        // takes the two starts in that order.
        LoginActivity login = next(LoginActivity.class);
        PosActivity pos = next(PosActivity.class);
        // The category names come from the demo data, and the screen shows them only after it has
        // loaded.
        waitFor(() -> TestPos.texts(pos.getWindow().getDecorView()).contains("Hot drinks"));
        assertTrue(TestPos.texts(pos.getWindow().getDecorView()).containsAll(Arrays.asList("Cold drinks", "Food")));
        assertFalse("a demo is no production activation", app().isActivated());
    }
}
