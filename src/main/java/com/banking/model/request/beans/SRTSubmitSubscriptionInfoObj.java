/*
 * Holds the subscription to submit in a subscription-submit request and reports whether that
 * submit creates a new subscription or updates an existing one.
 */
package com.banking.model.request.beans;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;
import com.banking.notifications.mais.Subscription;

/**
 * SRTSubmitSubscriptionInfoObj class extends the BaseInfoObj It sets the request
 * message id
 */
public class SRTSubmitSubscriptionInfoObj extends BaseInfoObj
{

	private Subscription mSubscription;
	
	/**
	 * default constructor
	 */
	public SRTSubmitSubscriptionInfoObj()
	{
		// set the request type
		setRequestType(BaseRequestCreator.REQUEST_SRT_SUBMIT_SUBSCRIPTION);
		
		setLoadingStatusMessageId(R.string.srt_loading_message);
	}
	
	public Subscription getSubscription()
	{
		return mSubscription;
	}
	
	public void setSubscription(Subscription subscription)
	{
		mSubscription = subscription;
	}
	
	public boolean isCreatingNewSubscription()
	{
		// True when no subscription is set or its id is null or empty; a subscription with id "42"
		// gives false.
		return mSubscription == null || TextUtils.isEmpty(mSubscription.getId());
		
	}
}
