package com.banking.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.listeners.FinishListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PromptCounts;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that counts named user events in its own preferences file. Once the counts for the
 * current user state reach the PromptCounts thresholds, it schedules a rate/decline/remind dialog.
 */
public final class AppRater
{
	/**
	 * Appended to the package name to form the preferences file name, which keeps the rating state
	 * apart from the app's other preferences.
	 */
	private static final String USER_EVENT_RATING_PREF = ":EVENT_COUNTER";
	private static final String APPRATER_CURRENT_VERSION = "APPRATER_CURRENT_VERSION";
	private static final String APPRATER_FIRST_USE_DATE = "APPRATER_FIRST_USE_DATE";
	private static final String APPRATER_REMINDER_REQUEST_DATE = "APPRATER_REMINDER_REQUEST_DATE";
	private static final String APPRATER_RATED_CURRENT_VERSION = "APPRATER_RATED_CURRENT_VERSION";
	private static final String APPRATER_DECLINED_TO_RATE = "APPRATER_DECLINED_TO_RATE";
	private static final String APPRATER_USER_STATE = "APPRATER_USER_STATE";
	private static final String DAYS_TO_REMIND_EVENT = "DAYS_TO_REMIND_EVENT";
	/**
	 * Appended to an event name to form the key for that event's threshold, which is stored beside
	 * its count.
	 */
	private static final String EVENT_THRESHOLD = "_THRESHOLD";

	private static final String LAUNCH_EVENT = "LAUNCH_EVENT";
	private static final String LOGIN_EVENT = "LOGIN_EVENT";
	private static final String EVENT_TRANSFER = "EVENT_TRANSFER";
	private static final String EVENT_BILLPAY = "EVENT_BILLPAY";
	private static final String EVENT_RDC = "EVENT_RDC";

	static final String DEVICE_MARKET_URL = "market://details?id=%s";
	static final String EMULATOR_MARKET_URL = "http://market.android.com/details?id=%s";

	/** User states that select which prompt thresholds apply */
	static final class UserState
	{
		static final int UNREGISTERED = 0;
		static final int CURRENT_USER = 1;
		static final int CLUB_USER = 2;
	}

	SharedPreferences.Editor editor;
	Context context;
	private Handler handler;

	boolean debugMode = false;
	float appVersion;
	int userState;
	HashMap<String, EventRecord> events;
	Date firstUseDate;

	private int daysToRemind;
	Date reminderDate;

	boolean remindEnabled = false;
	boolean ratedCurrentVersion;
	boolean declinedToRate;

	private static AppRater instance = null;

	/** Notified once the rating dialog has been prepared */
	public FinishListener callback;

	public Dialog ratingDialog;
	public Context alertContext;

	private SharedPreferences prefs;
	private Resources resources;

	public boolean changed;

