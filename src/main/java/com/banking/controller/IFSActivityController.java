/*
 * Serves as the abstract base activity for banking screens that host HostFragment instances keyed
 * by their container view id. onCreate applies the theme and builds the ActionBarWrapper, and
 * either sets a content layout and restores saved fragments or leaves setupLayout to build the
 * fragment map, drawer and tablet grid. Touch and key input restarts the shared SessionTimer. Back
 * keys, intents, dialogs and timeouts are offered to the registered fragments in map order before
 * the activity's own handling. Static state (skipFragmentResume, pendingFragmentIds,
 * refreshHandler) is shared across activities, so the pause, resume, stop and start calls of one
 * screen affect the next.
 */
package com.banking.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.LocationActivity;
import com.banking.activities.MessagesActivity;
import com.banking.activities.fragment.MessagesFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.components.ActionBarWrapper;
import com.banking.config.FiConfigurationProvider;
import com.banking.listeners.ContextListener;
import com.banking.listeners.IntentListener;
import com.banking.listeners.ItemChangeListener;
import com.banking.listeners.RefreshListener;
import com.banking.listeners.SelectionListener;
import com.banking.listeners.ToggleableView;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.navigation.NavigationAdapter;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;
import com.banking.session.SessionState;
import com.banking.tab.components.slider.grid.GridSliderHost;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SessionTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses change its behaviour by overriding useContentLayout, getContentLayoutId,
 * getCurrentNavItem and applyTheme. It implements the selection, item, intent and refresh listener
 * interfaces so that the action bar wrapper, fragments and navigation can call back into the
 * hosting activity.
 */
public abstract class IFSActivityController extends AppCompatActivity implements View.OnClickListener, HostFragment.FragmentHost, SelectionListener, ItemChangeListener, IntentListener, RefreshListener {

    /**
     * Static, so it is shared by every activity in the process. startActivity, beforeActivityStart
     * and a state restore set it to true, and onStop clears it. onResume only runs the fragments'
     * network check while it is false, which means after a stop that none of those paths followed.
     */
    private static boolean skipFragmentResume = true;

    /**
     * Holds fragment ids read from a saved Bundle in onCreate. It is read only while null and
     * reset to null right after restoreFragments, so a stale set does not carry over to another
     * activity through this static field.
     */
    private static Set<Integer> pendingFragmentIds;

    /**
     * Created in onCreate. It keeps the menu, per-item visibility and enabled state, and the
     * listeners that onOptionsItemSelected asks in turn. This activity is one of those listeners.
     */
    protected ActionBarWrapper actionBarWrapper;

    /**
     * On onDestroy, each listener is told onContextDestroyed and then the list is cleared.
     */
    private List<ContextListener> listeners;

    /**
     * A LinkedHashMap keyed by container id, so iteration follows insertion order, and that order
     * is the priority for key events, back handling, intents and timeouts. Putting a fragment
     * again under an existing id replaces the value but keeps the key's original position.
     */
    private Map<Integer, HostFragment> fragmentsById;

    /**
     * The fragment that builds and prepares the dialogs started through showDialog. It is picked
     * by class name in showDialogWithArgs and again from saved state in onRestoreInstanceState.
     */
    private HostFragment dialogFragment;


    /**
     * Set only on tablet layouts, and only when the gridviewcontainer view is a GridSliderHost.
     */
    private GridSliderHost gridView;

    /**
     * navList, navAdapter, drawerLayout and drawerToggle are assigned in setupLayout and stay null
     * when the layout has no drawer_layout, so every user checks them first.
     */
    private ListView navList;

    private NavigationAdapter navAdapter;

    private DrawerLayout drawerLayout;

    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Always this same instance, set first in onCreate. onActionItemSelected uses it to send
     * synthetic back key events.
     */
    private Activity activity;
    /**
     * Set true in onPause and false in onResume. After recreation, onCreate reads it from the
     * saved key "CurrentActivityState", keeping the current value as the default.
     */
    boolean activityPaused;

    /**
     * The process-wide timer singleton. Touch and key dispatch restart it, onPause stops it, and
     * onResume checks it for expiry.
     */
    private final SessionTimer sessionTimer = SessionTimer.getInstance();

    private static MobileCashUtils badgeHelper = new MobileCashUtils();
    /**
     * Created lazily on the first onResume, so it binds to the main thread's Looper. Its
     * hostActivity points at the resumed activity and is cleared in onPause, so refresh messages
     * act only while some activity is in the foreground.
     */
    private static RefreshHandler refreshHandler;


    /**
     * Recomputed on every onResume from the timer's expiry check and from the login-state mismatch
     * check.
     */
    boolean forceLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, because the home button path dispatches key events through
        // this reference.
        activity = this;
        // The tablet check runs first because the action bar setup below branches on
        // shouldUseTabletLayout. applyTheme runs before super.onCreate so the chosen theme is
        // already in effect when the window and views are created.
        DeviceUtils.checkTabletLayout(getApplicationContext());
        applyTheme();
        super.onCreate(savedInstanceState);

        actionBarWrapper = new ActionBarWrapper(this);
        // The guard stops this activity from being registered twice, which would make
        // onOptionsItemSelected ask it more than once.
        if (!actionBarWrapper.listeners.contains(this)) {
            actionBarWrapper.listeners.add(this);
        }
        actionBarWrapper.setHomeAsUp(true);

