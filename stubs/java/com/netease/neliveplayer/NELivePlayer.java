// Stand-in for the NetEase live player SDK (not served by any registry): the player type its listeners receive.
package com.netease.neliveplayer;

public interface NELivePlayer {

    long getDuration();

    long getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer player, int percent);
    }
}
