/*
 * Runs the library under Robolectric the way an app would, driven by system properties. An
 * optional proxy is set first. Then GspMetaInfo.init is called with the test application, and each
 * collected fact is printed as name=value. If a url property is given, that page is fetched as a
 * string and then downloaded to a file, with progress lines printed along the way.
 */
package com.obdenix.dc;

import android.app.Application;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, run in its Android host, Robolectric, as an app would use it:
 * mvn -q test -Dtest=Example [-Dproxy=host:port] [-Durl=http://...] [-Dout=file]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws IOException {
		String proxy = System.getProperty("proxy");
		if (proxy != null) {
			// The split is at the last colon, so "host:8080" gives host "host" and port 8080; a
			// value with no colon makes substring(0, -1) throw.
			int colon = proxy.lastIndexOf(':');
			HttpUtils.setProxy(proxy.substring(0, colon), Integer.parseInt(proxy.substring(colon + 1)));
		}

		Application app = RuntimeEnvironment.getApplication();
		GspMetaInfo.init(app);
		print("package", GspMetaInfo.getPackageName());
		print("versionName", GspMetaInfo.getApkVersion());
		print("versionCode", GspMetaInfo.getApkVersionCode());
		print("crashLogDir", GspMetaInfo.getCrashLogDir());
		print("mac", GspMetaInfo.getMacAddress());
		print("language", GspMetaInfo.getLanguage());
		print("country", GspMetaInfo.getCountry());
		print("timeZone", GspMetaInfo.getTimeZone());
		print("resolution", GspMetaInfo.getResolution());
		print("clientSize", GspMetaInfo.getClientsize());
		print("cpuAbi", GspMetaInfo.getCpuAbi());
		print("ipAddress", GspMetaInfo.getIpAddress());
		print("androidId", GspMetaInfo.getUdid());
		print("imei", GspMetaInfo.getImei());
		print("uuid", GspMetaInfo.getUuid());
		print("sessionUuid", GspMetaInfo.getSessionUuid());
		print("installKey", GspMetaInfo.getInstallKey());
		print("emulator", GspMetaInfo.isAndroidEmulator());
		print("userAgent", GspMetaInfo.getUa());
		print("networkType", GspMetaInfo.getNetworkInfo());
		print("wifiState", GspMetaInfo.getWifiState());
		print("appName", GspMetaInfo.getAppName(app));
		print("icon", GspMetaInfo.getIcon(app));
		print("beijingTime", GspMetaInfo.getBeijingTimeStr());

		String url = System.getProperty("url");
		if (url != null) {
			print("body", HttpUtils.stringFromUrl(url));
			String out = System.getProperty("out");
			if (out == null) {
				// Without an out property the download goes to a new temporary file, whose path is
				// printed afterwards so it can be found.
				out = File.createTempFile("example", ".download").getPath();
			}
			// Each progress update is printed as downloaded/total bytes, and the length returned
			// by the download is printed once it finishes.
			long length = HttpUtils.downloadFromUrl(url, out,
					(downloadSize, contentSize) -> print("progress", downloadSize + "/" + contentSize));
			print("out", out);
			print("length", length);
		}
	}

	private static void print(String name, Object value) {
		System.out.println(name + "=" + value);
	}
}
