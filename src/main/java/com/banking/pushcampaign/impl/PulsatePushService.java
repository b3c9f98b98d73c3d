/*
 * Backs PushService with the Pulsate manager and local marketing preferences. initialize must run
 * first, because it fetches the manager that every SDK call uses. startSession authorizes the
 * user, copies disclosure statuses into preferences and calls updateUser, which turns push,
 * location updates and profile attributes on or off from those preferences. Prompt answers are
 * submitted through DisclosureHelper; on success a DisclosureUpdateCallback stores the granted
 * flag, advances the prompt schedule and reruns updateUser. The unauthorized listener and
 * showUnauthorizedMessage share a timestamp preference, so a message is shown only shortly after
 * an unauthorized action.
 */
package com.banking.pushcampaign.impl;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Message;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsScreen;
import com.banking.analytics.TrackingPage;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.FICustomerDataContainer;
import com.banking.model.datacontainer.config.Disclosure;
import com.banking.pushcampaign.PulsateLifecycleCallbacks;
import com.banking.pushcampaign.PushService;
import com.banking.pushcampaign.marketing.DisclosureHelper;
import com.banking.pushcampaign.marketing.MarketingPrefs;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.Pulsate;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class PulsatePushService
	implements PushService
{

	/**
	 * Null until initialize runs; every method that calls the manager depends on that order.
	 */
	private IPulsateManager pulsateManager;

	@Override
	public void initialize( Application application )
	{
		Pulsate.install( application );

		// Set Pulsate specific Lifecycle Callbacks
		application.registerActivityLifecycleCallbacks( new PulsateLifecycleCallbacks() );

		// Get the Pulsate manager and set the new thread button.
		this.pulsateManager = PulsateFactory.getInstance();
		this.pulsateManager.setNewThreadButtonEnabled( DeviceUtils.getBooleanResource( R.bool.marketing_chat_enabled ) );
	}

	/**
	 * The session start is asynchronous: its callbacks change no state, and the steps after it run
	 * without waiting for them.
	 */
	public void startSession( final String username )
	{
		// Start Pulsate for a given user
		this.pulsateManager.startPulsateSessionForAlias( username, new IPulsateRequestListener()
		{
			@Override
			public void onSucess()
			{
				new StringBuilder( "Push session started for alias: " ).append( username );
				DeviceUtils.checkLogEnabled();
			}

			@Override
			public void onError( Throwable t )
			{
				new StringBuilder( "Error occured when starting push session for alias: " ).append( username );
				DeviceUtils.checkLogEnabled();
			}
		} );

		// Only set true here, updateUser will do the rest.
		this.pulsateManager.setUserAuthorized( true );

		// Reset the permissions.
		Disclosure disclosure = DisclosureHelper.findDisclosure( "PUSH_MKT_ACCEPTED" );
		// A status of "Y" in any letter case counts as granted, anything else as denied; a missing
		// disclosure leaves the stored flag as it was.
		if ( disclosure != null )
		{
			DisclosureHelper.getPrefs().putBoolean( "MARKETING_PROMPT_PERMISSION_GRANTED", "Y".equalsIgnoreCase( disclosure.getStatus() ) );
		}

		disclosure = DisclosureHelper.findDisclosure( "PUSH_MKT_SETTING" );
		if ( disclosure != null )
		{
			DisclosureHelper.getPrefs().putBoolean( "MARKETING_SETTING_PERMISSION_GRANTED", "Y".equalsIgnoreCase( disclosure.getStatus() ) );
		}

		this.updateUser( username );
	}

	public void updateUser( String username )
	{
		// Push is allowed only when the permission was not revoked and either the setting or the
		// prompt permission is granted; a revoke wins even if both are granted.
		boolean pushPermissionGranted = !(MarketingPrefs.wasPermissionRevoked()) && (MarketingPrefs.isMarketingPermissionGranted() || MarketingPrefs.isPromptPermissionGranted());
		new StringBuilder( "Enabling: " ).append( pushPermissionGranted ).append( " Pulsate services for user: " ).append( username );
		DeviceUtils.checkLogEnabled();
		this.pulsateManager.setPushNotificationEnabled( pushPermissionGranted );

		// Additionally check fine location permission.
		boolean locationPermission = (PermissionHelper.checkPermission( DeviceUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED);

		// Location updates need both permissions, so with fine location granted but push off they
		// stay disabled.
		boolean locationUpdatesEnabled = (locationPermission && pushPermissionGranted);
		DeviceUtils.checkLogEnabled();
		this.pulsateManager.setLocationUpdatesEnabled( locationUpdatesEnabled );

		// Update user information, if we are authorized
		if ( pushPermissionGranted )
		{
			// Profile attributes are sent only when push is allowed.
			FICustomerDataContainer ficdc = (FICustomerDataContainer) SessionState.getInstance().getDataContainer( FICustomerDataContainer.class.getName() );

			String name = (ficdc != null ? ficdc.getName() : "");

			// Without a stored customer name, the username is sent as the first name.
			if ( name == null || name.isEmpty() )
			{
				this.pulsateManager.updateFirstName( username );
			}
			else
			{
				// Splits at the first whitespace only; for example, "Ana Maria Cruz" sends "Ana"
				// as the first name.
				String[] nameParts = name.split( "\\s", 2 );
        this.pulsateManager.updateFirstName( nameParts[ 0 ] );
			}
			
			// The last name is always sent as an empty string.
			this.pulsateManager.updateLastName( "" );
			
			this.pulsateManager.forceAttributeSync();
		}
	}

	public void showUnauthorizedMessage()
	{
		// Shows the last unauthorized message only if setUnauthorizedListener stored a timestamp
		// at most 300 seconds ago. convert truncates, so 300,900 ms becomes 300 s and shows, while
		// 301,000 ms becomes 301 s and does not.
		boolean show = false;
		Date currentTime = new Date();
		if ( PreferenceStore.containsKey( "LAST_UNATHORIZED_NOTIFICATION_KEY" ) )
		{
			// Check that the time for unauthorized notification message is
			// inside the timer
			Long lastTimeStamp = PreferenceStore.getLong( "LAST_UNATHORIZED_NOTIFICATION_KEY" );
			new StringBuilder( "last timestamp: " ).append( lastTimeStamp );
			DeviceUtils.checkLogEnabled();

			Long diff = currentTime.getTime() - lastTimeStamp;

			Long duration = TimeUnit.SECONDS.convert( diff, TimeUnit.MILLISECONDS );
			new StringBuilder( "seconds difference: " ).append( duration );
			DeviceUtils.checkLogEnabled();

			show = duration <= 300;
			if ( show )
			{
				DeviceUtils.checkLogEnabled();
			}
		}

		if ( show )
		{
			this.pulsateManager.showLastUnauthorizedMessage();
			// Removing the key lets the message show at most once per recorded unauthorized
			// action.
			PreferenceStore.removeKey( "LAST_UNATHORIZED_NOTIFICATION_KEY" );
		}
	}

	public void showFeed()
	{
    Analytics.setTrackingSection( AnalyticsScreen.PUSH_MARKETING );
    Analytics.trackPage( TrackingPage.TRACK_PUSH_MARKETING_FEED );
		this.pulsateManager.showFeed();
	}

  @Override
  public boolean isReminderDue()
  {
    long currentDate = System.currentTimeMillis();

    // No prompt if already declined.
    if ( MarketingPrefs.wasPermissionRevoked() )
    {
      return false;
    }

    // If already accepted once, prompt if reminder due and still no
    // fine location permission.
    if ( MarketingPrefs.isMarketingPermissionGranted() || MarketingPrefs.isPromptPermissionGranted() )
    {
      // Users who already granted are reminded only once the due date is hit and fine location is
      // still not granted.
      return MarketingPrefs.isPromptDue( currentDate ) && (PermissionHelper.checkPermission( DeviceUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED) == false;
    }

    // Else if set, prompt once due date is hit.
    return MarketingPrefs.isPromptDue( currentDate );
  }

  public void setPromptAccepted( boolean accepted )
  {
    DeviceUtils.checkLogEnabled();

    DisclosureHelper.submitDisclosure( "PUSH_MKT_ACCEPTED", accepted, new DisclosureUpdateCallback( 2, accepted ) );

    if ( accepted )
    {
      // Acceptance is stored locally at once, before the submission answers, and a decline never
      // clears it; shouldShowMarketingPrompt reads this flag.
      MarketingPrefs.getPrefs().putBoolean( "MARKETING_PROMPT_ACCEPTED_KEY", true );
    }
  }

  public void setSettingAccepted(boolean accepted)
  {
    DeviceUtils.checkLogEnabled();

    // Type 1 makes the callback store the setting flag; setPromptAccepted uses type 2 for the
    // prompt flag.
    DisclosureUpdateCallback handler = new DisclosureUpdateCallback( 1, accepted );

    DisclosureHelper.submitDisclosure( "PUSH_MKT_SETTING", accepted, handler );
  }

	public void disableSession()
	{
		DeviceUtils.checkLogEnabled();

		// User should be unauthorized and not receiving in-app notifications.
		this.pulsateManager.setUserAuthorized( false );
		this.pulsateManager.setInAppNotificationEnabled( false );
	}

	public void setUnauthorizedListener( final Context context )
	{
		// Set listener for unauthorized actions reported by Pulsate.
		this.pulsateManager.setUserUnauthorizedListener( new IPulsateUserUnauthorizedListener()
		{
			@Override
			public void onUnauthorizedAction()
			{
				// Stamps the time that showUnauthorizedMessage later checks, then opens login.
				// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
				// Activity.
				Intent intent = new Intent( context, LoginActivity.class );
				DeviceUtils.checkLogEnabled();

				Date currentTime = new Date();
				DeviceUtils.checkLogEnabled();

				PreferenceStore.putLong( "LAST_UNATHORIZED_NOTIFICATION_KEY", currentTime.getTime() );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				context.startActivity( intent );
			}
		} );
	}

	@Override
	public void showInAppNotification()
	{
		// Show new in app notifications for the app.
		this.pulsateManager.setInAppNotificationEnabled( true );
		this.pulsateManager.showLastInAppNotification();
	}

	/**
	 * True only while the local accepted flag is unset and a setting or prompt permission is
	 * granted; unlike isPushEligible, a revoke is not checked here.
	 */
	@Override
	public boolean shouldShowMarketingPrompt()
	{
		// Show if marketing has not been accepted.
		return !(MarketingPrefs.getPrefs().getBoolean( "MARKETING_PROMPT_ACCEPTED_KEY", false )) && (MarketingPrefs.isMarketingPermissionGranted() || MarketingPrefs.isPromptPermissionGranted());
	}

	@Override
	public void recordPromptImpression()
	{
		// Increment impression count.
		int curFrequency = MarketingPrefs.getPrefs().preferences.getInt( "MARKETING_PROMPT_IMPRESSION_COUNT_KEY", 0 );
		// Schedule by impression count: the first impression puts the due date 259,200,000 ms (3 ×
		// 24 × 3,600,000) ahead, the second two months ahead, the third six months ahead. From the
		// fourth on, the due date is Long.MAX_VALUE, the latest time a long can hold.
		curFrequency++;

		// Determine next Prompt Due date.
		if ( curFrequency == 1 )
		{
			// Three days from now.
			MarketingPrefs.setPromptDueDate( System.currentTimeMillis() + 259200000L );
		}
		else if ( curFrequency == 2 )
		{
			MarketingPrefs.setPromptDueDate( DateUtils.addMonths( new Date(), 2 ).getTime() );
		}
		else if ( curFrequency == 3 )
		{
			MarketingPrefs.setPromptDueDate( DateUtils.addMonths( new Date(), 6 ).getTime() );
		}
		else
		{
			MarketingPrefs.setPromptDueDate( Long.MAX_VALUE );
		}

		// Store impression count.

		SharedPreferences.Editor edit = MarketingPrefs.getPrefs().preferences.edit();
		edit.putInt( "MARKETING_PROMPT_IMPRESSION_COUNT_KEY", curFrequency );
		// commit writes synchronously, so the new count is stored before the method returns.
		edit.commit();
	}

	@Override
	public void markOsPromptSeen()
	{
		MarketingPrefs.getPrefs().putBoolean( "OS_PROMPT_SEEN_KEY", true );
	}

	@Override
	public boolean isOsPromptComplete()
	{
    // Complete means the OS prompt was seen and at least one of the prompt or setting permission
    // flags is set.
    return MarketingPrefs.getPrefs().getBoolean( "OS_PROMPT_SEEN_KEY", false ) && (MarketingPrefs.getPrefs().getBoolean( "MARKETING_PROMPT_PERMISSION_GRANTED", false ) || MarketingPrefs.getPrefs().getBoolean( "MARKETING_SETTING_PERMISSION_GRANTED", false ));
	}

  @Override
  public boolean isPushEligible()
  {
    // Same rule that updateUser uses to enable push.
    return !(MarketingPrefs.wasPermissionRevoked()) && (MarketingPrefs.isMarketingPermissionGranted() || MarketingPrefs.isPromptPermissionGranted());
  }

  /**
   * Non-static, so it calls this service's recordPromptImpression and updateUser. promptType
   * selects the flag to write: 1 for setting, 2 for prompt, anything else for none.
   */
  private final class DisclosureUpdateCallback
    implements ResponseListener
  {
    private boolean granted = false;
    private int promptType = 0;

    public DisclosureUpdateCallback(int promptType, boolean granted)
    {
      this.granted = granted;
      this.promptType = promptType;
    }

    @Override
    public void handleResponseMessage( Message msg )
    {
      // Only a message whose arg1 is 2002 stores the flag and advances the schedule; a null or
      // other message stores nothing. updateUser runs afterwards in either case, using the
      // session's userId.
      if ( msg != null && msg.arg1 == 2002 )
      {
        switch( promptType )
        {
          case 1:
          {
            DisclosureHelper.getPrefs().putBoolean( "MARKETING_SETTING_PERMISSION_GRANTED", granted );
            break;
          }
          case 2:
          {
            DisclosureHelper.getPrefs().putBoolean( "MARKETING_PROMPT_PERMISSION_GRANTED", granted );
            break;
          }
          default:
          {
            // Do nothing.
            break;
          }
        }

        // Each successful answer counts as one more impression and moves the next due date.
        recordPromptImpression();
      }
      else
      {
        new StringBuilder( "Error updating disclosure: " ).append( promptType );
        DeviceUtils.checkLogEnabled();
      }

      // Update Pulsate. Will update permissions and any feature flags.
      updateUser( SessionState.getInstance().userId );
    }
  }
}
