// Stand-in for Agora RTC (io.agora.rtc:full-sdk): the engine's event handler, with the events the
// call screen listens to.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
