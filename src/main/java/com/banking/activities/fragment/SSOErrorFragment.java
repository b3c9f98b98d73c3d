/*
 * SSO error screen that shows an error layout and controls the logout button and back-key
 * behaviour. Two boolean extras in the host intent steer it: KEY_SSO_LOGOUT_VISIBILITY shows a
 * button that calls the base class's logout, and KEY_SSO_FINISH_ACTIVITY makes the back key close
 * the host.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;

public class SSOErrorFragment extends BaseScreenFragment {

    private Button                 logoutButton;

    /*
     * (non-Javadoc)
     * @see com.banking.controller.BaseScreenFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /*
     * (non-Javadoc)
     * @see com.banking.controller.BaseScreenFragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.sso_error_layout, null);
        return rootView;
    }

    /*
     * (non-Javadoc)
     * @see com.banking.controller.BaseScreenFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        logoutButton = (Button) findViewInHost(R.id.sso_logout_button);
        logoutButton.setOnClickListener(new LogoutClickListener());
        // Hidden by default and shown only when the host intent is present and its extra is true,
        // so a missing extra keeps the button hidden.
        logoutButton.setVisibility(View.GONE);

        Intent intent = getHostIntent();
        if (intent != null && intent.hasExtra("KEY_SSO_LOGOUT_VISIBILITY")
                && intent.getBooleanExtra("KEY_SSO_LOGOUT_VISIBILITY", false)) {

            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.banking.controller.BaseScreenFragment#onKeyDownHandled(int, android.view.KeyEvent)
     */
    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        Intent intent = getHostIntent();
        // The back key finishes the host and is consumed only when KEY_SSO_FINISH_ACTIVITY is
        // true; otherwise the base class handles every key.
        boolean finishActivity = intent.getBooleanExtra("KEY_SSO_FINISH_ACTIVITY", false);

        if (keyCode == KeyEvent.KEYCODE_BACK && finishActivity) {
            finishHost();
            return true;
        }

        return super.onKeyDownHandled(keyCode, event);
    }

    private final class LogoutClickListener implements View.OnClickListener
    {

        @Override
        public final void onClick(View v) {
            logout();
        }

    }

}
