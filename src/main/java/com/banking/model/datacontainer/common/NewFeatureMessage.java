/*
 * Notification of type NEW_FEATURE whose section header comes from a string resource and which
 * starts unread.
 */
package com.banking.model.datacontainer.common;

import com.banking.R;
import com.banking.utils.AppConstants.NotificationType;
import com.banking.utils.DeviceUtils;

public class NewFeatureMessage extends BaseMessage {

    public NewFeatureMessage() {
        super(NotificationType.NEW_FEATURE);
        setSection(DeviceUtils.getStringResource(R.string.notification_center_new_header));
        setUnreadState(true);
    }	
}
