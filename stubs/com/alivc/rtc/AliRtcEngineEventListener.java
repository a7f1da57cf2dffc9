// Stand-in for the Aliyun RTC SDK's AliRtcEngineEventListener (a client of a server, not rebuilt here).
package com.alivc.rtc;

public class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result, String channelId, int elapsed) {
    }

    public void onOccurError(int error, String message) {
    }
}
