/*
 * Builds the day's sales reporting screen as a swipeable ViewPager of chart fragments. It always
 * has a page for top items and one for top item groups, and adds a third page for sales by user
 * only when the logged-in user holds the analytics privilege.
 */
package hr.fenmera.adeopos.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.fragment.ResourceChartFragment;
import hr.fenmera.adeopos.fragment.ResourceGroupChartFragment;
import hr.fenmera.adeopos.fragment.UserChartFragment;
import hr.fenmera.adeopos.gui.adapter.PagerAdapter;
import hr.fenmera.adeopos.helper.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales statistics of a day as pie charts: top items, top item groups and, with the privilege "ViewScreenAnalytics",
 * sales by user.
 */
public class ReportingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class gets a new bundle that holds this screen's navigation drawer position,
        // instead of savedInstanceState.
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_reporting_activity_position));
        super.onCreate(bundle);

        // When the base class flags a restart, no layout is built.
        if (restartApplication) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.reporting_activity_layout, null);
        addToContentFrame(contentView);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(instantiateFragment(ResourceChartFragment.class.getName()));
        fragments.add(instantiateFragment(ResourceGroupChartFragment.class.getName()));
        // The page list is fixed here. A user without the privilege gets two pages, not a hidden
        // third one.
        if (UserHelper.hasViewScreenAnalyticsPrivilege(getLoggedInUser())) {
            fragments.add(instantiateFragment(UserChartFragment.class.getName()));
        }
        ViewPager viewPager = contentView.findViewById(R.id.reporting_viewpager);
        // With at most three pages, a limit of two keeps every page alive from any position, so
        // the charts are not rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
    }
}
