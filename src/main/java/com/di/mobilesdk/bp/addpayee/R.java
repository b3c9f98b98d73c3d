package com.di.mobilesdk.bp.addpayee;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131493079;
        public static final int activity_vertical_margin=2131493150;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837852;
    }
    public static final class id {
        public static final int action_settings=2131887969;
    }
    public static final class layout {
        public static final int activity_main=2131034168;
    }
    public static final class menu {
        public static final int main=2131951618;
    }
    public static final class string {
        public static final int action_settings=2131363449;

        public static final int hello_world=2131363546;
        public static final int app_name=2131363467;
    }
    public static final class style {
        public static final int AppBaseTheme=2131624146;

        public static final int AppTheme=2131624292;
    }
}