	/**
	 * On first run or a new version code, all rating state is reset and written to the editor.
	 * Otherwise it is read back from preferences. Nothing is committed here; only savePreferences
	 * commits.
	 */
	private AppRater(Context context)
	{
		this.context = context;
		ratingDialog = null;
		resources = this.context.getResources();
		prefs = this.context.getSharedPreferences(this.context.getPackageName() + USER_EVENT_RATING_PREF, Context.MODE_PRIVATE);
		editor = prefs.edit();
		events = new HashMap<>();
		debugMode = resources.getInteger(R.integer.DebugOnEmulator) != 0;

		// Stays -1 if the package lookup fails, so it can only match a stored -1, and a missing
		// stored version reads as 0.
		float currentVersion = -1;
		try
		{
			String versionCodeString = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode + "";
			currentVersion = Float.parseFloat(versionCodeString);

			DeviceUtils.checkLogEnabled();
		}
		catch(PackageManager.NameNotFoundException exception)
		{
			new StringBuilder("Unable to get the package version number: ").append(exception.getLocalizedMessage());
			DeviceUtils.checkLogEnabled();
		}

		appVersion = prefs.getFloat(APPRATER_CURRENT_VERSION, 0);

		DeviceUtils.checkLogEnabled();

		// Stored state is reused only when the version code is unchanged and a first-use date
		// exists. A new version clears the rated and declined flags.
		if(currentVersion == appVersion && prefs.contains(APPRATER_FIRST_USE_DATE))
		{
			long timeInMillis = prefs.getLong(APPRATER_FIRST_USE_DATE, -1);
			if(-1 != timeInMillis)
			{
				firstUseDate = new Date(timeInMillis);
			}

			if(remindEnabled)
			{
				timeInMillis = prefs.getLong(APPRATER_REMINDER_REQUEST_DATE, -1);
				if(-1 != timeInMillis)
				{
					reminderDate = new Date(timeInMillis);
				}
			}

			ratedCurrentVersion = prefs.getBoolean(APPRATER_RATED_CURRENT_VERSION, false);
			declinedToRate = prefs.getBoolean(APPRATER_DECLINED_TO_RATE, false);
			userState = prefs.getInt(APPRATER_USER_STATE, UserState.UNREGISTERED);

			if(remindEnabled)
			{
				daysToRemind = prefs.getInt(DAYS_TO_REMIND_EVENT, Integer.MAX_VALUE);
			}
		}
		else
		{
			appVersion = currentVersion;
			editor.putFloat(APPRATER_CURRENT_VERSION, appVersion);

			// In this branch, a stored first-use date means the app already ran under another
			// version code, so the user starts as current rather than unregistered.
			if(PromptCounts.promptsLoaded || prefs.contains(APPRATER_FIRST_USE_DATE))
			{
				userState = UserState.CURRENT_USER;
			}
			else
			{
				userState = UserState.UNREGISTERED;
			}

			editor.putInt(APPRATER_USER_STATE, userState);

			firstUseDate = new Date();
			long firstUseTimeInMillis = firstUseDate.getTime();
			editor.putLong(APPRATER_FIRST_USE_DATE, firstUseTimeInMillis);

			if(remindEnabled)
			{
				reminderDate = null;
				long reminderRequestTimeInMillis = -1;
				editor.putLong(APPRATER_REMINDER_REQUEST_DATE, reminderRequestTimeInMillis);
			}

			ratedCurrentVersion = false;
			editor.putBoolean(APPRATER_RATED_CURRENT_VERSION, ratedCurrentVersion);

			declinedToRate = false;
			editor.putBoolean(APPRATER_DECLINED_TO_RATE, declinedToRate);

			// registerEvent skips names already stored in preferences. After an upgrade, launch
			// and login therefore keep their stored counts and thresholds.
			registerEvent(LAUNCH_EVENT, resources.getInteger(R.integer.NumLaunchEventsToPrompt));
			registerEvent(LOGIN_EVENT, resources.getInteger(R.integer.NumLoginEventsToPrompt));

			if(remindEnabled)
			{
				daysToRemind = resources.getInteger(R.integer.NumDaysToRemind);
				editor.putInt(DAYS_TO_REMIND_EVENT, daysToRemind);
			}
		}

		new StringBuilder("Init user state: ").append(userState);
		DeviceUtils.checkLogEnabled();
		// Thresholds depend on the user state, so they are loaded only after userState is settled.
		PromptCounts.loadPromptCounts(userState);
	}

