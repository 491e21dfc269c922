/*
 * Lets a user pick an active POS user from a filterable list and, through a dialog opened from the
 * selection menu, replace that user's password or RFID card number after entering the current
 * password again. The list adapter and the selectedPosUser field hold the same selection, and
 * tapping the selected user again clears it and brings back the main menu. On each resume a card
 * reader is set up one second later. Card numbers from NFC intents or from RfidCardNoDetectedEvent
 * reach the card field only while the card dialog is open, which the shared rfidCardEditText field
 * tracks. Saves go through the user manager, and a successful change to the logged-in user sets
 * that user as current again.
 */
package hr.fenmera.adeopos.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.RfidCardNoDetectedEvent;
import hr.fenmera.adeopos.eventbus.events.UsbPermissionAcsNfcGrantedEvent;
import hr.fenmera.adeopos.gui.adapter.PosUserListViewAdapter;
import hr.fenmera.adeopos.helper.BroadcastReceiverHelper;
import hr.fenmera.adeopos.helper.UsbHelper;
import hr.fenmera.adeopos.peripherals.rfid.IRfidReader;
import hr.fenmera.adeopos.peripherals.rfid.RfidReaderAcsImpl;
import hr.fenmera.adeopos.peripherals.rfid.RfidReaderFactory;
import hr.fenmera.adeopos.receiver.UsbPermissionAcsNfcBroadcastReceiver;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.Md5Util;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Change of the login data of a user: the password, or the RFID card (read by the card reader of the POS or typed
 * in). Either change is confirmed with the current password of the user; the changed user goes to the cloud with
 * the next synchronization.
 */
public class AuthenticationDataChangeActivity extends CommonListActivity {

    private static final String TAG = "AuthenticationDataChangeActivity";

    private PosUserListViewAdapter posUserListViewAdapter;
    private PosUser selectedPosUser;
    private EditText filterEditText;

