package com.ns.draw.one.part.dop.puzzle.games;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131230980;

        public static int ic_launcher_foreground = 2131230981;

        public static int splash = 2131230995;
    }
    public static final class layout {
        private layout() {}

        public static int activity_main = 2131558428;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;

        public static int ic_launcher_background = 2131689473;

        public static int ic_launcher_foreground = 2131689474;

        public static int ic_launcher_round = 2131689475;
    }
    public static final class string {
        private string() {}

        public static int app_name = 2131886163;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886204;

        public static int custom_url_scheme = 2131886224;

        public static int default_web_client_id = 2131886225;

        public static int gcm_defaultSenderId = 2131886230;

        public static int google_api_key = 2131886231;

        public static int google_app_id = 2131886232;

        public static int google_crash_reporting_api_key = 2131886233;

        public static int google_storage_bucket = 2131886234;

        public static int package_name = 2131886248;

        public static int project_id = 2131886249;

        public static int title_activity_main = 2131886259;
    }
    public static final class style {
        private style() {}

        public static int AppTheme = 2131951654;

        public static int AppTheme_NoActionBar = 2131951655;

        public static int AppTheme_NoActionBarLaunch = 2131951656;
    }
    public static final class xml {
        private xml() {}

        public static int config = 2132082689;

        public static int file_paths = 2132082690;
    }
    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131099753;
    }
}
