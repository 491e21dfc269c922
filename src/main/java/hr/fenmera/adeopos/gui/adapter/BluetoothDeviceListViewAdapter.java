/*
 * Lists Bluetooth devices as rows showing name, MAC address, a paired flag and a mark for the
 * device chosen as printer. The adapter keeps its own reference to the device list, and getCount,
 * getItem and getView all read that reference, so setData and update change what the list shows.
 * Each row's child views are looked up once and cached in a ViewHolder stored as the row's tag,
 * which recycled rows reuse. Neither setData nor update refreshes the view, so the caller triggers
 * a redraw afterwards.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.helper.bluetooth.BluetoothDeviceModel;

import java.util.List;

public class BluetoothDeviceListViewAdapter extends ArrayAdapter<BluetoothDeviceModel> {

    private final Context context;
    /**
     * Not final, because setData swaps it; every override below reads this field rather than the
     * list handed to the superclass.
     */
    private List<BluetoothDeviceModel> bluetoothDeviceModelList;

    public BluetoothDeviceListViewAdapter(Context context, List<BluetoothDeviceModel> bluetoothDeviceModelList) {
        super(context, android.R.layout.simple_list_item_1, bluetoothDeviceModelList);
        this.context = context;
        this.bluetoothDeviceModelList = bluetoothDeviceModelList;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.printer_setup_bt_device_list_item, null);
            // configure view holder
            BluetoothDeviceListViewAdapter.ViewHolder viewHolder =
                    new BluetoothDeviceListViewAdapter.ViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.btDeviceName);
            viewHolder.macAddress = (TextView) rowView.findViewById(R.id.btDeviceMacAddress);
            viewHolder.isPaired = (TextView) rowView.findViewById(R.id.btDeviceIsPaired);
            viewHolder.isSelecetedAsPrinter = (TextView) rowView.findViewById(R.id.btDeviceIsSelectedAsPrinter);
            // The holder travels with the view, so a recycled convertView skips the findViewById
            // lookups.
            rowView.setTag(viewHolder);
        }

        // fill data
        BluetoothDeviceListViewAdapter.ViewHolder holder = (BluetoothDeviceListViewAdapter.ViewHolder) rowView.getTag();
        BluetoothDeviceModel bluetoothDeviceModel = bluetoothDeviceModelList.get(position);

        // A null entry leaves the row untouched, so a recycled view keeps the previous device's
        // text.
        if (bluetoothDeviceModel != null) {
            holder.name.setText(bluetoothDeviceModel.getName());
            holder.macAddress.setText(bluetoothDeviceModel.getMacAddress());
            // Shows the localized yes or no string upper-cased; on the next line, a device that is
            // not the selected printer gets an empty column instead of the upper-cased selected
            // text.
            holder.isPaired.setText(bluetoothDeviceModel.isPaired() ? getContext().getString(R.string.yes).toUpperCase() : getContext().getString(R.string.no).toUpperCase());
            holder.isSelecetedAsPrinter.setText(bluetoothDeviceModel.isSelecetedAsPrinter() ? getContext().getString(R.string.sct_bt_table_selected_text).toUpperCase() : "");
        }

        return rowView;
    }

    static class ViewHolder {

        public TextView name;
        public TextView macAddress;
        public TextView isPaired;
        public TextView isSelecetedAsPrinter;
    }

    @Override
    public int getCount() {
        return bluetoothDeviceModelList.size();
    }

    @Override
    public BluetoothDeviceModel getItem(int position) {
        return bluetoothDeviceModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a device when the list order changes.
        return position;
    }

    public void setData(List<BluetoothDeviceModel> bluetoothDeviceModelList) {
        this.bluetoothDeviceModelList = bluetoothDeviceModelList;
    }

    /**
     * Replaces the first entry whose MAC address equals the given model's; for example, a list [A,
     * B] with update(B') becomes [A, B']. With no match the list is unchanged and nothing is
     * added. The argument's MAC address must be non-null, since equals is called on it.
     */
    public void update(BluetoothDeviceModel bluetoothDeviceModel) {
        Integer selectedItemIndex = null;
        for (int i = 0; i < bluetoothDeviceModelList.size(); i++) {
            if (bluetoothDeviceModel.getMacAddress().equals(bluetoothDeviceModelList.get(i).getMacAddress())) {
                selectedItemIndex = i;
                break;
            }
        }
        if (selectedItemIndex != null) {
            bluetoothDeviceModelList.set(selectedItemIndex, bluetoothDeviceModel);
        }
    }
}
