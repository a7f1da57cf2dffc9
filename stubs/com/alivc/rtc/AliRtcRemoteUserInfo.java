// Stand-in for the Aliyun RTC SDK's AliRtcRemoteUserInfo (a client of a server, not rebuilt here): a remote
// user's canvases.
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    AliRtcEngine.AliRtcVideoCanvas mCameraCanvas;
    AliRtcEngine.AliRtcVideoCanvas mScreenCanvas;

    public AliRtcEngine.AliRtcVideoCanvas getCameraCanvas() {
        return mCameraCanvas;
    }

    public AliRtcEngine.AliRtcVideoCanvas getScreenCanvas() {
        return mScreenCanvas;
    }
}
