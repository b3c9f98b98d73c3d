package com.obvora.external.pulsate.manager;

import com.obvora.external.pulsate.listener.GetUnreadCountRequestListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.internal.util.AuthorizationData;

import java.util.Date;
import java.util.List;

/**
 * The primary interface to the Pulsate SDK
 */
public interface IPulsateManager {

	/**
	 * Allows a callback to be set for when the Pulsate session becomes invalid.
	 * @param listener The listener that will receive the user unauthorized message
	 */
	public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener);
	
	/**
	 * Sets the auth data passed from the calling app
	 * @param authData The authData object for access tokens and customer name
	 */
	public void setAuthorizationData(AuthorizationData authData);
	
	/**
	 * Flag indicating if the current pulsate user is authorized or not
	 * @param isAuthorized true if the user is authorized, false otherwise
	 */
	public void setUserAuthorized(boolean isAuthorized);
	
	/**
	 * Sets the GPS power level to MEDIUM power
	 */
	public void setMediumPowerGPS();
	
	/**
	 * Sets the GPS power level to LOW power
	 */
	public void setLowPowerGPS();
	
	/**
	 * Enables GPS updates to the Pulsate API
	 * @param enabled boolean indicating true to allow GPS updates, false to disallow them
	 */
	public void setLocationUpdatesEnabled(boolean enabled);
	
	/**
	 * Enable or disable the showing of InApp messages for the activities
	 * @param enabled boolean - true to enable in app messages, false to disable them
	 */
	public void setInAppNotificationEnabled(boolean enabled);
	
	/**
	 * Sets the GPS power level to HIGH power
	 */
	public void setHighPowerGPS();
	
	/**
	 * Logs out the current customer alias for the SDK
	 * @param requestListener - call back that gets invoked once the request has completed
	 */
	public void logoutCurrentAlias(IPulsateRequestListener requestListener);
	
	/**
	 * Gets the Unread Message count for the current user
	 * @param requestListener - receives the unread count
	 */
	public void getUnreadCount(GetUnreadCountRequestListener requestListener);
	
	/**
	 * Starts a request to create a Pulsate Session
	 * @param requestListener - call back that gets invoked once the request has completed
	 */
	public void startPulsateSession(IPulsateRequestListener requestListener);
	
	/**
	 * Starts a request to create a Pulsate Session with Beacons disabled
	 * @param requestListener - call back that gets invoked once the request has completed
	 */
	public void startPulsateSessionWithBeaconsDisabled(IPulsateRequestListener requestListener);
	
	/**
	 * Starts a request to creates a Pulsate session with the given alias
	 * @param customerAlias - alias use in the Pulsate session
	 * @param requestListener - listener to be called when request has finished
	 */
	public void startPulsateSessionForAlias(String customerAlias, IPulsateRequestListener requestListener);
	
	/**
	 * Show the last In App Notification that was received
	 */
	public void showLastInAppNotification();
	
	/**
	 * Shows the last unauthorized message for the user if it exists
	 */
	public void showLastUnauthorizedMessage();
	
	/**
	 * Shows the pulsate feed for the client
	 */
	public void showFeed();
	
	/**
	 * Enables push notifications
	 * @param enabled boolean indicating true to enable push, false to disable it
	 */
	public void setPushNotificationEnabled(boolean enabled);

	/**
	 * Set the privacy level 
	 */
	public void setPrivacy(int optin);
	
	/**
	 * Sets the GPS power level to NO power
	 */
	public void setNoPowerGPS();
	
	/**
	 * Flag that enables or disables the new thread button for messages
	 * @param enabled true to enable, false to disable
	 */
	public void setNewThreadButtonEnabled(boolean enabled);
	
	/**
	 * Set the customers Alias for Pulsate requests
	 */
	public void setCustomerAlias(String customerAlias);
	
	/**
	 * Allows location to be sent with beacon events
	 * @param allow true to allow beacon and location events, false otherwise
	 */
	public void sendLocationWithBeaconEvents(boolean allow);
	
	
	/**
	 * Used to increment a Pulsate counter with the given name
	 */
	public void incrementCounter(String name, int value);
	
	/**
	 * Forces locally stored attributes to be sent immediately.
	 */
	public void forceAttributeSync();
	
	/**
	 * Used to decrement a Pulsate counter with the given name
	 */
	public void decrementCounter(String name, int value);
	
	/**
	 * Used to send multiple events at one time
	 * @param events List of events to be sent
	 */
	public void createEvents(List<String> events);
	
	/**
	 * Used to create a custom event that will be used to trigger custom actions in the Pulsate Platform
	 * @param name Name of the event to create
	 */
	public void createEvent(String name);
	
	/**
	 * Used to create a custom attributes with Float values
	 */
	public void createAttribute(String name, float value);
	
	/**
	 * Used to create a custom attributes with String values
	 */
	public void createAttribute(String name, String value);
	
	/**
	 * Used to create a custom attributes with int values
	 */
	public void createAttribute(String name, int value);
	
	/**
	 * Used to create a custom attributes with boolean values
	 */
	public void createAttribute(String name, boolean value);
	
	/**
	 * Used to create a custom attributes with Date values
	 */
	public void createAttribute(String name, Date value);
	

//Update Default Attributes
		/**
		 * Used to update the first name attribute 
		 * @param firstName - customers first name
		 */
		public void updateFirstName(String firstName);
		

		/**
		 * Used to update the last name attribute
		 * @param lastName - customers last name
		 */
		public void updateLastName(String lastName);
		
		/**
		 * Used to update the gender attribute
		 * @param gender - Users Gender
		 */
		public void updateGender(int gender);
		
		/**
		 * Used to update the EmailAddress attribute
		 * @param emailAddress - customers e-mail address
		 */
		public void updateEmail(String emailAddress);
		/**
		 * Used to update the Age attribute
		 * @param age - customers age
		 */
		public void updateAge(String age);
}
