package app.base.pic;

import android.content.Context;

public class DipUtil {
    /** Width in px of the design the relative sizes are taken from. */
    private static final float DESIGN_WIDTH = 750f;
    private static Context ctx;

    public static void initCtx(Context context) {
        ctx = context;
    }

    public static int fromDip(float dip) {
        return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getRelativeHeightPx(Context context, int designHeight) {
        return designHeight * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
