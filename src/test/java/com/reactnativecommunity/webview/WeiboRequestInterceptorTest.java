/*
 * Checks how RNCWebViewClient handles requests to a fixed set of media and API hosts. For these
 * hosts it fetches the resource itself with per-host headers, follows redirects, answers CORS
 * preflights locally and adds CORS headers to the answer. It returns null for anything else, so
 * the WebView loads that itself. Each test queues canned answers on the server, passes a request
 * through load(), and inspects both the request the server recorded and the response handed back.
 */
package com.reactnativecommunity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The video hosts are pointed at this machine by src/test/resources/hosts and answered by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class WeiboRequestInterceptorTest {
    /**
     * JUnit makes a new instance for each test, so every test has its own queue and request count,
     * which the count assertions rely on.
     */
    private final MockWebServer server = new MockWebServer();
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private String url(String host, String path) throws IOException {
        return "http://" + host + ":" + server.getPort() + path;
    }

    /** A request as the WebView hands it to its client. */
    private WebResourceResponse load(String method, String url, Map<String, String> headers) {
        // A fresh client for each call, so no load goes through a client that handled an earlier
        // one.
        webView.setWebViewClient(new RNCWebViewClient());
        // Only the URL, method and headers vary: the request is never for the main frame, never a
        // redirect and never from a gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
        return webView.getWebViewClient().shouldInterceptRequest(webView, request);
    }

    private static String body(WebResourceResponse response) throws IOException {
        // Reads the whole body as UTF-8, and closes the stream even when reading fails.
        try (InputStream data = response.getData()) {
            return new String(data.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void weibocdnVideoIsFetchedWithTheWeiboRefererAndCorsHeaders() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4").setBody("0123456789"));
        // The page's Origin, app marker and Range arrive as the WebView would send them, and only
        // some of them may go upstream.
        WebResourceResponse response = load("GET", url("f.video.weibocdn.com", "/v.mp4"),
                Map.of("Origin", "https://app.example", "X-Requested-With", "com.renvinia.liveclassroom", "Range", "bytes=0-"));

        RecordedRequest upstream = server.takeRequest();
        // Upstream gets this host's Referer and identity encoding, keeps the Range, and loses
        // X-Requested-With.
        assertEquals("https://weibo.com/", upstream.getHeader("Referer"));
        assertEquals("identity", upstream.getHeader("Accept-Encoding"));
        assertEquals("bytes=0-", upstream.getHeader("Range"));
        assertNull(upstream.getHeader("X-Requested-With"));
        assertEquals(200, response.getStatusCode());
        assertEquals("video/mp4", response.getMimeType());
        Map<String, String> headers = response.getResponseHeaders();
        // Content-Length matches the 10-byte body.
        assertEquals("10", headers.get("Content-Length"));
        assertEquals("bytes", headers.get("Accept-Ranges"));
        // When the request has an Origin, the answer echoes it and allows credentials; without one
        // the wildcard is used, as aContentRangeAnswerExposesItsRange shows.
        assertEquals("https://app.example", headers.get("Access-Control-Allow-Origin"));
        assertEquals("true", headers.get("Access-Control-Allow-Credentials"));
        assertEquals("Content-Length, Content-Range, Content-Type, Accept-Ranges", headers.get("Access-Control-Expose-Headers"));
        assertEquals("0123456789", body(response));
    }

    @Test
    public void eachHostGetsItsHeaderPolicy() throws Exception {
        String browser = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        // Each row pairs a host with headers its upstream request must carry; headers the row does
        // not list are not checked.
        Object[][] policies = {
                {"upos-sz.bilivideo.com", Map.of("Referer", "https://bilibili.com/", "User-Agent", browser)},
                {"api.bilibili.com", Map.of("Referer", "https://www.bilibili.com/", "Origin", "https://www.bilibili.com",
                        "User-Agent", browser, "Accept", "application/json, text/plain, */*")},
                {"wx1.sinaimg.cn", Map.of("Referer", "https://weibo.com/", "Accept-Encoding", "identity")},
                {"weibo.com", Map.of("Accept-Encoding", "identity")},
                {"m.weibo.cn", Map.of("MWeibo-Pwa", "1", "X-Requested-With", "XMLHttpRequest",
                        "User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 "
                                + "(KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")},
        };
        for (Object[] policy : policies) {
            server.enqueue(new MockResponse().setBody("ok"));
            // Every host is sent the page's own Referer, so a matching Referer below shows that
            // the client replaced it.
            assertEquals(200, load("GET", url((String) policy[0], "/x"), Map.of("Referer", "https://app.example/")).getStatusCode());
            RecordedRequest upstream = server.takeRequest();
            @SuppressWarnings("unchecked")
            Map<String, String> expected = (Map<String, String>) policy[1];
            for (Map.Entry<String, String> header : expected.entrySet()) {
                assertEquals(policy[0] + " " + header.getKey(), header.getValue(), upstream.getHeader(header.getKey()));
            }
            // This host must get no Referer at all: the page's Referer is dropped, not replaced.
            if (policy[0].equals("weibo.com")) {
                assertNull(upstream.getHeader("Referer"));
            }
        }
    }

    @Test
    public void redirectsAreFollowedWithTheNewHopsPolicyUpToFive() throws Exception {
        // The first hop answers 303 with an absolute Location on the video host, so the second hop
        // falls under that host's policy.
        server.enqueue(new MockResponse().setResponseCode(303).setHeader("Location", url("f.video.weibocdn.com", "/v.mp4")));
        server.enqueue(new MockResponse().setBody("video"));
        load("HEAD", url("weibo.com", "/tv/show"), Map.of());
        // The redirecting host's policy sends no Referer.
        assertNull(server.takeRequest().getHeader("Referer"));
        RecordedRequest hop = server.takeRequest();
        // The 303 turns the HEAD into a GET, and the new hop gets the video host's Referer.
        assertEquals("GET", hop.getMethod());
        assertEquals("https://weibo.com/", hop.getHeader("Referer"));

        // Five relative redirects and then a body make six requests, and the body still arrives,
        // so five hops are allowed.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/hop" + i));
        }
        server.enqueue(new MockResponse().setBody("video"));
        assertEquals("video", body(load("GET", url("f.video.weibocdn.com", "/v.mp4"), Map.of())));

        // With six redirects, the initial request and five followed hops all get 302, the sixth
        // Location is not followed, and load returns null.
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/hop" + i));
        }
        assertNull(load("GET", url("f.video.weibocdn.com", "/v.mp4"), Map.of()));
        // 2 requests from the 303 case, 6 from the five-hop case and 6 from the refused sixth hop.
        assertEquals(2 + 6 + 6, server.getRequestCount());
    }

    @Test
    public void optionsGetsThePreflightAnswerWithTheRequestsOrigin() throws Exception {
        WebResourceResponse response = load("OPTIONS", url("f.video.weibocdn.com", "/v.mp4"),
                Map.of("Origin", "https://app.example", "Access-Control-Request-Headers", "Range"));
        // The preflight is answered here with 204, and the server sees no request.
        assertEquals(204, response.getStatusCode());
        Map<String, String> headers = response.getResponseHeaders();
        assertEquals("https://app.example", headers.get("Access-Control-Allow-Origin"));
        // Allowed headers echo Access-Control-Request-Headers.
        assertEquals("Range", headers.get("Access-Control-Allow-Headers"));
        assertEquals("GET, HEAD, OPTIONS", headers.get("Access-Control-Allow-Methods"));
        assertEquals("86400", headers.get("Access-Control-Max-Age"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aContentRangeAnswerExposesItsRange() throws Exception {
        // A 206 for bytes 100 to 109 of a 1000-byte file, with only those 10 bytes in the body.
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Type", "video/mp4")
                .setHeader("Content-Range", "bytes 100-109/1000").setBody("0123456789"));
        WebResourceResponse response = load("GET", url("f.video.weibocdn.com", "/v.mp4"), Map.of("Range", "bytes=100-"));
        assertEquals(206, response.getStatusCode());
        assertEquals("bytes 100-109/1000", response.getResponseHeaders().get("Content-Range"));
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertTrue(response.getResponseHeaders().get("Access-Control-Expose-Headers").contains("Content-Range"));
        // The stream reports 1000 bytes available, the total after the slash in Content-Range, not
        // the 10 bytes of body.
        assertEquals(1000, response.getData().available());
    }

    @Test
    public void otherHostsSchemesAndMethodsAreLeftToTheWebView() throws Exception {
        // A host outside the policies, a non-HTTP scheme and a POST each get null, and none of
        // them reaches the server.
        assertNull(load("GET", url("example.com", "/v.mp4"), Map.of()));
        assertNull(load("GET", "ftp://f.video.weibocdn.com/v.mp4", Map.of()));
        assertNull(load("POST", url("f.video.weibocdn.com", "/v.mp4"), Map.of()));
        assertEquals(0, server.getRequestCount());
    }
}
