/*
 * Hosts a one-row grid of login slider buttons. Constructors given XML attributes read an optional
 * grid type; attach then inflates the login grid layout into this view, hands the stored click
 * listener to the shared TabActionHandler, obtains a login adapter matching the grid type and adds
 * a new GridView sized for every button. setGridClickListener must therefore run before attach, or
 * the handler is given a null listener. The menu-state and slider methods have no behaviour;
 * getMenuState always answers false.
 */
package com.banking.tab.components.slider;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.listeners.IntentListener;
import com.banking.tab.adapters.LoginSliderAdapter;
import com.banking.tab.components.slider.grid.GridSliderHost;
import com.banking.tab.components.slider.grid.SliderMarker;

public class LoginGridContainer extends LinearLayout implements GridSliderHost {

    private View handleImage;

    private IntentListener gridListener;

    /**
     * Stays -1 when no attributes are given (the context-only constructor) or the attribute is not
     * a number; any value other than 1 selects the standard login buttons in attach.
     */
    private int gridType = -1;

    private Activity activity;

    public LoginGridContainer(final Context context) {
        super(context);
    }

    public LoginGridContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
    }

    public LoginGridContainer(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(attrs);
    }

    private void readAttributes(final AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.LoginSliderElements);
        final int n = arr.getIndexCount();
        // Only attributes actually present in the XML are visited, so an absent grid type leaves
        // the -1 default.
        for (int i = 0; i < n; i++) {
            final int attr = arr.getIndex(i);
            switch (attr) {
            // first attribute of LoginSliderElements: the grid type
            case 0:
                final String value = arr.getString(attr);
                // A non-numeric string, or a missing one, fails to parse and falls back to -1
                // rather than aborting layout inflation.
                try {
                    this.gridType = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    this.gridType = -1;
                }
                break;
            default:
                break;
            }
        }
        // The TypedArray must be released once all values are read.
        arr.recycle();
    }

    /**
     * Update the grid container so that it displays the items correctly.
     * Specifically add listeners and set the adapter
     */
    @Override
    public final void attach(final Activity activity) {
        this.activity = activity;
        final LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.logingrid_layout, this, true);

        // The handler is a shared singleton, so this assignment replaces whatever listener another
        // screen set; clicks on the grid reach gridListener through it.
        final TabActionHandler listener = TabActionHandler.getInstance();
        listener.listener = this.gridListener;

        final ViewGroup gridContainer = (ViewGroup) this.activity.findViewById(
                R.id.gridviewcontainer);

        final GridView view = new GridView(this.activity);

        LoginSliderAdapter adapter;
        // Type 1 asks for adapter kind 1004 (default login buttons), anything else for 1003
        // (configured login buttons); both build a LoginSliderAdapter, so the cast holds.
        if (this.gridType == 1) {
            adapter = (LoginSliderAdapter) listener.createAdapter(1004);
        } else {
            adapter = (LoginSliderAdapter) listener.createAdapter(1003);
        }

        final int elementWidth = (int) this.activity.getResources()
                .getDimension(R.dimen.login_slider_button_width);
        final int elementHeight = (int) this.activity.getResources()
                .getDimension(R.dimen.login_slider_button_height);
        // One extra pixel per button; e.g. 3 buttons 100 px wide and 50 px high give a 303 by 51
        // px grid.
        final int totalWidth = adapter.getCount() * (elementWidth + 1);
        final int totalHeight = elementHeight + 1;
        final LayoutParams layout = new LayoutParams(totalWidth, totalHeight);
        gridContainer.addView(view, layout);

        // Columns equal the item count, so every button sits in a single row.
        view.setNumColumns(adapter.getCount());
        view.setAdapter(adapter);
    }

    public View getHandleImage() {
        return this.handleImage;
    }

    public boolean getMenuState() {
        return false;
    }

    @Override
    public void setGridClickListener(final IntentListener listener) {
        this.gridListener = listener;
    }

    public void setHandleImage(final View handleImage) {
        this.handleImage = handleImage;
    }

    @Override
    protected void onAttachedToWindow() {
    }
    
    public void setMenuState(final boolean menuState) {
   
    }

    
    public void setSliderEventChangeListener(final SliderMarker transformer) {
        // do nothing
    }

    public void setToDefaultState() {
 
    }

}
