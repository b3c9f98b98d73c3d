/*
 * Keeps the wanted state of the support action bar and its menu items, and pushes that state to
 * the bar and menu whenever they are present. Each setter records a value first and then calls the
 * matching apply method, and every apply method does nothing while actionBar is null. Numeric ids,
 * the two booleans and the per-item flags go through a Parcel. The text title, item views,
 * listeners, activity, bar and menu are not parcelled. onAction routes clicked ids to the
 * registered listeners, and a committed custom view notifies all of them.
 */
package com.banking.components;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.banking.R;
import com.banking.listeners.ActionListener;
import com.banking.listeners.SelectionListener;
import com.banking.listeners.ToggleableView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ActionBar Wrapper
 */

public class ActionBarWrapper implements Parcelable, ActionListener {

    // ItemState
    // save state of menu items
    public final class ItemState {
        /**
         * Only visible and enabled are parcelled, so a restored state has a null view until one is
         * assigned.
         */
        public boolean visible;
        public boolean enabled;
        public ToggleableView view;
    }

    // Parcelable
    public static final Creator<ActionBarWrapper> CREATOR
            = new Creator<ActionBarWrapper>() {
        // Delegates to the Parcel constructor, which reads fields in exactly the order
        // writeToParcel writes them.
        public ActionBarWrapper createFromParcel(Parcel in) {
            return new ActionBarWrapper(in);
        }

        public ActionBarWrapper[] newArray(int size) {
            return new ActionBarWrapper[size];
        }
    };

    //region fields

    public int menuResId = -1;
    /**
     * -1 means no id is assigned; setSecondItemState and setHomeItemState pass these ids straight
     * to the item setters.
     */
    public int secondItemId = -1;
    public int homeItemId = -1;

    /**
     * Keyed by menu item id; an entry is recorded even while menu is null.
     */
    public SparseArray<ItemState> itemStates;
    public List<SelectionListener> listeners;

    /**
     * None of these three references is parcelled, so after restoring from a Parcel they stay null
     * until assigned and the apply methods do nothing.
     */
    public AppCompatActivity activity;
    public ActionBar actionBar;
    public Menu menu;

    private int navigationMode = -1;
    private int titleResId = -1;
    private int logoResId = -1;
    private boolean barVisible = true;
    private boolean homeAsUp = true;
    /**
     * Set when navigationMode changes, cleared only once commitNavigationMode has applied it to a
     * bar.
     */
    private boolean dirty = false;
    /**
     * Starts true, so the first applyPendingUpdate with a bar applies title and logo even if no
     * setter ran.
     */
    private boolean pendingUpdate = true;
    private String title = null;

    //endregion

    //region ctor

    /**
     * ctor
     *
     * @param activity an activity
     */
    public ActionBarWrapper(AppCompatActivity activity) {
        this.itemStates = new SparseArray();
        this.listeners = new ArrayList<SelectionListener>();
        this.activity = activity;
        // If there is no activity or getSupportActionBar throws, actionBar stays null and all bar
        // updates are skipped.
        try {
            if (null != this.activity) {
                this.actionBar = this.activity.getSupportActionBar();
            }
        } catch (Throwable throwable) {
            this.actionBar = null;
        }
    }

    /**
     * ctor
     *
     * @param source A parcelable container
     */
    public ActionBarWrapper(Parcel source) {
        // The read order must match writeToParcel field for field, and booleans come back as bytes
        // where 1 means true.
        this.menuResId = source.readInt();
        this.secondItemId = source.readInt();
        this.homeItemId = source.readInt();
        this.navigationMode = source.readInt();
        this.titleResId = source.readInt();
        this.logoResId = source.readInt();
        this.barVisible = 1 == source.readByte();
        this.homeAsUp = 1 == source.readByte();
        // The count is followed by that many records, each holding a key, a visible byte and an
        // enabled byte.
        int itemCount = source.readInt();
        this.itemStates = new SparseArray(itemCount);
        // Listeners are not restored, so a wrapper rebuilt from a Parcel starts with none.
        this.listeners = new ArrayList<SelectionListener>();
        for (int i = 0; i < itemCount; i++) {
            int key = source.readInt();
            ItemState itemState = new ItemState();
            itemState.visible = 1 == source.readByte();
            itemState.enabled = 1 == source.readByte();
            this.itemStates.put(key, itemState);
        }
    }

