// Stand-in for the BQMM emoji SDK (not served by any registry): the message edit box.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BQMMEditView extends EditText {

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
