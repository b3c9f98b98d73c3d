/*
 * Shows the Quick Balance fragment full screen with the action bar hidden, choosing a dark theme
 * only when the primary text color is exactly opaque white and a light theme otherwise. onCreate
 * sets the theme before setContentView, hides the bar, and puts a new QuickBalanceFragment in the
 * container under a fixed tag. Each resume sets the slide-down transition.
 */
package com.banking.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.banking.R;
import com.banking.activities.fragment.QuickBalanceFragment;
import com.banking.components.ActionBarWrapper;

public class QuickBalanceActivity extends AppCompatActivity {

    ActionBarWrapper actionBar;
    RelativeLayout rootLayout;
    private final String fragmentTag = "QuickBalanceFragment";
    private final int unsetValue = -1;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the theme based on the primary text color.
        if (getResources().getColor(R.color.FI_Primary_Text) == Color.WHITE) {
            // White text, use dark theme.
            this.setTheme(R.style.qbDarkTheme);
        } else {
            // Otherwise use light theme.
            this.setTheme(R.style.qbLightTheme);
        }

        // The setTheme call above must come first, because views inflated here use whatever theme
        // is set at this point.
        this.setContentView(R.layout.activity_quick_balance);

        rootLayout = (RelativeLayout) this.findViewById(R.id.quick_balance_activity);
        actionBar = new ActionBarWrapper(this);

        actionBar.setBarVisible(false);//Hide the action bar.

        container = (FrameLayout) this.findViewById(R.id.quick_balance_container);
        container.setVisibility(View.VISIBLE);

        // replace runs on every onCreate, including recreation, so a fragment restored into the
        // container is swapped for a fresh one.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.quick_balance_container, new QuickBalanceFragment(), fragmentTag);
        ft.commit();
    }

    @Override
    protected void onResume() {
        // The custom transition is applied after super.onResume on every resume, not only the
        // first.
        super.onResume();
        //Set the custom appear/disappear animation.
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }
}
