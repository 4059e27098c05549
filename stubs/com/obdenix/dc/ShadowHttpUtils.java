package com.obdenix.dc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the app's native engine's proxy setter, HttpUtils.nativeSetProxy, which has no
 * native library here: it keeps the host and port handed to it as the engine's proxy setting.
 */
@Implements(HttpUtils.class)
public class ShadowHttpUtils {
  public static String proxyHost;
  public static int proxyPort;

  @Implementation
  protected static void nativeSetProxy(String host, int port) {
    proxyHost = host;
    proxyPort = port;
  }
}
