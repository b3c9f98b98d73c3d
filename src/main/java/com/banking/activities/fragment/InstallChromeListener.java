/*
 * Click action for the install-Chrome snackbar: it builds two store links for the Chrome package
 * from string resources, opens the first one and falls back to the second when nothing can handle
 * it.
 */
package com.banking.activities.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.banking.R;
import com.banking.utils.DeviceUtils;

final class InstallChromeListener implements View.OnClickListener {
    final SSOBrowserFragment fragment;

    InstallChromeListener(final SSOBrowserFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(final View v) {
        final String chromeBrowserPackageName = DeviceUtils.getString(R.string.google_market_place_url, new Object[]{"com.android.chrome"});
        final String url = DeviceUtils.getString(R.string.google_play_store_external_app_link, new Object[]{"com.android.chrome"});
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chromeBrowserPackageName));
            fragment.startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(intent);
        }
    }

}
