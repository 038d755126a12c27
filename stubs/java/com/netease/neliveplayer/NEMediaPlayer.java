// Stand-in for the NetEase live player SDK (not served by any registry): a player without picture or sound that keeps time
// and reports the events of a real one. The URL's "duration" query parameter (seconds) gives the length; none or 0 is a live stream,
// which is up while its host serves its path over HTTP: checked on opening and every second while playing; a stream that is not
// up completes (without a first frame when opened so). A seek buffers (61) for a moment, then ends buffering (62) and completes.
package com.netease.neliveplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NEMediaPlayer implements NELivePlayer {
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 402;
    private static final int MEDIA_ERROR_UNKNOWN = -10000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private boolean mPlaying;
    private boolean mRendered;
    private boolean mReleased;
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(NEMediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) {
        mPath = path;
        String seconds = TextUtils.isEmpty(path) ? null : Uri.parse(path).getQueryParameter("duration");
        // A duration that is not a whole number makes Long.parseLong throw here, where the SDK
        // would read the length from the media itself.
        mDuration = seconds == null ? 0 : Long.parseLong(seconds) * 1000;
        mPosition = 0;
    }

    private final Runnable mProbe = new Runnable() {
        @Override
        public void run() {
            probe(false);
        }
    };

    private void probe(final boolean opening) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean up;
                try {
                    Uri uri = Uri.parse(mPath);
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://" + uri.getHost() + uri.getPath()).openConnection();
                    up = conn.getResponseCode() == 200;
                    conn.disconnect();
                } catch (IOException e) {
                    // Failing to connect counts as up, so only an answer other than 200 ends the
                    // stream.
                    up = true;
                }
                final boolean live = up;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased) {
                            return;
                        }
                        if (!live) {
                            mEnd.run();
                        } else if (opening) {
                            mPrepare.run();
                        } else if (mPlaying) {
                            mHandler.postDelayed(mProbe, 1000);
                        }
                    }
                });
            }
        }).start();
    }

    public void prepareAsync() {
        mRendered = false;
        if (mDuration == 0 && !TextUtils.isEmpty(mPath)) {
            probe(true);
        } else {
            mHandler.post(mPrepare);
        }
    }

    private final Runnable mPrepare = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(mPath)) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(NEMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(NEMediaPlayer.this);
            }
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(NEMediaPlayer.this, 100);
            }
        }
    };

    public void start() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!mRendered) {
            mRendered = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START);
        }
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mEnd);
        mHandler.removeCallbacks(mProbe);
    }

    public void seekTo(long msec) {
        mPosition = msec;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        info(61);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                info(62);
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(NEMediaPlayer.this);
                }
            }
        }, 300);
    }

    private void info(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(NEMediaPlayer.this, what, 0);
                }
            }
        });
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        mHandler.removeCallbacks(mProbe);
        if (mPlaying && mDuration > 0) {
            mHandler.postDelayed(mEnd, Math.max(0, mDuration - mPosition));
        } else if (mPlaying) {
            mHandler.postDelayed(mProbe, 1000);
        }
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        // Position is the time since start or seek added to the saved position, capped at the
        // duration only when one is known.
        long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mReleased = true;
        mPlaying = false;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
}
