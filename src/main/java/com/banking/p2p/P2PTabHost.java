package com.banking.p2p;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Tab host of the P2P screen. Each tab shows one fragment, added to the content container under the
 * tab's tag; swapTab replaces the fragment of a tab in place, so a tab can show a chain of screens.
 */
public final class P2PTabHost extends TabHost implements TabHost.OnTabChangeListener {

    // the fragment each tab shows now, by tab tag
    private final Map<String, Fragment> tabFragments = new HashMap<String, Fragment>();
    // the first fragment class of each tab and its arguments
    private final Map<String, Class<?>> tabClasses = new HashMap<String, Class<?>>();
    private final Map<String, Bundle> tabArguments = new HashMap<String, Bundle>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener tabChangeListener;
    private String shownTag;

    public P2PTabHost(Context context) {
        super(context);
    }

    public P2PTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public final void setOnTabChangedListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public final void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab's own content stays empty: the fragments live in the container.
                View view = new View(P2PTabHost.this.context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        String tag = tabSpec.getTag();
        tabClasses.put(tag, fragmentClass);
        tabArguments.put(tag, args);
        // A fragment restored by the fragment manager is reused, hidden until its tab is chosen.
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        if (restored != null && !restored.isDetached()) {
            fragmentManager.beginTransaction().detach(restored).commit();
        }
        tabFragments.put(tag, restored);
        addTab(tabSpec);
    }

    @Override
    public final void onTabChanged(String tabId) {
        if (fragmentManager != null && !tabId.equals(shownTag)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment shown = tabFragments.get(shownTag);
            if (shown != null) {
                transaction.detach(shown);
            }
            Fragment fragment = tabFragments.get(tabId);
            if (fragment == null) {
                fragment = Fragment.instantiate(context, tabClasses.get(tabId).getName(), tabArguments.get(tabId));
                tabFragments.put(tabId, fragment);
                transaction.add(containerId, fragment, tabId);
            } else {
                transaction.attach(fragment);
            }
            transaction.commit();
            shownTag = tabId;
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Replaces the fragment of the tab tabId (current, which may be null) with replacement.
     */
    public final void swapTab(String tabId, Fragment current, Fragment replacement) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.remove(current);
        }
        transaction.add(containerId, replacement, tabId);
        if (!tabId.equals(shownTag)) {
            transaction.detach(replacement);
        }
        transaction.commit();
        tabFragments.put(tabId, replacement);
    }
}