    private UsbManager mUsbManager = null;
    private UsbDevice mUsbDevice = null;
    private BroadcastReceiver mBroadcastReceiver = null;
    private IRfidReader rfidReader = null;
    private EditText rfidCardEditText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class has already redirected to login, no views or adapter are built, so
        // later callbacks check restartApplication or null fields before using them.
        if (restartApplication) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_list_activity_layout, null);
        // The add button of the shared list layout has no use on this screen.
        contentView.findViewById(R.id.fab).setVisibility(View.GONE);

        addToContentFrame(contentView);
        setTitle(getString(R.string.authentication_data_change_title));

        filterEditText = contentView.findViewById(R.id.list_filter);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters the adapter's user list again with the whole current
                // text.
                posUserListViewAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ListView listView = contentView.findViewById(R.id.list_view);
        // Only active POS users are listed, and the list is read once here, not after a save.
        posUserListViewAdapter = new PosUserListViewAdapter(this, getUserManager().getAllActivePosUsers(), getBasicData());
        listView.setAdapter(posUserListViewAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PosUser posUser = posUserListViewAdapter.getItem(position);
            // Tapping the user already selected (same id) passes null and so deselects it; any
            // other tap selects the tapped user.
            selectPosUser(EntitiesHelper.usersHaveSameId(selectedPosUser, posUser) ? null : posUser);
            // Redraws the rows so they reflect the adapter's new selected user.
            posUserListViewAdapter.notifyDataSetChanged();
        });

        // Created once per screen; it is handed to the USB permission request in initRfid, and
        // onPause unregisters it on each pause.
        mBroadcastReceiver = new UsbPermissionAcsNfcBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!restartApplication) {
            // The reader is set up one second after each resume; onPause closes it, so it is set
            // up again on every return to the screen.
            new Handler().postDelayed(this::initRfid, 1000);
        }
    }

    @Override
    protected void onPause() {
        // rfidReader stays null until the delayed initRfid has run, so a pause within the first
        // second skips the close.
        if (rfidReader != null) {
            rfidReader.close(this);
        }
        BroadcastReceiverHelper.safeUnregisterReceiver(this, mBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tag found through Android NFC dispatch: its id bytes become a hex string and are
        // handled like a card read by the reader.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            cardDetected(StringUtils.byteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The password and card actions exist only in the selection menu, so they are handled only
        // while a user is selected; anything else goes to the drawer and main menu handling of the
        // base class.
        if (selectedPosUser != null) {
            if (menuItem.getItemId() == R.id.pos_user_action_change_password) {
                showChangeDialog(selectedPosUser, false);
                return true;
            } else if (menuItem.getItemId() == R.id.pos_user_action_change_rfid) {
                showChangeDialog(selectedPosUser, true);
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RfidCardNoDetectedEvent event) {
        cardDetected(event.cardNo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UsbPermissionAcsNfcGrantedEvent event) {
        // Arrives once the USB permission for the reader is granted and finishes the setup that
        // initRfid put off.
        if (rfidReader != null) {
            rfidReader.init(this);
        }
    }

    /**
     * Exposes the USB manager and device found in initRfid; both stay null before it runs and for
     * readers other than RfidReaderAcsImpl.
     */
    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    /**
     * Keeps the activity field and the adapter in step and swaps the action bar between the
     * selection menu and the main menu.
     */
    private void selectPosUser(PosUser posUser) {
        selectedPosUser = posUser;
        posUserListViewAdapter.setSelectedPosUser(posUser);
        if (posUser != null) {
            setSelectionMenu(R.menu.action_buttons_pos_user);
        } else {
            setMainMenu();
        }
    }

    /**
     * A card read while the card dialog is open becomes the new card of the user.
     */
    private void cardDetected(String cardNo) {
        // An empty or null read never clears a number already in the field.
        if (rfidCardEditText != null && StringUtils.isNotEmpty(cardNo)) {
            rfidCardEditText.setText(cardNo);
        }
    }

    /**
     * One dialog layout serves both changes: card mode hides the two new-password fields and shows
     * the card field, password mode does the reverse, and the current-password field shows in
     * both.
     */
    private void showChangeDialog(final PosUser posUser, final boolean isRfidChange) {
        final View view = LayoutInflater.from(this).inflate(R.layout.authentication_data_change_layout, null);
        final EditText currentPassword = view.findViewById(R.id.edit_text_current_password);
        final EditText newPassword = view.findViewById(R.id.edit_text_new_password);
        final EditText repeatPassword = view.findViewById(R.id.edit_text_repeat_password);
        final EditText rfidCard = view.findViewById(R.id.edit_text_rfid_card);

        newPassword.setVisibility(isRfidChange ? View.GONE : View.VISIBLE);
        repeatPassword.setVisibility(isRfidChange ? View.GONE : View.VISIBLE);
        rfidCard.setVisibility(isRfidChange ? View.VISIBLE : View.GONE);
        // Publishing the card field lets cardDetected fill it from the reader while the dialog is
        // open; the dismiss listener clears it again.
        rfidCardEditText = isRfidChange ? rfidCard : null;

        // The positive button gets no listener here; its handler is attached in the show listener,
        // because a default button handler would close the dialog even when validation fails.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(isRfidChange ? R.string.authentication_data_change_rfid : R.string.authentication_data_change_password))
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.save), null)
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create();
        alertDialog.setOnDismissListener(dialog -> rfidCardEditText = null);
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String error;
            // The current password is checked first in both modes, so a wrong one stops the save
            // before the new values are checked.
            if (!isCurrentPasswordCorrect(posUser, currentPassword.getText().toString())) {
                error = getString(R.string.msg_current_password_error);
            } else if (isRfidChange) {
                // The card number is trimmed, while passwords are compared exactly as typed.
                error = saveRfidCard(posUser, rfidCard.getText().toString().trim());
            } else {
                error = savePassword(posUser, newPassword.getText().toString(), repeatPassword.getText().toString());
            }
            if (error != null) {
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.msg_authentication_data_saved), Toast.LENGTH_SHORT).show();
                // When the changed user is the logged-in one, it is set as current user again by
                // id after the change.
                if (EntitiesHelper.usersHaveSameId(getLoggedInUser(), posUser)) {
                    getUserManager().setCurrentLoggedInUser(posUser.getId());
                }
                alertDialog.dismiss();
            }
        }));
        alertDialog.show();
    }

    private boolean isCurrentPasswordCorrect(PosUser posUser, String password) {
        // The typed password is hashed with MD5 and checked through authentication under the
        // user's name; it counts as correct only when the result has the same id as the user being
        // changed, so a null result or another user both fail.
        PosUser authenticated = getUserManager().authenticate(posUser.getUserName(), Md5Util.md5Encode(password));
        return EntitiesHelper.usersHaveSameId(authenticated, posUser);
    }

    /**
     * @return the error message, or null when the password was saved
     */
    private String savePassword(PosUser posUser, String password, String repeatedPassword) {
        // An empty new password is rejected before the repeat is compared; the stored value is the
        // MD5 hash, as in the check above.
        if (StringUtils.isNullOrEmpty(password)) {
            return getString(R.string.msg_new_password_empty);
        }
        if (!password.equals(repeatedPassword)) {
            return getString(R.string.msg_new_password_mismatch);
        }
        getUserManager().updatePosUserPassword(posUser.getId(), Md5Util.md5Encode(password));
        return null;
    }

    /**
     * @return the error message, or null when the card was saved
     */
    private String saveRfidCard(PosUser posUser, String cardNo) {
        if (StringUtils.isNullOrEmpty(cardNo)) {
            return getString(R.string.msg_rfid_card_empty);
        }
        // The card may already belong to this same user, and saving it again is allowed; any other
        // holder of the number blocks the save, and an empty result lets it go through.
        List<PosUser> cardUsers = getUserManager().findPosUserByRfidIdentifier(cardNo);
        for (PosUser cardUser : cardUsers) {
            if (!EntitiesHelper.usersHaveSameId(cardUser, posUser)) {
                return getString(R.string.msg_rfid_card_in_use);
            }
        }
        getUserManager().updatePosUserRfidIdentifier(posUser.getId(), cardNo);
        return null;
    }

    private void initRfid() {
        // The delayed call may run after the screen has begun to finish.
        if (isFinishing()) {
            return;
        }
        // The factory picks the reader implementation for the application.
        rfidReader = RfidReaderFactory.getRfid(getApp());
        try {
            if (rfidReader instanceof RfidReaderAcsImpl) {
                mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                mUsbDevice = UsbHelper.getAcsNfcDevice(mUsbManager);
                if (!mUsbManager.hasPermission(mUsbDevice)) {
                    // the ACS reader needs the USB permission first; it is initialized once granted
                    UsbHelper.handleUsbPermissionRequesting(this, mBroadcastReceiver, UsbPermissionAcsNfcBroadcastReceiver.REQUEST_CODE, mUsbManager, mUsbDevice);
                } else {
                    rfidReader.init(this);
                }
            } else {
                // Other readers are set up directly, with no USB lookup.
                rfidReader.init(this);
            }
        } catch (Exception e) {
            // Any failure while finding or opening the reader is only logged, and the card number
            // can still be typed by hand.
            LoggingUtil.e(TAG, e);
        }
    }
}
