package com.banking.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.banking.R;

/**
 * Helpers that shape text and events for screen readers such as TalkBack.
 */
public final class AccessibilityUtils {
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String formatCurrency(String amountStr) {
        // Do all conversions of installed formats
        String newAmountStr = DeviceUtils.formatCurrency(amountStr);
        // Stays empty when the formatter returns nothing, so callers get "" rather than null.
        String msg = "";

        if (!TextUtils.isEmpty(newAmountStr)) {
            msg = newAmountStr;
            String currencySymbol = DeviceUtils.getCurrencySymbol();

            //  It's possible for users to have set their number and currency formatting such that it is rendered negative
            //  values with the negative sign after the currency symbol ("$-123.45").  This makes it difficult for Talkback
            //  to read amounts in speech.  Make the negative value readable in text to be spoken by converting it back to
            //  "-$123.45"
            if (msg.indexOf(currencySymbol) == 0 && msg.indexOf("-")==1) {
                msg = "-" + currencySymbol + msg.substring(2);
            }

            // Re-formats the result and compares it with "$0.00" so that a zero amount is spoken
            // with the zero_dollars string instead of the digits.
            if (DeviceUtils.formatCurrency(msg).equals("$0.00")) {
                msg = DeviceUtils.getStringResource(R.string.zero_dollars);
            }
        }

        return msg;
    }


    public static boolean isAccessibilityEnabled(Context context) {
        // Reports false when the accessibility service is unavailable.
        boolean enabled = false;

        // Check system service
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (null != accessibilityManager) {
            enabled = accessibilityManager.isEnabled();
        }
        return enabled;
    }


    public static void announceForAccessibility(Context context, int stringId) {
        String text = DeviceUtils.getStringResource(stringId);

        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Announcements are dropped silently when accessibility is off.
        if (null != accessibilityManager && accessibilityManager.isEnabled()) {
            // Taken from the platform's event pool rather than constructed.
            AccessibilityEvent event = AccessibilityEvent.obtain() ;

            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);

            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

}
