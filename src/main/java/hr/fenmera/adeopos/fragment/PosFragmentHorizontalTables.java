/*
 * Hosts the tables pane of the horizontal layout. On each resume it checks whether any tables
 * exist. With none, it shows a button that opens TablesActivity with the open-dialog flag set.
 * Otherwise it hides that button and adds the table buttons fragment in non-dialog mode. The
 * click, spinner and receipt event handlers are empty.
 */
package hr.fenmera.adeopos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.TablesActivity;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosFragmentHorizontalTables extends PosFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Button buttonDefineTables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.pos_fragment_horizontal_tables_layout, container, false);
        buttonDefineTables = view.findViewById(R.id.btn_define_tables);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this check runs on every resume, returning from TablesActivity after defining
        // the first table switches the pane to the table buttons.
        if (posInterface.getOrderLocationManager().getAllTables().size() == 0) {
            buttonDefineTables.setVisibility(View.VISIBLE);
            buttonDefineTables.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), TablesActivity.class);
                    // The extra "open-dialog" set to true is sent to TablesActivity with the
                    // intent.
                    i.putExtra("open-dialog", true);
                    getActivity().startActivity(i);
                }
            });
        } else {
            buttonDefineTables.setVisibility(View.GONE);
            showFragment();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentReceiptModifiedEvent event) {
    }

    private void showFragment() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        Fragment frag = new PosFragmentTableButtons();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDialog", false);
        frag.setArguments(bundle);
        // The tag check keeps repeated resumes from stacking several table button fragments; if
        // one already exists, the fresh instance made above is not used.
        if (getParentFragmentManager().findFragmentByTag("fragment_table_buttons") == null) {
            transaction.add(R.id.tables_pane, frag, "fragment_table_buttons");
        }
        // The commit runs even when nothing was added, which commits an empty transaction.
        transaction.commit();
    }
}
