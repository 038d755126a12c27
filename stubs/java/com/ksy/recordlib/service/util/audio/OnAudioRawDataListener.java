// Stand-in for the KSY live streaming SDK (not served by any registry): recorded PCM audio.
package com.ksy.recordlib.service.util.audio;

public interface OnAudioRawDataListener {
    short[] OnAudioRawData(short[] data, int size);
}
