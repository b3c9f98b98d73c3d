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
     * position is the key used with the activity's fragment store, not the pager index. arguments
     * is always null.
     */
    final class TabInfo {
        final Bundle arguments;
        final int position;
        final Class<?> tabClass;

        TabInfo(Class cls, int i) {
            this.position = i;
            this.tabClass = cls;
            this.arguments = null;
        }
    }

    public TabsPagerAdapter(IFSActivityController iFSActivityController, ViewPager viewPager) {
        super(iFSActivityController.getSupportFragmentManager());
        this.activity = iFSActivityController;
        this.actionBar = iFSActivityController.getActionBarWrapper().actionBar;
        this.pager = viewPager;
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);
    }

    /**
     * The TabInfo handed to the tab is later matched by reference against tab.getTag() in onTabSelected(...) to
     * find the page index. Each call also tells the pager the page count grew.
     */
    public final void addTab(Class<?> cls, String str, int i) {
        TabInfo tabInfo = new TabInfo(cls, i);
        this.tabs.add(tabInfo);
        ActionBar.Tab tab = this.actionBar.newTab().setText(str);
        tab.setTag((Object) tabInfo);
        tab.setTabListener(this);
        tab.setContentDescription(str);
        this.actionBar.addTab(tab);
        notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(int i) {
        TabInfo tabInfo = this.tabs.get(i);
        // A fragment the activity already holds under this key is reused. Otherwise one is created
        // and attached, so the tab class must extend HostFragment.
        Fragment fragment2 = this.activity.getFragment2(tabInfo.position);
        if (fragment2 == null) {
            fragment2 = Fragment.instantiate(this.activity, tabInfo.tabClass.getName(), tabInfo.arguments);
            this.activity.attachFragment((HostFragment) fragment2, tabInfo.position);
        }
        return fragment2;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        super.destroyItem(viewGroup, i, obj);
        // Dropping the activity's reference after the page is destroyed makes the next getItem
        // build a new fragment.
        this.activity.removeFragmentById(this.tabs.get(i).position);
    }

    @Override
    public final int getCount() {
        return this.tabs.size();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.actionBar.setSelectedNavigationItem(i);
    }

    // Moves the pager to the page whose tab info is attached to the given tab.
    @Override
    public final void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        Object tag = tab.getTag();
        for (int i = 0; i < this.tabs.size(); i++) {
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