        if (useContentLayout()){
            // The default getContentLayoutId returns -1, so any id that is not positive falls back
            // to generic_phone_layout.
            super.setContentView(getContentLayoutId() > 0? getContentLayoutId() : R.layout.generic_phone_layout);
            // A fresh start gets an empty map that replaceFragment fills. A recreation takes its
            // container ids from the "KEY_FRAGMENT_IDS" list written in onSaveInstanceState.
            if (savedInstanceState == null){
                if (fragmentsById == null){
                    fragmentsById = new LinkedHashMap<Integer, HostFragment>();
                }
            } else {
                if (pendingFragmentIds == null){
                    ArrayList<Integer> savedIds = savedInstanceState.getIntegerArrayList("KEY_FRAGMENT_IDS");
                    // A missing saved list leaves the set null, so no restore happens and
                    // fragmentsById stays null until a fragment is registered.
                    pendingFragmentIds = (savedIds != null)? new LinkedHashSet<Integer>(savedIds) : null;
                }
                if (pendingFragmentIds != null){
                    restoreFragments(pendingFragmentIds, savedInstanceState);
                    pendingFragmentIds = null;
                }
            }
        }

        IFSApplication app = (IFSApplication)getApplicationContext();
        // On tablets the menu layout follows the light or dark asset setting. Landscape switches
        // to a centered custom title view and uses -1 as the title resource, while portrait shows
        // the header text.
        if (DeviceUtils.shouldUseTabletLayout()){
            if (((IFSApplication)getApplicationContext()).colorContainer.assetIsLight()) {
                actionBarWrapper.menuResId = R.layout.ab_tab_menu;
            } else {
                actionBarWrapper.menuResId = R.layout.ab_tab_menu_dark;
            }

            if (DeviceUtils.isLandscape()) {
                actionBarWrapper.setNavigationMode(R.layout.ab_centertext_customview);
                actionBarWrapper.setTitleResId(-1);
            } else {
                actionBarWrapper.setTitleResId(R.string.IFF_Header_Text);
            }

        } else {
            if (app.colorContainer.assetIsLight()) {
                actionBarWrapper.menuResId = R.layout.ab_basic_menu;
            } else {
                actionBarWrapper.menuResId = R.layout.ab_basic_menu_dark;
            }
        }
        // Marks the logout item as the wrapper's second item, which setLogoutVisibility later
        // toggles through setSecondItemState.
        actionBarWrapper.secondItemId = R.id.app_header_logout;


