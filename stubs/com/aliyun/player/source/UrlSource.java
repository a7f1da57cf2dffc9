// Stand-in for the Aliyun player SDK's UrlSource (a renderer, not rebuilt here): a URL to play.
package com.aliyun.player.source;

public class UrlSource {
    private String mUri;

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
