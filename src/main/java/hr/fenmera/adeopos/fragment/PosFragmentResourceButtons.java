/*
 * Shows the active resources as a grid of buttons, with a row of resource-group buttons that
 * filter the grid. The view is built once in onCreateView and rebuilt whenever a resource sync
 * finishes. Clicks on resource buttons and the floating action button come back through onClick
 * and onLongClick. Each time the current receipt changes or the fragment resumes, the grid, the
 * group row and the floating button are enabled or disabled together, according to whether the
 * receipt may still be changed.
 */
package hr.fenmera.adeopos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.eventbus.events.ResourcesSyncFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.ResourceButtonsAdapter;
import hr.fenmera.adeopos.gui.button.AutoResizeButton;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.helper.ResourceGroupsHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.util.comparator.group.ResourceGroupComparatorFactory;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// fragment za prikaz gumba artikala
public class PosFragmentResourceButtons extends PosFragment implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Unused within the methods shown here.
	 */
	private final String TAG = PosFragmentResourceButtons.class.getName();

	/**
	 * Root of the inflated layout, kept so the enabling pass and the group row can find their
	 * child views later.
	 */
	private View fView;
	private GridView gridView;

	private FloatingActionButton btnFab;

	/**
	 * Replaced with a new instance on every rebuild, so the group buttons and the grid always
	 * share the same adapter.
	 */
	private ResourceButtonsAdapter resourceButtonsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// A null container returns early and leaves fView and gridView null, so the later
		// callbacks that use them expect a created view.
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

		// Landscape and portrait use different layouts, but both must contain R.id.gridview and
		// R.id.resource_groups.
		if (OrientationHelper.isHorizontalLayout(getActivity())) {
			fView = inflater.inflate(R.layout.pos_fragment_horizontal_buttons_layout, container,
					false);
		} else {
			fView = inflater.inflate(R.layout.pos_fragment_vertical_buttons_layout, container,
					false);
		}

		gridView = fView.findViewById(R.id.gridview);
		gridView.setNumColumns(posInterface.getBasicData().getResourcesNumOfCols());
		// The helper can return null when the layout has no floating button, so it is guarded only
		// when present.
		btnFab = posFragmentHelper.initFabButton(fView, this);
		if (btnFab != null) ClickGuard.guard(btnFab);

		setResourceAndResourceGroupBtns();

		return fView;
	}

	@Override
	public void onResume() {
		super.onResume();
		enableDisableReceiptItemChangeElements(posInterface.getReceiptManager().getCurrentReceipt());
	}

	@Override
	public void onClick(View view) {
		// The floating button is told apart by its id, and the id of any other clicked view goes
		// to onClickResource.
		if (view.getId() != R.id.fab) {
			onClickResource(view.getId());
		} else {
			onClickFab();
		}
	}

	@Override
	public boolean onLongClick(View view) {
		onLongClickResource(view.getId());
		// Returning true consumes the long click, so a normal click does not follow it.
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CurrentReceiptModifiedEvent currentReceiptModifiedEvent) {
		enableDisableReceiptItemChangeElements(currentReceiptModifiedEvent.receipt);
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResourcesSyncFinishedEvent resourcesSyncStateChangedEvent) {
        // The rebuild uses getActivity() and getResources(), so it is skipped when the fragment is
        // not attached.
        if (!isAdded())
            return;

        setResourceAndResourceGroupBtns();
    }

	private void setResourceAndResourceGroupBtns() {
		List<Resource> resources = posInterface.getPosManager().getResourceManager().getAllActiveResources();

		resourceButtonsAdapter = new ResourceButtonsAdapter(getActivity(), this, resources);
		List<ResourceGroup> resourceGroups = posInterface.getPosManager().getResourceManager().getCachedActiveResourceGroups();
		// Sorts the returned group list in place, using the sort type from the basic data, so
		// buttons appear in that order.
		Collections.sort(resourceGroups, ResourceGroupComparatorFactory.getComparator(posInterface.getBasicData()
				.getResourceGroupSortType()));

		populateResourceGroupsLayout(fView, resourceButtonsAdapter, resourceGroups);

		//if show all resource group first option is off and there are resource groups, perform group filtering
		//when filtering is done make gridview visible
		if (!posInterface.getBasicData().isShowAllResourceGroupFirstOn() && !resourceGroups.isEmpty()) {
			// The grid stays hidden until the asynchronous filter reports back, so the full
			// unfiltered list never flashes on screen.
			gridView.setVisibility(View.INVISIBLE);
			resourceButtonsAdapter.getFilter().filter(resourceGroups.get(0).getId().toString(), count -> gridView.setVisibility(View.VISIBLE));
		}

		gridView.setAdapter(resourceButtonsAdapter);

		enableDisableReceiptItemChangeElements(posInterface.getReceiptManager().getCurrentReceipt());
	}

	/**
	 * Child views of the grid exist only for visible rows, so the adapter is also told the state
	 * and applies it to views it creates later.
	 */
	private void enableDisableReceiptItemChangeElements(Receipt currentReceipt) {
		boolean changeAllowed = receiptChangesAllowed(currentReceipt);

		enableDisableFabButton(btnFab, changeAllowed);

		ViewGroup gv = fView.findViewById(R.id.gridview);
		for ( int i = 0; i < gv.getChildCount(); i++ ) {
		    gv.getChildAt(i).setEnabled(changeAllowed);
		}

		resourceButtonsAdapter.setEnableButtons(changeAllowed);

		ViewGroup ll = fView.findViewById(R.id.resource_groups);
		for ( int i = 0; i < ll.getChildCount(); i++ ) {
		    ll.getChildAt(i).setEnabled(changeAllowed);
		}
	}

	private void populateResourceGroupsLayout(View parentView, ResourceButtonsAdapter resourceButtonsAdapter, List<ResourceGroup> resourceGroups) {
		LinearLayout container = parentView.findViewById(R.id.resource_groups);
		// Clears old buttons so that a rebuild after a sync does not add duplicates.
		container.removeAllViews();

		//gravity for resource group button depending on current device orientation
		int gravity = OrientationHelper.isHorizontalLayout(getActivity()) ? Gravity.LEFT : Gravity.CENTER;

		Pair<LinearLayout.LayoutParams, Float> dimensionsPair = ResourceGroupsHelper
				.getDimensions(posInterface.getBasicData().getResourcesNumOfCols(), getActivity());

		// The "show all" button is placed first or last, depending on the same flag that chose the
		// initial filter.
		if (posInterface.getBasicData().isShowAllResourceGroupFirstOn()) {
			addResourceGroupBtn(resourceButtonsAdapter, container, dimensionsPair, getString(R.string.sct_show_all_resource_group_btn), R.id.btn_show_all_resource_group_first_on, R.id.btn_show_all_resource_group_first_on, gravity);
		}

		for (ResourceGroup resourceGroup : resourceGroups) {
			// The button id is looked up by the resource name "btn" + group id, for example "btn7"
			// for group 7, while the tag keeps the group id itself.
			long addResBtnResourceId = getResources().getIdentifier("btn" + resourceGroup.getId(), "id", getActivity().getPackageName());
			addResourceGroupBtn(resourceButtonsAdapter, container, dimensionsPair, resourceGroup.getName(), addResBtnResourceId, resourceGroup.getId(), gravity);
		}

		//static resource group for resources which don't have any resource group predefined
		addResourceGroupBtn(resourceButtonsAdapter, container, dimensionsPair, getString(R.string.sct_other_resource_group_btn), R.id.btn_other_resource_groups, -1, gravity);

		if (!posInterface.getBasicData().isShowAllResourceGroupFirstOn()) {
			addResourceGroupBtn(resourceButtonsAdapter, container, dimensionsPair, getString(R.string.sct_show_all_resource_group_btn), R.id.btn_show_all_resource_group_first_on, R.id.btn_show_all_resource_group_first_on, gravity);
		}
	}

	/**
	 *
	 * @param name - button text display
	 * @param buttonId - button res id
	 * @param resourceGroupId - button res group id
	 * @param gravity - button gravity
	 */
	private void addResourceGroupBtn(ResourceButtonsAdapter resourceButtonsAdapter, LinearLayout container, Pair<LinearLayout.LayoutParams, Float> dimensionsPair, String name, long buttonId, long resourceGroupId, int gravity) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AutoResizeButton button = (AutoResizeButton) inflater.inflate(
				R.layout.button_group_resource_layout, null);
		button.setLayoutParams(dimensionsPair.first);
		button.setTextSize(dimensionsPair.second);
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setEnableSizeCache(false);
		button.setMaxLines(getActivity().getResources().getInteger(R.integer.resource_group_button_text_max_lines));
		button.setText(name);
		// The long id is cast to int, the width of an Android view id.
		button.setId((int) buttonId);
		// The tag holds a boxed long, which is what the click handler unboxes; the "show all"
		// button stores its own view id as the tag.
		button.setTag(resourceGroupId);
		button.setGravity(gravity);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null filter constraint shows every resource, and any other tag is passed as a
				// string, for example 7L becomes "7".
				if ((long) v.getTag() == R.id.btn_show_all_resource_group_first_on) {
					resourceButtonsAdapter.getFilter().filter(null);
				} else { // filter by resource group
					resourceButtonsAdapter.getFilter().filter(String.valueOf(v.getTag()));
				}
			}
		});
		container.addView(button);
	}

}
