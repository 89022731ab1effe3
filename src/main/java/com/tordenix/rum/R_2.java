/*
 * Re-exposes resource IDs under nested drawable, id and layout holders, with each field copied
 * from the matching R constant when its holder class initializes.
 */
package com.tordenix.rum;

public final class R_2 {
    private R_2() {}

    /**
     * The fields are not final, so code that reads them gets the value at run time instead of a
     * constant inlined when it is compiled.
     */
    public static final class drawable {
        public static int background_with_border = R.drawable.background_with_border;
        private drawable() {}
    }

    public static final class id {
        public static int alr_testsupport_error_text = R.id.alr_testsupport_error_text;
        public static int alr_testsupport_state_text = R.id.alr_testsupport_state_text;
        public static int alr_webview_id = R.id.alr_webview_id;
        public static int alr_webview_skip_inject = R.id.alr_webview_skip_inject;
        public static int tv_home_title = R.id.tv_home_title;
        private id() {}
    }

    public static final class layout {
        public static int activity_testsupport_verify = R.layout.activity_testsupport_verify;
        private layout() {}
    }
}
