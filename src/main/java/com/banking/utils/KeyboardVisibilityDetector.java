/*
 * Detects whether the soft keyboard is on screen by listening to every global layout pass of a
 * view's tree. On each pass it compares the root view's height with the visible window frame. The
 * constructor registers the detector with the view's tree observer immediately, so it reports from
 * the first layout after it is built. A boolean keeps the last known state, so listeners hear only
 * about changes and not about repeated layouts in the same state.
 */
package com.banking.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public final class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        public abstract void onKeyboardShown();

        public abstract void onKeyboardHidden();
    }

    private final List<KeyboardListener> listeners;
    private final View view;
    private boolean keyboardShown;

    private KeyboardVisibilityDetector(final View view, final byte junk) {
        this.listeners = new LinkedList<KeyboardListener>();
        this.view = view;
        this.keyboardShown = false;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityDetector(final View view) {
        this(view, (byte) 0);
    }

    @Override
    public final void onGlobalLayout() {
        final Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        final DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The part of the root view not covered by the visible frame, which grows when the
        // keyboard takes space at the bottom.
        final int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);

        // The threshold is 128 dp in pixels: at density 2.0 it is 256 px, so a 300 px gap counts
        // as shown and a 100 px gap as hidden.
        if (!this.keyboardShown && heightDiff > 128.0f * metrics.density) {
            this.keyboardShown = true;
            notifyShown();
        } else if (this.keyboardShown && heightDiff <= 128.0f * metrics.density) {
            this.keyboardShown = false;
            notifyHidden();
        }
    }

    public final void addListener(final KeyboardListener listener) {
        this.listeners.add(listener);
    }

    private void notifyShown() {
        for (KeyboardListener listener : listeners) {
            // Null listeners may be added and are skipped here.
            if (listener != null) {
                listener.onKeyboardShown();
            }
        }
    }

    private void notifyHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
