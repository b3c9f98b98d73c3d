package com.banking.mcw;

import java.io.Serializable;
import java.util.Locale;

public final class McwTransaction
        implements Serializable {

    public final Locale locale;
    public final String sectionId;
    public final String title;
    public final String subtitle;
    public final int order;
    public final String iconUrl;
    public final boolean enabled;
    /**
     * Null until a successful 1070 reply stores the access token. It is not transient, so it is
     * serialized with the rest.
     */
    public String token;


    public McwTransaction (final String sectionId, final String title,
                           final String subtitle, final float order,
                           final String iconUrl, final boolean enabled,
                           final Locale locale) {
        this.sectionId = sectionId;
        this.title = title;
        this.subtitle = subtitle;
        // The cast drops the fraction toward zero: 2.9 becomes 2 and -1.5 becomes -1.
        this.order = (int) order;
        this.iconUrl = iconUrl;
        this.enabled = enabled;
        this.locale = locale;
        this.token = null;
    }

}
