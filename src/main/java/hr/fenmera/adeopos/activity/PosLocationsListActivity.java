/*
 * Lists the locations of a movable cash register and registers them with the tax authority.
 * onCreate builds the list and a button that opens RegisterPosLocationDialog; its confirm comes
 * back through locationTypeSelectedEvent, which checks and saves the new location and then
 * registers it. Registration runs in RegisterPosLocationTask off the main thread behind a progress
 * dialog, and its answer returns to registerPosLocationCallback on the main thread.
 * selectedPosLocation, the adapter's own selection and the menu are kept in step through
 * selectPosLocation, and every refresh builds a new adapter from the stored locations.
 */
package hr.fenmera.adeopos.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.PosLocationsAutoFiscalizationJobFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.PosLocationsListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.RegisterPosLocationDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.LocationType;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Locations of a movable cash register (Slovakia): register a new location (address, GPS or other) with the tax
 * authority through the eKasa app, and register again a location that is still waiting for registration.
 */
public class PosLocationsListActivity extends CommonListActivity implements View.OnClickListener,
        RegisterPosLocationDialog.OnLocationTypeSelectedEventListener {

    /**
     * Log tag for errors caught while a registration runs in the background.
     */
    private static final String TAG = "PosLocationsListActivity";

    /**
     * Replaced on each refresh, so hold no reference to an older adapter.
     */
    private PosLocationsListViewAdapter posLocationsListViewAdapter;
    /**
     * The row chosen in the list, or null; the register menu action is handled only while it is
     * set.
     */
    private PosLocation selectedPosLocation;
    /**
     * At most one progress dialog at a time: any earlier one is dismissed before a new one is
     * shown.
     */
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super gets a new bundle that carries only the drawer item to highlight;
        // savedInstanceState itself is not passed on.
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_cash_register_location_activity_position));
        super.onCreate(bundle);

        // The early return skips building any views, so no other method of this screen may run in
        // that case.
        if (restartApplication) {
            return;
        }
        // Inflated with a null parent and only then added to the content frame, so
        // addToContentFrame must come before refreshPosLocationsList, which finds the list through
        // the activity.
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_list_activity_layout, null);
        contentView.findViewById(R.id.list_filter).setVisibility(View.GONE);

        FloatingActionButton fab = contentView.findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.floating_button_normal);
        fab.setColorPressedResId(R.color.floating_button_pressed);
        fab.setOnClickListener(this);

        addToContentFrame(contentView);

        // Guards the button against quick repeated taps that would open the dialog several times.
        ClickGuard.guard(fab);

        ListView listView = contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PosLocation posLocation = posLocationsListViewAdapter.getItem(position);
            // Tapping the row that is already selected clears the selection; tapping any other row
            // selects it instead.
            if (EntitiesHelper.posLocationsHaveSameId(selectedPosLocation, posLocation)) {
                selectPosLocation(null);
            } else {
                selectPosLocation(posLocation);
            }
            // Redraws the rows so the highlight follows the new selection.
            posLocationsListViewAdapter.notifyDataSetChanged();
        });

        refreshPosLocationsList();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is closed here so it does not outlive the screen's window; clearing
        // the field keeps a late callback from using it.
        AndroidUtil.dismissWithCheck(pDialog);
        pDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            new RegisterPosLocationDialog(this, this).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The register action counts only when a row is selected; every other item, and this one
        // without a selection, goes to the superclass.
        if (selectedPosLocation != null && menuItem.getItemId() == R.id.pos_location_action_register) {
            registerPosLocation(selectedPosLocation);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Called by {@link RegisterPosLocationDialog} on confirm: saves the location and registers it.
     */
    @Override
    public void locationTypeSelectedEvent(AlertDialog alertDialog, PosLocation posLocation) {
        // Returning before dismiss keeps the dialog open with the user's input, so the missing
        // fields can be filled in and confirmed again.
        if (!hasRequiredData(posLocation)) {
            Toast.makeText(this, getString(R.string.partner_property_required_warning), Toast.LENGTH_LONG).show();
            return;
        }
        // A fresh integration id and a timestamp without milliseconds, with the waiting state, are
        // saved before the registration call, so a failed call still leaves the location listed as
        // waiting and selectable for another try.
        posLocation.setIntegrationId(UUID.randomUUID().toString());
        posLocation.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
        posLocation.setFiscalState(FiscalState.WaitingForRegistration.name());
        getPosLocationManager().saveOrUpdate(posLocation, true);

        alertDialog.dismiss();
        // The new row is listed before the progress dialog of the registration covers the screen.
        refreshPosLocationsList();
        registerPosLocation(posLocation);
    }

    /**
     * Runs on the main thread, since it replaces the list's adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosLocationsAutoFiscalizationJobFinishedEvent event) {
        refreshPosLocationsList();
    }

    private boolean hasRequiredData(PosLocation posLocation) {
        // The location type is stored as an ordinal into LocationType: GPS needs both axes,
        // Address needs city, street, postal code and building number, and any other type needs
        // only the other text.
        switch (LocationType.values()[posLocation.getLocationType()]) {
            case GPS:
                return posLocation.getAxisX() != null && posLocation.getAxisY() != null;
            case Address:
                return StringUtils.isNotEmpty(posLocation.getCity()) && StringUtils.isNotEmpty(posLocation.getStreetName())
                        && StringUtils.isNotEmpty(posLocation.getPostalCode()) && StringUtils.isNotEmpty(posLocation.getBuildingNumber());
            default:
                return StringUtils.isNotEmpty(posLocation.getOther());
        }
    }

    /**
     * The selection lives both in the field and in the adapter; a row switches to the location
     * menu, null goes back to the main menu.
     */
    private void selectPosLocation(PosLocation posLocation) {
        selectedPosLocation = posLocation;
        posLocationsListViewAdapter.setSelectedPosLocation(posLocation);
        if (posLocation != null) {
            setSelectionMenu(R.menu.action_buttons_pos_location);
            // The menu is null until the options menu has been created; the register item is then
            // shown only for a location whose state is not Registered.
            if (menu != null) {
                menu.findItem(R.id.pos_location_action_register)
                        .setVisible(!FiscalState.Registered.name().equals(posLocation.getFiscalState()));
            }
        } else {
            setMainMenu();
        }
    }

    private void refreshPosLocationsList() {
        ListView listView = findViewById(R.id.list_view);
        // Reloads every stored location into a new adapter; the line after carries the current
        // selection over so the highlight survives the refresh.
        posLocationsListViewAdapter = new PosLocationsListViewAdapter(this, getPosLocationManager().getAllPosLocations());
        posLocationsListViewAdapter.setSelectedPosLocation(selectedPosLocation);
        listView.setAdapter(posLocationsListViewAdapter);
    }

    private void registerPosLocation(PosLocation posLocation) {
        AndroidUtil.dismissWithCheck(pDialog);
        // Indeterminate and not cancelable, so the user waits for the answer of the registration.
        pDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_fiscalize), true, false);
        // The thread-pool executor lets this task run alongside other tasks instead of queueing
        // behind them on the serial default.
        new RegisterPosLocationTask(posLocation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void registerPosLocationCallback(FiscalizationResponse response) {
        // The dialog is dismissed first, even on a finishing screen; after that nothing more is
        // shown there.
        AndroidUtil.dismissWithCheck(pDialog);
        if (isFinishing()) {
            return;
        }
        // The selection is cleared because the location's state may have changed, which also
        // resets the menu.
        selectPosLocation(null);
        refreshPosLocationsList();
        // the screen may have been left (state saved) while the registration ran: the answer shows on return;
        // on a screen destroyed meanwhile (recreated when turned) it is dropped
        if (response != null && response.isSuccess()) {
            getSupportFragmentManager().beginTransaction().add(MessageDialogFragmentOk.newInstance(
                    getString(R.string.message_alert_title_info), getString(R.string.msg_pos_location_registered), null),
                    MessageDialogFragmentOk.TAG).commitAllowingStateLoss();
        } else {
            // The service's own error text is shown when there is one; a null response, from a
            // caught exception, gets the generic failure text.
            getSupportFragmentManager().beginTransaction().add(MessageDialogFragmentOk.newInstance(
                    getString(R.string.message_alert_title_error),
                    response != null && response.getServiceErrorMessage() != null ?
                            response.getServiceErrorMessage() : getString(R.string.msg_pos_location_registration_failed),
                    null), MessageDialogFragmentOk.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * An inner class, so it can reach the activity's manager and callback; the result is passed to
     * the callback on the main thread.
     */
    private class RegisterPosLocationTask extends AsyncTask<Void, Void, FiscalizationResponse> {
        private final PosLocation posLocation;

        RegisterPosLocationTask(PosLocation posLocation) {
            this.posLocation = posLocation;
        }

        @Override
        protected FiscalizationResponse doInBackground(Void... params) {
            try {
                // Any AdeoPOSException is logged and turned into a null result, which the callback
                // reports as a failed registration.
                return getPosLocationManager().autoFiskalizePosLocations(posLocation);
            } catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(FiscalizationResponse response) {
            registerPosLocationCallback(response);
        }
    }
}
