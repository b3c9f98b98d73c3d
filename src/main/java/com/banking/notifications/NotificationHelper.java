package com.banking.notifications;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.AlertsConfiguration;
import com.banking.model.datacontainer.common.Account;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.channel.Destination.Protocol;
import com.banking.notifications.destinations.CreateDestinationSender;
import com.banking.notifications.destinations.GetDestinationsSender;
import com.banking.notifications.destinations.UpdateDestinationSender;
import com.banking.notifications.errors.NotificationException;
import com.banking.notifications.errors.SubscriptionException;
import com.banking.model.datacontainer.config.Entry;
import com.banking.notifications.mais.EventTypeEnum;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.SubscriptionAction;
import com.banking.notifications.mais.SubscriptionErrorEnum;
import com.banking.notifications.mais.requests.MaisGetEventTypesRequest;
import com.banking.notifications.mais.requests.MaisGetMessagesRequest;
import com.banking.notifications.mais.requests.MaisGetSubscriptionsRequest;
import com.banking.notifications.mais.requests.MaisSubscribeRequest;
import com.banking.notifications.mais.requests.MaisUpdateSubscriptionRequest;
import com.banking.notifications.request.NotificationListener;
import com.banking.oauth.OAuthException;
import com.banking.utils.DeviceUtils;
import com.banking.utils.RequestHeaders;
import com.banking.utils.AppConstants.DeviceType;
import com.intuit.security.VaultException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helper methods that build notification requests, destinations and subscriptions.
 */
public final class NotificationHelper {

    // Notification channel id for account notifications.
    public static String accountsChannelId = "cma_accounts_notification_channel_id";

