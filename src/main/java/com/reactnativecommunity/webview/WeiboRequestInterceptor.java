/*
 * Serves WebView GET, HEAD and OPTIONS requests for a fixed set of Weibo, Bilibili, hdslb and
 * sinaimg hosts by fetching them through a shared OkHttp client, with headers chosen per host.
 * intercept filters by scheme, host and method, answers OPTIONS locally, and passes GET and HEAD
 * to fetch. fetch follows redirects itself so that each hop's host gets its own header policy.
 * toResponse copies response headers, adds CORS headers, works out MIME type, charset and length,
 * and wraps the body in a stream that reports sizes from Content-Range and releases the upstream
 * response on close. A null result anywhere lets the WebView load the request the usual way.
 */
package com.reactnativecommunity.webview;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class WeiboRequestInterceptor {

  private static final String TAG = "WeiboRequestInterceptor";

  /**
   * The loop in fetch runs with redirects from 0 to 5, so at most six requests are made; a sixth
   * redirect response ends in null.
   */
  private static final int MAX_REDIRECTS = 5;

  /**
   * 2 MiB (2097152 bytes) is the cap for buffering a text body whose length is unknown or
   * unusable.
   */
  private static final int MAX_TEXT_BODY = 2 * 1024 * 1024;

  /**
   * Sent as User-Agent for bilivideo and bilibili hosts.
   */
  private static final String BROWSER_UA =
      "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
          + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

  /**
   * Sent as User-Agent only for weibo.cn hosts.
   */
  private static final String MOBILE_UA =
      "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 "
          + "(KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1";

  private static final String BILI_REFERER = "https://bilibili.com/";

  private static final String BILI_ORIGIN = "https://www.bilibili.com";

  private static final String BILI_PAGE = "https://www.bilibili.com/";

  private static final String WEIBO_REFERER = "https://weibo.com/";

  /**
   * Hop codes mark which video CDN a redirect chain has reached; once fetch sets a non-zero hop,
   * later hops never reset it to HOP_NONE.
   */
  private static final int HOP_NONE = 0;

  private static final int HOP_WEIBO = 1;

  private static final int HOP_BILI = 2;

  /**
   * One client is shared by all calls. Redirects are off because fetch follows them by hand so
   * applyPolicy runs again for each new host.
   */
  private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
      .dispatcher(videoDispatcher())
      .followRedirects(false)
      .followSslRedirects(false)
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(60, TimeUnit.SECONDS)
      .retryOnConnectionFailure(true)
      .build();

  private static Dispatcher videoDispatcher() {
    Dispatcher d = new Dispatcher();
    // Allow up to 16 concurrent requests per CDN host.
    d.setMaxRequestsPerHost(16);
    return d;
  }

  private WeiboRequestInterceptor() {
  }

  /**
   * Returns null to hand the request back to the WebView, including when fetch throws: every
   * exception is logged and turned into null. Non-hierarchical URIs such as "mailto:x" are
   * rejected before the host is read.
   */
  static WebResourceResponse intercept(WebView view, WebResourceRequest request) {
    if (request == null || !request.getUrl().isHierarchical()) {
      return null;
    }
    Uri uri = request.getUrl();
    String scheme = uri.getScheme();
    if (scheme == null) {
      return null;
    }
    scheme = scheme.toLowerCase(Locale.US);
    if (!"https".equals(scheme) && !"http".equals(scheme)) {
      return null;
    }
    if (!isHandledHost(uri.getHost())) {
      return null;
    }
    // A missing method is treated as GET.
    String method = request.getMethod() == null ? "GET" : request.getMethod();
    // Preflights are answered here with no network call.
    if ("OPTIONS".equalsIgnoreCase(method)) {
      return preflight(request);
    }
    // Other methods such as POST go to the WebView, since fetch never sends a request body.
    if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
      return null;
    }
    try {
      return fetch(request, method);
    } catch (Exception e) {
      Log.w(TAG, "intercept failed: " + uri, e);
      return null;
    }
  }

  /**
   * Performs the request and any redirects, then hands the final non-redirect response to
   * toResponse.
   */
  private static WebResourceResponse fetch(WebResourceRequest request, String method)
      throws IOException {
    String targetUrl = request.getUrl().toString();
    int hop = hopForHost(request.getUrl().getHost());
    // manualRange only decides whether the request is logged.
    boolean manualRange = hop != HOP_NONE
        || isBilibili(request.getUrl().getHost())
        || isSinaimg(request.getUrl().getHost());
    if (manualRange) {
      Log.i(TAG, "request method=" + method + " range="
          + header(request, "Range") + " url=" + targetUrl);
    }
    // Incoming headers are copied once. Each hop starts from a fresh copy, so headers that
    // applyPolicy set for one host do not carry over to the next.
    Map<String, String> upstreamHeaders = copyRequestHeaders(request);

    for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
      URL url = new URL(targetUrl);
      Map<String, String> headers = new LinkedHashMap<>(upstreamHeaders);
      applyPolicy(url.getHost(), headers, hop);

      Request.Builder builder = new Request.Builder().url(targetUrl);
      if ("HEAD".equalsIgnoreCase(method)) {
        builder.head();
      } else {
        builder.get();
      }
      // builder.header replaces any earlier value with the same name, so each name is sent once.
      for (Map.Entry<String, String> header : headers.entrySet()) {
        if (header.getKey() != null && header.getValue() != null) {
          builder.header(header.getKey(), header.getValue());
        }
      }

      Response response = CLIENT.newCall(builder.build()).execute();
      int status = response.code();
      if (isRedirect(status)) {
        String location = response.header("Location");
        if (hop != HOP_NONE) {
          Log.i(TAG, "redirect status=" + status + " location=" + location);
        }
        response.close();
        // A redirect with no usable Location, or the one arriving when redirects is already 5,
        // gives null and the WebView fetches the URL itself.
        if (location == null || location.length() == 0 || redirects == MAX_REDIRECTS) {
          return null;
        }
        targetUrl = new URL(url, location).toString();
        int nextHop = hopForHost(new URL(targetUrl).getHost());
        if (nextHop != HOP_NONE) {
          hop = nextHop;
        }
        // Only 303 switches to GET. For 301, 302, 307 and 308 the method is kept, so a HEAD stays
        // a HEAD.
        if (status == 303) {
          method = "GET";
        }
        continue;
      }

      // A RuntimeException from toResponse closes the response before being rethrown, so the
      // connection is not held.
      try {
        return toResponse(response, request, hop != HOP_NONE);
      } catch (RuntimeException e) {
        response.close();
        throw e;
      }
    }
    return null;
  }

  /**
   * Builds the WebResourceResponse. The body is buffered when it is text of unknown length;
   * otherwise it is streamed and the stream owns the OkHttp response.
   */
  private static WebResourceResponse toResponse(
      Response response, WebResourceRequest request, boolean isVideoHop) throws IOException {
    int status = response.code();
    String reason = sanitizeReason(response.message());
    Map<String, String> headers = new HashMap<>();
    Headers upstream = response.headers();
    for (String name : upstream.names()) {
      // Encoding and hop-by-hop headers are not passed on, since the WebView receives the body as
      // OkHttp delivers it. Cookies are dropped as well.
      if (name == null || shouldSkipResponseHeader(name) || "set-cookie".equalsIgnoreCase(name)) {
        continue;
      }
      // Repeated headers are merged; for example two Vary values "Origin" and "Accept" become
      // "Origin, Accept".
      headers.put(name, join(upstream.values(name)));
    }
    // Runs after the copy so any CORS headers from upstream are replaced by the ones built here.
    applyCors(headers, request);
    ByteRange contentRange = parseContentRange(response.header("Content-Range"));

    String mimeType = "application/octet-stream";
    String encoding = null;
    String contentType = response.header("Content-Type");
    if (contentType != null && contentType.length() > 0) {
      // For example "text/html; charset=\"UTF-8\"" gives mimeType "text/html" and encoding
      // "UTF-8"; if several charset parameters appear, the last one wins.
      String[] parts = contentType.split(";");
      if (parts.length > 0 && parts[0].trim().length() > 0) {
        mimeType = parts[0].trim();
      }
      for (int i = 1; i < parts.length; i++) {
        String part = parts[i].trim();
        if (part.toLowerCase(Locale.US).startsWith("charset=")) {
          encoding = part.substring("charset=".length()).replace("\"", "").trim();
        }
      }
    }
    if (encoding != null && encoding.length() == 0) {
      encoding = null;
    }

    String lowerMime = mimeType.toLowerCase(Locale.US);
    // application/json, application/javascript and image/svg+xml all count as text here.
    boolean isText = lowerMime.startsWith("text/")
        || lowerMime.contains("json")
        || lowerMime.contains("javascript")
        || lowerMime.contains("xml");
    // Binary bodies get no encoding, and text with no charset defaults to utf-8.
    if (!isText) {
      encoding = null;
    } else if (encoding == null) {
      encoding = "utf-8";
    }

    ResponseBody body = response.body();
    byte[] cachedText = null;
    byte[] textHead = null;
    long contentLength = -1L;
    if (body != null) {
      contentLength = body.contentLength();
      // Only binary bodies with a known length get Content-Length forced; a text body keeps
      // whatever upstream sent unless it is buffered below.
      if (!isText && contentLength >= 0L) {
        putHeader(headers, "Content-Length", Long.toString(contentLength));
      }
      if (contentLength < 0L || contentLength > Integer.MAX_VALUE) {
        // If absent or > 2 GiB we buffer text up to 2 MiB, else stream with unknown length.
        if (isText && !"HEAD".equalsIgnoreCase(request.getMethod())) {
          try {
            cachedText = readLimited(body.byteStream(), MAX_TEXT_BODY);
          } catch (IOException e) {
            response.close();
            throw e;
          }
          // A short read means the whole body fit; for example a 1500000-byte page is kept in
          // memory with Content-Length 1500000. Reading exactly MAX_TEXT_BODY bytes is treated as
          // possibly longer.
          if (cachedText.length < MAX_TEXT_BODY) {
            contentLength = cachedText.length;
            putHeader(headers, "Content-Length", Long.toString(contentLength));
          } else {
            // Longer text streams whole with no length, the buffered head first.
            textHead = cachedText;
            cachedText = null;
            contentLength = -1L;
          }
        } else {
          // This branch only logs; the length becomes -1 either way.
          if (isVideoHop || isBilibili(request.getUrl().getHost())) {
            Log.w(TAG, "length unusable: " + contentLength + " url=" + request.getUrl());
          }
          contentLength = -1L;
        }
      }
      // Adds "Accept-Ranges: bytes" for video hops and for binary bodies, but never replaces a
      // value upstream already sent.
      if (isVideoHop
          || (!isText && !hasHeader(headers, "Accept-Ranges"))) {
        if (!hasHeader(headers, "Accept-Ranges")) {
          putHeader(headers, "Accept-Ranges", "bytes");
        }
      }
    }
    // Diagnostic log only; the status is passed through unchanged, so upstream and final are
    // always equal.
    if (isVideoHop || isBilibili(request.getUrl().getHost())
        || isSinaimg(request.getUrl().getHost())) {
      Log.i(TAG, "response upstream=" + status
          + " final=" + status
          + " type=" + mimeType
          + " upstreamLength=" + response.header("Content-Length")
          + " upstreamRange=" + response.header("Content-Range")
          + " outLength=" + headerFromMap(headers, "Content-Length")
          + " streamSize=" + contentLength
          + " url=" + request.getUrl());
    }

    // The bytes are already in memory, so the response can be released at once.
    if (cachedText != null) {
      response.close();
      return new WebResourceResponse(
          mimeType, encoding, status, reason, headers, new ByteArrayInputStream(cachedText));
    }

    // HEAD responses and missing bodies get an empty stream, while the headers still carry any
    // length set above.
    if (body == null || "HEAD".equalsIgnoreCase(request.getMethod())) {
      response.close();
      return new WebResourceResponse(
          mimeType, encoding, status, reason, headers, new ByteArrayInputStream(new byte[0]));
    }

    // The buffered first 2 MiB is put back in front of the rest of the body, so nothing already
    // read is lost.
    InputStream stream = textHead == null ? body.byteStream()
        : new SequenceInputStream(new ByteArrayInputStream(textHead), body.byteStream());
    final long declaredLength = contentLength;
    // Only video hops with a parsable Content-Range use its start offset; every other response
    // counts from zero.
    final long rangeStart = isVideoHop && contentRange != null ? contentRange.start : 0L;
    final long rangeTotal;
    if (isVideoHop && contentRange != null) {
      if (contentRange.total >= 0L) {
        rangeTotal = contentRange.total;
      } else if (contentLength < 0L) {
        rangeTotal = contentLength;
      } else {
        rangeTotal = rangeStart + contentLength;
      }
    } else {
      rangeTotal = contentLength;
    }

    // Wraps the body so available and skip reflect the declared length and range offset, and so
    // close releases the OkHttp response. All state is per stream, and its methods synchronize on
    // it.
    stream = new FilterInputStream(stream) {
      private long remaining = declaredLength;
      private long virtualLeft = rangeStart;
      private boolean readStarted = false;
      private boolean finished = false;
      private final byte[] discardBuffer = new byte[8192];

      // Does nothing when the length is unknown (-1) or already used up, and clamps at zero so
      // remaining never goes negative.
      private synchronized void consume(long bytes) {
        if (bytes <= 0 || remaining <= 0) return;
        remaining -= bytes;
        if (remaining < 0) remaining = 0;
      }

      // After end of stream or close, available reports 0.
      private synchronized void markFinished() {
        finished = true;
        remaining = 0;
      }

      @Override
      public synchronized int read() throws IOException {
        readStarted = true;
        int b = super.read();
        if (b == -1) {
          markFinished();
        } else {
          consume(1);
        }
        return b;
      }

      @Override
      public synchronized int read(byte[] array, int offset, int length) throws IOException {
        readStarted = true;
        int count = super.read(array, offset, length);
        if (count == -1) {
          markFinished();
        } else {
          consume(count);
        }
        return count;
      }

      // The first rangeStart bytes are skipped virtually, without reading. For example, with
      // rangeStart 1000, skip(1500) counts 1000 virtual bytes and skips 500 real ones. A result
      // smaller than n means end of stream was reached.
      @Override
      public synchronized long skip(long n) throws IOException {
        if (n <= 0) return 0;
        long virtualSkip = Math.min(n, virtualLeft);
        virtualLeft -= virtualSkip;
        long skipped = virtualSkip;
        long requested = n - virtualSkip;
        while (requested > 0) {
          long skippedThisRound = super.skip(requested);
          if (skippedThisRound <= 0) {
            // If using standard skip isn't working, fallback to reading into discard buffer
            int rc = super.read(discardBuffer, 0, (int) Math.min(discardBuffer.length, requested));
            if (rc < 0) {
              markFinished();
              break;
            }
            skipped += rc;
            requested -= rc;
            consume(rc);
          } else {
            skipped += skippedThisRound;
            requested -= skippedThisRound;
            consume(skippedThisRound);
          }
        }
        return skipped;
      }

      // Before the first read this reports the total range size, capped at Integer.MAX_VALUE; for
      // the range above that is 5000. When the length is unknown it reports upstream's figure, or
      // 1024 when that is zero, so it does not report 0 before end of stream. Otherwise it reports
      // the declared bytes still unread.
      @Override
      public synchronized int available() throws IOException {
        if (finished) return 0;
        if (!readStarted && rangeTotal >= 0) {
          return rangeTotal > Integer.MAX_VALUE
              ? Integer.MAX_VALUE : (int) rangeTotal;
        }
        if (declaredLength < 0) {
          int a = super.available();
          return a <= 0 ? 1024 : a;
        }
        if (remaining <= 0) return 0;
        return remaining > Integer.MAX_VALUE
            ? Integer.MAX_VALUE : (int) remaining;
      }

      // The finally block releases the response even when closing the wrapped stream throws.
      @Override
      public void close() throws IOException {
        markFinished();
        try {
          super.close();
        } finally {
          response.close();
        }
      }
    };

    return new WebResourceResponse(mimeType, encoding, status, reason, headers, stream);
  }

  /**
   * Holds the start offset and total size from a Content-Range header; total is -1 when it is "*".
   */
  private static final class ByteRange {
    final long start;
    final long total;

    ByteRange(long start, long total) {
      this.start = start;
      this.total = total;
    }
  }

  private static ByteRange parseContentRange(String value) {
    if (value == null) {
      return null;
    }
    String normalized = value.trim().toLowerCase(Locale.US);
    if (!normalized.startsWith("bytes ")) {
      return null;
    }
    int dash = normalized.indexOf('-');
    int slash = normalized.indexOf('/');
    if (dash < 0 || slash < 0 || dash > slash) {
      return null;
    }
    try {
      long start = Long.parseLong(normalized.substring("bytes ".length(), dash).trim());
      String totalText = normalized.substring(slash + 1).trim();
      long total = "*".equals(totalText) ? -1L : Long.parseLong(totalText);
      return new ByteRange(start, total);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Reads until end of stream or limit bytes, whichever comes first, and never returns more than
   * limit. The stream is left open for the caller.
   */
  private static byte[] readLimited(InputStream stream, int limit) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int total = 0;
    while (total < limit) {
      int toRead = Math.min(buffer.length, limit - total);
      int count = stream.read(buffer, 0, toRead);
      if (count < 0) {
        break;
      }
      output.write(buffer, 0, count);
      total += count;
    }
    return output.toByteArray();
  }

  /**
   * Answers a preflight with 204 and an empty body. It echoes the requested headers or falls back
   * to a fixed list, and lets the result be cached for 86400 seconds (one day).
   */
  private static WebResourceResponse preflight(WebResourceRequest request) {
    Map<String, String> headers = new HashMap<>();
    applyCors(headers, request);
    String requestedHeaders = header(request, "Access-Control-Request-Headers");
    headers.put("Access-Control-Allow-Headers",
        requestedHeaders == null || requestedHeaders.length() <= 0
            ? "Accept, Origin, Range, Content-Type"
            : requestedHeaders);
    headers.put("Access-Control-Allow-Methods", "GET, HEAD, OPTIONS");
    headers.put("Access-Control-Max-Age", "86400");
    return new WebResourceResponse(
        "text/plain", "utf-8", 204, "No Content",
        headers, new ByteArrayInputStream(new byte[0]));
  }

  /**
   * Drops framing headers and X-Requested-With. putHeader keeps each name unique without regard to
   * case.
   */
  private static Map<String, String> copyRequestHeaders(WebResourceRequest request) {
    LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    Map<String, String> source = request.getRequestHeaders();
    if (source == null) {
      return headers;
    }
    for (Map.Entry<String, String> header : source.entrySet()) {
      String name = header.getKey();
      if (name == null || shouldSkipRequestHeader(name) || header.getValue() == null) {
        continue;
      }
      putHeader(headers, name, header.getValue());
    }
    return headers;
  }

  /**
   * The first matching branch wins, and the hop is checked before the host. So once a chain has
   * reached a video CDN, a later host such as sinaimg.cn still gets video headers. Hosts that
   * match no branch keep the copied headers unchanged.
   */
  private static void applyPolicy(String host, Map<String, String> headers, int hop) {
    if (hop == HOP_WEIBO || isWeibocdn(host)) {
      applyVideoHeaders(headers, WEIBO_REFERER);
    } else if (hop == HOP_BILI || isBiliVideo(host)) {
      applyVideoHeaders(headers, BILI_REFERER);
      putHeader(headers, "User-Agent", BROWSER_UA);
    } else if (isBilibili(host)) {
      putHeader(headers, "Referer", BILI_PAGE);
      putHeader(headers, "Origin", BILI_ORIGIN);
      putHeader(headers, "User-Agent", BROWSER_UA);
      putHeader(headers, "Accept", "application/json, text/plain, */*");
      putHeader(headers, "Accept-Encoding", "identity");
    } else if (isSinaimg(host)) {
      putHeader(headers, "Referer", WEIBO_REFERER);
      putHeader(headers, "Accept-Encoding", "identity");
    } else if (isWeiboCom(host) || isHdslb(host)) {
      removeHeader(headers, "Referer");
      putHeader(headers, "Accept-Encoding", "identity");
    } else if (isWeiboCn(host)) {
      putHeader(headers, "User-Agent", MOBILE_UA);
      putHeader(headers, "Accept", "application/json, text/plain, */*");
      putHeader(headers, "MWeibo-Pwa", "1");
      putHeader(headers, "X-Requested-With", "XMLHttpRequest");
      putHeader(headers, "Accept-Encoding", "identity");
    }
  }

  /**
   * With an Origin, it echoes that origin and allows credentials, because browsers reject the "*"
   * wildcard on credentialed requests. Without an Origin, any origin is allowed.
   */
  private static void applyCors(Map<String, String> headers, WebResourceRequest request) {
    removeHeader(headers, "Access-Control-Allow-Origin");
    removeHeader(headers, "Access-Control-Allow-Credentials");
    removeHeader(headers, "Access-Control-Expose-Headers");
    String origin = header(request, "Origin");
    if (origin != null && origin.length() > 0) {
      headers.put("Access-Control-Allow-Origin", origin);
      headers.put("Access-Control-Allow-Credentials", "true");
      headers.put("Vary", "Origin");
    } else {
      headers.put("Access-Control-Allow-Origin", "*");
    }
    headers.put("Access-Control-Expose-Headers",
        "Content-Length, Content-Range, Content-Type, Accept-Ranges");
  }

  /**
   * Identity encoding keeps the body bytes matching Content-Length and any byte ranges.
   */
  private static void applyVideoHeaders(Map<String, String> headers, String referer) {
    putHeader(headers, "Referer", referer);
    putHeader(headers, "Accept-Encoding", "identity");
    removeHeader(headers, "X-Requested-With");
  }

  private static int hopForHost(String host) {
    if (isWeibocdn(host)) {
      return HOP_WEIBO;
    }
    if (isBiliVideo(host)) {
      return HOP_BILI;
    }
    return HOP_NONE;
  }

  private static boolean isHandledHost(String host) {
    return isWeiboHost(host)
        || isBiliVideo(host)
        || isBilibili(host)
        || isHdslb(host)
        || isSinaimg(host);
  }

  private static boolean isWeiboHost(String host) {
    return isWeibocdn(host) || isWeiboCom(host) || isWeiboCn(host);
  }

  /**
   * The dot before the suffix stops a host such as "notweibocdn.com" from matching; the bare
   * domain matches as well.
   */
  private static boolean isWeibocdn(String host) {
    host = normalizeHost(host);
    return "weibocdn.com".equals(host) || host.endsWith(".weibocdn.com");
  }

  private static boolean isWeiboCom(String host) {
    host = normalizeHost(host);
    return "weibo.com".equals(host) || host.endsWith(".weibo.com");
  }

  private static boolean isWeiboCn(String host) {
    host = normalizeHost(host);
    return "weibo.cn".equals(host) || host.endsWith(".weibo.cn");
  }

  private static boolean isBiliVideo(String host) {
    return hostMatches(host, "bilivideo.com") || hostMatches(host, "bilivideo.cn");
  }

  private static boolean isBilibili(String host) {
    return hostMatches(host, "bilibili.com");
  }

  private static boolean isHdslb(String host) {
    return hostMatches(host, "hdslb.com");
  }

  private static boolean isSinaimg(String host) {
    return hostMatches(host, "sinaimg.cn");
  }

  /**
   * Same suffix rule as isWeibocdn; for example "upos.bilivideo.com" matches "bilivideo.com" but
   * "xbilivideo.com" does not.
   */
  private static boolean hostMatches(String host, String domain) {
    host = normalizeHost(host);
    return domain.equals(host) || host.endsWith("." + domain);
  }

  /**
   * A null host becomes "", which matches no domain.
   */
  private static String normalizeHost(String host) {
    return host == null ? "" : host.toLowerCase(Locale.US);
  }

  private static boolean shouldSkipRequestHeader(String name) {
    name = name.toLowerCase(Locale.US);
    return "host".equals(name)
        || "connection".equals(name)
        || "content-length".equals(name)
        || "transfer-encoding".equals(name)
        || "keep-alive".equals(name)
        || "x-requested-with".equals(name);
  }

  private static boolean shouldSkipResponseHeader(String name) {
    name = name.toLowerCase(Locale.US);
    return "content-encoding".equals(name)
        || "transfer-encoding".equals(name)
        || "connection".equals(name)
        || "keep-alive".equals(name);
  }

  /**
   * A null value is ignored and leaves any existing header in place. Otherwise every case variant
   * of the name is removed before the new value is put.
   */
  private static void putHeader(Map<String, String> headers, String name, String value) {
    if (value == null) {
      return;
    }
    removeHeader(headers, name);
    headers.put(name, value);
  }

  /**
   * Returns the first entry whose name matches without regard to case.
   */
  private static String headerFromMap(Map<String, String> headers, String name) {
    for (Map.Entry<String, String> h : headers.entrySet()) {
      if (h.getKey() != null && h.getKey().equalsIgnoreCase(name)) {
        return h.getValue();
      }
    }
    return null;
  }

  private static boolean hasHeader(Map<String, String> headers, String name) {
    for (String existing : headers.keySet()) {
      if (existing != null && existing.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Iterates over a copy of the keys so entries can be removed during the loop, and removes every
   * case variant, e.g. both "referer" and "Referer".
   */
  private static void removeHeader(Map<String, String> headers, String name) {
    for (String existing : new ArrayList<>(headers.keySet())) {
      if (existing == null || !existing.equalsIgnoreCase(name)) {
        continue;
      }
      headers.remove(existing);
    }
  }

  /**
   * Looks a request header up without regard to case; null when it is absent or there are no
   * headers.
   */
  private static String header(WebResourceRequest request, String name) {
    Map<String, String> headers = request.getRequestHeaders();
    if (headers == null) {
      return null;
    }
    for (Map.Entry<String, String> header : headers.entrySet()) {
      if (header.getKey() == null || !header.getKey().equalsIgnoreCase(name)) {
        continue;
      }
      return header.getValue();
    }
    return null;
  }

  /**
   * Null values are skipped, and an empty list gives "".
   */
  private static String join(List<String> values) {
    StringBuilder builder = new StringBuilder();
    for (String value : values) {
      if (value == null) {
        continue;
      }
      if (builder.length() > 0) {
        builder.append(", ");
      }
      builder.append(value);
    }
    return builder.toString();
  }

  /**
   * WebResourceResponse rejects an empty reason phrase, and OkHttp reports an empty message for
   * HTTP/2, so an empty or null message becomes "OK". CR and LF become spaces.
   */
  private static String sanitizeReason(String value) {
    if (value == null) {
      return "OK";
    }
    String cleaned = value.replace('\r', ' ').replace('\n', ' ').trim();
    return cleaned.length() == 0 ? "OK" : cleaned;
  }

  /**
   * 300 and 304 are not in this set, so they go to the WebView as ordinary responses.
   */
  private static boolean isRedirect(int status) {
    return status == 301 || status == 302 || status == 303 || status == 307 || status == 308;
  }
}
