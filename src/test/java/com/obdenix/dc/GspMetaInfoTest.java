/*
 * Checks under Robolectric that GspMetaInfo reports what the Android framework holds. Each test
 * first arranges shadow state for wifi, connectivity, telephony, secure settings or the package's
 * requested permissions. It then calls GspMetaInfo.init with the test application and compares the
 * getters with fixed values. Init runs again after each change of framework state, so the getters
 * see the new values. App name, icon and Beijing time are read without init.
 */
package com.obdenix.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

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

	/**
	 * The qualifiers give a 360x640 dp screen at xxhdpi, three pixels per dp, so 1080x1920 pixels,
	 * which the resolution check expects written as "1920*1080".
	 */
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
		// The crash log directory is the app's files directory plus "/crashlog-" and the version
		// name, here "1.0".
		assertEquals(app.getFilesDir().getAbsolutePath() + "/crashlog-1.0", GspMetaInfo.getCrashLogDir());
		assertEquals("1920*1080", GspMetaInfo.getResolution());
		assertEquals("4.6", GspMetaInfo.getClientsize());
		// The MAC placed on the wifi connection comes back with its colons removed and its letters
		// upper-cased.
		assertEquals("AABBCCDDEE0F", GspMetaInfo.getMacAddress());
	}

	@Test
	public void installKeyIsMadeOnceAndKeptAcrossLaunches() {
		GspMetaInfo.init(app);
		String first = GspMetaInfo.getInstallKey();
		assertNotNull(first);
		assertNotEquals("", first);

		// A second init reads the stored key back, so the key does not change between launches.
		GspMetaInfo.init(app);
		assertEquals(first, GspMetaInfo.getInstallKey());

		// A key set by the app replaces the stored one and is still returned after the next init.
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
		// The active network and the TYPE_WIFI slot hold this same object, so changing its state
		// below changes what both getters report.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertEquals(ConnectivityManager.TYPE_WIFI, GspMetaInfo.getNetworkInfo());
		assertEquals(1, GspMetaInfo.getWifiState());

		// Once the same object is marked disconnected, network type drops to -1 and wifi state to
		// 0.
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertEquals(-1, GspMetaInfo.getNetworkInfo());
		assertEquals(0, GspMetaInfo.getWifiState());

		// With no active network at all, the type is still -1.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, GspMetaInfo.getNetworkInfo());
	}

	@Test
	public void beijingTimeIsFourteenDigitsAtGmtPlusEight() {
		String time = GspMetaInfo.getBeijingTimeStr();
		Calendar beijing = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		assertEquals(14, time.length());
		// Characters 8 to 10 are compared with the current hour in GMT+8, which matches a
		// yyyyMMddHHmmss layout.
		assertEquals(String.format("%02d", beijing.get(Calendar.HOUR_OF_DAY)), time.substring(8, 10));
	}

	@Test
	public void simFactsAndUuidAreReadWithPhoneStatePermission() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		GspMetaInfo.init(app);
		// No serial and no IMEI give the all-zero UUID.
		assertEquals("00000000-0000-0000-0000-000000000000", GspMetaInfo.getUuid());

		// These telephony values are set after the first init, so init runs again below before
		// they are read.
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setNetworkOperatorName("Loopback Mobile");
		shadowOf(tm).setNetworkOperator("46000");
		shadowOf(tm).setSimCountryIso("cn");
		GspMetaInfo.init(app);
		assertEquals("356938035643809", GspMetaInfo.getImei());
		assertEquals("Loopback Mobile", GspMetaInfo.getNetOperatorName());
		assertEquals("46000", GspMetaInfo.getNetOperatorNum());
		assertEquals("cn", GspMetaInfo.getSimCountry());
		// Robolectric's device has no serial and Build.MODEL "robolectric": the UUID is
		// nameUUIDFromBytes(md5("robolectric.356938035643809")), upper case, worked out once outside.
		assertEquals("F1B50797-7078-321C-BC8F-B994477569D9", GspMetaInfo.getUuid());
	}

	@Test
	public void udidIsAndroidIdFromSecureSettings() {
		// The ANDROID_ID is written to secure settings before init, and getUdid returns it
		// unchanged.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		GspMetaInfo.init(app);
		assertEquals("9774d56d682e549c", GspMetaInfo.getUdid());
	}

	@Test
	public void withoutPermissionsMacIsZerosAndPhoneIsNotRead() {
		// Robolectric grants every permission that the app's manifest asks for, so none is asked.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// An empty requested-permission list makes Robolectric deny permission checks. The MAC
		// then falls back to twelve zeros, and the device id set below is not returned as the
		// IMEI.
		info.requestedPermissions = new String[0];
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
		GspMetaInfo.init(app);
		assertEquals("000000000000", GspMetaInfo.getMacAddress());
		assertNotEquals("490154203237518", GspMetaInfo.getImei());
	}
}
