// Stand-in for the BQMM emoji SDK (not served by any registry): ties the edit box and send button together.
// It has no emoji packages to load, so the keyboard and the unicode provider are not used.
package com.melink.bqmmsdk.sdk;

import android.text.TextUtils;
import android.view.View;

import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static BQMM sInstance;
    private BQMMEditView mEditView;
    private IBqmmSendMessageListener mListener;

    public static synchronized BQMM getInstance() {
        if (sInstance == null) {
            sInstance = new BQMM();
        }
        return sInstance;
    }

    public void setEditView(BQMMEditView editView) {
        mEditView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
    }

    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
    }

    public void load() {
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        mListener = listener;
    }

    public void setSendButton(BQMMSendButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditView.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    List<Object> message = new ArrayList<Object>();
                    message.add(text);
                    mListener.onSendMixedMessage(message, false);
                    mEditView.setText("");
                }
            }
        });
    }
}
