/*
 * Implements every IPulsateManager method with an empty body, so each call is accepted and
 * dropped. No state is kept between calls, nothing is shown or sent, and no listener passed in is
 * ever called back.
 */
package com.obvora.external.pulsate.factory;

import com.obvora.external.pulsate.listener.GetUnreadCountRequestListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.util.AuthorizationData;

import java.util.Date;
import java.util.List;

public class EmptyPulsateManager implements IPulsateManager {

	/**
	 * The listener is not stored, so it is never told that the session became invalid.
	 */
	@Override
	public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener) {
	}

	@Override
	public void setUserAuthorized(boolean isAuthorized) {
	}

	@Override
	public void setMediumPowerGPS() {
	}

	@Override
	public void setLowPowerGPS() {
	}

	@Override
	public void setLocationUpdatesEnabled(boolean enabled) {
	}

	@Override
	public void setInAppNotificationEnabled(boolean enabled) {
	}

	@Override
	public void setHighPowerGPS() {
	}

	/**
	 * The authorization data is discarded, so later session or alias calls run with none of it.
	 */
	@Override
	public void setAuthorizationData(AuthorizationData authData) {
		
	}

	/**
	 * The requestListener is never invoked, so a caller waiting for logout to complete gets
	 * neither success nor failure.
	 */
	@Override
	public void logoutCurrentAlias(IPulsateRequestListener requestListener) {
	}

	/**
	 * Neither onRequestFinished nor onRequestFailed is called, so no unread count ever reaches the
	 * listener.
	 */
	@Override
	public void getUnreadCount(GetUnreadCountRequestListener requestListener) {
		
	}

	/**
	 * No session request is made and the listener is not called.
	 */
	@Override
	public void startPulsateSession(IPulsateRequestListener requestListener) {
	}

	@Override
	public void startPulsateSessionWithBeaconsDisabled(IPulsateRequestListener requestListener) {
	}

	@Override
	public void startPulsateSessionForAlias(String alias, IPulsateRequestListener requestListener) {
	}

	@Override
	public void showLastInAppNotification() {
		
	}

	@Override
	public void showLastUnauthorizedMessage() {
	}

	@Override
	public void showFeed() {
	}

	@Override
	public void setPushNotificationEnabled(boolean enabled) {
	}

	@Override
	public void setPrivacy(int optin) {
	}

	@Override
	public void setNoPowerGPS() {
	}

	@Override
	public void setNewThreadButtonEnabled(boolean enabled) {
	}

	@Override
	public void setCustomerAlias(String customerAlias) {
	}

	@Override
	public void sendLocationWithBeaconEvents(boolean enabled) {
		
	}

	/**
	 * The counter name and amount are ignored, whether the amount is zero, negative or large.
	 */
	@Override
	public void incrementCounter(String counterName, int incrementBy) {
	}

	/**
	 * Nothing is stored by the createAttribute overloads, so there is nothing to sync.
	 */
	@Override
	public void forceAttributeSync() {
	}

	@Override
	public void decrementCounter(String counterName, int decrementBy) {
		
	}

	/**
	 * The list is never read, so a null or empty list passes without error.
	 */
	@Override
	public void createEvents(List<String> events) {
		
	}

	@Override
	public void createEvent(String event) {
		
	}

	@Override
	public void createAttribute(String attribute, float value) {
	}

	@Override
	public void createAttribute(String attribute, String value) {
	}

	@Override
	public void createAttribute(String attribute, int value) {
	}

	@Override
	public void createAttribute(String attribute, boolean value) {
	}

	@Override
	public void createAttribute(String attribute, Date value) {
	}

	@Override
	public void updateFirstName(String firstName) {
	}

	@Override
	public void updateLastName(String lastName) {
	}

	@Override
	public void updateGender(int gender) {
	}

	@Override
	public void updateEmail(String emailAddress) {
	}

	/**
	 * The age string is neither parsed nor checked.
	 */
	@Override
	public void updateAge(String age) {
	}
}
