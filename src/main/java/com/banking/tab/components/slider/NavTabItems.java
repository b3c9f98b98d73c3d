package com.banking.tab.components.slider;

import com.banking.R;
import com.banking.utils.DeviceUtils;
import com.banking.utils.NavItem;
import com.banking.utils.NavTabs;

import java.util.ArrayList;
import java.util.List;

public final class NavTabItems extends NavTabs{
    
    /**
     * Each tab pairs an icon, a title and a number; TabActionHandler treats the icon id as the
     * selection key.
     */
    protected static final NavItem accountsTab = new NavItem(
             R.drawable.icons_acc_72_tab, R.string.NavBarTitle_Accounts,
            1);

    protected static final NavItem transfersTab = new NavItem(
             R.drawable.icons_tra_72_tab, R.string.NavBarTitle_Transfers,
            2);

    protected static final NavItem payBillsTab = new NavItem(
             R.drawable.icons_bil_72_tab, R.string.tab_NavBarTitle_PayBills,
            3);
    
    protected static final NavItem depositTab = new NavItem(
             R.drawable.icon_drawer_check_tab, R.string.NavBarTitle_deposit,
            4);

    protected static final NavItem offersTab = new NavItem(
            R.drawable.icon_pr_72_tab, R.string.NavBarTitle_Offers,
            5);
    
    protected static final NavItem moreTab = new NavItem(
             R.drawable.icons_con_72_tab, R.string.NavBarTitle_More,
            10);
    
    /**
     * Shared static list returned directly by getTabs, so callers see and can change the same
     * instance.
     */
    protected static List<NavItem> tabs;

    static {        
        (tabs = new ArrayList<NavItem>()).add(accountsTab);
        tabs.add(transfersTab);
        tabs.add(payBillsTab);
        tabs.add(moreTab);
    }
    
    /**
     * get the Tab Nav items, without pay bills when bill pay is disabled
     * @return list of items
     */
    public static List<NavItem> getTabs() {
        // Removal changes the shared list in place and lasts for the process; repeat calls find
        // nothing left to remove.
        if(!DeviceUtils.getBooleanResource(R.bool.bill_pay_enabled)) {
            tabs.remove(payBillsTab);
        }
        return tabs;
    }

}
