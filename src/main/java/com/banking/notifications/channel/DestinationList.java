/*
 * Holds the Destination entries that Simple XML maps to and from a Destinations root element, and
 * converts between that list and XML text. The size, add, lookup, removal and toString methods all
 * synchronize on the one lock object. Lookups scan in list order and stop at the first entry whose
 * protocol is the same constant and whose contact info or nickname matches via TextUtils.equals,
 * so two nulls count as equal. toXml writes through a CapturingOutputStream and returns its text
 * buffer. fromXml parses a string and wraps any failure in a RequestException carrying the
 * caller's operation type.
 */
package com.banking.notifications.channel;

import android.text.TextUtils;

import com.banking.notifications.request.CapturingOutputStream;
import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 *	Destination container model.
 */
@Namespace(prefix = "ns1", reference = "http://schema.banking.example/domain/banking/notification/v2")
@Root(name = "Destinations", strict = false)
public class DestinationList {
    /**
     * Inline means each destination element sits directly under the root, with no extra wrapper
     * element around the list.
     */
    @ElementList(inline = true, name = "Destinations")
    @Namespace(prefix = "ns1")
    public List<Destination> destinations = new ArrayList<>();
    /**
     * One Persister is shared by every instance and by both toXml and fromXml.
     */
    private static Serializer serializer = new Persister();
	/**
	 * Java monitors are reentrant, so a caller holding this lock can still call the methods below,
	 * for example to make a find followed by a remove atomic.
	 */
	public final Object lock = new Object();

	public final int size() {
		synchronized (lock) {
			return destinations.size();
		}
	}

    public final void add(final Destination d) {
        synchronized (lock) {
            destinations.add(d);
        }
    }

    public final Destination findByContactInfo(final Destination.Protocol protocol, final String id) {
        synchronized (lock) {
            Destination destination = null;
            // The loop condition ends the scan at the first match, so among duplicates the
            // earliest entry wins; null comes back when nothing matches or the list is empty.
            for (Iterator<Destination> it = destinations.iterator(); destination == null && it
                    .hasNext(); ) {
                final Destination item = it.next();
                if (item.protocol == protocol && TextUtils.equals(item.contactInfo, id)) {
                    destination = item;
                }
            }
            return destination;
        }
    }

    public final Destination findByNickname(final Destination.Protocol protocol, final String nickname) {
        synchronized (lock) {
            Destination destination = null;
            for (Iterator<Destination> it = destinations.iterator(); destination == null && it
                    .hasNext(); ) {
                final Destination item = it.next();
                if (item.protocol == protocol && TextUtils.equals(item.nickname, nickname)) {
                    destination = item;
                }
            }
            return destination;
        }
    }

    public final void removeById(final String id) {
        synchronized (lock) {
            Destination destination = null;
            for (Iterator<Destination> it = destinations.iterator(); destination == null && it
                    .hasNext(); ) {
                final Destination item = it.next();
                // Only the first entry with this id is removed, through the iterator so the list
                // can change during the scan; a null id matches nothing.
                if (item.destinationId.equals(id)) {
                    it.remove();
                    destination = item;
                }
            }
        }
    }

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public String toString() {
		synchronized (lock) {
			return "Destinations{" +
					"mDestinations=" + destinations.toString() +
					'}';
		}
	}

	/**
	 * 	Serializes the list of destination to xml
	 *
	 *	@param destinations - list of destinations
	 *	@return xml representing the list of destinations
	 */
	public static String toXml(final DestinationList destinations) throws Exception {

		CapturingOutputStream out = new CapturingOutputStream();
		// CapturingOutputStream decodes its collected bytes into buffer as UTF-8 only when flush
		// runs.
		serializer.write(destinations, out);

        return out.buffer.toString();
    }

    public static DestinationList fromXml(final OperationType type, final String destinationsXml)
			throws RequestException {
        DestinationList response;

        try {
            // Because the root is not strict, unknown elements are skipped. Malformed XML or a
            // missing required element of a Destination lands in the catch below.
            response = serializer.read(DestinationList.class, destinationsXml);
		} catch (Exception e) {
			e.getMessage();
			DeviceUtils.checkLogEnabled();
			throw new RequestException(type, e);
		}

        return response;
    }

}
