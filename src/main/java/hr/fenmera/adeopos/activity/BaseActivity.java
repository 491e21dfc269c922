/*
 * Gives the screens after login their shared behaviour. onCreate checks that the application still
 * has basic data and a logged-in user, with external requests exempt from the user check;
 * otherwise it redirects to login and sets restartApplication, which subclasses check. The first
 * addToContentFrame call installs the drawer layout, whose item clicks choose the next screen,
 * check privileges for some of them, and finish the current screen unless it is PosActivity. The
 * main menu is inflated with items shown or hidden by the POS settings, and its clicks start
 * screens or fire events. Event bus subscriptions, held between onStart and onStop, drive
 * redirects, progress dialogs, the sync result and the message bell.
 */
package hr.fenmera.adeopos.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.EventBusUtil;
import hr.fenmera.adeopos.eventbus.events.AutoUpdateFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.BtPrinterInitFailedEvent;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.MessagesSyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.MessagesUpdatedEvent;
import hr.fenmera.adeopos.eventbus.events.MinPosVersionNotOKEvent;
import hr.fenmera.adeopos.eventbus.events.PosDeactivatedEvent;
import hr.fenmera.adeopos.eventbus.events.PrinterErrorEvent;
import hr.fenmera.adeopos.eventbus.events.RemoveGenericProgressDialogEvent;
import hr.fenmera.adeopos.eventbus.events.ShowGenericProgressDialogEvent;
import hr.fenmera.adeopos.eventbus.events.SyncFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.NavigationDrawerAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AutoUpdateDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.SynchronizationMessageDialogFragment;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeopos.intentservice.PosJobIntentService;
import hr.fenmera.adeopos.service.PrintService;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.manager.ICountryManager;
import hr.fenmera.adeoposlib.manager.IEventLogManager;
import hr.fenmera.adeoposlib.manager.IFiscalPeriodManager;
import hr.fenmera.adeoposlib.manager.IKdsConnectionInfoManager;
import hr.fenmera.adeoposlib.manager.IMeasurementUnitManager;
import hr.fenmera.adeoposlib.manager.IMessageManager;
import hr.fenmera.adeoposlib.manager.IOrderLocationManager;
import hr.fenmera.adeoposlib.manager.IPartnerManager;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IPosLocationManager;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.manager.IPrintManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.IReceiptStateManager;
import hr.fenmera.adeoposlib.manager.IResourceManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.preferences.CashDrawerUsageType;
import hr.fenmera.adeoposlib.repository.filter.MessageFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens shown after login: the navigation drawer, the main menu of the action bar and its handlers,
 * access to the application and its managers, and the return to the login screen when the application has lost its
 * state (e.g. the process was restarted) or the POS may no longer be used.
 * <p>
 * Subclasses pass the position of their drawer item in the bundle given to {@link #onCreate(Bundle)} under
 * "selectedNavigationDrawerItem", check {@link #restartApplication} after it, and add their content with
 * {@link #addToContentFrame(View)} (screens with the drawer) or {@code setContentView} (screens without it).
 */
public class BaseActivity extends AppCompatActivity implements PosInterface {

    private static final String TAG = "BaseActivity";

    /**
     * Set when onCreate redirected to login; subclasses stop their own setup on it, and onStart
     * then does not register for events.
     */
    protected boolean restartApplication = false;

    /**
     * Drawer position of the current screen, or -1 for none; it is restored from saved state and
     * used to highlight the drawer item, set the title and ignore clicks on the current item.
     */
    private int selectedNavigationDrawerItem = -1;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationDrawerAdapter navigationDrawerAdapter;
    /**
     * The last menu passed to onPrepareOptionsMenu, kept so that message events can refresh the
     * bell.
     */
    private Menu optionsMenu;
    /**
     * Show and remove events drive the generic dialog, while startSync and SyncFinishedEvent drive
     * the separate sync dialog.
     */
    private ProgressDialog genericProgressDialog;
    private ProgressDialog syncProgressDialog;
    private AutoUpdateDialogFragment autoUpdateDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key keeps -1.
            selectedNavigationDrawerItem = savedInstanceState.getInt("selectedNavigationDrawerItem", -1);
        }

        // the application lost its state (process restarted): log in again
        boolean externalRequest = getIntent() != null && "pos.external.request".equalsIgnoreCase(getIntent().getAction());
        // Without basic data the screen always restarts; a missing user is allowed only for
        // intents with the action "pos.external.request", compared ignoring case.
        if (getApp().getBasicData() == null || (getLoggedInUser() == null && !externalRequest)) {
            restartApplication = true;
            // The return skips the orientation and print service setup, and restartApplication
            // tells subclasses to stop as well.
            redirectToLoginScreen(this);
            return;
        }

        // The fixed orientation is applied when a layout preference is stored or the resources do
        // not allow orientation changes.
        if (PreferenceUtil.getIsHorizontalLayout(getApplicationContext()) != null
                || !getResources().getBoolean(R.bool.orientation_change_avaliable)) {
            OrientationHelper.setOrientation(this);
        }

        // The print service is started on each screen creation; starting a service that already
        // runs only hands it the intent again.
        startService(new Intent(getApplicationContext(), PrintService.class));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only screens built through addToContentFrame have a drawer toggle; screens using
        // setContentView keep it null.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!restartApplication) {
            // Screens being redirected to login get no events, while onStop unregisters in every
            // case.
            EventBusUtil.register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBusUtil.unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed and dropped so they are not left attached to the
        // window of a destroyed screen.
        AndroidUtil.dismissWithCheck(genericProgressDialog);
        genericProgressDialog = null;
        AndroidUtil.dismissWithCheck(syncProgressDialog);
        syncProgressDialog = null;
        super.onDestroy();
    }

    /**
     * Shows the view in the content frame of the screen with the navigation drawer (set up on the first call).
     */
    public void addToContentFrame(View view) {
        // drawerLayout also marks that the drawer layout is set, so later calls only add more
        // views to the same frame.
        if (drawerLayout == null) {
            setContentView(R.layout.base_activity_layout);
            initNavigationDrawer();
        }
        ((FrameLayout) findViewById(R.id.content_frame)).addView(view);
    }

    private void initNavigationDrawer() {
        String[] drawerItems = getResources().getStringArray(R.array.nav_drawer_items);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);

        navigationDrawerAdapter = new NavigationDrawerAdapter(this, R.layout.simple_list_item_activated_1_custom, drawerItems);
        // Passes this screen's position, or -1 when none was given.
        navigationDrawerAdapter.setSelectedItem(selectedNavigationDrawerItem);
        drawerList.setAdapter(navigationDrawerAdapter);
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            // The drawer is closed before the chosen screen starts.
            drawerLayout.closeDrawer(drawerList);
            onNavigationDrawerItemSelected(position);
        });

        // The toggle links the action bar home button to the drawer, and onPostCreate and
        // onConfigurationChanged keep its state in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The title is taken from the drawer item only for a valid position, so with -1 the
        // screen's own title stays.
        if (selectedNavigationDrawerItem >= 0 && selectedNavigationDrawerItem < drawerItems.length) {
            setTitle(drawerItems[selectedNavigationDrawerItem]);
        }
    }

    /**
     * Opens the screen of the drawer item; the current screen (unless it is the sales screen, the root after
     * login) is closed, so that Back returns to the sales screen.
     */
    protected void onNavigationDrawerItemSelected(int position) {
        // Choosing the current screen's own item does nothing.
        if (position == selectedNavigationDrawerItem) {
            return;
        }
        Resources resources = getResources();
        Class<? extends Activity> screen = null;

        // Drawer positions come from integer resources, and each branch compares the clicked
        // position with one of them.
        if (position == resources.getInteger(R.integer.nav_drawer_pos_activity_position)) {
            // This screen is finished in any case; PosActivity is started first only when this
            // screen is the task root, since then no sales screen lies beneath it to return to.
            if (isTaskRoot()) {
                startActivity(new Intent(this, PosActivity.class));
            }
            finish();
            return;
        } else if (position == resources.getInteger(R.integer.nav_drawer_tables_activity_position)) {
            // Screens that need a privilege show a warning and keep the current screen when the
            // logged-in user lacks it.
            if (!UserHelper.hasViewScreenTablesPrivilege(getLoggedInUser())) {
                showNoPrivilegeMessage();
                return;
            }
            screen = TablesActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_partner_list_activity_position)) {
            screen = PartnerListActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_resource_list_activity_position)) {
            screen = ResourceListActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_warehouse_balance_position)) {
            screen = WarehouseBalanceActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_fiscal_period_list_activity_position)) {
            screen = FiscalPeriodListActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_reporting_activity_position)) {
            if (!UserHelper.hasViewScreenReportingPrivilege(getLoggedInUser())) {
                showNoPrivilegeMessage();
                return;
            }
            screen = ReportingActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_me_reporting_activity_position)) {
            screen = MeReportingActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_cash_register_location_activity_position)) {
            screen = PosLocationsListActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_ekasa_status_activity_position)) {
            screen = EKasaStatusActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_settings_activity_position)) {
            if (!UserHelper.hasViewSettingsPrivilege(getLoggedInUser())) {
                showNoPrivilegeMessage();
                return;
            }
            screen = SettingsActivity.class;
        } else if (position == resources.getInteger(R.integer.nav_drawer_logout_position)) {
            // Logout only returns to the login screen, which clears the task.
            redirectToLoginScreen(this);
            return;
        }

        // A position that matches no branch leaves screen null, so nothing happens.
        if (screen != null) {
            startActivity(new Intent(this, screen));
            // From the sales screen the new screen opens on top of it; any other screen is
            // replaced by the new one.
            if (!(this instanceof PosActivity)) {
                finish();
            }
        }
    }

    private void showNoPrivilegeMessage() {
        MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning),
                getString(R.string.msg_user_no_privileges_generic));
    }

    /**
     * Closes the screens of the task and opens the login screen.
     */
    public void redirectToLoginScreen(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every screen of the task, so Back cannot go
        // past the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Synchronizes with the cloud now; the result comes back as {@link SyncFinishedEvent}.
     */
    public void startSync() {
        // A dialog left from an earlier sync is dismissed first; the new one cannot be cancelled
        // and stays until SyncFinishedEvent arrives.
        AndroidUtil.dismissWithCheck(syncProgressDialog);
        syncProgressDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_sync), true, false);
        getApplicationContext().startService(new Intent(getApplicationContext(), PosJobIntentService.class));
    }

    protected Fragment instantiateFragment(String className) {
        // Creates the fragment by class name through the manager's FragmentFactory, in the same
        // way the framework does when it restores fragments.
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
    }

    protected ColorDrawable getColorDrawable(int colorResId) {
        return new ColorDrawable(ContextCompat.getColor(this, colorResId));
    }

    //region main menu

    /**
     * Inflates the main menu (R.menu.action_buttons_pos_main) with the items that apply to this POS.
     */
    protected void inflateMainMenu(Menu menu) {
        // After inflation each helper sets an item's visibility or title from basic data, the
        // logged-in user or the messages, and the action bar gets the default colour again.
        getMenuInflater().inflate(R.menu.action_buttons_pos_main, menu);

        showHideOpenCashDrawerMenuItem(menu);
        showHideSetupPrinterMenuItem(menu);
        showHideRestartPrinterMenuItem(menu);
        showUserNameOnMenuItem(menu);
        showHideUpdateBraberixDeviceMenuItem(menu);
        showHideMessageBellMenuItem(menu);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(getColorDrawable(R.color.action_bar_default));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is about to be shown, so optionsMenu follows whichever menu is
        // current.
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    public void showHideOpenCashDrawerMenuItem(Menu menu) {
        // Hidden only for the NEVER_OPEN usage type.
        menu.findItem(R.id.pos_main_action_open_cash_drawer)
                .setVisible(getBasicData().getCashDrawerUsageType() != CashDrawerUsageType.NEVER_OPEN);
    }

    /**
     * The printer is set up on the device only when the cloud does not set it.
     */
    public void showHideSetupPrinterMenuItem(Menu menu) {
        menu.findItem(R.id.pos_main_action_setup_printer).setVisible(getBasicData().isPrinterNotSetOnCloud());
    }

    public void showHideRestartPrinterMenuItem(Menu menu) {
        // Restart is offered only when a printer type is set, that is, not null or empty.
        menu.findItem(R.id.pos_main_action_restart_printer).setVisible(StringUtils.isNotEmpty(getBasicData().getPosPrinterType()));
    }

    public void showUserNameOnMenuItem(Menu menu) {
        menu.findItem(R.id.pos_main_action_user).setTitle(UserHelper.getUserFullName(getLoggedInUser()));
    }

    public void showHideUpdateBraberixDeviceMenuItem(Menu menu) {
        // Shown only while the integration is on for the application.
        menu.findItem(R.id.pos_main_action_update_braberix_device).setVisible(IntegrationUtil.isBraberixIntegrationOn(getApp()));
    }

    /**
     * The message bell is shown when the back office has sent messages; its title counts the unread ones.
     */
    public void showHideMessageBellMenuItem(Menu menu) {
        MenuItem messagesItem = menu.findItem(R.id.pos_main_action_messages);
        // Two queries: any message not deleted makes the bell visible, and the unread ones among
        // them give the count; for example 5 messages with 2 unread show the bell with 2, and
        // messages that are all read still show it with 0.
        boolean anyMessage = !getMessageManager().find(new MessageFilter().setIsDeleted(false)).isEmpty();
        int unreadCount = getMessageManager().find(new MessageFilter().setIsDeleted(false).setIsRead(false)).size();
        messagesItem.setVisible(anyMessage);
        messagesItem.setTitle(getString(R.string.pos_main_action_messages_title, unreadCount));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button before the menu items.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.pos_main_action_open_cash_drawer) {
            // The cash drawer opening and the printer restart are only requested here through
            // events, and their subscribers do the work.
            EventFireHelper.fireOpenCashDrawerEvent();
            return true;
        } else if (itemId == R.id.pos_main_action_setup_printer) {
            startActivity(new Intent(this, PrinterSetupBluetoothActivity.class));
            return true;
        } else if (itemId == R.id.pos_main_action_restart_printer) {
            EventFireHelper.firePrinterDataChangedEvent();
            return true;
        } else if (itemId == R.id.pos_main_action_user) {
            startActivity(new Intent(this, AuthenticationDataChangeActivity.class));
            return true;
        } else if (itemId == R.id.pos_main_action_update_braberix_device) {
            // Runs on the application's executor, off the main thread.
            getApp().getExecutorService().execute(() -> getApp().getCardPaymentClient().update());
            return true;
        } else if (itemId == R.id.pos_main_action_messages) {
            startActivity(new Intent(this, MessageListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosDeactivatedEvent event) {
        // The toast uses the application context so it can still show after this screen finishes
        // in the redirect.
        Toast.makeText(getApplicationContext(), getString(R.string.msg_alert_pos_inactive), Toast.LENGTH_LONG).show();
        redirectToLoginScreen(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MinPosVersionNotOKEvent event) {
        // the login screen offers the sync or the download of the new version
        redirectToLoginScreen(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoUpdateFinishedEvent event) {
        // A new update dialog is shown only when none is showing, so repeated events do not stack
        // dialogs.
        if (autoUpdateDialogFragment == null || autoUpdateDialogFragment.getDialog() == null
                || !autoUpdateDialogFragment.getDialog().isShowing()) {
            autoUpdateDialogFragment = AutoUpdateDialogFragment.newInstance(event.updateFilePath);
            autoUpdateDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * The end of a synchronization this screen started ({@link #startSync()}): its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncFinishedEvent event) {
        // Only manual syncs close the dialog; automatic sync results, and results that arrive when
        // no sync dialog exists, are ignored.
        if (syncProgressDialog == null || !event.isSyncManual) {
            return;
        }
        AndroidUtil.dismissWithCheck(syncProgressDialog);
        syncProgressDialog = null;
        SynchronizationMessageDialogFragment.newInstance(event.synchronizationErrorList)
                .show(getSupportFragmentManager(), SynchronizationMessageDialogFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowGenericProgressDialogEvent event) {
        // Only one generic dialog shows at a time, so an older one is dismissed first.
        AndroidUtil.dismissWithCheck(genericProgressDialog);
        final ProgressDialog dialog = ProgressDialog.show(this, "", event.message, true, false);
        genericProgressDialog = dialog;
        // The timeout dismisses this exact dialog rather than the field, so a newer dialog shown
        // meanwhile stays open; for example 5 seconds posts the dismiss after 5000 ms.
        if (event.timeoutInSecondsToAutoCloseDialog != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> AndroidUtil.dismissWithCheck(dialog),
                    event.timeoutInSecondsToAutoCloseDialog * 1000L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveGenericProgressDialogEvent event) {
        AndroidUtil.dismissWithCheck(genericProgressDialog);
        genericProgressDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesSyncFinishedEvent event) {
        refreshMessageBell();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesUpdatedEvent event) {
        refreshMessageBell();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrinterErrorEvent event) {
        // Only the no-paper error is reported here, and other error types are ignored.
        if (event.errorType == PrinterErrorEvent.ErrorType.NO_PAPER) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_printer_no_paper), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BtPrinterInitFailedEvent event) {
        Toast.makeText(getApplicationContext(), getString(R.string.msg_bt_printer_init_failed, event.macAddress), Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the main menu when it is shown, so that the message bell counts the messages again.
     */
    private void refreshMessageBell() {
        // Updates the bell only when the prepared menu holds the messages item, and does nothing
        // otherwise.
        if (optionsMenu != null && optionsMenu.findItem(R.id.pos_main_action_messages) != null) {
            showHideMessageBellMenuItem(optionsMenu);
        }
    }
    //endregion

    //region PosInterface

    @Override
    public AdeoPOSApplication getApp() {
        // The application context is cast to the application class, so it must be an
        // AdeoPOSApplication.
        return (AdeoPOSApplication) getApplicationContext();
    }

    @Override
    public IReceiptManager getReceiptManager() {
        // Manager getters look the manager up on each call instead of caching it.
        return getPosManager().getReceiptManager();
    }

    @Override
    public IPosManager getPosManager() {
        return getApp().getPosManager();
    }

    @Override
    public IReceiptStateManager getReceiptStateManager() {
        return getPosManager().getReceiptStateManager();
    }

    @Override
    public IPaymentTypeManager getPaymentTypeManager() {
        return getPosManager().getPaymentTypeManager();
    }

    @Override
    public BasicData getBasicData() {
        return getApp().getBasicData();
    }

    @Override
    public PosUser getLoggedInUser() {
        // Null when no one is logged in; onCreate relies on this to detect a lost session.
        return getUserManager().getCurrentLoggedInUser();
    }

    @Override
    public UserManager getUserManager() {
        return getApp().getUserManager();
    }

    @Override
    public IPartnerManager getPartnerManager() {
        return getPosManager().getPartnerManager();
    }

    @Override
    public IFiscalPeriodManager getFiscalPeriodManager() {
        return getPosManager().getFiscalPeriodManager();
    }

    @Override
    public ICountryManager getCountryManager() {
        return getPosManager().getCountryManager();
    }

    @Override
    public IEventLogManager getEventLogManager() {
        return getPosManager().getEventLogManager();
    }

    @Override
    public IKdsConnectionInfoManager getKdsConnectionInfoManager() {
        return getPosManager().getKdsConnectionInfoManager();
    }

    @Override
    public IMeasurementUnitManager getMeasurementUnitManager() {
        return getPosManager().getMeasurementUnitManager();
    }

    @Override
    public ITaxManager getTaxManager() {
        return getPosManager().getTaxManager();
    }

    @Override
    public IResourceManager getResourceManager() {
        return getPosManager().getResourceManager();
    }

    @Override
    public IOrderLocationManager getOrderLocationManager() {
        return getPosManager().getOrderLocationManager();
    }

    @Override
    public IPrintManager getPrintManager() {
        return getPosManager().getPrintManager();
    }

    @Override
    public IPosLocationManager getPosLocationManager() {
        return getPosManager().getPosLocationManager();
    }

    @Override
    public IMessageManager getMessageManager() {
        return getPosManager().getMessageManager();
    }
    //endregion
}
