package com.obdenix.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GspMetaInfoTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void initCollectsFactsFromManifestScreenAndWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:0f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		GspMetaInfo.init(app);

		assertEquals("com.obdenix.dc", GspMetaInfo.getPackageName());
		assertEquals("1.0", GspMetaInfo.getApkVersion());
		assertEquals(1, GspMetaInfo.getApkVersionCode());
		assertEquals(app.getFilesDir().getAbsolutePath() + "/crashlog-1.0", GspMetaInfo.getCrashLogDir());
		assertEquals("1920*1080", GspMetaInfo.getResolution());
		assertEquals("4.6", GspMetaInfo.getClientsize());
		assertEquals("AABBCCDDEE0F", GspMetaInfo.getMacAddress());
	}

	@Test
	public void installKeyIsMadeOnceAndKeptAcrossLaunches() {
		GspMetaInfo.init(app);
		String first = GspMetaInfo.getInstallKey();
		assertNotNull(first);
		assertNotEquals("", first);

		GspMetaInfo.init(app);
		assertEquals(first, GspMetaInfo.getInstallKey());

		GspMetaInfo.setInstallKey("key-set-by-app");
		GspMetaInfo.init(app);
		assertEquals("key-set-by-app", GspMetaInfo.getInstallKey());
	}

	@Test
	public void appNameAndIconComeFromManifest() {
		assertEquals("GspMetaInfo", GspMetaInfo.getAppName(app));
		assertEquals(app.getResources().getIdentifier("ic_launcher", "drawable", "com.obdenix.dc"),
				GspMetaInfo.getIcon(app));
		assertNotEquals(0, GspMetaInfo.getIcon(app));
	}

	@Test
	public void networkTypeAndWifiStateFollowConnectivity() {
		GspMetaInfo.init(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertEquals(ConnectivityManager.TYPE_WIFI, GspMetaInfo.getNetworkInfo());
		assertEquals(1, GspMetaInfo.getWifiState());

		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertEquals(-1, GspMetaInfo.getNetworkInfo());
		assertEquals(0, GspMetaInfo.getWifiState());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, GspMetaInfo.getNetworkInfo());
	}

	@Test
	public void beijingTimeIsFourteenDigitsAtGmtPlusEight() {
		String time = GspMetaInfo.getBeijingTimeStr();
		Calendar beijing = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		assertEquals(14, time.length());
		assertEquals(String.format("%02d", beijing.get(Calendar.HOUR_OF_DAY)), time.substring(8, 10));
	}
}
