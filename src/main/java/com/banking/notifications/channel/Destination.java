package com.banking.notifications.channel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 *	Destination entity model.
 */
@Namespace(prefix = "ns4", reference = "http://schema.banking.example/domain/banking/notification/v2")
@Order(elements = { "id", "contactInfo", "nickname", "protocol", "platform", "devicetype",
		"activated", "default", "enrolledDateTime"
		})
@Root(name = "destination", strict = false)
public final class Destination {

	// Elements without required = false must be present when reading. Here that means id,
	// contactInfo, protocol, enrolledDateTime, activated and default.
	@Element(name = "id")
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	public String destinationId = "";

	@Element(name = "contactInfo")
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	public String contactInfo = "";

	@Element(name = "nickname", required = false)
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	String nickname = "";

    @Element(name = "devicetype", required = false)
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	private String deviceType = "";

	@Element(name = "protocol")
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	public Protocol protocol = null;

	@Element(name = "platform", required = false)
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	private String platform = "";

	@Element(name = "enrolledDateTime")
	@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
	private String enrolledDateTime = "";

    // The defaults true and false apply only to constructed objects, because both elements are
    // required and reading sets them.
    @Element(name = "activated")
    @Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
    private boolean activated = true;

    @Element(name = "default")
    @Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
    private boolean isDefault = false;




	// Each constant's value equals its own name, and toString returns that value.
	public enum Protocol {

		/**
		 *	GCM destination
		 */
		PUSH("PUSH"),

		/**
		 *	EMAIL destination
		 */
		EMAIL("EMAIL"),

		/**
		 *	SMS destination
		 */
		SMS("SMS");

		public final String value;

		private Protocol(final String name) {
			this.value = name;
		}

		/**
		 *	{@inheritDoc}
		 */
		@Override
		public final String toString() {
			return value;
		}
	}

	/**
	 *	Default constructor.
	 */
	public Destination() {
	}

	/**
	 *	Constructor.
     *
	 *	@param id - the ID from platform
	 *	@param contactInfo
	 *		- a phone number if the destination is of protocol SMS
	 *		- an email address if the destination is of protocol EMAIL
	 *		- a push endpoint id if the destination is of protocol PUSH
	 *	@param nickname
	 *		- a nickname for a phone number if the destination is of protocol SMS
	 *		- an email address if the destination is of protocol EMAIL
	 *		- a nickname for a push endpoint id if the destination is of protocol PUSH
	 *	@param protocol {@link Destination.Protocol}
     *
	 */
	private Destination(final String id, final String contactInfo, final String nickname,
			final Protocol protocol, final String platform, final String deviceType,
			final String enrolledDateTime) {
		// Every destination built here starts activated and not default, whatever the caller
		// passes.
		destinationId = id;
		this.nickname = nickname;
		this.contactInfo = contactInfo;
		this.deviceType = deviceType;
		this.protocol = protocol;
		this.platform = platform;
		this.enrolledDateTime = enrolledDateTime;
		this.activated = true;
        this.isDefault = false;
	}

    // The parameter order differs from the private constructor: deviceType comes before protocol
    // here, but last before enrolledDateTime there. Arguments are reordered when forwarding.
    public Destination(final String contactInfo, final String nickname, final String deviceType,
                       final Protocol protocol, final String platform) {
		// A destination built this way has an empty id and an empty enrolledDateTime.
		this("", contactInfo, nickname, protocol, platform, deviceType, "");

	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public final String toString() {
		return "Destination{" +
				"mId='" + destinationId + '\'' +
				", mContactInfo='" + contactInfo + '\'' +
				", mName='" + nickname + '\'' +
				", mProtocol=" + protocol +
				", mIsActivated=" + activated +
				", mIsDefault=" + isDefault +
				", mPlatform='" + platform + '\'' +
				", mDeviceType='" + deviceType + '\'' +
				", mEnrolledDateTime='" + enrolledDateTime + '\'' +
				'}';
	}
}
