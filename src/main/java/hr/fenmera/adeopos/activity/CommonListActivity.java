package hr.fenmera.adeopos.activity;

import android.view.Menu;

import hr.fenmera.adeopos.R;

/**
 * Base of the list screens: the action bar shows the main menu while no row is selected, and the menu of the
 * selected row (inflated by the subclass into {@link #menu}) while one is.
 */
public class CommonListActivity extends BaseActivity {

    protected Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        setMainMenu();
        return true;
    }

    /**
     * Shows the main menu (no row selected).
     */
    public void setMainMenu() {
        if (menu != null) {
            menu.clear();
            inflateMainMenu(menu);
        }
    }

    /**
     * Shows the menu of the selected row.
     */
    protected void setSelectionMenu(int menuResId) {
        if (menu != null) {
            menu.clear();
            getMenuInflater().inflate(menuResId, menu);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(getColorDrawable(R.color.action_bar_active));
            }
        }
    }
}
