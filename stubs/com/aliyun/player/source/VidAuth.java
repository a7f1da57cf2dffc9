// Stand-in for the Aliyun player SDK's VidAuth (a renderer, not rebuilt here): a VOD video id and its play auth.
package com.aliyun.player.source;

public class VidAuth {
    private String mVid;
    private String mPlayAuth;

    public void setVid(String vid) {
        mVid = vid;
    }

    public void setPlayAuth(String playAuth) {
        mPlayAuth = playAuth;
    }

    public String getVid() {
        return mVid;
    }

    public String getPlayAuth() {
        return mPlayAuth;
    }
}
