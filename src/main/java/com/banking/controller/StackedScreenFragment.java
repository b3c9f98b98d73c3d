package com.banking.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.utils.PreferenceStore;

import java.util.Stack;

/**
 * Screen fragment that keeps a static stack of intents for back navigation.
 */
public class StackedScreenFragment extends BaseScreenFragment {

    /**
     * Static, so it is shared by every stacked screen of the process and survives screens being
     * finished; it is created on first use.
     */
    @Nullable
    protected static Stack<Intent> intentStack;
    /**
     * Allows back navigation.
     */
    protected boolean backEnabled = true;

    @Override
    public void onCreate(@Nullable final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        this.context = getHostContext();

        // Prepare the static stack
        if (intentStack == null) {
            intentStack = new Stack<>();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Make sure the stack exists.
        if (intentStack == null) {
            intentStack = new Stack<Intent>();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore.putInt("currentSelectedMenuId", R.drawable.icon_log);
    }

    /**
     * Stores the current intent for later navigation.
     */
    protected final void pushCurrentIntent() {
        if (intentStack != null) {
            intentStack.push(getHostIntent());
        }
    }

    /**
     * Pops intents until one equal to the given intent has been removed.
     *
     * @param exclusiveEnd the intent to pop up to.
     */
    protected static void popUntilIntent(final Intent exclusiveEnd) {
        // The stack must hold an intent that filterEquals the given one; it is removed as well,
        // and an empty stack makes pop throw EmptyStackException.
        final Intent intent = intentStack.pop();

        if (!exclusiveEnd.filterEquals(intent)) {
            popUntilIntent(exclusiveEnd);
        }
    }

    @Override
    public boolean onKeyDownHandled(final int keyCode, @NonNull final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    /**
     * Handle back button pressed event.
     *
     * @return {@code true} when handled.
     */
    public boolean handleBackPress() {

        // While back is disabled the user only gets a keep-going message and stays on the screen.
        if (!this.backEnabled) {
            showErrorById(R.string.mfa_alert_message_keep_going, R.string.mfa_alert_title_keep_going);
            return true;

        } else {
            // Relies on onCreate having created the stack; the popped intent is consumed, so going
            // back twice moves two entries down.
            if (!intentStack.isEmpty()) {
                startActivity(intentStack.pop());
            }
            finishHost();
            return true;
        }
    }

    /**
     * Creates the intent for the previous screen, taken from the intent stack, or for the login screen if the stack is empty.
     *
     * @param oldContext Context.
     * @return intent for home screen.
     */
    public static Intent createHomeIntent(@NonNull final Context oldContext) {
        // Popping consumes the entry; an empty or missing stack gives a login intent with
        // CLEAR_TOP.
        Intent intent = null;
        if (intentStack != null && !intentStack.isEmpty()) {
            intent = intentStack.pop();
        }
        if (intent == null) {
            intent = new Intent(oldContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Stores the current intent as back link before handling the given one.
     */
    @Override
    public final boolean handleIntent(@NonNull final Intent intent) {
        // Pushes the current host intent before the new one is handled, so back returns to this
        // screen.
        pushCurrentIntent();
        return super.handleIntent(intent);
    }

    @Override
    public void logout() {
        // The host is finished even when super deferred the navigation to login because the
        // activity was detached.
        super.logout();
        finishHost();
    }
}
