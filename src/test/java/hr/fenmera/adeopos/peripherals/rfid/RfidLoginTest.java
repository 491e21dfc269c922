/*
 * Checks that each of three reader types on the login screen logs the admin user in when a card is
 * presented. Each test first runs activate, which starts a CloudStandIn and activates a production
 * POS. loginWithReader then builds LoginActivity, stores the reader type in the basic data and
 * posts RfidDriverChangedEvent so the screen sets its reader up again. The card is fed in through
 * a reader class's static setCard hook or through an NFC intent. Success means an activity was
 * started and the logged-in user has the expected RFID identifier.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.RfidDriverChangedEvent;
import standin.cloud.CloudStandIn;

/** A card put on the login screen's reader (as the POS parameter pos_rfid_reader_type chooses it) logs its user in. */
@RunWith(RobolectricTestRunner.class)
public class RfidLoginTest {

    /**
     * RFID identifier of the admin user after activation; the ACS test finds that user by it, and
     * assertAdminLoggedIn compares the logged-in user's identifier with it.
     */
    private static final String ADMIN_CARD = "0004567890";

    private CloudStandIn cloud;

    @Before
    public void activate() throws Exception {
        // Started before activation and kept in a field so that stopCloud can stop the same
        // instance after each test.
        cloud = TestPos.startCloud();
        TestPos.activateProduction();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The login screen with the reader type that a sync brought (RfidDriverChangedEvent sets the reader up again). */
    private ActivityController<LoginActivity> loginWithReader(String type) {
        // The screen is set up before the reader type changes, so the reader is chosen only
        // through the event posted below; the controller is returned so a test can deliver intents
        // to the activity.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        app().getBasicData().setPosRfidReaderType(type);
        EventBus.getDefault().post(new RfidDriverChangedEvent());
        return login;
    }

    private void assertAdminLoggedIn() {
        // peek leaves the started intent queued, so the next line can still take it and check that
        // it names PosActivity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(PosActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The logged-in user must be the one whose identifier is ADMIN_CARD, not just any user.
        assertEquals(ADMIN_CARD, app().getUserManager().getCurrentLoggedInUser().getRfidIdentifier());
    }

    @Test
    public void aclasReaderCardLogsIn() {
        loginWithReader("AClass");
        // The card is presented through the static hook of aclasdriver.Rfid; the finally block
        // clears it so no card is left present for later tests.
        aclasdriver.Rfid.setCard(ADMIN_CARD);
        try {
            assertAdminLoggedIn();
        } finally {
            aclasdriver.Rfid.setCard(null);
        }
    }

    @Test
    public void acsUsbReaderCardLogsIn() {
        // the ACS reader reads a 4-byte UID: the admin's card as AuthenticationDataChangeActivity would have saved it
        app().getUserManager().updatePosUserRfidIdentifier(app().getUserManager().findPosUserByRfidIdentifier(ADMIN_CARD).get(0).getId(), "12345678");
        // A USB device with vendor and product IDs 1839 and 8704, registered below in the shadow
        // UsbManager as attached with permission granted, so it is present before the reader type
        // is switched to ACS.
        android.hardware.usb.UsbDevice reader = new android.hardware.usb.UsbDevice.Builder("/dev/bus/usb/001/002", 1839, 8704,
                0, 0, 0, "ACS", "ACR122U", "1.0", new android.hardware.usb.UsbConfiguration[0], null, false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        shadowOf((android.hardware.usb.UsbManager) app().getSystemService(android.content.Context.USB_SERVICE)).addOrUpdateUsbDevice(reader, true);
        loginWithReader("ACS");
        // The fake reader returns these bytes as the card; the assertion expects the user whose
        // identifier was changed to "12345678" above, and the finally block clears the card again.
        com.acs.smartcard.Reader.setCard(new byte[]{0x12, 0x34, 0x56, 0x78});
        try {
            // Only checks that some activity was started, not which one; the user check carries
            // the test.
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            assertEquals("12345678", app().getUserManager().getCurrentLoggedInUser().getRfidIdentifier());
        } finally {
            com.acs.smartcard.Reader.setCard(null);
        }
    }

    @Test
    public void nfcTagLogsIn() {
        // For GenericNFC the card arrives as an ACTION_TAG_DISCOVERED intent, delivered through
        // the controller returned by loginWithReader, with the tag ID in EXTRA_ID.
        ActivityController<LoginActivity> login = loginWithReader("GenericNFC");
        login.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x00, 0x04, 0x56, 0x78, (byte) 0x90}));
        assertAdminLoggedIn();
    }
}
