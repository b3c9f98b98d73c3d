/*
 * Builds the navigation tab list from a fixed set of items. It drops each item whose feature is
 * turned off by a resource flag, a device utility check or missing maps support, then sorts the
 * rest by order. rebuild stores the result in static lists padded with the empty item to a
 * multiple of three. getDisplayItems and getGridItems call rebuild on first use. getExtraItems and
 * getOtherItems only return what the last rebuild stored, so they return null before any rebuild.
 */
package com.banking.utils;

import com.banking.R;
import com.di.mobilesdk.util.DeviceCapabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavTabs {
	/**
	 * Number of real items kept by the last rebuild, not counting filler.
	 */
	private static int visibleCount = 0;

	private static final NavItem accountsItem = new NavItem(R.drawable.icon_accounts, R.drawable.icon_accounts, R.string.NavBarTitle_Accounts, 1);
	private static final NavItem transfersItem = new NavItem(R.drawable.icon_transfers, R.drawable.icon_transfers, R.string.NavBarTitle_Transfers, 2);
	private static final NavItem billPayItem = new NavItem(R.drawable.icon_billpay, R.drawable.icon_bills, R.string.NavBarTitle_PayBills, 3);
	private static final NavItem depositItem = new NavItem(R.drawable.icon_check_dp, R.drawable.icon_check_dp, R.string.NavBarTitle_deposit, 4);
	private static final NavItem p2pItem = new NavItem(R.drawable.icon_p2p, R.drawable.icon_p2p, R.string.NavBarTitle_P2P, 5);
	private static final NavItem offersItem = new NavItem (R.drawable.icon_pr, R.drawable.icon_pr, R.string.NavBarTitle_Offers, 6);
	private static final NavItem locatorItem = new NavItem(R.drawable.icon_location, R.drawable.icon_location, R.string.NavBarTitle_Locator, 7);
	private static final NavItem contactItem = new NavItem(R.drawable.icon_more, R.drawable.icon_more, R.string.NavBarTitle_ContactUs, 8); // contactus
	private static final NavItem websiteItem = new NavItem(R.drawable.icon_web, R.drawable.icon_web, R.string.NavBarTitle_Website, 9);
	private static final NavItem logonItem = new NavItem(R.drawable.icon_log, R.drawable.icon_log, R.string.NavBarTitle_Logon, 10);
	/**
	 * The order of -1 places no real item before this filler, which pads rows to three.
	 */
	public static final NavItem emptyItem = new NavItem(R.drawable.icon_no_item, R.drawable.icon_no_item, R.string.noitem, -1);
	
	/**
	 * Master list in a fixed order; rebuild copies it, so removals never shrink it.
	 */
	private static List<NavItem> allItems = new ArrayList<NavItem>();
	private static List<NavItem> otherItems;
	private static List<NavItem> displayItems;
	private static List<NavItem> gridItems;
	private static List<NavItem> extraItems;
	
	static {
		allItems.add(accountsItem);
		allItems.add(transfersItem);
		allItems.add(billPayItem);
		allItems.add(depositItem);
		allItems.add(p2pItem);
		allItems.add(offersItem);
		allItems.add(locatorItem);
		allItems.add(contactItem);
		allItems.add(websiteItem);
	}
	
	public static void rebuild() {
		final boolean bpEnabled = DeviceUtils.getBooleanResource(R.bool.bill_pay_enabled);
		final boolean websiteEnabled = DeviceUtils.getBooleanResource(R.bool.default_website_enabled);
		final boolean depositEnabled = DeviceUtils.getBooleanResource(R.bool.deposit_enabled);
        final boolean p2pEnabled = DeviceUtils.isP2PEnabled();
        final boolean offersEnabled = DeviceUtils.hasActivePurchaseRewards();
		
		List<NavItem> checkList = new ArrayList<NavItem>(allItems);
		
		if(!DeviceCapabilities.hasMapsApi()) {
			checkList.remove(locatorItem);
		}

		if (!bpEnabled) {
			checkList.remove(billPayItem);
		}
		if (!websiteEnabled) {
			checkList.remove(websiteItem);
		}
		if( !offersEnabled){
			checkList.remove(offersItem);
		}
		if (!depositEnabled) {
			checkList.remove(depositItem);
		}
        if(!p2pEnabled){
            checkList.remove(p2pItem);
        }

		// Sorts by NavItem.order through its compareTo, giving accounts first and website last
		// among the items kept.
		Collections.sort(checkList);
		visibleCount = checkList.size();
		
		NavTabs.buildList(checkList);
		NavTabs.buildGrid(checkList.toArray());
		// These assign the same list objects, not copies, so otherItems is gridItems and
		// extraItems is displayItems.
		NavTabs.otherItems = NavTabs.gridItems;
		NavTabs.extraItems = NavTabs.displayItems;
	}
	
	private static void buildGrid(Object[] array) {
		NavTabs.gridItems = new ArrayList<NavItem>();
		
		int fillerSpace = 0;
		
		for(int i = 0; i < array.length; i ++) {
			NavItem item = (NavItem)array[i];
				
			NavTabs.gridItems.add(item);
		}
		
		// With 7 items, 7 % 3 is 1, so 2 empty items are added to make 9; with 6 items none are
		// added.
		if(array.length % 3 != 0) {
			fillerSpace = 3 - array.length % 3;
		}

		for(int i = 0; i < fillerSpace; i ++) {
			NavTabs.gridItems.add(NavTabs.emptyItem);
		}
	}
	
	private static void buildList(List<NavItem> checkList) {
		NavTabs.displayItems = new ArrayList<NavItem>();		
		// cap is the remainder itself, so this yields the same padding count as buildGrid.
		int cap = (checkList.size() % 3 == 0) ? 0 : (checkList.size() % 3);
		int fillerSpace = 0;
		
		if(cap != 0) {
			// has remainder
			fillerSpace = (3 - checkList.size() % 3);
		}
		
		for(int i = 0; i < checkList.size(); i ++) {
			NavTabs.displayItems.add(checkList.get(i));
		}
		
		System.err.println("!@# filler count = " + fillerSpace + " -- -" + checkList.size());

		for(int i = 0; i < fillerSpace; i ++) {
			NavTabs.displayItems.add(NavTabs.emptyItem);
		}
	}
	
	/**
	 * The first call triggers rebuild; later calls return the stored list until rebuild runs
	 * again.
	 */
	public static List<NavItem> getDisplayItems() {
		if(NavTabs.displayItems == null)
			NavTabs.rebuild();
		return NavTabs.displayItems;			
	}
	
	public static List<NavItem> getGridItems() {
		if(NavTabs.gridItems == null)
			NavTabs.rebuild();
		return NavTabs.gridItems;
	}

	public static List<NavItem> getExtraItems() {
		return NavTabs.extraItems;
	}
	
	public static List<NavItem> getOtherItems() {
		return NavTabs.otherItems;
	}
}