    //endregion

    //region public
    public final void setNavigationMode(int mode) {
        // Only a changed mode marks the state dirty; setting the same mode again does nothing and
        // does not notify listeners.
        if (this.navigationMode != mode) {
            this.navigationMode = mode;
            this.dirty = true;
            commitNavigationMode();
        }
    }

    public final void setTitleResId(int id) {
        // Clears the text title so that the resource id is the one applied, and applies it at
        // once.
        if (this.titleResId != id) {
            this.titleResId = id;
            this.title = null;
            this.pendingUpdate = true;
            applyPendingUpdate();
        }
    }

    public final void setTitle(String title) {
        // A null or empty title is ignored, so this cannot clear the title; repeating the same
        // text is also a no-op.
        if (!TextUtils.isEmpty(title) && !TextUtils.equals(this.title, title)) {
            this.title = title;
            // The id must be reset, because a resource id of 0 or more takes priority over the
            // text when applied.
            this.titleResId = -1;
            this.pendingUpdate = true;
            applyPendingUpdate();
        }
    }

    /**
     * There is no change check, so every call re-applies show or hide.
     */
    public final void setBarVisible(boolean visible) {
        this.barVisible = visible;
        applyBarVisibility();
    }

    public final void setHomeAsUp(boolean enable) {
        this.homeAsUp = enable;
        applyHomeAsUp();
    }

    public final void setSecondItemState(int state) {
        // View.VISIBLE makes the item visible and enabled; any other state, such as INVISIBLE or
        // GONE, makes it hidden and disabled.
        this.setItemVisible(secondItemId, state == View.VISIBLE);
        this.setItemEnabled(secondItemId, state == View.VISIBLE);
    }

    public final void setHomeItemState(int state) {
        this.setItemVisible(homeItemId, state == View.VISIBLE);
        this.setItemEnabled(homeItemId, state == View.VISIBLE);
    }

