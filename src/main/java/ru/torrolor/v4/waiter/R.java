package ru.torrolor.v4.waiter;

public final class R {
    private R() {}

    public static final class array {
        public static int bundled_libs=0x7f010000;
        public static int load_local_libs=0x7f010001;
        public static int qt_libs=0x7f010002;

        private array() {}
    }
    public static final class drawable {
        public static int cover=0x7f050013;
        public static int icon=0x7f05001c;
        public static int logo=0x7f05001d;
        public static int logo_port=0x7f05001e;
        public static int splash_bg=0x7f05002b;
        public static int splash_logo=0x7f05002c;
        public static int splashscreen=0x7f05002d;

        private drawable() {}
    }
    public static final class string {
        public static int bundle_local_qt_libs=0x7f090000;
        public static int fatal_error_msg=0x7f09001a;
        public static int static_init_classes=0x7f09001b;
        public static int system_libs_prefix=0x7f09001d;
        public static int use_local_qt_libs=0x7f09001e;

        private string() {}
    }
    public static final class style {
        public static int splashScreenTheme=0x7f0a0007;

        private style() {}
    }
    public static final class xml {
        public static int qtprovider_paths=0x7f0c0000;

        private xml() {}
    }
}
