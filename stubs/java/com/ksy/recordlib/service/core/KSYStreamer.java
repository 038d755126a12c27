// Stand-in for the KSY live streaming SDK (not served by any registry): a streamer with no camera, encoder or network.
// It reports init done (1000) once the preview is set, then push opened (0) for an rtmp:// URL or -1004 otherwise;
// picture settings (filter, mirror, watermark, camera) have nothing to act on and nothing is sent (stats stay 0).
package com.ksy.recordlib.service.core;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksy.recordlib.service.streamer.OnPreviewFrameListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;
import com.ksy.recordlib.service.util.audio.OnAudioRawDataListener;

public class KSYStreamer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private OnStatusListener mOnStatusListener;

    public KSYStreamer(Context context) {
    }

    public void setConfig(KSYStreamerConfig config) {
        mUrl = config.mUrl;
    }

    public void setDisplayPreview(GLSurfaceView view) {
        report(1000, null);
    }

    public void setOnStatusListener(OnStatusListener listener) {
        mOnStatusListener = listener;
    }

    public void setOnAudioRawDataListener(OnAudioRawDataListener listener) {
    }

    public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setMuteAudio(boolean mute) {
    }

    public void setEnableEarMirror(boolean enable) {
    }

    public void setBeautyFilter(int filter) {
    }

    public void showWaterMarkLogo(String path, float x, float y, float w, float h, float alpha) {
    }

    public void showWaterMarkTime(float x, float y, float w, int color, float alpha) {
    }

    public void switchCamera() {
    }

    public boolean startStream() {
        // Only the URL's form decides the result, and no connection is tried, so a well-formed but
        // unreachable rtmp URL still reports 0.
        boolean ok = mUrl != null && mUrl.startsWith("rtmp://") && mUrl.length() > "rtmp://".length();
        report(ok ? 0 : -1004, ok ? null : "connect failed: " + mUrl);
        return ok;
    }

    public void stopStream(boolean stop) {
    }

    public void updateUrl(String url) {
        mUrl = url;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void report(final int what, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnStatusListener != null) {
                    mOnStatusListener.onStatus(what, 0, 0, msg);
                }
            }
        });
    }

    public String getRtmpHostIP() {
        return mUrl == null ? null : Uri.parse(mUrl).getHost();
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    public int getConnectTime() {
        return 0;
    }

    public int getDnsParseTime() {
        return 0;
    }

    public long getUploadedKBytes() {
        return 0;
    }

    public long getEncodedFrames() {
        return 0;
    }

    public float getCurrentBitrate() {
        return 0;
    }

    public String getVersion() {
        // This is a fixed string, where the SDK reports its own version.
        return "stand-in";
    }
}
