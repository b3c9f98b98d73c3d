/*
 * Keeps an action bar's tabs and a view pager in step, with one fragment per tab. The constructor
 * installs the adapter as both the pager's adapter and its page-change listener. Each addTab(...)
 * call then appends a TabInfo to the shared tabs list together with a matching action bar tab, so
 * page index and tab index line up. Swiping reaches onPageSelected(...), which selects the tab at
 * that index, and tapping a tab reaches onTabSelected(...), which moves the pager. Fragments are
 * looked up in, registered with and removed from the activity controller by the id each TabInfo
 * holds.
 */
package com.banking.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
    private final IFSActivityController activity;
    private final ActionBar actionBar;
    private final ViewPager pager;
    private final ArrayList<TabInfo> tabs = new ArrayList<>();

    /**
     * The only constructor sets arguments to null, so fragments built from a TabInfo get no
     * argument bundle.
     */
    final class TabInfo {
        final Bundle arguments;
        final int position;
        final Class<?> tabClass;

        /**
         * The fragmentId is kept as position. It is the controller's key for the fragment, not the
         * page index.
         */
        TabInfo(Class cls, int fragmentId) {
            this.position = fragmentId;
            this.tabClass = cls;
            this.arguments = null;
        }
    }

    public TabsPagerAdapter(IFSActivityController activityController, ViewPager viewPager) {
        super(activityController.getSupportFragmentManager());
        this.activity = activityController;
        this.actionBar = activityController.getActionBarWrapper().actionBar;
        this.pager = viewPager;
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);
    }

    /**
     * The TabInfo handed to the tab is later matched by reference against tab.getTag() in onTabSelected(...) to
     * find the page index. Each call also tells the pager the page count grew.
     */
    public final void addTab(Class<?> cls, String title, int fragmentId) {
        TabInfo tabInfo = new TabInfo(cls, fragmentId);
        this.tabs.add(tabInfo);
        ActionBar.Tab tab = this.actionBar.newTab().setText(title);
        tab.setTag(tabInfo);
        tab.setTabListener(this);
        tab.setContentDescription(title);
        this.actionBar.addTab(tab);
        notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(int position) {
        TabInfo tabInfo = this.tabs.get(position);
        // A fragment the controller already holds under this tab's id is reused. Only a miss
        // builds one from the class name and registers it, and the cast means tabClass must be a
        // HostFragment type.
        Fragment fragment = this.activity.getFragment(tabInfo.position);
        if (fragment == null) {
            fragment = Fragment.instantiate(this.activity, tabInfo.tabClass.getName(), tabInfo.arguments);
            this.activity.attachFragment((HostFragment) fragment, tabInfo.position);
        }
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        super.destroyItem(viewGroup, position, obj);
        // The controller's record goes once the state adapter has destroyed the page, so a later
        // getItem(...) for this index builds a new fragment.
        this.activity.removeFragmentById(this.tabs.get(position).position);
    }

    @Override
    public final int getCount() {
        return this.tabs.size();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.actionBar.setSelectedNavigationItem(position);
    }

    // Moves the pager to the page whose tab info is attached to the given tab.
    @Override
    public final void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        Object tag = tab.getTag();
        for (int i = 0; i < this.tabs.size(); i++) {
            // Reference equality works because each tab's tag is the same TabInfo object stored in
            // tabs. A tab with no matching tag leaves the pager where it is.
            if (this.tabs.get(i) == tag) {
                this.pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }
}
