package tv.quaredex.com.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;

/**
 * Drawables for the unicode emoji the keyboard shows: a coloured dot per known code point.
 */
public class UnicodeToEmoji {
    private static final SparseIntArray COLORS = new SparseIntArray();
    private static int size;

    /** Builds the table; sizes follow the screen density. */
    public static void initPhotos(Context context) {
        size = (int) (20 * context.getResources().getDisplayMetrics().density);
        COLORS.put(0x1F600, 0xFFFFCC33); // grinning face
        COLORS.put(0x1F602, 0xFFFFB300); // tears of joy
        COLORS.put(0x1F60D, 0xFFFF6F61); // heart eyes
        COLORS.put(0x1F622, 0xFF64B5F6); // crying face
        COLORS.put(0x1F621, 0xFFE53935); // pouting face
        COLORS.put(0x1F44D, 0xFFFFD180); // thumbs up
        COLORS.put(0x2764, 0xFFE91E63);  // red heart
        COLORS.put(0x1F389, 0xFF8E24AA); // party popper
    }

    public static class EmojiImageSpan {

        /** A new drawable for the code point, or null when it is not in the table. */
        public static Drawable getEmojiDrawable(int codePoint) {
            int color = COLORS.get(codePoint);
            if (color == 0) {
                return null;
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            drawable.setBounds(0, 0, size, size);
            return drawable;
        }
    }
}
