package com.elremex.android.common;

public final class R {
    public static final class array {
        public static final int default_list_preference_values=0x7f080000;
    }
    public static final class id {
        public static final int bodyText=0x7f0c0005;
        public static final int dontShowAgain=0x7f0c0006;
        public static final int imageView1=0x7f0c0000;
        public static final int layout_root=0x7f0c0004;
        public static final int textView1=0x7f0c0016;
        public static final int web_engine=0x7f0c0003;
    }
    public static final class layout {
        public static final int alert_dialog_checkbox=0x7f030001;
        public static final int help=0x7f03000d;
    }
    public static final class string {
        public static final int about=0x7f09000c;
        public static final int bugreport_mail_text_bottom=0x7f090008;
        public static final int bugreport_mail_text_top=0x7f090007;
        public static final int dont_show_this_message_again=0x7f090005;
        public static final int exit=0x7f090009;
        public static final int help=0x7f09000a;
        public static final int keep_screen_on=0x7f090000;
        public static final int keep_screen_on_descr=0x7f090001;
        public static final int other=0x7f09000b;
        public static final int other_applications=0x7f09000d;
        public static final int report_a_bug=0x7f090006;
        public static final int set_max_brightness=0x7f090002;
        public static final int set_max_brightness_descr=0x7f090003;
        public static final int settings=0x7f090004;
    }
}
