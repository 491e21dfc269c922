package hr.fenmera.adeopos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.gui.adapter.TableButtonsAdapter;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// fragment za prikaz prostora
public class PosFragmentTableButtons extends PosFragment implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * PosFragmentTableButtons: a grid of tables, used for picking a table, inside a dialog, or as
	 * a receipt list filter.
	 */
	private final String TAG = PosFragmentTableButtons.class.getName();

	private GridView gridView;
	private boolean isDialog;
	private boolean isFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) {
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist.  The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// won't be displayed.  Note this is not needed -- we could
			// just run the code below, where we would create and return
			// the view hierarchy; it would just never be used.
			return null;
		}
		super.onCreate(savedInstanceState);

		// The fragment must be created with an arguments Bundle, or this throws.
		isDialog = getArguments().getBoolean("isDialog");
		isFilter = getArguments().getBoolean("isFilter");

		View fView = inflater.inflate(R.layout.pos_fragment_table_buttons_layout, container,
				false);
		gridView = fView.findViewById(R.id.gridview);
		setTableButtons();

		return fView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTableButtons();
	}

	@Override
	public void onClick(View view) {
		// Neither flag means normal table selection. Dialog alone means dialog selection. Dialog
		// plus filter forwards to the receipt list.
		if (isDialog && !isFilter) {
			onClickTableDialog(view.getId());
		} else if(isDialog && isFilter) {
			// Forwards to every PosFragmentReceiptList registered with the activity's fragment
			// manager.
			List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof PosFragmentReceiptList) {
                    ((PosFragmentReceiptList) fragment).onClickTableFilter(view.getId());
                }
            }
		} else {
			onClickTable(view.getId());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (isDialog && isFilter) {
			// In filter mode a long press acts the same as a click.
			onClick(v);
		} else if (isDialog) {
			onClickTableDialog(v.getId());
		} else {
			onClickTable(v.getId());
		}
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CurrentReceiptModifiedEvent currentReceiptModifiedEvent) {
		setTableButtons();
	}
	
	private void setTableButtons() {
		// A receipt event can arrive before a view exists, or after onCreateView returned null.
		if (gridView == null) {
			return;
		}
		List<OrderLocation> orderLocations = posInterface.getOrderLocationManager().getAllTables();
		Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();
		// A receipt without an order location means no current table is passed to the adapter.
		OrderLocation currentOrderLocation = currentReceipt.getOrderLocationId() != null ? 
				posInterface.getOrderLocationManager().find(currentReceipt.getOrderLocationId())
				: null;
		List<Receipt> inProgressReceipts = posInterface.getReceiptManager().getFilteredReceipts(posInterface.getReceiptStateManager().getChangeAllowedStates());
		TableButtonsAdapter tableButtonsAdapter = new TableButtonsAdapter(getActivity(), this,
				orderLocations, inProgressReceipts, currentReceipt, currentOrderLocation, isDialog, isFilter);
		gridView.setAdapter(tableButtonsAdapter);
		gridView.setNumColumns(posInterface.getBasicData().getTablesNumOfCols());
	}

	
}
