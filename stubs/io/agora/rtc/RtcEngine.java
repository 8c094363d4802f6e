// Stand-in for Agora RTC (io.agora.rtc:full-sdk): a plain engine that joins and leaves a channel
// and reports the join to its handler; no audio or video is carried.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private static RtcEngine instance;
    final IRtcEngineEventHandler handler;
    public String channel;
    public boolean videoEnabled;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }
}
