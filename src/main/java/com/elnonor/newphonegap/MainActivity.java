/*
 * Hosts a ViewPager of fragments and uses four menu views as tabs, kept in sync both ways.
 * Clicking a menu moves the pager, and swiping the pager highlights the matching menu through
 * setSelected. The activity also listens for fragment refresh events. On a "logout" action it
 * clears the saved login flags and returns to LoginActivity.
 */
package com.elnonor.newphonegap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnonor.newphonegap.fragment.HomeFragemnt;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements BaseFragment.OnRefreshListener {

    private FragmentAdapter adapter;
    private ViewPager pager;

    /**
     * Handed to the adapter by reference, so the fragments added here are the pages the pager
     * shows.
     */
    private ArrayList<BaseFragment> listFragments = new ArrayList<BaseFragment>();

    /**
     * The order matches pager positions, because onPageSelected uses the position as the index
     * into this array.
     */
    private View[] menus = new View[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.activity_home);

        pager = (ViewPager) findViewById(R.id.mviewpager);

        menus[0] = (View) findViewById(R.id.main_menu_home);
        menus[1] = (View) findViewById(R.id.main_menu_device);
        menus[2] = (View) findViewById(R.id.main_menu_msg);
        menus[3] = (View) findViewById(R.id.main_menu_data);

        adapter = new FragmentAdapter(getSupportFragmentManager());

        initFragments();

        adapter.setListFragments(listFragments);

        pager.setAdapter(adapter);

        // Highlights the home menu at start to match page 0.
        setSelected(menus[0]);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

                setSelected(menus[position]);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.main_menu_home:
        case R.id.main_menu_device:
        case R.id.main_menu_msg:
        case R.id.main_menu_data:

            setSelected(v);
            // The page index comes from the view's tag parsed as an integer. The tag must be a
            // numeric string, or valueOf throws NumberFormatException. Example: tag "2" selects
            // page 2.
            int index = Integer.valueOf("" + v.getTag());
            pager.setCurrentItem(index);

            break;
        default:
            break;
        }

    }

    private void setSelected(View v) {

        for (View mv : menus) {
            // Compares ids so that only the clicked menu is selected and every other one is
            // cleared.
            mv.setSelected(mv.getId() == v.getId() ? true : false);

        }

    }

    private void initFragments() {

        // Only the home fragment is registered, so the adapter reports a count of one.
        BaseFragment homeFragment = new HomeFragemnt();
        homeFragment.setOnRefreshListener(this);
        listFragments.add(homeFragment);
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    public static class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> listFragments;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setListFragments(List<BaseFragment> listFragments) {
            this.listFragments = listFragments;
        }

        public List<BaseFragment> getListFragments() {
            return listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            // An unset list or an out-of-range position returns null instead of throwing.
            return (listFragments == null || listFragments.size() <= position) ? null : listFragments.get(position);

        }

        @Override
        public int getCount() {
            return listFragments == null ? 0 : listFragments.size();
        }

    }

    @Override
    public void onRefresh(String fromTag, String toTag, String action, Map<String, Object> values) {
        if ("logout".equals(action)) {
            SharedUtil util = new SharedUtil(this);
            // Removes only the two login flags, which both default to false when read. The stored
            // userid and userpwd stay, but LoginActivity will neither prefill them nor log in
            // automatically.
            util.remove("autoLogin");
            util.remove("remember");
            Intent loginIntent =new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
			toast("注销成功");
			finish();
        }
    }

}
