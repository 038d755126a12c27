// Stand-in for the BQMM emoji SDK (not served by any registry): a chat line; the stand-in shows its text as is.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMessage(String msgId, String content, String msgType, JSONArray facetypes) {
        setText(content);
    }
}
