// Stand-in for the KSY live streaming SDK (not served by any registry): camera preview frames.
package com.ksy.recordlib.service.streamer;

public interface OnPreviewFrameListener {
    void onPreviewFrame(byte[] data, int width, int height, boolean isRecording);
}
