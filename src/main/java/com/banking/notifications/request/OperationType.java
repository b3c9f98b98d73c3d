package com.banking.notifications.request;

/**
 *	High level operation types performed by the Notification Service.
 */
public enum OperationType {

	/**
	 *	Create Destination
	 */
	CREATE_DESTINATION,

	/**
	 *	Get all Destinations
	 */
	GET_DESTINATIONS,

	/**
	 *	Update Destination
	 */
	UPDATE_DESTINATION,

	/**
	 *	Delete Destination by ID
	 */
	DELETE_DESTINATION,

	/**
	 *	Subscribe to an existing destination.
	 */
	SUBSCRIBE,

	/**
	 *	Get all subscriptions.
	 */
	GET_SUBSCRIPTIONS,

	/**
	 *	Unsubscribe from an existing subscription.
	 */
	UNSUBSCRIBE,

    /**
     *	Update existing subscription.
     */
    UPDATE_SUBSCRIPTION,

    /**
     *	Get existing event types.
     */
    GET_EVENT_TYPES,

    /**
     *	Get existing subscription.
     */
    GET_SUBSCRIPTION,

    /**
     *	Get existing messages.
     */
    GET_MESSAGES,

	/**
	 *	Register the device for GCM.
	 */
	REGISTER_GCM,

	/**
	 *	Unregister the device from GCM.
	 */
	UNREGISTER_GCM,

	/**
	 *	Update the GCM registration.
	 */
	UPDATE_GCM,

    /**
     *	XML parsing failure.
     */
    XML_PARSER_ERROR,

    /**
     *	GCM google play service library unavailable
     */
    NO_PLAY_SERVICE_LIBRARY,

    /**
     *	GCM token synchronization server call fail
     */
    TOKEN_SYNC_GCM,

	/**
	 * Alert Configuration not available locally
	 */
	NO_ALERTS_CONFIGURATION,

	/**
	 * Sender object creation failure
	 */
	CREATE_SENDER_ERROR,

	/**
	 *	Unspecified operation type.
	 */
	UNKNOWN_ERROR
}
