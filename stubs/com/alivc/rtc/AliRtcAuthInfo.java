// Stand-in for the Aliyun RTC SDK's AliRtcAuthInfo (a client of a server, not rebuilt here): what joins a channel.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    private String mAppId;
    private String mUserId;
    private String mChannelId;
    private String mNonce;
    private long mTimestamp;
    private String mToken;
    private String[] mGslb;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setNonce(String nonce) {
        mNonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setGslb(String[] gslb) {
        mGslb = gslb;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getNonce() {
        return mNonce;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getToken() {
        return mToken;
    }

    public String[] getGslb() {
        return mGslb;
    }
}
