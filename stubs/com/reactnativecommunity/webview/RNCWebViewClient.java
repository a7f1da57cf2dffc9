// Stand-in for react-native-webview's RNCWebViewClient (outside code, not in this repo): the WebView's
// client, which hands each request to WeiboRequestInterceptor first and leaves the rest to the WebView.
package com.reactnativecommunity.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RNCWebViewClient extends WebViewClient {
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = WeiboRequestInterceptor.intercept(view, request);
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }
}
