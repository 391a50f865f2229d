package com.umeng.message.push;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int upush_notification_content_color = 2131100445;
        public static final int upush_notification_title_color = 2131100446;

        private color() {
        }
    }

    public static final class id {
        public static final int upush_notification_app_name=2131297789;
        public static final int upush_notification_banner=2131297790;
        public static final int upush_notification_content=2131297791;
        public static final int upush_notification_content_layout=2131297792;
        public static final int upush_notification_date=2131297793;
        public static final int upush_notification_large_iv=2131297794;
        public static final int upush_notification_shade_iv=2131297795;
        public static final int upush_notification_small_icon=2131297796;
        public static final int upush_notification_title=2131297797;
        public static final int upush_notification_top_layout=2131297798;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_notification_banner_layout = 2131493190;
        public static final int upush_notification_shade_layout = 2131493191;

        private layout() {
        }
    }


    public static final class string {

        public static final int app_name = 2131820659;

        private string() {
        }
    }

}