    /**
     * Fetches the notification destinations.
     *
     * @param userId         the user id
     * @param sessionId      the session id
     * @param responseHelper the helper
     * @return the send request
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static GetDestinationsSender fetchDestinations(String userId, String sessionId, NotificationListener responseHelper) throws VaultException, UnknownHostException, OAuthException {
        String path = DeviceUtils.getString(R.string.get_notification_destinations, userId, sessionId);
        // The signed params and the URL both come from this one path string. They must stay built
        // from the same value.
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 2);
        String url = RequestHeaders.buildUrl(path);
        return new GetDestinationsSender(url, params, responseHelper);
    }

    /**
     * Fetches the notification subscriptions.
     *
     * @param userId         the user id
     * @param sessionId      the session id
     * @param responseHelper the helper
     * @return the send request
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static MaisGetSubscriptionsRequest fetchSubscriptions(String userId, String sessionId, NotificationListener responseHelper) throws VaultException, UnknownHostException, OAuthException {
        String path = DeviceUtils.getString(R.string.get_notification_subscriptions, userId, sessionId);
        String url = RequestHeaders.buildUrl(path);
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 2);
        return new MaisGetSubscriptionsRequest(url, params, responseHelper);
    }

    /**
     * Fetches a list of supported event types for the user.
     *
     * @param userId         the user id
     * @param responseHelper the helper
     * @return the send request
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static MaisGetEventTypesRequest fetchEventTypes(String userId, NotificationListener responseHelper) throws VaultException, UnknownHostException, OAuthException {
        String path = DeviceUtils.getString(R.string.get_notification_event_types, userId);
        String url = RequestHeaders.buildUrl(path);
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 2);
        return new MaisGetEventTypesRequest(url, params, responseHelper);
    }

    public static MaisGetMessagesRequest fetchMessageHistory(
            String userId,
            String sessionId,
            String destinationId,
            boolean archive,
            NotificationListener responseHelper)
            throws VaultException, UnknownHostException, OAuthException {

        DeviceUtils.checkLogEnabled();

        String encodedId = "";
        try {
            // URLEncoder form-encodes the id, so a space becomes "+" and reserved characters
            // become %XX escapes before it goes into the path.
            encodedId = URLEncoder.encode(destinationId, "UTF8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to an empty id.
        }

        // If encoding failed, encodedId is still "", and the request is built with an empty
        // destination segment.
        String path = DeviceUtils.getString(R.string.get_notification_message_history, userId, sessionId, encodedId);
        String url = RequestHeaders.buildUrl(path);
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 2);
        return new MaisGetMessagesRequest(url, params, responseHelper, archive);
    }

    /**
     * Gets the appropriate sender for creating a notification destination.
     *
     * @param userId         the user id
     * @param sessionId      the session id
     * @param responseHelper the helper
     * @return the send request
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static CreateDestinationSender createDestination(
            String userId,
            String sessionId,
            NotificationListener responseHelper,
            Protocol protocol,
            String destinationName)
            throws VaultException, UnknownHostException, OAuthException {
        String path = DeviceUtils.getString(R.string.add_notification_destination, userId, sessionId);
        // Adding a destination uses the same signing argument, 1, as addSubscription. The read
        // requests use 2 and the updates use 4.
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 1);
        String url = RequestHeaders.buildUrl(path);
        String deviceDetails = getDeviceDetails(protocol);
        // The supplier id and the device details both depend on the protocol. For email, the
        // supplier id is a fresh UUID and the details are null.
        String destinationSupplierId = getDeviceId(protocol);
        return new CreateDestinationSender(
                url,
                params,
                responseHelper,
                destinationSupplierId,
                deviceDetails,
                destinationName,
                protocol,
                DeviceUtils.getStringResource(R.string.ns_platform_string));
    }

    /**
     * Gets the appropriate sender for modifying a notification destination.
     *
     * @param userId         the user id
     * @param sessionId      the session id
     * @param responseHelper the helper
     * @return the send request
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static UpdateDestinationSender updateDestination(
            String userId,
            String sessionId,
            NotificationListener responseHelper,
            Destination destination)
            throws VaultException, UnknownHostException, OAuthException {
        String path = DeviceUtils.getString(R.string.update_notification_destination, userId, sessionId);
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 4);
        String url = RequestHeaders.buildUrl(path);
        return new UpdateDestinationSender(url, params, responseHelper, destination);
    }

    /**
     * Returns a request to add the specified subscription.
     *
     * @param userId         the user id
     * @param sessionId      the session id
     * @param responseHelper the helper
     * @param subscription   subscription data to add
     * @return the send request
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static MaisSubscribeRequest addSubscription(
            String userId,
            String sessionId,
            NotificationListener responseHelper,
            Subscription subscription)
            throws VaultException, UnknownHostException, OAuthException {
        String path = DeviceUtils.getString(R.string.add_notification_subscription, userId, sessionId);
        String url = RequestHeaders.buildUrl(path);
        Map<String, String> params = RequestHeaders.buildSignedParams(path, 1);
        return new MaisSubscribeRequest(url, params, responseHelper, subscription);
    }

    /**
     * Returns a request to update the specified subscription.
     *
     * @param userId         the user id
     * @param sessionId      the session id
     * @param responseHelper the helper
     * @param subscription   subscription data to update
     * @return the send request, or null if there is no subscription
     * @throws com.intuit.security.VaultException                  passing along vault exceptions that might occur during the
     *                                     generation of the url
     * @throws java.net.UnknownHostException passing along unknown host exceptions that might occur during the
     *                                     generation of the url
     * @throws com.banking.oauth.OAuthException              passing along OAuth error.
     */
    static MaisUpdateSubscriptionRequest addSubscriptionRequest(
            String userId,
            String sessionId,
            NotificationListener responseHelper,
            Subscription subscription)
            throws VaultException, UnknownHostException, OAuthException {

        // With no subscription, null is returned and no URL or signature is built.
        if (subscription != null) {
            String path = DeviceUtils.getString(R.string.add_notification_subscription, userId, sessionId);
            String url = RequestHeaders.buildUrl(path);
            Map<String, String> params = RequestHeaders.buildSignedParams(path, 4);
            return new MaisUpdateSubscriptionRequest(url, params, responseHelper, subscription);
        }
        return null;
    }