	/**
	 * Only the first caller's context is kept. Later calls return the same instance whatever
	 * context they pass.
	 */
	public final static AppRater getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppRater(context);
		}

		return instance;
	}

	/**
	 * A no-op when the name is already in memory or in preferences. A stored event is loaded later
	 * by recordEvent with its stored threshold, not with promptCount.
	 */
	public final void registerEvent(String a_eventName, int promptCount)
	{
		if(events.containsKey(a_eventName) || prefs.contains(a_eventName))
		{
			new StringBuilder("The event: ").append(a_eventName).append(" has already been registered.");
			DeviceUtils.checkLogEnabled();
			return;
		}

		changed = true;

		EventRecord newRecord = new EventRecord(promptCount);
		events.put(a_eventName, newRecord);
	}

	/**
	 * Returns -1 when the event has no in-memory record, and -1 fails every >= test against a
	 * non-negative prompt count.
	 */
	private int getEventCount(String a_eventName)
	{
		if(events.containsKey(a_eventName) || prefs.contains(a_eventName))
		{
			return (events.containsKey(a_eventName)) ? events.get(a_eventName).count : -1;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Zeroes only in-memory records. Events that exist only in preferences keep their stored
	 * counts.
	 */
	public final void resetCounts()
	{
		Set<Map.Entry<String, EventRecord>> entrySet = events.entrySet();
		for(Map.Entry<String, EventRecord> record : entrySet)
		{
			record.getValue().count = 0;
		}
	}

	/**
	 * Unregistered names are ignored. The first record of a stored event takes its count from
	 * preferences plus one; a missing threshold becomes Integer.MAX_VALUE.
	 */
	public final void recordEvent(String a_eventName)
	{
		DeviceUtils.checkLogEnabled();

		if(!events.containsKey(a_eventName) && !prefs.contains(a_eventName))
		{
			new StringBuilder("Error!  The event: ").append(a_eventName).append(" has not been registered.");
			DeviceUtils.checkLogEnabled();
			return;
		}

		changed = true;

		EventRecord record;
		if(!events.containsKey(a_eventName))
		{
			int threshold = prefs.getInt(a_eventName + EVENT_THRESHOLD, Integer.MAX_VALUE);
			int count = prefs.getInt(a_eventName, 0);
			record = new EventRecord(threshold, count + 1);
			events.put(a_eventName, record);
		}
		else
		{
			record = events.get(a_eventName);
			record.count++;
		}

		new StringBuilder("Event name: ").append(a_eventName).append("; Current Count: ").append(record.count).append("; Threshold: ").append(record.threshold);
		DeviceUtils.checkLogEnabled();

		boolean shouldPrompt = false;
		new StringBuilder("Recording user state: ").append(userState).append(" a_eventName: ").append(a_eventName);
		DeviceUtils.checkLogEnabled();
		// Only transfer, bill pay and RDC events can prompt; launch and login only count.
		// Unregistered users prompt on the plain or the club rule, current users on the plain
		// rule, and club users on the club rule, which also needs enough logins.
		switch(userState)
		{
			case UserState.UNREGISTERED:
				if(a_eventName.equals(EVENT_TRANSFER))
				{
					shouldPrompt = (getEventCount(EVENT_TRANSFER) >= PromptCounts.transferPromptCount) || (getEventCount(LOGIN_EVENT) >= PromptCounts.loginPromptCount && getEventCount(EVENT_TRANSFER) >= PromptCounts.transferClubPromptCount);
				}
				else if(a_eventName.equals(EVENT_BILLPAY))
				{
					shouldPrompt = (getEventCount(EVENT_BILLPAY) >= PromptCounts.billPayPromptCount) || (getEventCount(LOGIN_EVENT) >= PromptCounts.loginPromptCount && getEventCount(EVENT_BILLPAY) >= PromptCounts.billPayClubPromptCount);
				}
				else if(a_eventName.equals(EVENT_RDC))
				{
					shouldPrompt = (getEventCount(EVENT_RDC) >= PromptCounts.rdcPromptCount) || (getEventCount(LOGIN_EVENT) >= PromptCounts.loginPromptCount && getEventCount(EVENT_RDC) >= PromptCounts.rdcClubPromptCount);
				}
				break;

			case UserState.CURRENT_USER:
				if(a_eventName.equals(EVENT_TRANSFER))
				{
					shouldPrompt = (getEventCount(EVENT_TRANSFER) >= PromptCounts.transferPromptCount);
				}
				else if(a_eventName.equals(EVENT_BILLPAY))
				{
					shouldPrompt = (getEventCount(EVENT_BILLPAY) >= PromptCounts.billPayPromptCount);
				}
				else if(a_eventName.equals(EVENT_RDC))
				{
					shouldPrompt = (getEventCount(EVENT_RDC) >= PromptCounts.rdcPromptCount);
				}
				break;

			case UserState.CLUB_USER:
				if(a_eventName.equals(EVENT_TRANSFER))
				{
					shouldPrompt = (getEventCount(LOGIN_EVENT) >= PromptCounts.loginPromptCount && getEventCount(EVENT_TRANSFER) >= PromptCounts.transferClubPromptCount);
				}
				else if(a_eventName.equals(EVENT_BILLPAY))
				{
					shouldPrompt = (getEventCount(LOGIN_EVENT) >= PromptCounts.loginPromptCount && getEventCount(EVENT_BILLPAY) >= PromptCounts.billPayClubPromptCount);
				}
				else if(a_eventName.equals(EVENT_RDC))
				{
					shouldPrompt = (getEventCount(LOGIN_EVENT) >= PromptCounts.loginPromptCount && getEventCount(EVENT_RDC) >= PromptCounts.rdcClubPromptCount);
				}
				break;

			default:
				shouldPrompt = false;
		}

		boolean shouldShow;
		// Declining or rating suppresses the prompt until the version code changes, which resets
		// both flags.
		if(!shouldPrompt)
		{
			shouldShow = false;
		}
		else if(declinedToRate)
		{
			shouldShow = false;
		}
		else
		{
			DeviceUtils.checkLogEnabled();
			if(ratedCurrentVersion)
			{
				shouldShow = false;
			}
			else
			{
				DeviceUtils.checkLogEnabled();

				if(remindEnabled)
				{
					Date current = new Date();
					// The long constant promotes the product to long, so 30 days gives
					// 2,592,000,000 ms without int overflow.
					if((current.getTime() - firstUseDate.getTime()) < (daysToRemind * (1000L * 60L * 60L * 24L)))
					{
						new StringBuilder("It is less than ").append(daysToRemind).append(" day(s) since the app is first used on ").append(firstUseDate.toString());
						DeviceUtils.checkLogEnabled();
						shouldShow = false;
					}
					else
					{
						new StringBuilder("It has been more than ").append(daysToRemind).append(" day(s) since the app is first used on ").append(firstUseDate.toString());
						DeviceUtils.checkLogEnabled();
						if(null != reminderDate)
						{
							long elapsedTimeInMillis = current.getTime() - reminderDate.getTime();
							long timeToRemindInMillis = daysToRemind * (1000L * 60L * 60L * 24L);

							// With daysToRemind of 0, the prompt shows again immediately after a
							// reminder.
							if(daysToRemind != 0 && (elapsedTimeInMillis) < timeToRemindInMillis)
							{
								new StringBuilder("It is still less than ").append(daysToRemind).append(" day(s) since the user requested a reminder on ").append(reminderDate.toString());
								DeviceUtils.checkLogEnabled();
								shouldShow = false;
							}
							else
							{
								new StringBuilder("It has been more than ").append(this.daysToRemind).append(" day(s) since the user requested a reminder on ").append(reminderDate.toString());
								DeviceUtils.checkLogEnabled();
								DeviceUtils.checkLogEnabled();
								shouldShow = true;
							}
						}
						else
						{
							DeviceUtils.checkLogEnabled();
							shouldShow = true;
						}
					}
				}
				else
				{
					DeviceUtils.checkLogEnabled();
					shouldShow = true;
				}
			}
		}

		if(shouldShow)
		{
			// The Handler is bound to the calling thread's looper. It only builds the dialog;
			// showing it is left to the callback. The callback still runs when alertContext is
			// null, leaving ratingDialog as it was.
			handler = new Handler()
			{
				@Override
				public final void handleMessage(Message msg)
				{
					if (null != alertContext)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(alertContext);
						builder.setTitle(DeviceUtils.getStringResource(R.string.RatingAlertViewTitleText));
						builder.setMessage(DeviceUtils.getStringResource(R.string.RatingAlertViewMsgText));

						builder.setPositiveButton(R.string.RatingAlertViewRateButton, new RateClickListener(AppRater.this));
						builder.setNegativeButton(R.string.RatingAlertViewCancelText, new DeclineClickListener(AppRater.this));
						builder.setNeutralButton(R.string.RatingAlertViewRemindMeLaterText, new RemindClickListener(AppRater.this));

						ratingDialog = builder.create();
						if(DeviceUtils.shouldUseTabletLayout())
						{
							ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}

					if (null != callback)
					{
						callback.onFinish();
					}
				}
			};

			// What 1001 identifies lets cancelPendingPrompt remove it. The delay is 300 ms plus
			// the resource value.
			handler.sendEmptyMessageDelayed(1001, 300 + DeviceUtils.getIntegerResource(R.integer.AppRater_Dialog_Delay));
		}
	}

	/**
	 * Removes only a prompt not yet delivered; a dialog already built stays in ratingDialog.
	 */
	public final void cancelPendingPrompt()
	{
		if(null != handler)
		{
			if(handler.hasMessages(1001))
			{
				handler.removeMessages(1001);
			}
		}
	}

	/**
	 * Commits on a background task through the shared editor, and callers do not wait for the
	 * write.
	 */
	public final void savePreferences()
	{
		SaveStateTask saveStateTask = new SaveStateTask();
		saveStateTask.execute((Object[]) null);
	}

	private final class SaveStateTask extends AsyncTask
	{
		@Override
		protected final Object doInBackground(Object[] objects)
		{
			long timeInMillis = -1;
			if (firstUseDate != null)
			{
				timeInMillis = firstUseDate.getTime();
			}

			// -1 marks a missing date, matching the -1 check when the value is read back.
			editor.putLong(APPRATER_FIRST_USE_DATE, timeInMillis);

			timeInMillis = -1;
			if (reminderDate != null)
			{
				timeInMillis = reminderDate.getTime();
			}

			if (remindEnabled)
			{
				editor.putLong(APPRATER_REMINDER_REQUEST_DATE, timeInMillis);
			}

			editor.putFloat(APPRATER_CURRENT_VERSION, appVersion);
			editor.putBoolean(APPRATER_RATED_CURRENT_VERSION, ratedCurrentVersion);
			editor.putBoolean(APPRATER_DECLINED_TO_RATE, declinedToRate);
			editor.putInt(APPRATER_USER_STATE, userState);

			Set<Map.Entry<String, EventRecord>> entrySet = events.entrySet();
			for(Map.Entry<String, EventRecord> entry : entrySet)
			{
				String key = entry.getKey();
				EventRecord record = entry.getValue();

				editor.putInt(key, record.count);

				new StringBuilder("Dumped the event: ").append(key).append(" with count: ").append(record.count).append(" to the shared preference.");
				DeviceUtils.checkLogEnabled();

				// Saving the threshold lets recordEvent rebuild the record after a restart.
				editor.putInt(key + EVENT_THRESHOLD, record.threshold);
			}

			editor.commit();

			return null;
		}
	}

	/**
	 * Running count for one event and the threshold it was registered with.
	 */
	private final class EventRecord
	{
		int threshold;
		int count;

		public EventRecord(int threshold)
		{
			this.threshold = threshold;
			count = 0;
		}

		public EventRecord(int threshold, int count)
		{
			this.threshold = threshold;
			this.count = count;
		}
	}
}
