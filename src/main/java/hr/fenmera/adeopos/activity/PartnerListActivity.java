/*
 * Lists active partners with a live text filter, tap-to-toggle selection and an action bar that
 * switches between the main and selection menus. The add button opens AddPartnerDialogFragment,
 * and the edit and delete actions work on selectedPartner. refreshPartnersList rebuilds the
 * adapter and reapplies the remembered selection and the typed filter. It runs after a delete and
 * after each partner sync event, which first clears the selection if that partner was removed or
 * deactivated.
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
import hr.fenmera.adeopos.eventbus.events.PosPartnersSyncedEvent;
import hr.fenmera.adeopos.gui.adapter.PartnerListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AddPartnerDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.PartnerEditDialogFragment;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Partners (buyers) of the POS: search by name or identification number, add, edit, deactivate or delete the
 * selected one. Changes go to the cloud with the next synchronization.
 */
public class PartnerListActivity extends CommonListActivity implements View.OnClickListener {

    private PartnerListViewAdapter partnerListViewAdapter;
    private Partner selectedPartner;
    private EditText filterEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on; the base receives a new bundle holding only
        // selectedNavigationDrawerItem, set to this screen's drawer position.
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_partner_list_activity_position));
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

        // Each keystroke filters the current adapter; refreshPartnersList reapplies the text
        // because a new adapter starts unfiltered.
        filterEditText = contentView.findViewById(R.id.list_filter);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                partnerListViewAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ListView listView = contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Partner partner = partnerListViewAdapter.getItem(position);
            // A second tap on the selected partner clears the selection, and a tap on another
            // partner moves it.
            if (EntitiesHelper.partnersHaveSameId(selectedPartner, partner)) {
                selectPartner(null);
            } else {
                selectPartner(partner);
            }
            partnerListViewAdapter.notifyDataSetChanged();
        });

        refreshPartnersList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            new AddPartnerDialogFragment().show(getSupportFragmentManager(), AddPartnerDialogFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Edit and delete are handled only while a partner is selected; every other item goes to
        // the base class.
        if (selectedPartner != null) {
            if (menuItem.getItemId() == R.id.partner_action_edit) {
                PartnerEditDialogFragment.newInstance(selectedPartner).show(getSupportFragmentManager(), PartnerEditDialogFragment.TAG);
                return true;
            } else if (menuItem.getItemId() == R.id.partner_action_delete) {
                actionDelete(selectedPartner);
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosPartnersSyncedEvent event) {
        // Clearing the selection before the reload keeps the menu from acting on a partner the
        // sync removed or deactivated; the list of ids may be null.
        if (selectedPartner != null && event.partnersDeleteOrInactiveList != null
                && event.partnersDeleteOrInactiveList.contains(selectedPartner.getIntegrationId())) {
            selectPartner(null);
        }
        refreshPartnersList();
    }

    /**
     * Marks the partner as selected (null: none) and shows the menu that applies.
     */
    public void selectPartner(Partner partner) {
        selectedPartner = partner;
        // The adapter is null until refreshPartnersList first runs, so it is updated only when
        // present.
        if (partnerListViewAdapter != null) {
            partnerListViewAdapter.setSelectedPartner(partner);
        }
        if (partner != null) {
            setSelectionMenu(R.menu.action_buttons_partner);
        } else {
            setMainMenu();
        }
    }

    public void refreshPartnersList() {
        ListView listView = findViewById(R.id.list_view);
        // Partners come from searchActivePartners with a null argument; the text filter is applied
        // by the adapter, not by this query.
        partnerListViewAdapter = new PartnerListViewAdapter(this, getPartnerManager().searchActivePartners(null));
        partnerListViewAdapter.setSelectedPartner(selectedPartner);
        listView.setAdapter(partnerListViewAdapter);
        // A non-empty filter is reapplied: with "ab" typed, the new adapter is filtered by "ab"
        // just as the old one was.
        String filter = filterEditText.getText().toString();
        if (StringUtils.isNotEmpty(filter)) {
            partnerListViewAdapter.getFilter().filter(filter);
        }
    }

    private void actionDelete(final Partner partner) {
        // Nothing changes until the user confirms; then the manager deactivates or deletes the
        // partner, the selection is cleared and the list is reloaded.
        MessageDialogFragmentCancelOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning),
                getString(R.string.msg_partner_delete_confirmation, partner.getPartnerName()), (dialog, which) -> {
                    getPartnerManager().deactivateOrDelete(partner);
                    selectPartner(null);
                    refreshPartnersList();
                });
    }
}
