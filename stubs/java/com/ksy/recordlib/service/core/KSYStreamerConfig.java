// Stand-in for the KSY live streaming SDK (not served by any registry): streamer settings. Only the push URL matters
// to the stand-in, which encodes nothing; the encoder settings are accepted and not kept.
package com.ksy.recordlib.service.core;

/**
 * Builder writes into a single config that build() hands back, so each build() call returns the
 * same instance and later setmUrl calls change it; every other setter just returns the builder.
 */
public class KSYStreamerConfig {
    String mUrl;

    public enum ENCODE_METHOD {
        SOFTWARE
    }

    public static class Builder {
        private final KSYStreamerConfig mConfig = new KSYStreamerConfig();

        public Builder setmUrl(String url) {
            mConfig.mUrl = url;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            return this;
        }

        public Builder setMaxAverageVideoBitrate(int kbps) {
            return this;
        }

        public Builder setMinAverageVideoBitrate(int kbps) {
            return this;
        }

        public Builder setInitAverageVideoBitrate(int kbps) {
            return this;
        }

        public Builder setAutoAdjustBitrate(boolean auto) {
            return this;
        }

        public Builder setAudioBitrate(int kbps) {
            return this;
        }

        public Builder setVideoResolution(int resolution) {
            return this;
        }

        public Builder setEncodeMethod(ENCODE_METHOD method) {
            return this;
        }

        public Builder setSampleAudioRateInHz(int hz) {
            return this;
        }

        public Builder setEnableStreamStatModule(boolean enable) {
            return this;
        }

        public Builder setDefaultLandscape(boolean landscape) {
            return this;
        }

        public Builder setIFrameInterval(int interval) {
            return this;
        }

        public Builder setIFrameIntervalSec(int seconds) {
            return this;
        }

        public Builder setFrontCameraMirror(boolean mirror) {
            return this;
        }

        public Builder setManualFocus(boolean manual) {
            return this;
        }

        public Builder setIsSlightBeauty(boolean slight) {
            return this;
        }

        public KSYStreamerConfig build() {
            return mConfig;
        }
    }
}
