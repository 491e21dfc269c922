/*
 * Renders the navigation drawer's string entries and blanks out the ones the current BasicData
 * settings do not allow. The positions of the optional entries come from integer resources. A
 * hidden entry is replaced by the menu_item_null layout, and the entry at selectedItem gets the
 * theme colour.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.BaseActivity;
import hr.fenmera.adeoposlib.model.BasicData;

public class NavigationDrawerAdapter extends ArrayAdapter<String> {

	private final Context context;
	/**
	 * Read only in getView; setting it does not refresh the list.
	 */
	private int selectedItem;

	public NavigationDrawerAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null instead of convertView makes the base adapter build a new TextView, so the
		// colour of the selected row is never carried onto a reused row.
		TextView view = (TextView) super.getView(position, null, parent);

		// Requires the adapter's context to be a BaseActivity; any other context makes this cast
		// throw.
		BasicData basicData = ((BaseActivity) context).getBasicData();

		boolean hideMenuItemWarehouseBalance = position == context.getResources()
				.getInteger(R.integer.nav_drawer_warehouse_balance_position) && !basicData.isWarehouseBalanceEnabled();

		// The tables check uses the warehouse-balance position only when that entry is already
		// hidden at this position; otherwise it uses the tables position.
		int menuItemIndex;
		if (hideMenuItemWarehouseBalance) {
			menuItemIndex = context.getResources()
					.getInteger(R.integer.nav_drawer_warehouse_balance_position);
		} else {
			menuItemIndex = context.getResources()
					.getInteger(R.integer.nav_drawer_tables_activity_position);
		}

		// Tables show only when order locations are allowed, the layout is horizontal, and order
		// locations are enabled and allowed.
		boolean hideMenuItemTables = position == menuItemIndex &&
				(!basicData.isOrderLocationAllowed() || !basicData.isHorizontalLayout() ||
						!basicData.isOrderLocationEnabledAndAllowed());

		// Exactly one of the two reporting entries is hidden: this one for Montenegro companies,
		// the next one for all other companies.
		boolean hideMenuItemReportingMNE = position == context.getResources().getInteger(
				R.integer.nav_drawer_reporting_activity_position) && basicData.isCompanyInMontenegro();

		boolean hideMenuItemReportingME = position == context.getResources().getInteger(
				R.integer.nav_drawer_me_reporting_activity_position) && !basicData.isCompanyInMontenegro();

		// Cash register location shows only for Slovakian companies whose register is not SKS
		// non-movable. Ekasa status shows for any Slovakian company.
		boolean hideMenuItemCashRegisterLocation = position == context.getResources().getInteger(
				R.integer.nav_drawer_cash_register_location_activity_position) &&
				(!basicData.isCompanyInSlovakia() || basicData.isSKSNonMovableCashRegister());

		boolean hideMenuItemEkasaStatus = position == context.getResources().getInteger(
				R.integer.nav_drawer_ekasa_status_activity_position) &&
				!basicData.isCompanyInSlovakia();

		if (hideMenuItemWarehouseBalance || hideMenuItemTables || hideMenuItemReportingMNE ||
				hideMenuItemReportingME || hideMenuItemCashRegisterLocation || hideMenuItemEkasaStatus) {
			return LayoutInflater.from(context).inflate(R.layout.menu_item_null, null);
		} else {
			if (position == selectedItem) {
				view.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.theme_main_color));
			}
		}

		return view;
	}
}
