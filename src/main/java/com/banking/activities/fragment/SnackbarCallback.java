/*
 * Snackbar callback that clears the fragment's snackbar field both when the snackbar is shown and
 * when it is dismissed, because onDismissed delegates to onShown.
 */
package com.banking.activities.fragment;

import android.support.design.widget.Snackbar;

final class SnackbarCallback extends Snackbar.Callback {
    final SSOBrowserFragment fragment;

    SnackbarCallback(final SSOBrowserFragment f) {
        fragment = f;
    }

    @Override
    public final void onDismissed(final Snackbar snackbar, final int event) {
        onShown(snackbar);
    }

    @Override
    public final void onShown(final Snackbar snackbar) {
        fragment.snackbar = null;
    }
}
