/*
 * Implements every PushService method as a no-op: each void method does nothing, and each boolean
 * query returns false. As a result, reminders, marketing prompts, OS prompt completion and push
 * eligibility all come out negative when this service is in use.
 */
package com.banking.pushcampaign.impl;

import android.app.Application;
import android.content.Context;

import com.banking.pushcampaign.PushService;

public final class NoOpPushService implements PushService {
	@Override
	public void showFeed() { }

	@Override
	public void initialize(Application application) { }

	@Override
	public void setUnauthorizedListener(Context context) { }

	@Override
	public void startSession(String username) { }

	@Override
	public void setPromptAccepted(boolean accepted) { }

	/**
	 * Returning false means no reminder is ever due.
	 */
	@Override
	public boolean isReminderDue() {
		return false;
	}

	@Override
	public void updateUser(String username) { }

	@Override
	public void setSettingAccepted(boolean accepted) { }

	@Override
	public boolean shouldShowMarketingPrompt() {
		return false;
	}

	@Override
	public void recordPromptImpression() { }

	@Override
	public void markOsPromptSeen() { }

	@Override
	public boolean isOsPromptComplete() {
		return false;
	}

	@Override
	public boolean isPushEligible() {
		return false;
	}

	@Override
	public void disableSession() { }

	@Override
	public void showInAppNotification() { }

	@Override
	public void showUnauthorizedMessage() { }
}
