// Stand-in for Agora RTC (io.agora.rtc:full-sdk): VideoEncoderConfiguration with the one video
// size the app names. No RTC engine is offered: the app makes no call.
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
