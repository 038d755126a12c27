// Stand-in for the BQMM emoji SDK (not served by any registry): the app's pictures for unicode emoji.
package com.melink.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

public interface IBQMMUnicodeEmojiProvider {
    Drawable getDrawableFromCodePoint(int codePoint);
}
