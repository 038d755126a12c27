// Stand-in for the BQMM emoji SDK (not served by any registry): the send button (BQMM.setSendButton gives it its click).
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BQMMSendButton extends Button {

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
