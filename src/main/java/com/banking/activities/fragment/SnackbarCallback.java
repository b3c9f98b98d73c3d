package com.banking.activities.fragment;

import android.support.design.widget.Snackbar;

final class SnackbarCallback extends Snackbar.Callback {
    final SSOBrowserFragment fragment;

    SnackbarCallback(final SSOBrowserFragment f) {
        fragment = f;
    }

    @Override
    public final void a() {
        b();
    }

    @Override
    public final void b() {
        fragment.snackbar = null;
    }
}
