// Stand-in for the BQMM emoji SDK (not served by any registry): a big emoji of a package.
package com.melink.bqmmsdk.bean;

public class Emoji {
    private String emoCode;

    public String getEmoCode() {
        return emoCode;
    }
}
