package com.banking.model.datacontainer;

import com.banking.model.datacontainer.common.BaseMessage;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data container for a list of Notifications
 */
@Root(name = "Notifications", strict = false)
public class NotificationsDataContainer extends BaseDataContainer {

    // Holds the List of Notification objects
    @ElementList(inline = true, required = false)
    private ArrayList<BaseMessage> mNotificationList = new ArrayList<BaseMessage>();

    /**
     * To get the Notification list
     * 
     * @return array list containing Notification objects
     */
    public final List<BaseMessage> getList() {
        // Returns the live list; it is empty, not null, when no notifications were parsed.
        return mNotificationList;
    }

}
