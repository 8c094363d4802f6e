// Stand-in for Agora RTC (io.agora.rtc:full-sdk): VideoEncoderConfiguration with the one video
// size the app names (RtcEngine is the plain engine of the call screen).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
