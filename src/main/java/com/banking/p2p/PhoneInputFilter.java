package com.banking.p2p;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * An InputFilter that limits phone number input to 14 characters.
 *
 */
public final class PhoneInputFilter implements InputFilter {

    private boolean enforced;
    private boolean active;

    /**
     * Constructs an optional InputFilter that only limits the length once the input
     * matches the generic Android phone pattern.
     */
    public PhoneInputFilter() {
        enforced = false;
        active = false;
    }

    /**
     * Constructs a required InputFilter that always limits the length.
     */
    public PhoneInputFilter(byte enforce) {
        enforced = true;
        active = enforced;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!enforced) {
            if (!active) {
                // start limiting once the input looks like a phone number
                Matcher m = Patterns.PHONE.matcher(source);
                active = m.matches();
            } else {
                // stay active while the field has content
                active = 0 < dest.length();
            }
        }

        if (active) {
            int limit = 14;
            // Room left after the edit: 14 minus the text that survives outside the replaced
            // range. For example, a 12-char field with 2 chars selected leaves 10, so keep is 4.
            int keep = limit - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                source = "";
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged.
                source = null; // keep original
            } else {
                keep += start;
                // Never cut between a surrogate pair. If backing off one char leaves nothing,
                // insert nothing.
                if (Character.isHighSurrogate(source.charAt(keep - 1)) && --keep == start) {
                    source = "";
                } else {
                    source = source.subSequence(start, keep);
                }
            }
        } else {
            // by default, don't alter things
            source = null;
        }

        return source;
    }   // filter

}