    private static String getDeviceDetails(Protocol protocol) {
        String deviceDetails = null;
        // Only PUSH destinations carry device details. Every other protocol returns null.
        if (Protocol.PUSH.equals(protocol)) {
            try {
                deviceDetails = DeviceUtils.getUserAgent(DeviceType.MOBILE);
            } catch (Exception e) {
                // Fall back to details built from the device's build properties.
                StringBuilder builder = new StringBuilder();
                builder.append(Build.PRODUCT);

                // The hardware segment is added only when SDK_INT is above 8. The result reads
                // "PRODUCT; HARDWARE; MODEL; " followed by the formatted PhoneDetails text.
                if (Build.VERSION.SDK_INT > 8) {
                    builder.append("; ");
                    builder.append(Build.HARDWARE);
                }

                builder.append("; ");
                builder.append(Build.MODEL);
                builder.append("; ");
                builder.append(DeviceUtils.getString(R.string.PhoneDetails, Build.VERSION.RELEASE, Build.VERSION.SDK_INT));

                deviceDetails = builder.toString();
            }
        }
        return deviceDetails;
    }

    /**
     * Returns the DeviceId for the device. Used to register the device as a destination.
     *
     * @return The destinationSupplierId to register the device as a destination.
     */
    public static String getDeviceId(Protocol protocol) {
        String deviceId = "";
        if (Protocol.PUSH.equals(protocol)) {

            String brand = Build.BRAND;
            // "unknown" is the value Build reports for an unavailable property, so it is treated
            // the same as an empty brand.
            if (TextUtils.isEmpty(brand) || "unknown".equals(brand)) {
                brand = Build.MANUFACTURER;
            }
            String serial = Build.SERIAL;
            // An empty or "unknown" serial falls back to the build fingerprint, so the hashed part
            // still comes from a device property.
            if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) {
                serial = Build.FINGERPRINT;
            }
            // The prefix is brand, space, model, space, cut to at most 56 characters. For example,
            // brand "google" and model "Pixel" give "google Pixel " (13 characters), and the hash
            // adds up to 8 more, so an id is at most 64 characters.
            String seed = (brand + " " + Build.MODEL + " ");
            if (56 < seed.length()) {
                seed = seed.substring(0, 56);
            }
            deviceId = seed.concat(md5Hash(serial));
        } else if (Protocol.EMAIL.equals(protocol)) {
            // A new random UUID is made on every call, so email ids are not stable across calls
            // the way push ids are. Protocols other than PUSH and EMAIL get an empty string.
            deviceId = UUID.randomUUID().toString();
        }

