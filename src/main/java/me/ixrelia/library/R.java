package me.ixrelia.library;

public final class R {

    public static final class string {
        public static final int app_name = com.quaredex.tv.R.string.app_name;
    }

    public static final class drawable {
        public static final int pl_blue = com.quaredex.tv.R.drawable.pl_blue;
        public static final int pl_red = com.quaredex.tv.R.drawable.pl_red;
        public static final int pl_yellow = com.quaredex.tv.R.drawable.pl_yellow;
    }
}
