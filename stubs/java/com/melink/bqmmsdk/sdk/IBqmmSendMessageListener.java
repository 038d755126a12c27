// Stand-in for the BQMM emoji SDK (not served by any registry): what the send button hands over.
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    void onSendFace(Emoji face);

    void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage);
}
