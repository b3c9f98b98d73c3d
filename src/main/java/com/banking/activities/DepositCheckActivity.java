/*
 * Hosts the check deposit screen as two action bar tabs, deposit and history, over a ViewPager.
 * The inner adapter keeps one TabInfo per tab. Picking a tab moves the pager, and swiping the
 * pager selects the tab, so the two stay in step. Fragments the pager builds are registered with
 * the host through attachFragment and removed by container id when destroyed. The selected tab
 * index is saved in the instance state and restored on recreation, when surviving fragments are
 * re-attached by their type.
 */
package com.banking.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.activities.fragment.DepositCheckFragment;
import com.banking.activities.fragment.RDCCheckHistoryFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationManager;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;

public class DepositCheckActivity extends IFSActivityController {
	/**
	 * Bundle key for the selected tab index, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static String currentTabKey = "KEY_CURRENT_TAB";
	ViewPager pager;
	TabAdapter tabAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(R.layout.rdc_depositcheck_activity, null);
		actionBarWrapper.setTitleResId(R.string.navigation_depositcheck);
		ActionBar actionbar = getActionBarWrapper().actionBar;
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter constructor sets itself as the pager's adapter and page listener, so tabs
		// are added after it. The order of the addTab calls fixes the positions: deposit is 0 and
		// history is 1.
		tabAdapter = new TabAdapter(this, pager);
		tabAdapter.addTab(
				actionbar.newTab().setText(DeviceUtils.getStringResource(R.string.RDC_tab_title_deposit)),
				DepositCheckFragment.class, R.id.deposit_fragment_id);
		tabAdapter.addTab(
				actionbar.newTab().setText(DeviceUtils.getStringResource(R.string.RDC_tab_title_history)),
				RDCCheckHistoryFragment.class, R.id.checkhistory_fragment_id);

		// On recreation the fragment manager already holds the old fragments, which getItem does
		// not rebuild, so each one is re-attached to its container id. A missing saved index falls
		// back to tab 0.
		if (savedInstanceState != null) {
			actionbar.setSelectedNavigationItem(savedInstanceState.getInt(currentTabKey, 0));
            for(Fragment fragement:getSupportFragmentManager().getFragments()){
                if(fragement instanceof DepositCheckFragment){
                    attachFragment((HostFragment) fragement,R.id.deposit_fragment_id);
                }else if(fragement instanceof RDCCheckHistoryFragment){
                    attachFragment((HostFragment) fragement,R.id.checkhistory_fragment_id);
                }
            }
		} else {
			actionbar.setSelectedNavigationItem(0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Analytics.flush();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(currentTabKey, getActionBarWrapper().actionBar.getSelectedNavigationIndex());
	}

	public final class TabAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener, ActionBar.TabListener {
		final class TabInfo {
			final Class<?> fragmentClass;
			final Bundle arguments;
			final int containerId;

			/**
			 * arguments is always null here, so Fragment.instantiate is given no arguments.
			 */
			TabInfo(Class _fragmentClass, int _containerId) {
				containerId = _containerId;
				fragmentClass = _fragmentClass;
				arguments = null;
			}
		}

		private final Context context;
		private final ActionBar actionBar;
		private final ViewPager viewPager;
		private final ArrayList<TabInfo> tabs = new ArrayList<TabAdapter.TabInfo>();

		public TabAdapter(IFSActivityController activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			context = activity;
			actionBar = activity.getActionBarWrapper().actionBar;
			viewPager = pager;
			viewPager.setAdapter(this);
			viewPager.setOnPageChangeListener(this);
		}

		/**
		 * The tab's tag is the same TabInfo object stored in tabs, which onTabSelected later finds
		 * by identity. notifyDataSetChanged lets the pager see the new count.
		 */
		public final void addTab(ActionBar.Tab tab, Class<?> clss,
				int fragmentId) {
			TabInfo info = new TabInfo(clss, fragmentId);
			tab.setTag(info);
			tab.setTabListener(this);
			tabs.add(info);
			actionBar.addTab(tab);
			notifyDataSetChanged();
		}

		@Override
		public final Fragment getItem(int position) {
			// The fragment is registered with the host under the tab's container id before it is
			// handed back to the pager.
			TabInfo info = tabs.get(position);
			Fragment fragment = Fragment.instantiate(context,
					info.fragmentClass.getName(), info.arguments);
			attachFragment((HostFragment) fragment, info.containerId);
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container,position,object);
			// The fragment is unregistered by its tab's container id after the superclass has
			// destroyed the item.
			TabInfo info = tabs.get(position);
			removeFragmentById(info.containerId);
		}

		@Override
		public final int getCount() {
			return tabs.size();
		}

		@Override
		public final void onPageSelected(int position) {
			// Keeps the action bar tab in step with a swipe and records the page now shown. A
			// container id not matched by either case tracks nothing.
			actionBar.setSelectedNavigationItem(position);
			TabInfo tab = tabs.get(position);
			switch (tab.containerId) {
			case R.id.deposit_fragment_id:
				Analytics.trackPage(TrackingPage.RDC_MAIN);
				break;
			case R.id.checkhistory_fragment_id:
				Analytics.trackPage(TrackingPage.RDC_CHECK_HISTORY);
				break;
			default:
				break;
			}

		}

		@Override
		public final void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
			Object obj = tab.getTag();
			// Compares by identity against the tag set in addTab. A tab not added through addTab
			// matches nothing and leaves the pager where it is.
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) == obj) {
					viewPager.setCurrentItem(i);
				}
			}
		}

		@Override
		public final void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		}

		@Override
		public final void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public final void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem() {
		return NavigationManager.NavigationDestination.RDC;
	}

	@Override
	protected final boolean useContentLayout() {
		return true;
	}

	@Override
	public final int getContentLayoutId() {
		// Returns the tablet variant when shouldUseTabletLayout is true, otherwise the same phone
		// layout that onCreate passes to setupLayout.
		if(DeviceUtils.shouldUseTabletLayout()){
			return R.layout.rdc_depositcheck_activity_tab;
		}
		return R.layout.rdc_depositcheck_activity;
	}
}
