/*
 * Static helpers: copying the fetched user profile into settings, picking a level colour, reading
 * the login flag, a short toast, the status bar height, and a two-pass box blur. The blur is split
 * three ways: doBlur moves pixels in and out of the bitmap, boxBlur runs one running-sum pass, and
 * add adds or subtracts one pixel's four channels.
 */
package tv.quaredex.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import tv.quaredex.com.bean.UserInfo;

public class MyUtils {
    /** Level label colours for levels 0-9, 10-19, 20-29, 30-39 and 40 up. */
    private static final int[] LEVEL_COLORS = {0xFF6CC551, 0xFF4FA5F5, 0xFFB36CF0, 0xFFFF9C2B, 0xFFFF4F4F};

    public static void fillUserInfoToSp(Context context, UserInfo.DataBean data) {
        // Each value goes through MySpUtils.put, which stores it by its runtime type; only money
        // goes through putFloat. The id and roomId keys are the ones the splash and home screens
        // read back.
        MySpUtils.put(context, "id", data.id);
        MySpUtils.put(context, "level", data.level);
        MySpUtils.put(context, "roomId", data.roomId);
        MySpUtils.put(context, "fansRoomCount", data.fansRoomCount);
        MySpUtils.put(context, "fansCountTotal", data.fansCountTotal);
        MySpUtils.put(context, "vimiTicket", data.vimiTicket);
        MySpUtils.put(context, "gender", data.sexNew);
        MySpUtils.put(context, "guid", data.guid);
        MySpUtils.put(context, "headPic", data.headPic);
        MySpUtils.put(context, "nickName", data.nickName);
        MySpUtils.put(context, "userName", data.userName);
        MySpUtils.put(context, "sign", data.sign);
        MySpUtils.put(context, "rongCloudToken", data.rongCloudToken);
        MySpUtils.putFloat(context, "money", data.money);
    }

    public static void setColor(TextView textView, int level) {
        // Negative levels count as 0, and level 40 and up takes the last colour; level 25 gives 25
        // / 10 = 2, the third colour.
        textView.setBackgroundColor(LEVEL_COLORS[Math.min(Math.max(level, 0) / 10, LEVEL_COLORS.length - 1)]);
    }

    public static boolean getIsLogin(Context context) {
        return MySpUtils.getBoolean(context, "isLogin");
    }

    public static void getShortToastByString(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Box blur of the given radius, run across then down. Blurs in place when allowed and possible. */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A mutable ARGB_8888 copy is used unless reuse is allowed and the input is mutable, so
        // the caller's bitmap changes only in that case.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] across = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, across, w, h, radius, 1, w);
        boxBlur(across, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with r neighbours each side along `lines` lines of `len` pixels. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        // The window always holds n = 2r+1 samples; positions past either end repeat the edge
        // pixel, so every sum divides by the same n. With r = 1 the first output of a line is
        // (2*p0 + p1) / 3.
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[base + Math.min(Math.max(i, 0), len - 1) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                // Each channel is averaged by integer division and packed back as alpha, red,
                // green, blue.
                out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // The window then slides one pixel: the pixel entering at i+r+1 is added and the
                // one leaving at i-r is taken away, both clamped to the line.
                add(sum, in[base + Math.min(i + r + 1, len - 1) * step], 1);
                add(sum, in[base + Math.max(i - r, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // The unsigned shift keeps alpha in 0-255; the other three channels are masked to 0-255.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xff);
        sum[2] += sign * ((pixel >> 8) & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
