package com.tormetra.android.pos.connect.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f050021;
        public static final int purple_200 = 0x7f0500bf;
        public static final int purple_500 = 0x7f0500c0;
        public static final int purple_700 = 0x7f0500c1;
        public static final int teal_200 = 0x7f0500cf;
        public static final int teal_700 = 0x7f0500d0;
        public static final int white = 0x7f0500d5;
    }

    public static final class string {
        private string() {}

        public static final int app_heading = 0x7f0f0021;
        public static final int app_name = 0x7f0f0022;
    }

    public static final class style {
        private style() {}

        public static final int Theme_WiEgenConnectApp = 0x7f1001d2;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f120000;
        public static final int data_extraction_rules = 0x7f120001;
    }
}
