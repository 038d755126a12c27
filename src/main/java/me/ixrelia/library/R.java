package me.ixrelia.library;

public final class R {

    public static final class string {
        public static final int app_name = 2131165362;
    }

    public static final class drawable {
        public static final int pl_blue = 2130837827;
        public static final int pl_red = 2130837828;
        public static final int pl_yellow = 2130837829;
    }
}
