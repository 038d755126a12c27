/*
 * Wraps one NEMediaPlayer on a SurfaceView and forwards its events to the listeners registered on
 * the view. start creates the player for the current path on first use and prepares it
 * asynchronously. The mStartWanted flag records whether playback should begin once onPrepared
 * fires, and pause clears it. Seeks do nothing, and duration and position return 0, until the
 * player is prepared. release_resource drops the player and resets the flags. Buffer strategy,
 * scaling mode, decoder choice and media type are only stored and reported by getVersion.
 */
package com.quaredex.tv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;

/**
 * Video surface driving one NEMediaPlayer: start() opens the path set last and plays once
 * prepared; player events reach the listeners set here.
 */
public class NEVideoView extends SurfaceView implements NELivePlayer.OnPreparedListener,
        NELivePlayer.OnInfoListener, NELivePlayer.OnErrorListener, NELivePlayer.OnCompletionListener,
        NELivePlayer.OnSeekCompleteListener, NELivePlayer.OnBufferingUpdateListener {
    private static final String VERSION = "NEVideoView 1.0";

    private NEMediaPlayer mPlayer;
    private String mPath;
    /**
     * Set only by onPrepared and cleared by release_resource. It guards every call that needs a
     * prepared player.
     */
    private boolean mPrepared;
    /**
     * Records a start request made before preparation finished, so onPrepared begins playback.
     */
    private boolean mStartWanted;
    private boolean mPaused;
    private boolean mPauseInBackground;
    private View mBufferPrompt;
    private int mBufferStrategy;
    private int mScalingMode;
    private boolean mHardwareDecoder;
    private String mMediaType;

    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnInfoListener mOnInfoListener;
    private NELivePlayer.OnErrorListener mOnErrorListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;
    private NELivePlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private NELivePlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect only when start creates a new player. An existing player keeps its old path
     * until release_resource.
     */
    public void setVideoPath(String path) {
        mPath = path;
    }

    public void setBufferPrompt(View prompt) {
        mBufferPrompt = prompt;
    }

    /** 0 low delay (live), 1 smooth (on demand). */
    public void setBufferStrategy(int strategy) {
        mBufferStrategy = strategy;
    }

    public void setVideoScalingMode(int mode) {
        mScalingMode = mode;
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    /** "livestream" or "videoondemand". */
    public void setMediaType(String type) {
        mMediaType = type;
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    public String getVersion() {
        // Builds text such as "NEVideoView 1.0 (livestream, buffer 0, scaling 0, sw)".
        return VERSION + " (" + mMediaType + ", buffer " + mBufferStrategy + ", scaling " + mScalingMode
                + (mHardwareDecoder ? ", hw" : ", sw") + ")";
    }

    public void start() {
        mPaused = false;
        if (mPlayer == null) {
            // With no path there is nothing to open, so start returns without a player and without
            // marking a start as wanted, though mPaused is already cleared.
            if (mPath == null || mPath.isEmpty()) {
                return;
            }
            // Set before prepareAsync so the flag is already true when onPrepared arrives.
            mStartWanted = true;
            mPlayer = new NEMediaPlayer();
            // Listeners are attached before setDataSource and prepareAsync so no early event is
            // missed.
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnSeekCompleteListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setDataSource(mPath);
            mPlayer.prepareAsync();
        } else if (mPrepared) {
            mPlayer.start();
        } else {
            // The player exists but is still preparing, so the request is left for onPrepared. For
            // example, pause then start during preparation still plays once the player is ready.
            mStartWanted = true;
        }
    }

    public void pause() {
        mPaused = true;
        // Clearing the flag stops a pending onPrepared from starting playback after a pause made
        // during preparation.
        mStartWanted = false;
        if (mPlayer != null && mPrepared) {
            mPlayer.pause();
        }
    }

    /**
     * With pause-in-background set, a pause counts as the background pause that the owner
     * resumes on return, so only a pause without it reports true.
     */
    public boolean isPaused() {
        return mPaused && !mPauseInBackground;
    }

    public boolean isPlaying() {
        // False before preparation completes, even if a start was requested.
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    public int getDuration() {
        // The player's long milliseconds are cast to int. The result is 0 before preparation.
        return mPlayer != null && mPrepared ? (int) mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? (int) mPlayer.getCurrentPosition() : 0;
    }

    /** Releases the player; a later start() opens the path again. */
    public void release_resource() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Both flags are reset so a stale prepared state or start request cannot carry over to the
        // next player.
        mPrepared = false;
        mStartWanted = false;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(NELivePlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnSeekCompleteListener(NELivePlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnBufferingUpdateListener(NELivePlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    @Override
    public void onPrepared(NELivePlayer player) {
        // Marked before the outer listener runs, so that listener can already seek or read the
        // duration.
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(player);
        }
        // Playback starts only if no pause came after the last start request.
        if (mStartWanted) {
            mPlayer.start();
        }
    }

    @Override
    public boolean onInfo(NELivePlayer player, int what, int extra) {
        // 61/701 buffering starts, 62/702 it ends.
        if (mBufferPrompt != null && (what == 61 || what == 701)) {
            mBufferPrompt.setVisibility(VISIBLE);
        } else if (mBufferPrompt != null && (what == 62 || what == 702)) {
            mBufferPrompt.setVisibility(INVISIBLE);
        }
        // The buffer prompt is updated whether or not a listener exists. The result is true only
        // when an outer listener reports the event handled.
        return mOnInfoListener != null && mOnInfoListener.onInfo(player, what, extra);
    }

    @Override
    public boolean onError(NELivePlayer player, int what, int extra) {
        // With no error listener this returns false, leaving the error unhandled.
        return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
    }

    @Override
    public void onCompletion(NELivePlayer player) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(player);
        }
    }

    @Override
    public void onSeekComplete(NELivePlayer player) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(player);
        }
    }

    @Override
    public void onBufferingUpdate(NELivePlayer player, int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(player, percent);
        }
    }
}
