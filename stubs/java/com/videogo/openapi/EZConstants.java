/*
 * Stand-in for the constants of the cloud-camera SDK (a device cloud service, which can't be had);
 * see EZOpenSDK and EZPlayer.
 */
package com.videogo.openapi;

public class EZConstants {

    /** Playback rates of a camera's own video. */
    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1), EZ_PLAYBACK_RATE_2(2), EZ_PLAYBACK_RATE_4(4), EZ_PLAYBACK_RATE_8(8),
        EZ_PLAYBACK_RATE_16(16);

        final int rate;

        EZPlaybackRate(int rate) {
            this.rate = rate;
        }
    }

    /** Playback rates of the cloud's video. */
    public enum EZCloudPlaybackRate {
        EZ_CLOUD_PLAYBACK_RATE_1(1), EZ_CLOUD_PLAYBACK_RATE_4(4), EZ_CLOUD_PLAYBACK_RATE_8(8),
        EZ_CLOUD_PLAYBACK_RATE_16(16), EZ_CLOUD_PLAYBACK_RATE_32(32);

        final int rate;

        EZCloudPlaybackRate(int rate) {
            this.rate = rate;
        }
    }

    /** Picture qualities, lowest first. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2), VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandZoomIn,
        EZPTZCommandZoomOut
    }
}
