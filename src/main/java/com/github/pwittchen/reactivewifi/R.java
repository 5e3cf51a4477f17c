package com.github.pwittchen.reactivewifi;

public final class R {
    public static final class string{
        public static final int do_you_want_to_open_location_settings = 0x7f0d002e;
        public static final int requesting_location_access = 0x7f0d0050;
    }
}
