/*
 * Lists the active items, filters them with the text field, and lets the user select one item at a
 * time to open its details. The floating button starts item creation only for users with the
 * create privilege. The adapter is rebuilt on every reload, for example after a sync event. The
 * current selection and filter text are reapplied to each new adapter, so code that reaches the
 * list must go through the field rather than keep an old adapter.
 */
package hr.fenmera.adeopos.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.ResourcesSyncFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.ResourceListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AddResourceDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ResourceDetailsDialogFragment;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Items (resources) of the POS: search by name or code, show the selected one, create a new item in the cloud
 * (privilege "CreateResource").
 */
public class ResourceListActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * Replaced on every reloadResources call, so listeners read this field each time instead of
     * capturing an instance.
     */
    private ResourceListViewAdapter resourceListViewAdapter;
    /**
     * Null when nothing is selected. It decides which menu is shown and whether the info action
     * works.
     */
    private Resource selectedResource;
    /**
     * Kept so a reload can reapply the filter text to the new, unfiltered adapter.
     */
    private EditText filterEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_resource_list_activity_position));
        super.onCreate(bundle);

        if (restartApplication) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_list_activity_layout, null);

        FloatingActionButton fab = contentView.findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.floating_button_normal);
        fab.setColorPressedResId(R.color.floating_button_pressed);
        fab.setOnClickListener(this);

        addToContentFrame(contentView);

        ClickGuard.guard(fab);

        filterEditText = contentView.findViewById(R.id.list_filter);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field at each keystroke, so filtering reaches the adapter created by
                // the latest reload.
                resourceListViewAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ListView listView = contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Resource resource = resourceListViewAdapter.getItem(position);
            // Tapping the item that is already selected clears the selection, so the list row
            // works as a toggle.
            if (EntitiesHelper.resourcesHaveSameId(selectedResource, resource)) {
                selectResource(null);
            } else {
                selectResource(resource);
            }
            // Redraws the rows so the highlight moves to match the new selection.
            resourceListViewAdapter.notifyDataSetChanged();
        });

        // Must run after filterEditText is assigned, because reloadResources reads its text. It
        // finds the list through the activity after addToContentFrame.
        reloadResources();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            // The privilege is checked on each click, so a user without it gets a warning and no
            // dialog.
            if (!UserHelper.hasCreateResourcePrivilege(getLoggedInUser())) {
                MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning),
                        getString(R.string.msg_user_no_privileges_generic));
                return;
            }
            new AddResourceDialogFragment().show(getSupportFragmentManager(), AddResourceDialogFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The info action is handled only while an item is selected. Otherwise the base class
        // handles the menu item.
        if (selectedResource != null && menuItem.getItemId() == R.id.resource_action_info) {
            ResourceDetailsDialogFragment.newInstance(selectedResource, null).show(getSupportFragmentManager(), ResourceDetailsDialogFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResourcesSyncFinishedEvent event) {
        // If the selected item's integration id is among those deleted or deactivated by the sync,
        // the selection is cleared first, so the rebuilt adapter does not carry it over.
        if (selectedResource != null && event.resourcesDeleteOrInactiveList != null
                && event.resourcesDeleteOrInactiveList.contains(selectedResource.getIntegrationId())) {
            selectResource(null);
        }
        reloadResources();
    }

    private void selectResource(Resource resource) {
        selectedResource = resource;
        resourceListViewAdapter.setSelectedResource(resource);
        if (resource != null) {
            setSelectionMenu(R.menu.action_buttons_resource);
        } else {
            setMainMenu();
        }
    }

    /**
     * Loads the active items again (after an item was created or the items were synchronized).
     */
    public void reloadResources() {
        ListView listView = findViewById(R.id.list_view);
        // Each call creates a fresh adapter from the active items, which drops any filtering the
        // previous adapter had.
        resourceListViewAdapter = new ResourceListViewAdapter(this, getResourceManager().getAllActiveResources());
        // Carries the current selection into the new adapter so the highlight survives the reload.
        resourceListViewAdapter.setSelectedResource(selectedResource);
        listView.setAdapter(resourceListViewAdapter);
        String filter = filterEditText.getText().toString();
        // An empty filter is not sent, so the new adapter shows every active item.
        if (StringUtils.isNotEmpty(filter)) {
            resourceListViewAdapter.getFilter().filter(filter);
        }
    }
}