        return deviceId;
    }

    /**
     * Hashes a string with MD5 and returns the hex form of the digest's hash code.
     */
    private static String md5Hash(String seed) {
        String md5Hex;
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(seed.getBytes());
            md5Hex = new String(mdEnc.digest());
            // The digest bytes are decoded into a String with the platform charset, and only that
            // String's 32-bit hashCode is kept. The result is 1 to 8 lowercase hex digits, for
            // example a hash code of -1 gives "ffffffff".
            md5Hex = Integer.toHexString(md5Hex.hashCode());
        } catch (Throwable t) {
            // If the digest step throws, the seed's own String hashCode is used, so a value is
            // always returned in the same 1 to 8 hex digit form.
            md5Hex = Integer.toHexString(seed.hashCode());
        }
        return md5Hex;
    }

    /**
     * Creates an event subscription for an event, condition, and destination.
     *
     * @param customerId    The customer's ID.
     * @param accessId      The user's access ID (session id).
     * @param eventType     The event type (must be supported).
     * @param accountId     The account id.
     * @param condition     The event subscription conditions.
     * @param destination   The subscription destination.
     * @param primaryAccont If true the new subscription will have the primary account attribute.
     * @return A {@link Subscription} for the event, condition, and destination.
     * @throws SubscriptionException if the event type, account id or condition is missing.
     */
    public static Subscription createSubscription(String customerId, String accessId, EventTypeEnum eventType,
                                                  String accountId, SubscriptionCondition condition, Destination destination, boolean primaryAccont) throws SubscriptionException {

        // Validate input parameters.
        if (eventType == null) {
            // Validation runs before any mapping, so a missing event type, account id or condition
            // throws SubscriptionException and nothing is built. customerId and accessId are not
            // checked.
            throw new SubscriptionException(SubscriptionErrorEnum.SUBSCRIPTION_TYPE_MISSING, "Missing subscription event type.");
        }

        if (accountId == null) {
            throw new SubscriptionException(SubscriptionErrorEnum.ACCOUNT_MISSING, "Missing account Id");
        }

        if (condition == null) {
            throw new SubscriptionException(SubscriptionErrorEnum.INVALID_SUBSCRIPTION_CONDITION, "Missing subscription condition");
        }

        // Map thresholds to event condition entries.
        List<Entry> eventConditions = condition.toEntries(accountId);

        // Map the destination to a subscription action.
        List<SubscriptionAction> actions = new ArrayList<>();
        // With no destination, the subscription is created with an empty action list.
        if (destination != null) {
            actions.add(createSubscriptionAction(destination.protocol, destination.destinationId, primaryAccont));
        }

        // Return the created subscription.
        return new Subscription(customerId, accessId, eventType.name(), eventConditions, actions);

    }

    /**
     * Adds the specified destination to the subscription
     *
     * @param subscription  The subscription.
     * @param destination   The destination to add.
     * @param primaryAccont If true a new action will have the primary account attribute.
     * @return A copy of the subscription with the destination added, or null if nothing was added.
     */
    public static Subscription addChannel(Subscription subscription, Destination destination, boolean primaryAccont) {

        Subscription updated = null;
        // Null is returned when either argument is null or when the subscription already has this
        // protocol and destination. A non-null result therefore means a destination was added.
        if (subscription != null && destination != null && !subscription.hasChannel(destination.protocol, destination.destinationId)) {

            // Clone
            updated = new Subscription(subscription);

            // Find the action associated with the protocol
            List<SubscriptionAction> actions = updated.getSubscriptionActions();
            SubscriptionAction action = null;
            Iterator<SubscriptionAction> it = actions.iterator();
            while (action == null && it.hasNext()) {
                SubscriptionAction candidate = it.next();
                // Only the first action matching the protocol receives the destination.
                // primaryAccont is used only when a new action has to be appended.
                if (candidate.isProtocol(destination.protocol)) {
                    action = candidate;
                }
            }

            if (action != null) {
                // Add the destination to the protocol action
                action.addDestination(destination.destinationId);
            } else {
                // Append a new action for the protocol and destination.
                actions.add(createSubscriptionAction(destination.protocol, destination.destinationId, primaryAccont));
            }
        }

        return updated;

    }

    /**
     * Determines whether the specified subscription is marked as acting on a primary account.
     *
     * @param subscription The subscription.
     * @return True if the first action's PRIMARYACCT attribute is true.
     */
    public static boolean isPrimaryAccount(Subscription subscription) {

        boolean primary = false;

        if (subscription != null) {
            List<SubscriptionAction> actions = subscription.getSubscriptionActions();

            // The first action's PRIMARYACCT attribute designates the notification as using a primary account.
            if (actions.size() > 0) {
                // Only the first action decides. A missing attribute makes parseBoolean return
                // false, and parseBoolean accepts "true" in any letter case.
                SubscriptionAction action = actions.get(0);
                if (action != null) {
                    String bool = action.getAttribute("PRIMARYACCT");
                    primary = Boolean.parseBoolean(bool);
                }
            }

        }

        return primary;
    }

    /**
     * Creates a subscription action for a protocol and contactId.
     *
     * @param protocol    The protocol.
     * @param destination The unique id identifying the destination.
     * @return A {@link com.banking.notifications.mais.SubscriptionAction} representing to the protocol and contactId.
     */
    private static SubscriptionAction createSubscriptionAction(Protocol protocol,
                                                               String destination, boolean primaryAccount) {

        List<Entry> params = new ArrayList<Entry>();
        // PRIMARYACCT is stored as "true" or "false" so that isPrimaryAccount can read it back
        // with Boolean.parseBoolean.
        params.add(new Entry("CONTACTID", destination));
        params.add(new Entry("PROTOCOL", protocol.name()));
        params.add(new Entry("PRIMARYACCT", Boolean.toString(primaryAccount)));
        // Each action holds its contact id, protocol and primary-account attributes under the
        // "SENDMSG" action name.
        SubscriptionAction action = new SubscriptionAction("SENDMSG", params);

        return action;

    }

    /**
     * Updates a subscription's event conditions with new conditions. The method will first determine if any
     * updates are actually required, to ensure that only changes are saved. For instance, perhaps the user
     * taps "Save" without making any changes. The method will return TRUE if the conditions were updated.
     *
     * @param subscription    The subscription being updated.
     * @param newAccountId    The new account ID.
     * @param newConditionSet The new condition set.
     * @return TRUE if the changes differ from the existing conditions so that changes were made. FALSE if
     * no changes were made to the event conditions.
     */
    public static boolean updateEventConditions(Subscription subscription,
                                                String newAccountId,
                                                SubscriptionCondition newConditionSet) {

        boolean updated = false;

        // Validate inputs.
        if (subscription == null || newConditionSet == null || TextUtils.isEmpty(newAccountId)) {
            return updated;
        }

        // Build a set of event condition entries from the condition set and new account ID.
        List<Entry> newEventConditions = newConditionSet.toEntries(newAccountId);

        // If all entries were found on the original entry, do not allow the user to save.
        List<Entry> currentEventConditions = subscription.getEventConditions();
        // This is a one-way check. The subscription is updated only when some new entry is missing
        // from the current list. Extra current entries that the new list drops do not count as a
        // change, and an empty new list never updates.
        if (currentEventConditions == null || !currentEventConditions.containsAll(newEventConditions)) {
            updated = true;
            // The subscription passed in is changed in place. Callers see the new conditions even
            // though only a boolean is returned.
            subscription.setEventConditions(newEventConditions);
        }

        return updated;

    }

    /**
     * Builds a condition based on a subscription's event conditions.
     *
     * @param subscription The subscription.
     * @return A {@link SubscriptionCondition} representing a condition set, or null if the subscription
     * has no event conditions.
     */
    public static SubscriptionCondition buildCondition(Subscription subscription) {

        SubscriptionCondition thresholds = null;
        List<Entry> eventConditions = subscription.getEventConditions();

        // Determine the first "threshold" condition that defines the subscription.
        if (eventConditions != null) {
            Iterator<Entry> it = eventConditions.iterator();
            while (thresholds == null && it.hasNext()) {
                Entry e = it.next();

                String property = e.getKey();
                String value = e.getValue();

                // The first THRESHOLD or FREQUENCY entry decides the condition class, and later
                // ones are ignored for that choice. Event types not listed in the switch leave
                // thresholds null here.
                if ("THRESHOLD".equalsIgnoreCase(property)
                        || "FREQUENCY".equalsIgnoreCase(property)) {
                    EventTypeEnum eventType = subscription.getEventType();
                    switch (eventType) {
                        case HIGHBAL:
                        case LOWBAL:
                        case LRGWDRWL:
                        case LRGDPST:
                            thresholds = new ValueThreshold(value);
                            break;

                        case PERBAL:
                        case PRSNL:
                            // Enum valueOf throws IllegalArgumentException when the stored value
                            // is not an exact Frequency constant name.
                            thresholds = new SubscriptionFrequencyCondition(
                                    SubscriptionFrequencyCondition.Frequency.valueOf(value));
                            break;

                        case PAYDUE:
                            // Payment due threshold.
                            thresholds = new PayDueThreshold(value);
                            break;

                        case MATURE:
                            // Maturity dates threshold
                            thresholds = new MatureThreshold(value);
                            break;
                    }
                }
            }
        }

        // Finally, set any other property that is not related to the primary "threshold" condition.
        if (eventConditions != null) {
            // Null is returned only when the subscription has no event condition list at all.
            // Otherwise a condition object always exists before properties are copied onto it.
            if (thresholds == null) {
                // Could not find a light weight condition (e.g. high/low balance)
                // Re-create the conditionless property so that the property updating that follows does not fail.
                thresholds = new SubscriptionConditionless();
            }

            // Every entry is copied as a property, including ACCOUNT and the THRESHOLD or
            // FREQUENCY entry already used to build the condition.
            for (Entry e : eventConditions) {
                String property = e.getKey();
                String value = e.getValue();
                thresholds.setProperty(property, value);
            }
        }

        return thresholds;

    }

    /**
     * Determines whether or not the user has configuration settings that define the default alerts.
     */
    public static boolean hasAlertDefaults() {
        // Gets an object of application configuration properties.
        AlertsConfiguration config = UserConfigurationProvider.getUserConfiguration(AlertsConfiguration.class);

        StringBuilder msg1 = new StringBuilder();
        msg1.append(" Push Notification Defaults: ");
        msg1.append(Boolean.toString(config.hasDefaults()));
        DeviceUtils.checkLogEnabled();

        return config.hasDefaults();
    }

    /**
     * Builds the default alerts supported for the account.
     *
     * @param category the account category
     * @param type     the account type
     * @param flags    prefetched flags of account (such as if account is marked as a primary account)
     * @return the alerts
     */
    public static List<EventCondition> getDefaultAlerts(String category,
                                                        String type,
                                                        int flags) {

        List<EventCondition> alerts = new ArrayList<>();

        // Gets an object of application configuration properties.
        AlertsConfiguration config = UserConfigurationProvider.getUserConfiguration(AlertsConfiguration.class);
        if (config.hasDefaults()) {

            // Get the list of possible alerts.
            List<String> eventTypes = config.getDefaultEventTypes();
            if (eventTypes != null) {
                // Only deposit accounts get default alerts.
                if ("DEPOSIT".equals(category)) {

                    Map<String, List<String>> categories = config.getAlertsByCategory();
                    // Missing maps and lists are replaced with empty ones so that the lookups and
                    // contains calls below need no null checks.
                    if (categories == null) categories = new HashMap<>();

                    Map<String, List<String>> types = config.getAlertsByAccountType();
                    if (types == null) types = new HashMap<>();

                    // Alerts for the account category.
                    List<String> defCat = categories.get(category);
                    if (defCat == null) defCat = new ArrayList<>();

                    // Alerts for the account type.
                    List<String> defType = types.get(type);
                    if (defType == null) defType = new ArrayList<>();

                    // The output follows the order of the configured default event types, not the
                    // order of the category or type lists.
                    for (String eventTypeName : eventTypes) {
                        EventTypeEnum eventType = EventTypeEnum.fromString(eventTypeName);
                        // A type passes the flags test only when all its required bits are set in
                        // flags. For example, required 0x1 passes with flags 0x3 and fails with
                        // flags 0x2, and required 0 always passes.
                        int flagsRequired = eventType.getRequiredFlags();

                        // The required flags are only checked for account type alerts.
                        if (eventType.isSupported() &&
                                (defCat.contains(eventTypeName) || defType.contains(eventTypeName) &&
                                flagsRequired == (flagsRequired & flags))) {
                            SubscriptionCondition condition = createDefaultCondition(eventType);

                            // A null default condition means the type has no default setup, and
                            // that type is left out.
                            if (condition != null) {
                                alerts.add(new EventCondition(eventType, condition));
                            }
                        }
                    }
                }
            }
        }

        return alerts;
    }

    /**
     * Builds the alerts supported for the account.
     *
     * @param category the account category
     * @param type     the account type
     * @param flags    prefetched flags of account (such as if account is marked as a primary account)
     * @return the alerts
     */
    public static List<EventCondition> getAlerts(String category,
                                                 String type,
                                                 int flags)
            throws NotificationException {

        List<EventCondition> alerts = new ArrayList<>();

        // Gets an object of application configuration properties.
        AlertsConfiguration config = UserConfigurationProvider.getUserConfiguration(AlertsConfiguration.class);

        // A missing configuration is an error here and produces a NotificationException, not an
        // empty list.
        if (config == null) {
            throw new NotificationException("Missing alerts configurtation.");
        }

        Map<String, List<String>> categories = config.getAlertsByCategory();
        if (categories == null) {
            // No supported category alerts, create an empty map
            // so we can check later if an account alert is supported
            categories = new HashMap<>();
        }

        Map<String, List<String>> types = config.getAlertsByAccountType();
        if (types == null) {
            // No default account type alerts, create an empty map
            // so we can check later if an account alert is supported
            types = new HashMap<>();
        }

        // Get alerts supported by category.
        List<String> categoryEventTypes = categories.get(category);
        if (categoryEventTypes != null) {
            for (String eventTypeName : categoryEventTypes) {
                EventTypeEnum eventType = EventTypeEnum.fromString(eventTypeName);

                int flagsRequired = eventType.getRequiredFlags();
                // The same required-flags rule as above applies, to category alerts too.
                if (eventType.isSupported() &&
                        flagsRequired == (flagsRequired & flags)) {

                    SubscriptionCondition condition = createDefaultCondition(eventType);
                    if (condition != null) {
                        alerts.add(new EventCondition(eventType, condition));
                    }
                }
            }
        }

        // Get alerts supported by account type.
        List<String> typeEventTypes = types.get(type);
        // The category and account-type lists are read independently. An event named in both is
        // added once for each list, so the result may hold duplicates.
        if (typeEventTypes != null) {
            for (String eventTypeName : typeEventTypes) {
                EventTypeEnum eventType = EventTypeEnum.fromString(eventTypeName);

                int flagsRequired = eventType.getRequiredFlags();
                if (eventType.isSupported() &&
                        flagsRequired == (flagsRequired & flags)) {

                    SubscriptionCondition condition = createDefaultCondition(eventType);
                    if (condition != null) {
                        alerts.add(new EventCondition(eventType, condition));
                    }
                }
            }
        }

        return alerts;
    }

    /**
     * Removes an alert from the list.
     *
     * @param alerts    A list of {@link EventCondition} objects, representing event-condition pairs.
     * @param eventType The alert event to remove.
     * @return An updated alerts list.
     */
    public static List<EventCondition> removeAlert(List<EventCondition> alerts, EventTypeEnum eventType) {

        boolean found = false;
        Iterator<EventCondition> it = alerts.iterator();
        // Only the first item with this event type is removed. The same list object is changed in
        // place and returned.
        while (!found && it.hasNext()) {
            EventCondition item = it.next();

            if (eventType.equals(item.eventType)) {
                // Remove the found item, exit the loop.
                found = true;
                it.remove();
            }
        }

        return alerts;

    }

    /**
     * Creates a subscription link. The link binds the role of a Subscription object into a subscription
     * that acts upon a specific device account via a one and only one destination.
     *
     * @param subscription  A {@link com.banking.notifications.mais.Subscription} object representing the subscription.
     * @param destinationId The unique destination.
     * @return A SubscriptionLink instance that can be used to fetch the same subscription for a specific
     * account and destination.
     */
    public static SubscriptionLink buildSubscriptionLink(Subscription subscription, String destinationId) {

        // Find the account ID.
        String accountId = null;
        // Only the first ACCOUNT entry is used. If there is none, the link is built with a null
        // account id.
        Iterator<Entry> it = subscription.getEventConditions().iterator();
        while (accountId == null && it.hasNext()) {
            Entry entry = it.next();
            if ("ACCOUNT".equals(entry.getKey())) {
                accountId = entry.getValue();
            }
        }

        // Check whether any action has the primary account attribute set to true.
        boolean primaryAccount = false;
        Iterator<SubscriptionAction> it2 = subscription.getSubscriptionActions().iterator();
        while (!primaryAccount && it2.hasNext()) {
            SubscriptionAction action = it2.next();
            String primary = action.getAttribute("PRIMARYACCT");
            if (Boolean.parseBoolean(primary)) {
                primaryAccount = true;
            }
        }

        // Initialize the new object with the state of the account and device.
        SubscriptionLink link = new SubscriptionLink(
                subscription.getId(),
                subscription.getEventType(),
                buildCondition(subscription),
                accountId,
                primaryAccount);

        // Determine if the link is subscribed to the destination via the push notification channel
        if (!TextUtils.isEmpty(destinationId)) {
            // pushOn is set only when a destination id is given. Otherwise it keeps whatever
            // SubscriptionLink starts with.
            link.pushOn = subscription.hasChannel(Protocol.PUSH, destinationId);
        }

        return link;
    }

    /**
     * Gets a name attribute for the event type.
     *
     * @param eventType The event type.
     * @return The event name, or an empty string if there is no context.
     */
    public static String getEventName(EventTypeEnum eventType, Context context) {

        // Event types without their own case keep this generic name resource.
        int id = R.string.notifications_event_name;

        switch (eventType) {
            case LOWBAL:
                id = R.string.notifications_lowbal_name;
                break;

            case HIGHBAL:
                id = R.string.notifications_highbal_name;
                break;

            case PERBAL:
                id = R.string.notifications_perbal_name;
                break;

            case SCHTRNSFR:
                id = R.string.notifications_schtrnsfr_name;
                break;

            case CHECKCLR:
                id = R.string.notifications_checkclr_name;
                break;

            case PAYDUE:
                id = R.string.notifications_paydue_name;
                break;

            case PAYOVERDUE:
                id = R.string.notifications_payoverdue_name;
                break;

            case PRSNL:
                id = R.string.notifications_prsnl_name;
                break;

            case MATURE:
                id = R.string.notifications_mature_name;
                break;

            case LRGWDRWL:
                id = R.string.notifications_lrgwdrl_name;
                break;

            case LRGDPST:
                id = R.string.notifications_lrgdpst_name;
                break;

        }

        // A null context gives an empty string, not an exception.
        return context != null ? context.getString(id) : "";
    }

    /**
     * Gets a short label attribute for the event type.
     *
     * @param eventType The event type.
     * @return The label, or an empty string if the event type has no label or there is no context.
     */
    public static String getEventLabel(EventTypeEnum eventType, Context context) {

        // Android resource ids are positive, so -1 marks event types that have no label. Those
        // types, and a null context, give "".
        int id = -1;

        switch (eventType) {
            case LOWBAL:
                id = R.string.notifications_lowbal_label;
                break;

            case HIGHBAL:
                id = R.string.notifications_highbal_label;
                break;

            case PAYDUE:
                id = R.string.notifications_paydue_label;
                break;

            case PRSNL:
                id = R.string.notifications_prsnl_label;
                break;

            case MATURE:
                id = R.string.notifications_mature_label;
                break;

            case LRGWDRWL:
                id = R.string.notifications_lrgwdrl_label;
                break;

            case LRGDPST:
                id = R.string.notifications_lrgdpst_label;
                break;

        }

        return (id >= 0 && context != null) ? context.getResources().getString(id) : "";
    }

    /**
     * Create the condition set required by the alert.
     *
     * @param eventType The alert event type.
     * @return Returns a ConditionSet object with the appropriate conditions, or null if the alert
     * is unrecognized.
     */
    private static SubscriptionCondition createDefaultCondition(EventTypeEnum eventType) {

        SubscriptionCondition condition = null;

        // SCHTRNSFR, CHECKCLR and any other type not listed here get null, and the alert builders
        // skip them.
        switch (eventType) {
            // Low balance.
            case LOWBAL: {
                condition = new ValueThreshold("100.00");
            }
            break;

            // High balance.
            case HIGHBAL: {
                condition = new ValueThreshold("500.00");
            }
            break;

            // Periodic balance update.
            case PERBAL: {
                condition = new SubscriptionFrequencyCondition(SubscriptionFrequencyCondition.Frequency.WEEKLY);
                // A periodic balance defaults to weekly, with the day property set to Friday's
                // code.
                condition.setProperty("DAYOFWEEK",
                        SubscriptionFrequencyCondition.DayOfWeek.FRIDAY.dayCode);
            }
            break;

            // Payment due.
            case PAYDUE: {
                // Payment-due and maturity defaults are stored as the decimal text of a day count,
                // here "5".
                int daysInFuture = 5;
                condition = new PayDueThreshold(Integer.toString(daysInFuture));
            }
            break;

            // Payment overdue.
            case PAYOVERDUE: {
                condition = new SubscriptionConditionless();
            }
            break;

            // Maturity date.
            case MATURE: {
                int daysInFuture = 5;
                condition = new MatureThreshold(Integer.toString(daysInFuture));
            }
            break;

            // Large withdrawal.
            case LRGWDRWL: {
                condition = new ValueThreshold("100.00");
            }
            break;

            // Large deposit.
            case LRGDPST: {
                condition = new ValueThreshold("100.00");
            }
            break;

            default: {
                break;
            }
        }

        return condition;
    }

    public static int getMaturityFlag(Account account) {
        int flag = 0;
        // This returns 0x1 only when the account has a non-empty maturity date, and 0 otherwise.
        if (!TextUtils.isEmpty(account.getMaturityDate())) {
            flag = 0x1;
        }
        return flag;
    }


    /**
     * Defines a server event and condition that controls the delivery of a message, and related
     * attributes.
     */
    public static final class EventCondition {
        /**
         * Both fields are final, so a pair cannot be changed after it is built.
         */
        public final EventTypeEnum eventType;
        public final SubscriptionCondition condition;

        public EventCondition(EventTypeEnum eventType, SubscriptionCondition condition) {
            this.eventType = eventType;
            this.condition = condition;
        }
    }

}
