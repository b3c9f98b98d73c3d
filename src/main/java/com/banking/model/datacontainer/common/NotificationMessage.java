/*
 * Notification whose section header is its date, shown in a short day pattern or as the localized
 * today text.
 */
package com.banking.model.datacontainer.common;

import com.banking.R;
import com.banking.utils.AppConstants.NotificationType;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Custom notification with a date to display a corresponding header to group it
 * better
 *
 */
public class NotificationMessage extends BaseMessage {
    private final static String TAG = "Notifications";
    private String notificationDate;

    public NotificationMessage(NotificationType messageType, String notificationDate) {
        super(messageType);
        this.notificationDate = notificationDate;

        // notificationDate must be assigned before this call, because getNotificationDate reads it
        // to build the header.
        setSection(getNotificationDate());
    }

    private String getNotificationDate() {
        return makeDateString(DateUtils.getLocalizedDatePattern(
                DeviceUtils.getContext(), "EEE, MMM d"), notificationDate);
    }

    private static String makeDateString(final String dateFormatPattern,
                                         final String dateInput) {
        String formatedDate = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ");
            final SimpleDateFormat sdf2 =
                    new SimpleDateFormat(dateFormatPattern);
            // The regex drops the colon from a trailing offset, so "-07:00" becomes "-0700", the
            // form the Z pattern parses.
            String parsedDate = sdf2.format(sdf1.parse(dateInput.replaceFirst(":(\\d\\d)$", "$1")));
            // If the input formats the same as the current time under the display pattern, the
            // today string is returned instead.
            if (parsedDate
                    .equals(sdf2.format(Long.valueOf(new Date().getTime())))) {
                return formatedDate = DeviceUtils.getContext().getResources()
                        .getString(R.string.today_text);
            }
            formatedDate = parsedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            new StringBuilder("Notifications date - ParseException ").append(e.toString());
            DeviceUtils.checkLogEnabled();
        }
        return formatedDate;
    }
}
