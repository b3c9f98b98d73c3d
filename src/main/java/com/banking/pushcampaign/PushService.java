/*
 * Declares the push-marketing operations the app calls; PushServiceProvider hands out one
 * implementation of it, either PulsatePushService or NoOpPushService.
 */
package com.banking.pushcampaign;

import android.app.Application;
import android.content.Context;

public interface PushService {
	void showFeed();
	void initialize(Application application);
	void setUnauthorizedListener(Context context);
	void startSession(String username);
	void setPromptAccepted(boolean accepted);
	boolean isReminderDue();
	void updateUser(String username);
	void setSettingAccepted(boolean accepted);
	boolean shouldShowMarketingPrompt();
	void recordPromptImpression();
	void markOsPromptSeen();
	boolean isOsPromptComplete();
	boolean isPushEligible();
	void disableSession();
	void showInAppNotification();
	void showUnauthorizedMessage();
}
