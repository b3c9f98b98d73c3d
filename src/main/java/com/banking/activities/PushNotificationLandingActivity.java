package com.banking.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.banking.R;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

/**
 * Landing activity for notifications. Users without a session are sent to
 * the login; users with a session simply stay where they are.
 */
public class PushNotificationLandingActivity extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_notification_landing_activity);

        DeviceUtils.checkLogEnabled();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Both branches finish this activity on every resume, so it never stays visible. Without a
        // session, the login screen is started first.
        if (SessionState.getInstance().loggedIn)
        {
            DeviceUtils.checkLogEnabled();
            finish();
        }
        else
        {
            DeviceUtils.checkLogEnabled();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }
}