        // A recreation, such as after a configuration change, sets the shared flag so that the
        // next onResume skips the fragments' network check.
        if (savedInstanceState != null){
            skipFragmentResume = true;
            activityPaused = savedInstanceState.getBoolean("CurrentActivityState", activityPaused);
        }

    }



    @Override
    protected void onPause() {
        activityPaused = true;
        // Records when the screen was paused in the shared timer, stops it, and detaches this
        // activity as timeout listener. onResume attaches it again and checks for expiry.
        sessionTimer.startTime = System.currentTimeMillis();
        sessionTimer.stopTimer();
        sessionTimer.timeoutListener = null;
        // Detaching the handler's host makes any refresh message that arrives before the next
        // onResume a no-op.
        if (refreshHandler != null) {
            refreshHandler.hostActivity = null;
        }
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // The framework's default three-argument version forwards to the two-argument
        // onPrepareDialog below, where the keyboard is hidden and the dialog fragment is called.
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Replace the fragment that is currently holding the container with another fragment.
     * This transaction will be added to the activity's back stack, this will enable the back button
     * functionality by navigating back through the activity's stack
     */
    public final synchronized boolean replaceFragment(HostFragment fragment, int containerId) {
        // Always adds the transaction to the back stack, so the back key pops it before leaving
        // the activity.
        return replaceFragment(fragment, containerId, true);
    }

    /**
     * Replace the fragment that is currently holding the container with another fragment.
     * If backstack is set, this transaction will be added to the activity's back stack.
     */
    public final synchronized boolean replaceFragment(HostFragment fragment, int containerId, boolean backstack) {
        boolean replaced = false;
        FragmentManager fragmentManager;
        FragmentTransaction transaction;

        if (fragment != null) {
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment currently occupies containerId before adding the
            // new one.
            transaction.replace(containerId, fragment);
            if (backstack){
                transaction.addToBackStack(null);
            }
            // commit only schedules the transaction. The map below is updated at once, so
            // getFragment returns the new fragment even before the transaction has run.
            transaction.commit();
            if (fragmentsById == null){
                fragmentsById = new LinkedHashMap<Integer, HostFragment>();
            }
            // An existing entry for the same container is overwritten, so the map holds at most
            // one fragment per container. The method returns false only when fragment is null.
            fragmentsById.put(containerId, fragment);
            replaced = true;
        }
        return replaced;
    }

    public final synchronized boolean removeLocationDetailFragment(HostFragment fragment) {
        FragmentManager fragmentManager;
        FragmentTransaction transaction;
        boolean removed = false;
        // Acts only while the map has a location_details entry. The passed fragment is the one
        // removed from the manager, and the map entry is dropped by that fixed key.
        if ((fragment != null) && fragmentsById.containsKey(R.id.location_details)) {

            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            fragmentsById.remove(R.id.location_details);
            removed = true;
        }
        return removed;
    }

    /**
     * Registers a fragment without a transaction, for example one already placed by the layout, so
     * that it joins key, intent and timeout dispatch.
     */
    public final synchronized void attachFragment(HostFragment fragment, int containerId) {
        if (fragment != null) {
            if (fragmentsById == null){
                fragmentsById = new LinkedHashMap<Integer, HostFragment>();
            }
            fragmentsById.put(containerId, fragment);
        }
    }

    public final synchronized HostFragment getFragment(int fragmentId){
        return (fragmentsById != null? fragmentsById.get(fragmentId) : null);
    }

    public final synchronized void removeFragmentById(int fragmentId){
        fragmentsById.remove(fragmentId);
    }

    /**
     * Each fragment is looked up under String.valueOf(id), which is the same key
     * onSaveInstanceState used with putFragment. Null results and fragments that are not
     * HostFragment are skipped, so the map can end up smaller than ids.
     */
    private void restoreFragments(Set<Integer> ids, Bundle savedState){
        Fragment fragment;
        for (int id : ids){
            fragment = getSupportFragmentManager().getFragment(savedState, String.valueOf(id));
            if (fragment != null && fragment instanceof HostFragment){
                if (fragmentsById == null){
                    fragmentsById = new LinkedHashMap<Integer,HostFragment>();
                }
                fragmentsById.put(id, (HostFragment)fragment);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // Only the dialog fragment's class name is stored. onRestoreInstanceState resolves it back
        // against the restored map.
        if (dialogFragment != null){
            outState.putString("KEY_DIALOG_FRAGMENT", dialogFragment.getClass().getName());
        }
        // Only content-layout activities save their fragments. Activities that use setupLayout
        // rebuild the map from the layout's fragment ids. putFragment needs each fragment to be
        // currently added to the support FragmentManager.
        if (useContentLayout() && fragmentsById != null){
            Set<Integer> ids = fragmentsById.keySet();
            outState.putIntegerArrayList("KEY_FRAGMENT_IDS", new ArrayList<Integer>(ids));
            for (int id : ids){
                new StringBuilder("-------->>>>>>>>>>> save fragment for key").append(id).append("{----}").append(fragmentsById.get(id));
                DeviceUtils.checkLogEnabled();
                getSupportFragmentManager().putFragment(outState, String.valueOf(id), fragmentsById.get(id));
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState){
        super.onRestoreInstanceState(savedState);
        if (savedState != null){
            // Runs after onCreate has restored fragmentsById, so the class-name lookup can find
            // the restored instance. The key is removed afterwards so it is not resolved a second
            // time from the same Bundle.
            dialogFragment = findFragmentByName(savedState.getString("KEY_DIALOG_FRAGMENT"));
            savedState.remove("KEY_DIALOG_FRAGMENT");
        }
    }

    /**
     * Sets the layout for this activity
     *
     * @param resId : the id of the layout to render
     * @param ids   : the ids of all HostFragments that will be involved in the layout
     */
    public final void setupLayout(int resId, int[] ids){
        setContentView(resId);

        // The grid slider is wired only on tablet layouts, and only when the container really is a
        // GridSliderHost. This activity becomes its click listener and attachment host.
        View gridViewContainer = findViewById(R.id.gridviewcontainer);
        if (DeviceUtils.shouldUseTabletLayout()){
            if (gridViewContainer != null && (gridViewContainer instanceof GridSliderHost)){
                this.gridView = (GridSliderHost)gridViewContainer;
                gridView.setGridClickListener(this);
                gridView.attach(this);
            }
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null){
            navList = (ListView) drawerLayout.findViewById(R.id.navlist);
            if (navList != null){
                navAdapter = new NavigationAdapter(getApplicationContext(), NavigationManager.getInstance().getItems());
                navAdapter.setSelectedCategory(getCurrentNavItem());
                // The header is added only when the list has none yet, so running setupLayout
                // again on the same list does not stack logo headers. The header is not selectable
                // and only closes the drawer.
                if (navList != null && navList.getHeaderViewsCount() <= 0){
                    View headerView = getLayoutInflater().inflate(R.layout.navigation_drawer_header_fi_logo, navList, false);
                    headerView.setOnClickListener(closeDrawerListener);
                    navList.addHeaderView(headerView, null, false);
                }
                // The header shifts list positions by one. ItemClickListener reads the
                // NavigationItem from the clicked view's tag instead of the position, so that
                // offset does not matter.
                navList.setAdapter(navAdapter);
                ItemClickListener listener = new ItemClickListener();
                navList.setOnItemClickListener(listener);
            }

            Context context = getApplicationContext();
            RelativeLayout logoutView = (RelativeLayout) drawerLayout.findViewById(R.id.logout_menu);
            TextView logoutText = (TextView) logoutView.findViewById(R.id.logout_item_name);
            logoutText.setTextColor(ContextCompat.getColor(context, R.color.navigation_item_title));
            ImageView logoutIcon = (ImageView) logoutView.findViewById(R.id.logout_item_icon);
            logoutIcon.setColorFilter(ContextCompat.getColor(context, R.color.FI_Color), PorterDuff.Mode.SRC_ATOP);


            // The drawer's logout row is shown and clickable only while the session reports a
            // logged-in user.
            if (logoutView != null){
                SessionState session = SessionState.getInstance();
                if (!session.loggedIn) {
                    logoutView.setVisibility(View.GONE);
                } else {
                    logoutView.setVisibility(View.VISIBLE);
                    logoutView.setOnClickListener(logoutListener);
                }
            }

            // No content-description strings are passed (0, 0). syncState matches the hamburger
            // indicator to whether the drawer is open right now.
            drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, 0, 0);
            drawerLayout.addDrawerListener(drawerToggle);
            // sync the toggle with the current drawer state
            drawerToggle.syncState();
        }

        // Content-layout activities, and any activity whose map already exists from a restore or
        // an earlier replaceFragment, return here. The fragment lookup and the header shadow step
        // below therefore run only on the first plain layout.
        if (useContentLayout() || fragmentsById != null){
            return;
        }
        if (ids == null || ids.length <= 0){
            throw new IllegalArgumentException("fragment ids are required");
        }
        fragmentsById = new LinkedHashMap<Integer,HostFragment>();
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < ids.length; i++){
            // Map order follows the order of the ids array, which fixes the priority in which
            // these fragments receive key events and intents.
            fragmentsById.put(ids[i], (HostFragment)fragmentManager.findFragmentById(ids[i]));
        }

        IFSApplication app = (IFSApplication)getApplicationContext();
        View headerShadow = findViewById(R.id.header_drop_shadow);
        if (headerShadow != null) {
            // The header drop shadow is hidden when the color container reports no shadow, and
            // left as the layout set it otherwise.
            if (!app.colorContainer.getHasShadow()){
                if (headerShadow != null){
                    headerShadow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Disabling hides the drawer indicator and locks the drawer closed, and enabling reverses
     * both. The call does nothing on layouts without a drawer.
     */
    public final void setDrawerEnabled(boolean enabled) {
        if (drawerToggle != null && drawerLayout != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public final ActionBarWrapper getActionBarWrapper(){
        return actionBarWrapper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The support action bar is fetched lazily, because the wrapper may be built before the
        // bar exists.
        if (actionBarWrapper.actionBar == null) {
            actionBarWrapper.actionBar = actionBarWrapper.activity.getSupportActionBar();
        }

        // color the action bar background
        if (actionBarWrapper.activity != null && actionBarWrapper.actionBar != null) {
            Resources res = actionBarWrapper.activity.getResources();
            IFSApplication applicationContext = (IFSApplication) actionBarWrapper.activity.getApplicationContext();
            boolean isTablet = DeviceUtils.shouldUseTabletLayout();
            // On phones, a vertical gradient gets a 5dp accent stroke and is inset by -5dp on the
            // left, top and right but 0 at the bottom. At density 2.0 that is a 10px stroke pushed
            // 10px outside three edges, so only the bottom border line stays visible.
            if (!isTablet) {
                int startColor = applicationContext.getResources().getColor(R.color.action_bar_start_color);
                int endColor = applicationContext.getResources().getColor(R.color.action_bar_end_color);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                gd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics()), applicationContext.getResources().getColor(R.color.action_bar_accent_color));
                int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, res.getDisplayMetrics());
                InsetDrawable inDrawable = new InsetDrawable(gd, inset, inset, inset, 0);
                actionBarWrapper.actionBar.setBackgroundDrawable(inDrawable);
            } else {
                int headerBg = applicationContext.getResources().getInteger(R.integer.headerBackground);
                // On tablets, a headerBackground integer of 2 selects a solid FI_Color bar. Any
                // other value uses the ab_tablet_bkgd drawable.
                if (headerBg == 2) {
                    actionBarWrapper.actionBar.setBackgroundDrawable(new ColorDrawable(applicationContext.getResources().getColor(R.color.FI_Color)));
                } else {
                    actionBarWrapper.actionBar.setBackgroundDrawable(applicationContext.getResources().getDrawable(R.drawable.ab_tablet_bkgd));
                }
            }
        }

        actionBarWrapper.menu = menu;
        MenuInflater inflater = actionBarWrapper.activity.getMenuInflater();
        // A menuResId of -1 means no menu layout is inflated, and the loop below then sees only
        // items added elsewhere.
        if (-1 != actionBarWrapper.menuResId) {
            inflater.inflate(actionBarWrapper.menuResId, menu);
        }
        // restore the remembered visibility and enabled state of every item
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            ActionBarWrapper.ItemState state = actionBarWrapper.itemStates.get(itemId);
            // The first time an item id is seen, its inflated visibility and enabled flags are
            // recorded. Later rebuilds, such as after invalidateOptionsMenu, reapply the stored
            // state, so changes made through the wrapper survive a menu rebuild.
            if (state == null) {
                state = actionBarWrapper.new ItemState();
                state.visible = item.isVisible();
                state.enabled = item.isEnabled();
                actionBarWrapper.itemStates.put(itemId, state);
            }
            item.setVisible(state.visible);
            item.setEnabled(state.enabled);
            View actionView = MenuItemCompat.getActionView(item);
            // Action views that are ToggleableView report back to the wrapper and mirror the
            // item's stored visibility and enabled state on the view itself.
            if (actionView != null && actionView instanceof ToggleableView) {
                ToggleableView toggleView = (ToggleableView) actionView;
                toggleView.setActionListener(actionBarWrapper);
                state.view = toggleView;
                state.view.setVisibility(state.visible ? View.VISIBLE : View.GONE);
                state.view.setEnabled(state.enabled);
            }
        }
        // Pending navigation mode, title updates, home-as-up and bar visibility are applied only
        // after the menu exists, because the wrapper defers them until this point.
        actionBarWrapper.commitNavigationMode();
        actionBarWrapper.applyPendingUpdate();
        actionBarWrapper.applyHomeAsUp();
        actionBarWrapper.applyBarVisibility();

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection first refreshes the drawer's selected category and badges.
        onRefreshRequested();
        boolean isHandled = false;

        // let the drawer toggle handle the home button first
        if (drawerToggle != null){
            boolean handled = drawerToggle.onOptionsItemSelected(item);
            if (handled){
                return true;
            }
        }
        if (actionBarWrapper != null){
            // Wrapper listeners are asked in registration order, and the first one that returns
            // true stops the loop. This activity is among them, so its onActionItemSelected takes
            // part here.
            Iterator<SelectionListener> it = actionBarWrapper.listeners.iterator();
            while (!isHandled && it.hasNext()){
                isHandled = it.next().onActionItemSelected(item.getItemId());
            }
        }
        if (!isHandled){
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public boolean onActionItemSelected(int menuId) {
        // the home button acts as the back key
        if (menuId == android.R.id.home) {
            // ACTION_DOWN and then ACTION_UP are sent. They go through dispatchKeyEvent, so the
            // session timer resets and the fragments get first chance before onKeyDown.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(keyEvent);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }

        boolean isHandled = false;
        // The notification item opens MessagesActivity through the overridden startActivity, so
        // the shared skip flag is set and the fade transition applies.
        switch (menuId) {
            case R.id.app_header_notification:
                Intent mintent = new Intent(getApplicationContext(),MessagesActivity.class);
                startActivity(mintent);
                isHandled = true;
                break;
            case R.id.app_header_logout:
                Analytics.trackEvent(AnalyticsEvent.LOGOUT_FROM_ACTIONBAR);
                logout();
                isHandled = true;
                break;
        }
        return isHandled;
    }

    /**
     * Calls onPrepareFragment on every registered fragment and returns true. ItemClickListener
     * treats true as permission to leave, so an override that returns false keeps the user on the
     * current screen.
     */
    protected boolean stopFragments(){
        if (fragmentsById !=null){
            Set<Integer> ids = fragmentsById.keySet();
            for (int id : ids){
                fragmentsById.get(id).onPrepareFragment();
            }
        }
        return true;
    }

    @Override
    public final boolean onActionViewClicked(int menuId){
        boolean handled = false;
        // Only tablet layouts react, and only to the logout action view. Any other id returns
        // false.
        if (DeviceUtils.shouldUseTabletLayout()){
            switch(menuId){
                case R.id.layout_logout_actionview:
                    logout();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    /**
     * Delegate for setting the toolbar's title.
     */
    @Override
    public final void setActionBarTitle(String text ){
        if (actionBarWrapper != null){
            actionBarWrapper.setTitle(text);
        }
    }

    @Override
    public final void setActionBarVisible(boolean loading){
        // The parameter's value is passed straight on as the bar's visibility.
        if (actionBarWrapper != null){
            actionBarWrapper.setBarVisible(loading);
        }
    }

    @Override
    public final void setLogoutVisibility(int visibility){
        // Tablets also show or hide the Btn_Logout button and route its clicks to onClick, which
        // logs out. Phones only update the action bar's second item.
        if (DeviceUtils.shouldUseTabletLayout()){
            if (actionBarWrapper != null){
                actionBarWrapper.setSecondItemState(visibility);
                Button logoutButton = (Button) findViewById(R.id.Btn_Logout);
                if (logoutButton != null){
                    logoutButton.setVisibility(visibility);
                    logoutButton.setOnClickListener(this);
                }
            }
        }else{
            if (actionBarWrapper != null){
                actionBarWrapper.setSecondItemState(visibility);
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {

            case R.id.Btn_Logout:
                logout();
                break;
            default:

                break;
        }
    }

    /**
     * False by default. setupLayout then builds the fragment map from the layout. Subclasses
     * returning true get their content view set in onCreate and fill the map through
     * replaceFragment or a restore.
     */
    protected boolean useContentLayout(){
        return false;
    }

    public int getContentLayoutId(){
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch counts as user activity and restarts the session timer before the event is
        // dispatched.
        if(sessionTimer != null) {
            sessionTimer.restartTimer();
            sessionTimer.resetElapsed();
        }
        // Views handle the event first. The keyboard check below only looks at the finger-up
        // event.
        boolean processed = super.dispatchTouchEvent(ev);
        View currentFocus = getCurrentFocus();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (currentFocus != null) {
                float screenX = ev.getRawX();
                float screenY = ev.getRawY();
                int[] focusedViewLoc = new int[2];
                currentFocus.getLocationOnScreen(focusedViewLoc);
                int focusedViewX = focusedViewLoc[0], focusedViewY = focusedViewLoc[1];
                // True only when the raw screen point lies strictly inside the focused view's
                // on-screen bounds. For a view at (100, 400) sized 300 by 80, a release at (250,
                // 450) is inside and keeps the keyboard, while (250, 600) is outside and hides it
                // if the focused view is an EditText.
                boolean processTouch =  (screenX > focusedViewX) && (screenX < (focusedViewX + currentFocus.getWidth()))
                        && (screenY > focusedViewY ) && (screenY <  (focusedViewY + currentFocus.getHeight()));
                // hide the keyboard when touching outside the focused text field
                if(!processTouch && currentFocus instanceof EditText) {
                    hideKeyboard();
                }
            } else {
                // With no focused view at all, every release hides the keyboard.
                hideKeyboard();
            }
        }
        return processed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key input resets the timer just as touch does, and this includes the synthetic back
        // events sent for the home button.
        if(sessionTimer != null){
            sessionTimer.restartTimer();
            sessionTimer.resetElapsed();
        }

        boolean handled = false;

        // Each fragment in map order sees both down and up events. The first one returning true
        // consumes the event, and the activity's default dispatch, including onKeyDown, is then
        // skipped.
        if (fragmentsById != null) {
            Set<Integer> ids = fragmentsById.keySet();
            for (Integer id : ids) {
                handled = fragmentsById.get(id).onKeyEvent(event);
                if (handled) {
                    break;
                }
            }
        }
        if (handled){
            return handled;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back first closes an open drawer and is consumed there, so fragments and the default
        // back handling only see back when the drawer is shut.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean isVisible = drawerLayout != null && (drawerLayout.isDrawerOpen(GravityCompat.START));
            if (isVisible) {
                drawerLayout.closeDrawer(GravityCompat.START);
                handled = true;
            }
        }

        if(!handled && fragmentsById != null){
            Set<Integer> ids = fragmentsById.keySet();

            // Fragments get the key in map order, and the first true stops the loop. If none
            // handles it, the activity's default onKeyDown runs.
            for (int id : ids){
                handled = fragmentsById.get(id).onKeyDownHandled(keyCode, event);
                if (handled) {
                    break;
                }
            }
        }

        if(!handled){
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public final void showDialogWithArgs(int id, Bundle args) {
        // The caller passes its own class name under "Caller Fragment". showDialog then leads to
        // onCreateDialog and onPrepareDialog, which are routed to that fragment. If no name
        // matches, dialogFragment becomes null and onCreateDialog returns null.
        String clsName = args.getString("Caller Fragment");

        dialogFragment = findFragmentByName(clsName);
        showDialog(id);
    }

    /**
     * Linear scan in map order for an exact class-name match. The first match wins if two
     * fragments share a class. frag is reset after each miss, so no match, a null name or a null
     * map returns null.
     */
    private HostFragment findFragmentByName(String fragmentCsName) {

        HostFragment frag = null;
        if (fragmentCsName != null && fragmentsById != null){
            Set<Integer> ids = fragmentsById.keySet();
            for (int id : ids){
                frag = fragmentsById.get(id);
                if (frag.getClass().getName().equals(fragmentCsName)){
                    break;
                }
                frag = null;
            }
        }
        return frag;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return (dialogFragment != null)? (dialogFragment.createDialog(id)) : null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // The keyboard is hidden every time a dialog is about to be shown, before the owning
        // fragment adjusts the dialog.
        hideKeyboard();
        if (dialogFragment != null){
            dialogFragment.onDialogPrepared(id, dialog);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every registered fragment receives the new intent. Unlike key events, none of them can
        // stop the others from seeing it.
        if (fragmentsById != null){
            Set<Integer> ids = fragmentsById.keySet();
            for (int id: ids){
                fragmentsById.get(id).onNewIntent(intent);
            }
        }
    }

    @Override
    public final void handleIntent(Intent intent){
        boolean isHandled = false;
        // For LocationActivity, its transition is suppressed before the fragments see the intent.
        if (this instanceof LocationActivity){
            ((LocationActivity)this).suppressTransition = true;
        }
        // The first fragment that returns true from handleIntent claims the intent and stops the
        // loop.
        for (int id : fragmentsById.keySet()){
            HostFragment fragment = fragmentsById.get(id);
            if (fragment.handleIntent(intent)){
                isHandled = true;
                break;
            }
        }

        if (!isHandled){
            // the screen id tells whether the intent targets the current screen
            Bundle extras = intent.getExtras();
            // The extras must hold "screenId" as an Integer, which is widened to long. The stored
            // id is read before it is overwritten on the next lines, so the comparison uses the
            // previous screen.
            long screenId = ((Integer) extras.get("screenId")).intValue();
            long currentScreenId = PreferenceStore.getLong("screenId");

            String currentActivityName = this.getClass().getName();
            String intentActivityName = intent.getComponent().getClassName();
            PreferenceStore.putLong("screenId", screenId);

            // Nothing more happens only when both the screen id and the target activity class
            // match the current ones. For example, stored 3 with incoming 3 on the same class
            // stays put, while stored 3 with incoming 4 relaunches and finishes this activity.
            boolean uniqueExecution = (screenId == currentScreenId) && currentActivityName.equals(intentActivityName);
            //MOVE BACK TO THE CORRECT ACTIVITY
            if (!uniqueExecution) {
                if (intent != null) {
                    // setFlags replaces any flags already on the intent with
                    // FLAG_ACTIVITY_CLEAR_TOP alone, so an existing instance of the target clears
                    // the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // Fragments get onPrepareFragment before finish, the same call stopFragments
                // makes.
                onFragmentsLeave();
                finish();
            }
        }
    }



    /**
     * Same per-fragment call as stopFragments but without a result. It expects fragmentsById to be
     * non-null.
     */
    public final void onFragmentsLeave(){
        Set<Integer> ids = fragmentsById.keySet();
        for (int id : ids){
            fragmentsById.get(id).onPrepareFragment();
        }
    }



    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops the wrapper's listener references, this activity included, and then tells each
        // context listener that this activity is gone.
        if (actionBarWrapper != null){
            actionBarWrapper.listeners.clear();
        }
        if (listeners != null){
            Iterator<ContextListener> it = listeners.iterator();
            while (it.hasNext()){
                it.next().onContextDestroyed(this);
            }
            listeners.clear();
        }
    }

    protected void hideKeyboard(){
        // The input method manager is asked to hide the soft input only when the configuration
        // reports keyboardHidden as NO. It uses the decor view's window token, so it works
        // whichever view has focus.
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop(){
        // Clearing the flag makes the next onResume run the network check, unless startActivity or
        // beforeActivityStart sets the flag again first.
        skipFragmentResume = false;
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        // Launching another activity marks the eventual return as in-app navigation.
        // afterActivityStart then applies the fade transition to the launch.
        skipFragmentResume = true;
        super.startActivity(intent);
        afterActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity becomes the timeout listener, so onSessionTimeout reaches whichever
        // activity is in the foreground.
        sessionTimer.timeoutListener = this;
        forceLogout = sessionTimer.checkSessionExpired(System.currentTimeMillis());
        SessionState session = SessionState.getInstance();
        boolean loggedOut = session.loginState == -1;
        // A session in login state -1 while the stored LOGIN_STATUS is true is treated as a forced
        // logout. The session is marked logged out and FORCE_LOGOUT is persisted.
        if (loggedOut && PreferenceStore.getBoolean("LOGIN_STATUS")){
            SessionState.getInstance().setLoggedIn(false);
            forceLogout = true;
            PreferenceStore.putBoolean("FORCE_LOGOUT", true);
        }
        activityPaused = false;
        // The handler is created once and reused. It now points at this activity, so
        // notifyNewNotification calls act on this screen until the next onPause.
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        refreshHandler.hostActivity = this;

        // tell the fragments when we come back after having left the app
        if (!skipFragmentResume && (fragmentsById != null)){
            Set<Integer> ids = fragmentsById.keySet();
            for (int id : ids){
                HostFragment frag = fragmentsById.get(id);
                frag.startNetworkCheck();
            }
        }

        Intent intent = getIntent();
        // An ACTION_SOURCE extra equal to 1 triggers logout. The extra is removed either way so a
        // later resume with the same intent does not act on it again.
        if (intent.hasExtra("com.banking.utils.ACTION_SOURCE")) {
            int source = intent.getIntExtra("com.banking.utils.ACTION_SOURCE", 0);
            if (1 == source) {
                logout();
            }
            intent.removeExtra("com.banking.utils.ACTION_SOURCE");
        }
    }



    /**
     * Walks the fragments in map order and stops at the first whose isReady returns true. Nothing
     * else happens here, so any effect comes from the isReady calls themselves or from an
     * overriding subclass. It is reached from the action bar item, the tablet action view,
     * Btn_Logout, the drawer row and the ACTION_SOURCE extra.
     */
    public void logout(){
        Set<Integer> ids = fragmentsById.keySet();
        for (int id : ids){
            if (fragmentsById.get(id).isReady()){
                break;
            }
        }
    }

    @Override
    public void onSessionTimeout(int notifyId) {
        // The timeout's notifyId is offered to the fragments in map order, and the first one whose
        // handleDialogId returns true claims it.
        if (fragmentsById != null){
            Set<Integer> ids = fragmentsById.keySet();

            for (int id : ids){
                if (fragmentsById.get(id).handleDialogId(notifyId)){
                    break;
                }
            }
        }

    }

    private final View.OnClickListener closeDrawerListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Attached to the drawer's logo header, so tapping the logo just closes the drawer.
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    };

    private final View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The drawer logout row is tracked as a separate analytics event from the action bar
            // logout before sharing the same logout path.
            Analytics.trackEvent(AnalyticsEvent.LOGOUT_FROM_NAVIGATION);
            logout();
        }
    };

    /**
     * Null by default, which means no category is highlighted and every drawer item counts as a
     * different section, so a click always goes through stopFragments.
     */
    protected NavigationManager.NavigationDestination getCurrentNavItem(){
        return null;
    }

    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            // The drawer closes on every click, including clicks on the current section.
            drawerLayout.closeDrawer(GravityCompat.START);
            NavigationItem item = (NavigationItem)view.getTag();
            boolean sameActivity = true;
            String currentSection = null;
            if (getCurrentNavItem() != null) {
                currentSection = getCurrentNavItem().title;
            }
            // An item whose id equals the current destination's title only closes the drawer.
            // Otherwise stopFragments decides, and a true result launches the item through
            // NavigationManager from this activity.
            if (!item.getId().equals(currentSection)){
                sameActivity = !stopFragments();
            }
            if (!sameActivity){
                NavigationManager.getInstance().launchItem(IFSActivityController.this, item);
            }
        }
    }

    @Override
    public void onCustomViewChanged() {

    }

    /**
     * Static pass-through, so code without an activity instance can ask for the tablet-layout
     * decision.
     */
    public static boolean isTabletMode(){
        return DeviceUtils.shouldUseTabletLayout();
    }

    @Override
    public final void afterActivityStart() {
        // Runs right after each startActivity call so the launch uses the fade-in and fade-out
        // animations instead of the default transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public final void beforeActivityStart() {
        // Lets callers that start activities another way set the same shared flag the
        // startActivity override sets.
        skipFragmentResume = true;
    }

    @Override
    public final void onRefreshRequested() {

        // Runs only when a drawer list and adapter exist. The adapter's highlighted category is
        // updated before the badges.
        if (navList != null && navAdapter != null){
            navAdapter.setSelectedCategory(getCurrentNavItem());
            ArrayList<NavigationItem> items = NavigationManager.getInstance().getItems();
            for(int i = 0; i < items.size(); i++) {
                NavigationItem item = items.get(i);
                if(NavigationManager.NavigationDestination.MESSAGES.title.equalsIgnoreCase(item.getId())) {
                    // Removing and re-adding at the same index replaces the entry with its badged
                    // copy, keeping the list size and positions so the loop index stays valid.
                    // MESSAGES gets the count from getNotificationBadgeCount.
                    items.add(i, NavigationManager.setBadge(items.remove(i), R.drawable.bimg, getNotificationBadgeCount()));
                }
                if(NavigationManager.NavigationDestination.REWARDS.title.equalsIgnoreCase(item.getId())) {
                    items.add(i, NavigationManager.applyBadge(items.remove(i)));
                }
            }
            // The adapter is told once after all replacements, so the drawer redraws the new
            // badges in one pass.
            navAdapter.notifyDataSetChanged();
        }
    }

    public static int getNotificationBadgeCount(){

        // Logged-out users always see 0. Otherwise the total is the stored count, plus one for a
        // pending mobile cash transaction when that feature is on, plus the new-feature count. For
        // example, 2 stored plus 1 pending plus 1 feature gives 4.
        if (!SessionState.getInstance().loggedIn) {
            return 0;
        }
        int notificationCount = PreferenceStore.getInt("NEW_NOTIFICATION_COUNT");
        if(DeviceUtils.isMobileCashEnabled() && MobileCashUtils.hasPendingMcwTransaction()) notificationCount+=1;
        notificationCount+= DeviceUtils.getNewFeatureCount();
        return notificationCount;
    }

    public static void notifyNewNotification(){
        // Only posts a refresh message. It reaches an activity only if one has been resumed and
        // not paused since.
        if (refreshHandler != null){
            refreshHandler.sendEmptyMessage(RefreshHandler.refreshCode);
        }
    }

    public static int getNewNotificationCount(){
        return PreferenceStore.getInt("NEW_NOTIFICATION_COUNT");
    }

    public static void incrementNotificationCount(){
        // Reads, adds one to and writes back the stored count (3 becomes 4), then posts the same
        // refresh message as notifyNewNotification.
        PreferenceStore.putInt("NEW_NOTIFICATION_COUNT", PreferenceStore.getInt("NEW_NOTIFICATION_COUNT")+1);
        if (refreshHandler != null){
            refreshHandler.sendEmptyMessage(RefreshHandler.refreshCode);
        }
    }

    /**
     * Handles only messages whose what equals refreshCode (1). With a resumed host, it reloads
     * feature flags through MessagesFragment and rebuilds the options menu when the host is an
     * AccountDetailActivity. All other messages, and every message while hostActivity is null, are
     * ignored.
     */
    private static final class RefreshHandler extends Handler {

        static int refreshCode = 1;

        IFSActivityController hostActivity;

        RefreshHandler(){}

        @Override
        public final void handleMessage(Message msg){
            if (RefreshHandler.refreshCode == msg.what){
                if (hostActivity != null){
                    MessagesFragment.loadFeatureFlags();

                    if (hostActivity instanceof AccountDetailActivity){
                        hostActivity.invalidateOptionsMenu();
                    }
                }
            }
        }
    }

    public static void clearNotificationCount(){
        // Removes the stored count without posting a refresh, so badges change on the next
        // onRefreshRequested.
        PreferenceStore.removeKey("NEW_NOTIFICATION_COUNT");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 5 is handled here. That branch dials the configured phone, and every
        // other code goes to the default handling.
        if (requestCode != 5) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // The helper's requested flag is reset first, whatever the outcome, so a later request can
        // start again.
        PermissionHelper.resetPermissionRequested();
        // When every permission was granted, the FI's configured phone number is dialed and a CALL
        // event is tracked. Otherwise a settings dialog explains the denial, and the logged-in
        // case passes an extra false argument.
        if (PermissionHelper.allGranted(grantResults)){
            DeviceUtils.dialPhone(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
            Analytics.trackEvent(AnalyticsEvent.CALL);
        } else {
            if (SessionState.getInstance().loggedIn) {
                PermissionHelper.showSettingsDialog(this, R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied, false);
            } else {
                PermissionHelper.showSettingsDialog(this, R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    /**
     * Applies the light or dark application theme.
     */
    protected void applyTheme() {
        if (((IFSApplication)getApplicationContext()).colorContainer.assetIsLight()){
            setTheme(R.style.applicationTheme);
        } else {
            setTheme(R.style.applicationThemeDark);
        }
    }
}
