/*
 * Lets the user choose, pair and unpair a Bluetooth printer, and send a test print to it. onCreate
 * builds the views and registers a receiver for adapter on/off changes. onResume shows the stored
 * selection, which is read through getBasicData. The scan button registers the device receiver and
 * starts discovery; found and bond-changed broadcasts then fill two lists, the raw devices in
 * arrayListBluetoothDevices and the display models in the adapter, appended in the same order.
 * Tapping a row opens a dialog to pair, unpair or pair-and-set. A selection is written to shared
 * preferences by setPrinter and announced with a printer-data-changed event.
 */
package hr.fenmera.adeopos.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.adapter.BluetoothDeviceListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk;
import hr.fenmera.adeopos.helper.BroadcastReceiverHelper;
import hr.fenmera.adeopos.helper.bluetooth.BluetoothDeviceModel;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class PrinterSetupBluetoothActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used when the reflective bond calls throw.
     */
    public static String TAG = PrinterSetupBluetoothActivity.class.getSimpleName();

    /**
     * Value stored under the printer-type preference key whenever a device is set as the printer.
     */
    private static final String BLUETOOTH_DRIVER = "RongtaBT";

    /**
     * Request code for the system enable-Bluetooth prompt; the buttons are re-laid out by the
     * state-changed receiver once the adapter reports STATE_ON.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private Button btnClearSelectedPrinter;
    private Button btnTestPrint;
    private Button btnScanForBtDevices;
    private Button btnTurnOnBt;
    private View devicesList;
    private TextView btNotSupportedText;
    private TextView currSelectedDevice;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Raw devices from discovery; the item-click handler indexes this list by ListView position,
     * so it must stay in step with the adapter rows.
     */
    private ArrayList<BluetoothDevice> arrayListBluetoothDevices;
    private BluetoothDeviceListViewAdapter listViewAdapter;
    /**
     * Device most recently tapped in the list; the bond-state receiver compares against it so that
     * a device paired from this screen becomes the printer once bonding completes.
     */
    private BluetoothDevice bdDevice;
    /**
     * Decides whether the scan button starts or cancels discovery; cleared when discovery finishes
     * or a row is tapped.
     */
    private boolean scanInProgress;

    private BroadcastReceiver mBluetoothDeviceReceiver;
    private BroadcastReceiver mBluetoothOnOffReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer_setup_bt_device_list_layout);
        // When the base activity flags a restart, all view and receiver setup below is skipped.
        if (restartApplication)
            return;

        ListView lv = (ListView) findViewById(R.id.listViewDetected);

        btnClearSelectedPrinter = findViewById(R.id.btn_clear_selected_printer);

        btnTestPrint = findViewById(R.id.btn_test_print);

        btnScanForBtDevices = findViewById(R.id.buttonSearch);
        btnTurnOnBt = findViewById(R.id.buttonOn);

        devicesList = findViewById(R.id.btDevicesWrapper);
        btNotSupportedText = findViewById(R.id.bluetooth_not_supprted);
        currSelectedDevice = findViewById(R.id.bt_curr_selected_device);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        arrayListBluetoothDevices = new ArrayList<>();
        // Starts empty; rows are added only by the device receiver during a scan.
        ArrayList<BluetoothDeviceModel> mBTDevices = new ArrayList<>();

        listViewAdapter = new BluetoothDeviceListViewAdapter(this, mBTDevices);
        lv.setAdapter(listViewAdapter);

        ListItemClicked listItemClickedListener = new ListItemClicked();
        listViewAdapter.notifyDataSetChanged();

        scanInProgress = false;

        btnClearSelectedPrinter.setOnClickListener(this);
        btnTestPrint.setOnClickListener(this);
        btnTurnOnBt.setOnClickListener(this);
        btnScanForBtDevices.setOnClickListener(this);
        lv.setOnItemClickListener(listItemClickedListener);

        // A null default adapter means the device has no Bluetooth, so no receivers are created.
        // The device receiver is registered later, when a scan starts.
        if (mBluetoothAdapter != null) {

            mBluetoothDeviceReceiver = new BluetoothDeviceBroadcastReceiver();
            mBluetoothOnOffReceiver = new BluetoothOnOffBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBluetoothOnOffReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides every Bluetooth control and shows only the not-supported text.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            btNotSupportedText.setVisibility(View.VISIBLE);
            btnTurnOnBt.setVisibility(View.INVISIBLE);
            btnScanForBtDevices.setVisibility(View.INVISIBLE);
            devicesList.setVisibility(View.INVISIBLE);
            findViewById(R.id.selected_device_layout).setVisibility(View.INVISIBLE);
        } else {
            // Rebuilt from the stored address on every resume, so a selection changed elsewhere is
            // reflected here.
            BluetoothDeviceModel printer = getPrinter();

            setCurrentSelectedDeviceText(printer);
            currentDeviceSelectedShowHide(printer);
            showHideOnBtOnOff();
        }
    }

    @Override
    protected void onStop() {
        // The device receiver is registered only once a scan has been started, so it may not be
        // registered when the activity stops; both receivers go through the same helper.
        BroadcastReceiverHelper.safeUnregisterReceiver(this, mBluetoothDeviceReceiver);
        BroadcastReceiverHelper.safeUnregisterReceiver(this, mBluetoothOnOffReceiver);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_test_print) {
            // Builds the test text from the print manager and fires an event; the printing itself
            // is done by whoever handles that event.
            EventFireHelper.firePrintTestPrintEvent(getPrintManager().getTestPrinterText(getApp()));
        } else if (v.getId() == R.id.btn_clear_selected_printer) {
            OnClickBtnClearSelectedPrinter();
        } else if (v.getId() == R.id.buttonOn) {
            OnClickBtnTurnOnBt();
        } else if (v.getId() == R.id.buttonSearch) {
            OnClickBtnScanForBtDevices();
        }
    }

    //****************** Button Click Settings
    private void OnClickBtnClearSelectedPrinter() {
        // The bond is removed only if the stored printer also appears in the current scan list.
        // Otherwise only the stored selection is cleared.
        BluetoothDeviceModel printer = getPrinter();
        BluetoothDevice printerDevice = null;
        if (printer != null && StringUtils.isNotEmpty(printer.getMacAddress()))
            printerDevice = getDeviceFromList(printer.getMacAddress());
        if (printerDevice != null) {
            try {
                removeBond(printerDevice);
            } catch (Exception ex) {
                LoggingUtil.e(TAG, ex);
            }
        }

        // Clears the selection and refreshes the labels whether or not removeBond succeeded or
        // threw.
        removePrinter();
        setCurrentSelectedDeviceText(null);
        currentDeviceSelectedShowHide(null);
    }

    private void OnClickBtnTurnOnBt() {
        // Does nothing if Bluetooth is already on; otherwise it shows the system enable prompt.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    private void OnClickBtnScanForBtDevices() {
        Log.i("Log", "in the start searching method");

        // The same button toggles: the first press starts a scan, the second cancels it.
        if (!scanInProgress) {
            scanInProgress = true;

            // Both lists are cleared together so that row positions and device indexes stay
            // aligned for the new scan.
            arrayListBluetoothDevices.clear();
            listViewAdapter.clear();
            listViewAdapter.notifyDataSetChanged();

            IntentFilter filter = new IntentFilter();
            // Find BluetoothDevices
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            // Registered for found devices, bond changes and discovery end; it stays registered
            // after a cancel until onStop.
            registerReceiver(mBluetoothDeviceReceiver, filter);

            mBluetoothAdapter.startDiscovery();

            btnScanForBtDevices.setText(R.string.sct_bt_cancel_scan);
        } else {
            // Cancelling discovery here also leads to ACTION_DISCOVERY_FINISHED, which resets the
            // same flag and label in the receiver.
            scanInProgress = false;
            mBluetoothAdapter.cancelDiscovery();
            btnScanForBtDevices.setText(R.string.sct_bt_start_scan);
        }
    }

    /**
     * Compares addresses case-insensitively and returns null rather than -1 when the device is
     * absent, so callers must null-check. For example, "00:11:22:aa:bb:cc" matches a stored
     * "00:11:22:AA:BB:CC".
     */
    private Integer getIndexOfDeviceInList(String deviceAddress) {
        for (int i = 0; i < arrayListBluetoothDevices.size(); i++) {
            if (deviceAddress.equalsIgnoreCase(arrayListBluetoothDevices.get(i).getAddress())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Finds a device only among the devices found in the current scan, not among the bonded
     * devices.
     */
    private BluetoothDevice getDeviceFromList(String deviceAddress) {
        for (int i = 0; i < arrayListBluetoothDevices.size(); i++) {
            if (deviceAddress.equalsIgnoreCase(arrayListBluetoothDevices.get(i).getAddress())) {
                return arrayListBluetoothDevices.get(i);
            }
        }
        return null;
    }

    /**
     * Clear and test buttons appear only when a printer is stored and Bluetooth is on. Passing
     * null always hides them.
     */
    private void currentDeviceSelectedShowHide(BluetoothDeviceModel printer) {
        if (printer != null && mBluetoothAdapter.isEnabled()) {
            btnClearSelectedPrinter.setVisibility(View.VISIBLE);
            btnTestPrint.setVisibility(View.VISIBLE);
        } else {
            btnClearSelectedPrinter.setVisibility(View.INVISIBLE);
            btnTestPrint.setVisibility(View.INVISIBLE);
        }
    }

    private void setCurrentSelectedDeviceText(BluetoothDeviceModel printer) {
        if (printer != null) {
            // Two lines, the name and then the MAC address, each after its localized label.
            currSelectedDevice.setText(String.format("%s %s \n%s %s",
                    getString(R.string.sct_bt_current_selected_text_name), printer.getName(),
                    getString(R.string.sct_bt_current_selected_text_mac), printer.getMacAddress()));
        } else {
            currSelectedDevice.setText(getString(R.string.sct_bt_current_selected_text_none));
        }
    }

    /**
     * Checks the adapter's current bonded set by case-insensitive address; an empty set gives
     * false.
     */
    private boolean isDevicePaired(String deviceAddress) {
        boolean isPaired = false;
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress().equalsIgnoreCase(deviceAddress)) {
                    isPaired = true;
                    break;
                }
            }
        }
        return isPaired;
    }

    /**
     * Returns null when no address is stored, which the callers treat as no selected printer. The
     * paired flag is worked out live, so a printer that is stored but no longer bonded shows as
     * unpaired.
     */
    private BluetoothDeviceModel getPrinter() {
        String deviceSelectedPrinterAddress = getBasicData().getDeviceSelectedPrinterAddress();

        BluetoothDeviceModel printer = null;

        if (StringUtils.isNotEmpty(deviceSelectedPrinterAddress)) {
            printer = new BluetoothDeviceModel();
            printer.setMacAddress(deviceSelectedPrinterAddress);
            printer.setName(getBasicData().getDeviceSelectedPrinterName());
            printer.setSelecetedAsPrinter(true);
            printer.setPaired(isDevicePaired(deviceSelectedPrinterAddress));
        }
        return printer;
    }

    /**
     * Writes all three keys and then fires the event, so listeners see the complete new selection.
     */
    private void setPrinter(String name, String type, String address) {
        PreferenceUtil.setSharedPreferenceValue(getApp(), "device_selected_printer_type", type);
        PreferenceUtil.setSharedPreferenceValue(getApp(), "device_selected_printer_address", address);
        PreferenceUtil.setSharedPreferenceValue(getApp(), "device_selected_printer_name", name);

        EventFireHelper.firePrinterDataChangedEvent();
    }

    /**
     * Removes the same three keys that setPrinter writes before firing the change event.
     */
    private void removePrinter() {
        PreferenceUtil.removeSharedPreference(getApp(), "device_selected_printer_type");
        PreferenceUtil.removeSharedPreference(getApp(), "device_selected_printer_address");
        PreferenceUtil.removeSharedPreference(getApp(), "device_selected_printer_name");

        EventFireHelper.firePrinterDataChangedEvent();
    }

    /**
     * Calls BluetoothDevice.createBond through reflection and returns its Boolean. Bonding goes on
     * asynchronously, and its outcome arrives later as ACTION_BOND_STATE_CHANGED. Reflection
     * failures propagate to the callers, which log them.
     */
    private boolean createBond(BluetoothDevice device) throws Exception {
        Class<?> deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
        Method createBondMethod = deviceClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    /**
     * Calls removeBond reflectively, the counterpart of createBond; the resulting BOND_NONE
     * broadcast updates an existing list row.
     */
    private boolean removeBond(BluetoothDevice device) throws Exception {
        Class<?> deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
        Method removeBondMethod = deviceClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(device);
    }

    /**
     * Scan controls and the device list are shown only while the adapter is enabled; otherwise
     * only the turn-on button is shown.
     */
    private void showHideOnBtOnOff() {
        if (mBluetoothAdapter.isEnabled()) {
            btnTurnOnBt.setVisibility(View.INVISIBLE);
            btnScanForBtDevices.setVisibility(View.VISIBLE);
            devicesList.setVisibility(View.VISIBLE);
        } else {
            btnTurnOnBt.setVisibility(View.VISIBLE);
            btnScanForBtDevices.setVisibility(View.INVISIBLE);
            devicesList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns a row tap into one of three dialogs, depending on whether the device is bonded and
     * whether it is the stored printer.
     */
    class ListItemClicked implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            // Discovery is stopped before any pairing action, and the scan button is reset to its
            // start state.
            scanInProgress = false;
            mBluetoothAdapter.cancelDiscovery();
            btnScanForBtDevices.setText(R.string.sct_bt_start_scan);

            // Position indexes the raw list because rows and list entries are appended in the same
            // order.
            bdDevice = arrayListBluetoothDevices.get(position);
            boolean isPaired = isDevicePaired(bdDevice.getAddress());
            String deviceAddress = getBasicData().getDeviceSelectedPrinterAddress();

            // With no stored printer the address is null and equalsIgnoreCase returns false, so no
            // device counts as selected.
            final boolean isSelected = bdDevice.getAddress().equalsIgnoreCase(deviceAddress);

            // Bonded device: if it is the stored printer, only unpairing is offered; otherwise the
            // user can set it as the printer or unpair it.
            if (isPaired) {
                DialogInterface.OnClickListener onActionClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unpairing the current printer also clears the stored selection before
                        // the bond is removed.
                        if (isSelected) {
                            removePrinter();
                            setCurrentSelectedDeviceText(null);
                            currentDeviceSelectedShowHide(null);
                        }

                        try {    // remove pairing
                            removeBond(bdDevice);
                        } catch (Exception ex) {
                            LoggingUtil.e(TAG, ex);
                        }
                    }
                };
                DialogInterface.OnClickListener onActionClickPairAndSet = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Already bonded, so the model is marked both paired and selected, and the
                        // printer is set at once without waiting for a bond broadcast.
                        BluetoothDeviceModel mDevice = new BluetoothDeviceModel(bdDevice.getName(), bdDevice.getAddress(), true, true);
                        setPrinter(bdDevice.getName(), BLUETOOTH_DRIVER, bdDevice.getAddress());
                        setCurrentSelectedDeviceText(mDevice);
                        currentDeviceSelectedShowHide(mDevice);
                        arrayListBluetoothDevices.set(position, bdDevice);
                        listViewAdapter.update(mDevice);
                        listViewAdapter.notifyDataSetChanged();
                    }
                };
                // The two-button dialog offers unpair alone; the other shows both actions with
                // their own labels.
                if (isSelected) {
                    MessageDialogFragmentCancelOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info),
                            getString(R.string.sct_bt_pair_dialog_text_unpair), onActionClick);
                } else {
                    MessageDialogFragmentCancelOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info),
                            getString(R.string.sct_bt_click_select_action), R.string.sct_bt_click_select_action_action_pair_and_set,
                            onActionClickPairAndSet, R.string.sct_bt_click_select_action_action_unpair, onActionClick);
                }
            } else {
                // Unbonded device: confirming only starts bonding. The printer is set later, in
                // the bond-state receiver, when this same device reports BOND_BONDED.
                DialogInterface.OnClickListener onPairClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {    // Now pair the new device
                            createBond(bdDevice);
                        } catch (Exception ex) {
                            LoggingUtil.e(TAG, ex);
                        }
                    }
                };

                MessageDialogFragmentCancelOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info),
                        getString(R.string.sct_bt_select_and_pair_dialog_text), onPairClick);
            }
        }
    }

    /**
     * Handles scan results and bond changes, keeping both lists in step by adding new addresses
     * and replacing existing ones.
     */
    class BluetoothDeviceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Discovery ended, whether by finishing or by cancellation, so the scan button is
            // reset.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                scanInProgress = false;
                btnScanForBtDevices.setText(R.string.sct_bt_start_scan);

            } else { // Get the BluetoothDevice object from the Intent
                // Found and bond-changed intents both carry the device in this extra.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Check if device is paired and selected
                boolean isSelected = false;
                boolean isPaired = isDevicePaired(device.getAddress());
                String deviceAddress = getBasicData().getDeviceSelectedPrinterAddress();

                // A null stored address compares false here, so no device is marked selected.
                isSelected = device.getAddress().equalsIgnoreCase(deviceAddress);
                // Paired and selected flags are worked out fresh for every broadcast, so an
                // updated row reflects the current bond state.
                BluetoothDeviceModel bDevice = new BluetoothDeviceModel(device.getName(), device.getAddress(), isPaired, isSelected);

                // Looking if device exists in list - indexes match arrayListBluetoothDevices
                Integer deviceIndex = getIndexOfDeviceInList(device.getAddress());
                //When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Check if already in list
                    if (deviceIndex == null) {
                        //add the device to the adapter
                        listViewAdapter.add(bDevice);
                        // The adapter row and the raw device are added together, so index i refers
                        // to the same device in both lists.
                        listViewAdapter.notifyDataSetChanged();

                        arrayListBluetoothDevices.add(device);
                    } else {
                        listViewAdapter.update(bDevice);
                        listViewAdapter.notifyDataSetChanged();
                        arrayListBluetoothDevices.set(deviceIndex, device);
                    }
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    // Bonding finished. If this is the device tapped on this screen, it is stored
                    // as the printer and the labels are updated.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        if (bdDevice != null && device.getAddress().equalsIgnoreCase(bdDevice.getAddress())) {
                            setPrinter(bdDevice.getName(), BLUETOOTH_DRIVER, bdDevice.getAddress());
                            bDevice.setSelecetedAsPrinter(true);
                            setCurrentSelectedDeviceText(bDevice);
                            currentDeviceSelectedShowHide(bDevice);
                        }
                        // A device bonded from outside the scan is still appended, so both lists
                        // stay aligned.
                        if (deviceIndex == null) {
                            listViewAdapter.add(bDevice);
                            listViewAdapter.notifyDataSetChanged();

                            arrayListBluetoothDevices.add(device);
                        } else {
                            arrayListBluetoothDevices.set(deviceIndex, device);
                            listViewAdapter.update(bDevice);
                            listViewAdapter.notifyDataSetChanged();
                        }
                    } else if (device.getBondState() == BluetoothDevice.BOND_NONE && deviceIndex != null) {
                        // Unbonding updates only rows already listed; unknown devices going to
                        // BOND_NONE are ignored.
                        arrayListBluetoothDevices.set(deviceIndex, device);
                        listViewAdapter.update(bDevice);
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Re-lays out the controls whenever the adapter finishes turning on or off.
     */
    class BluetoothOnOffBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing. The TURNING_ON and TURNING_OFF
                // states match neither check and are ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON)
                    showHideOnBtOnOff();
            }
        }
    }
}
