/*
 * Exercises HttpUtils against a loopback HttpServer that is started on a free port before each
 * test and stopped after it. Its contexts serve fixed text, echo the request body while recording
 * two headers, answer 204 with no body, and serve the text gzip-compressed. The tests cover GET
 * and POST results, error statuses, file download with progress and gzip inflation, and proxy
 * setup, including the host and port recorded by ShadowHttpUtils.
 */
package com.obdenix.dc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
  private static final byte[] TEXT = "hello from loopback".getBytes(StandardCharsets.UTF_8);

  private HttpServer server;
  private String base;
  /**
   * volatile because the echo handler writes these on the server's thread and the test thread
   * reads them after the request returns.
   */
  private volatile String userAgent;
  private volatile String contentType;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port, which is read back into base; backlog 0 means the
    // system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/text", exchange -> reply(exchange, 200, TEXT));
    server.createContext("/echo", exchange -> {
      userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
      contentType = exchange.getRequestHeaders().getFirst("Content-Type");
      reply(exchange, 200, exchange.getRequestBody().readAllBytes());
    });
    server.createContext("/empty", exchange -> {
      // A length of -1 tells HttpServer that no response body follows.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.createContext("/gzip", exchange -> {
      ByteArrayOutputStream zipped = new ByteArrayOutputStream();
      try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
        gz.write(TEXT);
      }
      // The header marks the body as compressed, and the length sent is that of the compressed
      // bytes, not of TEXT.
      exchange.getResponseHeaders().set("Content-Encoding", "gzip");
      reply(exchange, 200, zipped.toByteArray());
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
    // HttpServer treats a length of 0 as chunked transfer of unknown length, so an empty echo body
    // is sent chunked rather than as no body.
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  @Test
  public void getReturnsBodyAndErrorStatusThrows() throws IOException {
    assertEquals("hello from loopback", HttpUtils.stringFromUrl(base + "/text"));
    assertArrayEquals(TEXT, HttpUtils.bytesFromUrl(base + "/text"));
    try {
      // No context matches /missing, so the server answers 404, and the IOException message must
      // carry that code.
      HttpUtils.stringFromUrl(base + "/missing");
      fail("a 404 must throw");
    } catch (IOException expected) {
      assertTrue(expected.getMessage().contains("404"));
    }
  }

  @Test
  public void postSendsFormFieldsOrRawBytes() throws IOException {
    Map<String, String> form = new LinkedHashMap<String, String>();
    form.put("name", "a b");
    form.put("id", "7&8");
    // LinkedHashMap keeps the field order. Form encoding turns the space into + and & into %26,
    // and the echo returns the body exactly as it was sent.
    assertEquals("name=a+b&id=7%268", HttpUtils.stringFromPost(base + "/echo", form));
    assertEquals("AHC", userAgent);
    assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));

    // 0xff is not valid UTF-8, so a byte-for-byte echo shows that the raw POST body goes through
    // without any text conversion.
    byte[] raw = {0, 1, 2, (byte) 0xff};
    assertArrayEquals(raw, HttpUtils.bytesFromPost(base + "/echo", raw));

    // A success without a body, such as 204, gives an empty result, as GET does.
    assertEquals("", HttpUtils.stringFromPost(base + "/empty", form));
    assertArrayEquals(new byte[0], HttpUtils.bytesFromPost(base + "/empty", form));
    assertEquals("", HttpUtils.stringFromPost(base + "/empty", raw));
    assertArrayEquals(new byte[0], HttpUtils.bytesFromPost(base + "/empty", raw));
  }

  @Test
  public void downloadWritesFileReportsProgressAndInflatesGzip() throws IOException {
    File plain = File.createTempFile("plain", ".txt");
    final List<long[]> updates = new ArrayList<long[]>();
    // Every progress update is collected; the last one must show the full size as both downloaded
    // and content size.
    long length = HttpUtils.downloadFromUrl(base + "/text", plain.getPath(),
        (downloadSize, contentSize) -> updates.add(new long[] {downloadSize, contentSize}));
    assertEquals(TEXT.length, length);
    assertArrayEquals(TEXT, Files.readAllBytes(plain.toPath()));
    assertArrayEquals(new long[] {TEXT.length, TEXT.length}, updates.get(updates.size() - 1));

    File inflated = File.createTempFile("gzip", ".txt");
    // With true as the third argument, the file holds the inflated text rather than the compressed
    // bytes received.
    HttpUtils.downloadFromUrl(base + "/gzip", inflated.getPath(), true);
    assertArrayEquals(TEXT, Files.readAllBytes(inflated.toPath()));
    plain.delete();
    inflated.delete();
  }

  @Test
  public void setProxySendsLaterRequestsThroughItAndHandsItToTheEngine() throws IOException {
    // The test server plays the proxy: it answers with the absolute URL that it was asked for.
    server.createContext("/x", exchange ->
        reply(exchange, 200, exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8)));
    int port = server.getAddress().getPort();
    try {
      HttpUtils.setProxy("127.0.0.1", port);
      // A host under the reserved .invalid domain never resolves, so getting an answer proves the
      // request went through the proxy, which echoes the absolute URL of its request line.
      assertEquals("http://gsp.invalid/x", HttpUtils.stringFromUrl("http://gsp.invalid/x"));
      assertEquals("127.0.0.1", ShadowHttpUtils.proxyHost);
      assertEquals(port, ShadowHttpUtils.proxyPort);
    } finally {
      // Clearing the proxy system properties keeps later tests, which share the JVM, from being
      // routed through this server.
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  @Test
  public void noProxyWithoutHostOrWithPortZero() {
    try {
      // Each case sets only part of the proxy pair: a port without a host, then a host with port
      // 0; both must give null.
      System.setProperty("http.proxyPort", "3128");
      assertNull(HttpUtils.getProxy());
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", "0");
      assertNull(HttpUtils.getProxy());
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }
}