    public final void setItemVisible(int itemId, boolean visible) {
        ItemState itemState = this.itemStates.get(itemId);
        if (null == itemState) {
            // A new entry copies visible into enabled, so a first call with false also records the
            // item as disabled.
            itemState = new ItemState();
            itemState.enabled = visible;
            this.itemStates.put(itemId, itemState);
        }
        itemState.visible = visible;
        if (null != this.menu) {
            MenuItem menuItem = this.menu.findItem(itemId);
            if (null != menuItem) {
                menuItem.setVisible(itemState.visible);
                // When the menu has the item, the stored enabled flag is overwritten with the
                // item's actual state.
                itemState.enabled = menuItem.isEnabled();
            }
            // The view is updated only inside the menu check, so with no menu a stored view is
            // left unchanged; hidden maps to GONE, not INVISIBLE.
            if (null != itemState.view) {
                itemState.view.setVisibility(itemState.visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void setItemEnabled(int itemId, boolean enabled) {
        ItemState itemState = itemStates.get(itemId);
        if (null == itemState) {
            itemState = new ItemState();
            // Mirrors setItemVisible: a new entry copies enabled into visible, and the menu item's
            // visibility is read back afterwards.
            itemState.visible = enabled;
            this.itemStates.put(itemId, itemState);
        }
        itemState.enabled = enabled;
        if (null != this.menu) {
            MenuItem menuItem = this.menu.findItem(itemId);
            if (null != menuItem) {
                menuItem.setEnabled(itemState.enabled);
                itemState.visible = menuItem.isVisible();
            }
            if (null != itemState.view) {
                itemState.view.setEnabled(itemState.enabled);
            }
        }
    }

    public final void applyNoBackIcon() {
        // Looks up the framework id "up"; a result of 0 means it was not found, and nothing
        // changes then.
        int navId = Resources.getSystem().getIdentifier("up", "id", "android");
        if (0 != navId) {
            // Needs a non-null activity, and the found view must be an ImageView for the cast to
            // succeed.
            ImageView view = (ImageView) this.activity.findViewById(navId);
            if (null != view) {
                view.setImageResource(R.drawable.drawer_no_back_icon);
            }
        }
    }

    //endregion

    //region ActionListener

    @Override
    public final void onAction(int menuId) {
        // The handled result is used only to stop the loop and is not returned to the caller.
        boolean handled = false;
        // The loop stops at the first listener whose onActionViewClicked returns true, so list order
        // decides who sees the id and later listeners are skipped.
        for (Iterator<SelectionListener> i = this.listeners.iterator(); !handled && i.hasNext(); ) {
            SelectionListener listener = i.next();
            handled = listener.onActionViewClicked(menuId);
        }
    }

    //endregion

    //region Parcelable

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.menuResId);
        dest.writeInt(this.secondItemId);
        dest.writeInt(this.homeItemId);
        dest.writeInt(this.navigationMode);
        dest.writeInt(this.titleResId);
        dest.writeInt(this.logoResId);
        dest.writeByte((byte)(this.barVisible ? 1 : 0));
        dest.writeByte((byte)(this.homeAsUp ? 1 : 0));
        // A null itemStates is written as count 0, which the Parcel constructor reads back as an
        // empty SparseArray.
        int itemCount = (null == this.itemStates ? 0 : this.itemStates.size());
        dest.writeInt(itemCount);
        // SparseArray iterates in ascending key order, so records are written sorted by item id.
        for (int i = 0; i < itemCount; i++) {
            dest.writeInt(this.itemStates.keyAt(i));
            ItemState itemState = this.itemStates.valueAt(i);
            dest.writeByte((byte)((itemState.visible ? 1 : 0)));
            dest.writeByte((byte)((itemState.enabled ? 1 : 0)));
        }
    }

    //endregion

    //region apply

    public final void commitNavigationMode() {
        // This needs a bar, a pending change and a mode other than -1 (unset). dirty is cleared
        // only after the bar was updated, so a change made without a bar waits for a later call.
        // Listeners are notified after the mode is applied.
        if (null != this.actionBar && this.dirty && -1 != this.navigationMode) {
            // navigationMode is passed to setCustomView(int), so it holds a layout resource id
            // that the bar inflates.
            this.actionBar.setCustomView(this.navigationMode);
            this.actionBar.setDisplayShowCustomEnabled(true);
            this.dirty = false;
            for (SelectionListener listener : this.listeners) {
                listener.onCustomViewChanged();
            }
        }
    }

    public final void applyBarVisibility() {
        // Only barVisible is read; showing or hiding the bar does not write back into it.
        if (null != this.actionBar) {
            if (this.barVisible) {
                this.actionBar.show();
            } else {
                this.actionBar.hide();
            }
        }
    }

    public final void applyHomeAsUp() {
        if (null != this.actionBar) {
            this.actionBar.setDisplayHomeAsUpEnabled(this.homeAsUp);
        }
    }

    public final void applyPendingUpdate() {
        // Example: titleResId -1, title "Accounts" and logoResId -1 set the text title and show
        // it, while all three unset hide the title. Without a bar, pendingUpdate stays true for a
        // later call.
        if (null != this.actionBar && this.pendingUpdate) {
            boolean enable = false;
            // -1 means unset. The resource id wins over the text title, and the logo is applied
            // independently of both. Showing the title follows anything applied; it is hidden only
            // when none of the three is set.
            if (this.titleResId >= 0) {
                enable = true;
                this.actionBar.setTitle(this.titleResId);
                this.actionBar.setDisplayShowTitleEnabled(true);
            } else if (!TextUtils.isEmpty(this.title)) {
                enable = true;
                this.actionBar.setTitle(this.title);
                this.actionBar.setDisplayShowTitleEnabled(true);
            }
            if (this.logoResId >= 0) {
                enable = true;
                this.actionBar.setLogo(this.logoResId);
                this.actionBar.setDisplayShowTitleEnabled(true);
            }
            if (!enable) {
                this.actionBar.setDisplayShowTitleEnabled(false);
            }
            // Cleared so that repeated calls with no new setter change do nothing.
            this.pendingUpdate = false;
        }
    }
    //endregion
}
