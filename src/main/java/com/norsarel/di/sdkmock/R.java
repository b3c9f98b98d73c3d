package com.norsarel.di.sdkmock;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0a068b;
        public static final int content_description = 0x7f0a06a8;
    }

    public static final class drawable {
        public static final int button_backcard_left = 0x7f0200b2;
        public static final int button_frontcard_delete = 0x7f0200b6;
        public static final int button_frontcard_mid = 0x7f0200b7;
        public static final int button_frontcard_reply = 0x7f0200b8;
        public static final int button_frontcard_view_more = 0x7f0200b9;
        public static final int ic_delete_white_36dp = 0x7f020156;
        public static final int ic_sync_white_48dp = 0x7f020166;
        public static final int user_circle = 0x7f020302;
    }

    public static final class dimen {
        public static final int avatar_width = 0x7f0c011f;
    }

    public static final class color {
        public static final int pulsate_card_active_right_button_text_color = 0x7f100155;
        public static final int pulsate_card_background_color = 0x7f100156;
        public static final int pulsate_card_personal_message_border_color = 0x7f100157;
        public static final int pulsate_card_reply_text_color = 0x7f100158;
        public static final int pulsate_date_card_background_color = 0x7f100159;
    }
}
