package com.talnotro.jna;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f10001b;

        private string() {
        }
    }

}
