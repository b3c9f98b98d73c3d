/*
 * Start puts a transparent full-screen overlay on each matching activity, and touches on it
 * restart the shared SessionTimer. Resume finishes the activity if the session has already
 * expired; otherwise it stamps startTime, installs a listener that finishes that activity on
 * timeout, and restarts the timer. Pause stamps startTime, stops the timer and drops the listener.
 * All three work on the single SessionTimer instance, so only the most recently resumed activity
 * holds the timeout listener, and a pause between screens leaves none until the next resume.
 */
package com.banking.pushcampaign;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.banking.listeners.ItemChangeListener;
import com.banking.utils.SessionTimer;

/**
 * Ties the app's SessionTimer to Pulsate screens, meaning activities whose class name starts with
 * com.obvora. Every callback here ignores all other activities.
 */
public final class PulsateLifecycleCallbacks
  implements Application.ActivityLifecycleCallbacks
{
  /**
   * Generated once per process and shared by every matching activity; onActivityStarted looks it
   * up to tell whether an activity already carries the overlay.
   */
  private static final int VIEW_ID = View.generateViewId();

  @Override
  public final void onActivityCreated( Activity activity, Bundle savedInstanceState )
  {}

  @Override
  public final void onActivityDestroyed( Activity activity )
  {}

  @Override
  public final void onActivityPaused( final Activity activity )
  {
    if ( !activity.getClass().getCanonicalName().startsWith( "com.obvora" ) )
      return;

    final SessionTimer timer = SessionTimer.getInstance();

    // Check session
    if ( timer.checkSessionExpired( System.currentTimeMillis() ) )
    {
      // An expired session is left as it is: startTime, the timer and the listener are not
      // touched.
      return;
    }

    timer.startTime = System.currentTimeMillis();

    timer.stopTimer();
    // Clearing the listener drops the reference to this activity, so a timeout while it is paused
    // cannot finish it.
    timer.timeoutListener = null;
  }

  @Override
  public final void onActivityResumed( final Activity activity )
  {
    final Class<? extends Activity> activityClass = activity.getClass();
    final String activityClassName = activityClass.getCanonicalName();
    if ( !activityClassName.startsWith( "com.obvora" ) )
      return;

    final SessionTimer timer = SessionTimer.getInstance();
    final long currentTimeMillis = System.currentTimeMillis();

    // Check session
    if ( timer.checkSessionExpired( currentTimeMillis ) )
    {
      // The session expired while the screen was away, so the screen is closed instead of shown
      // again.
      activity.finish();
      return;
    }

    timer.startTime = currentTimeMillis;

    // Set start timer
    timer.timeoutListener = new ItemChangeListener()
    {
      @Override
      public void onSessionTimeout( int timeoutType )
      {
        // The timeout type is ignored; any timeout closes the activity captured at resume.
        activity.finish();
      }
    };
    timer.restartTimer();
    timer.resetElapsed();
  }

  @Override
  public final void onActivitySaveInstanceState( Activity activity, Bundle outState )
  {}

  @Override
  public final void onActivityStarted( Activity activity )
  {
    // Create a transparent view to capture touch and update the session
    // accordingly.
    final Class<? extends Activity> activityClass = activity.getClass();
    final String activityClassName = activityClass.getCanonicalName();
    if ( activityClassName.startsWith( "com.obvora" ) )
    {
      // onActivityStarted runs again each time the activity returns to the foreground, so the id
      // check keeps the overlay from being added twice.
      if ( (activity.findViewById( PulsateLifecycleCallbacks.VIEW_ID ) == null) )
      {
        View view = new View( activity );
        view.setId( PulsateLifecycleCallbacks.VIEW_ID );
        view.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
        activity.addContentView( view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );

        view.setOnTouchListener( new View.OnTouchListener()
        {
          private SessionTimer tracker = SessionTimer.getInstance();

          @Override
          public boolean onTouch( View v, MotionEvent event )
          {
            this.tracker.startTime = System.currentTimeMillis();
            this.tracker.restartTimer();
            this.tracker.resetElapsed();

            // Returning false leaves the touch unconsumed, so the content beneath the overlay
            // still receives it.
            return false;
          }
        } );
      }
    }
  }

  @Override
  public final void onActivityStopped( Activity activity )
  {}
}
