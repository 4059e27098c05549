/*
 * Wraps Apache HttpClient to fetch URLs and to post form fields or raw bytes, returning the body
 * as a string, a byte array or a file. Every request builds a fresh client through getHttpClient,
 * which reads the http.proxyHost and http.proxyPort system properties, so a proxy set with
 * setProxy applies to later requests. Each private resp helper runs its request and throws
 * IOException for any status outside 200–299. The public wrappers turn a missing entity into an
 * empty string or an empty array. downloadFromUrl streams the body into a file, can gunzip it, and
 * reports progress through ProgressListener.
 */
package com.obdenix.dc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
  public static HttpHost getProxy() {
    String host = getProxyHost();
    int port = getProxyPort();
    // Both values are needed. If the host is set but the port property is absent, the port reads
    // as 0, null is returned, and the client connects directly.
    if (host.length() > 0 && port != 0) {
      return new HttpHost(host, port);
    }
    return null;
  }

  public static DefaultHttpClient getHttpClient() {
    DefaultHttpClient client = new DefaultHttpClient();
    HttpHost proxy = getProxy();
    // DEFAULT_PROXY routes every request made by this client through the proxy.
    if (null != proxy)
      client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    return client;
  }

  private static HttpResponse respFromUrl(String url) throws IOException {
    DefaultHttpClient client = getHttpClient();
    HttpGet getMethod = new HttpGet(url);
    HttpResponse resp = client.execute(getMethod);
    StatusLine status = resp.getStatusLine();
    int statusCode = status.getStatusCode();
    // Only 2xx statuses pass: 204 is returned, while 304 or 404 becomes an IOException carrying
    // the code.
    if (statusCode < 200 || statusCode >= 300)
      throw new IOException("Response status is " + statusCode + ", not correct");
    return resp;
  }

  public static String stringFromUrl(String url) throws IOException {
    HttpResponse resp = respFromUrl(url);
    HttpEntity entity = resp.getEntity();
    // A response without an entity, such as a 204, yields an empty string rather than null.
    if (null == entity) return "";
    return EntityUtils.toString(entity);
  }

  public static byte[] bytesFromUrl(String url) throws IOException {
    HttpResponse resp = respFromUrl(url);
    HttpEntity entity = resp.getEntity();
    if (null == entity) return new byte[0];
    return EntityUtils.toByteArray(entity);
  }

  private static HttpResponse respFromPost(String url, Map<String, String> postParams) throws IOException {
    DefaultHttpClient client = getHttpClient();
    HttpPost postMethod = new HttpPost(url);
    // Field order in the encoded body follows the map's iteration order. Keys cannot repeat
    // because they come from a Map.
    List<NameValuePair> nvps = new ArrayList<NameValuePair>(postParams.size());
    for (Map.Entry<String, String> entry : postParams.entrySet()) {
      nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    }
    postMethod.setEntity(new UrlEncodedFormEntity(nvps));
    // This header is set only on form posts; the raw-byte post sends none.
    postMethod.setHeader("User-Agent", "AHC");
    HttpResponse resp = client.execute(postMethod);
    StatusLine status = resp.getStatusLine();
    int statusCode = status.getStatusCode();
    if (statusCode < 200 || statusCode >= 300)
      throw new IOException("Response status is " + statusCode + ", not correct");
    return resp;
  }

  public static byte[] bytesFromPost(String url, Map<String, String> postParams) throws IOException {
    HttpResponse resp = respFromPost(url, postParams);
    if (null == resp.getEntity()) return new byte[0];
    return EntityUtils.toByteArray(resp.getEntity());
  }

  public static String stringFromPost(String url, Map<String, String> postParams) throws IOException {
    HttpResponse resp = respFromPost(url, postParams);
    if (null == resp.getEntity()) return "";
    return EntityUtils.toString(resp.getEntity());
  }

  private static HttpResponse respFromPost(String url, byte[] params) throws IOException {
    DefaultHttpClient client = getHttpClient();
    HttpPost postMethod = new HttpPost(url);
    // The byte array becomes the body as given, and no content type is set here.
    ByteArrayEntity entity = new ByteArrayEntity(params);
    postMethod.setEntity(entity);
    HttpResponse resp = client.execute(postMethod);
    StatusLine status = resp.getStatusLine();
    int statusCode = status.getStatusCode();
    if (statusCode < 200 || statusCode >= 300)
      throw new IOException("Response status is " + statusCode + ", not correct");
    return resp;
  }

  public static String stringFromPost(String url, byte[] params) throws IOException {
    HttpResponse resp = respFromPost(url, params);
    if (null == resp.getEntity()) return "";
    return EntityUtils.toString(resp.getEntity());
  }

  public static byte[] bytesFromPost(String url, byte[] params) throws IOException {
    HttpResponse resp = respFromPost(url, params);
    if (null == resp.getEntity()) return new byte[0];
    return EntityUtils.toByteArray(resp.getEntity());
  }

  /**
   * Download file from url
   * @param url remote url
   * @param path save file path
   * @return content length reported by the server
   * @throws IOException
   */
  public static long downloadFromUrl(String url, String path) throws IOException {
    // Delegates without gzip and without a progress listener.
    return downloadFromUrl(url, path, false, null);
  }

  public static long downloadFromUrl(String url, String path, ProgressListener listener) throws IOException {
    return downloadFromUrl(url, path, false, listener);
  }

  public static long downloadFromUrl(String url, String path, boolean requestGzip) throws IOException {
    return downloadFromUrl(url, path, requestGzip, null);
  }

  public static long downloadFromUrl(String url, String path, boolean requestGzip,
                                     ProgressListener listener) throws IOException {
    DefaultHttpClient client = getHttpClient();
    HttpGet getMethod = new HttpGet(url);
    // This only asks for gzip; the server may still answer uncompressed, which the
    // Content-Encoding check below handles.
    if (requestGzip)
      getMethod.addHeader("Accept-Encoding", "gzip");
    HttpResponse resp = client.execute(getMethod);
    StatusLine status = resp.getStatusLine();
    int statusCode = status.getStatusCode();
    if (statusCode < 200 || statusCode >= 300)
      throw new IOException("Response status is " + statusCode + ", not correct");

    // The file is opened only after the status check, so a failed status never creates or
    // truncates it. An existing file at this path is overwritten.
    FileOutputStream fout = new FileOutputStream(path);
    try {
      HttpEntity entity = resp.getEntity();
      boolean downloadGzip = false;
      if (requestGzip) {
        Header ceHeader = resp.getFirstHeader("Content-Encoding");
        // The stream is decompressed only when the server confirms gzip. Otherwise downloadGzip
        // stays false and the plain copy below runs. The listener is never called on this path.
        if (ceHeader != null && ceHeader.getValue().equalsIgnoreCase("gzip")) {
          downloadGzip = true;
          InputStream instream = resp.getEntity().getContent();
          GZIPInputStream gzstream = new GZIPInputStream(instream);
          byte buf[] = new byte[4096];
          int length;
          while ((length = gzstream.read(buf)) > 0) {
            fout.write(buf, 0, length);
          }
          gzstream.close();
          instream.close();
        }
      }
      // This path runs when gzip was not requested or was not applied. The finally block closes
      // the file on both paths, even when a read fails.
      if (!downloadGzip) {
        InputStream is = entity.getContent();
        byte buf[] = new byte[4096];
        int bufsize = -1;
        long progress = 0;
        // Progress accumulates bytes written so far: after chunks of 4096 and 1000 bytes it
        // reports 5096. The content size passed along is -1 when the server gives no length.
        while ((bufsize = is.read(buf)) != -1) {
          fout.write(buf, 0, bufsize);
          progress += bufsize;
          if (listener != null)
            listener.update(progress, entity.getContentLength());
        }
      }
    } finally {
      fout.close();
    }
    // This is the length the server reports, not the number of bytes written. It is -1 when
    // unknown, and for a gzip download it is the compressed size.
    return resp.getEntity().getContentLength();
  }

  public static String getProxyHost() {
    String host = System.getProperty("http.proxyHost");
    if (host == null) {
      return "";
    }
    return host;
  }

  public static int getProxyPort() {
    String portStr = System.getProperty("http.proxyPort");
    if ((portStr != null) && (portStr.length() > 0)) {
      // A non-numeric port makes parseInt throw NumberFormatException, which reaches callers of
      // getProxy and getHttpClient.
      return Integer.parseInt(portStr);
    } else {
      return 0;
    }
  }

  public static native void nativeSetProxy(String host, int port);

  /**
   * Both system properties are written so that clients created later through getHttpClient use
   * this proxy. The same values are also passed to native code.
   */
  public static void setProxy(String host, int port) {
    System.setProperty("http.proxyHost", host);
    System.setProperty("http.proxyPort", String.valueOf(port));
    nativeSetProxy(host, port);
  }

  public interface ProgressListener {
    /**
     * downloadSize is the running total of bytes written, and contentSize is the entity length
     * reported by the server.
     */
    void update(long downloadSize, long contentSize);
  }
}
