/*
 * Collects app, device, screen, network and telephony properties into static fields and exposes
 * them through static getters. Most fields are filled once by init(Context), in a fixed order,
 * because later steps read earlier ones: getUUID reads the serial number and IMEI, and
 * init_clientSize reads the resolution and default density. Telephony fields are read only when
 * READ_PHONE_STATE is granted; otherwise they keep null or 0. Until init runs, getters return
 * null, empty or default values, and methods that use the stored context, such as getWifiState and
 * getNetworkInfo(), fail. The install key is kept through GspLocalSetting across launches, while
 * the session UUID is new on each init call.
 */
package com.obdenix.dc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 设备静态性质项
 */
public class GspMetaInfo {
	// 调试用日志 LOG_TAG
	private static final String LOG_TAG = GspMetaInfo.class.getName();

	// 运行环境上下文
	private static Context context;
	/**
	 * Stays empty if init cannot read the files directory and catches NullPointerException.
	 */
	private static String filesDir = "";
	/**
	 * Built in init as the files directory plus "/crashlog-" and the version name, so each app
	 * version gets its own folder name.
	 */
	private static String crashLogDir = "";

	// SD卡根目录
	private static String sdCardRoot;

	// APP需要: 包名和当前程版本
	private static String packageName = "";
	/**
	 * Version name and code from the package manager; they stay empty and 0 until init runs.
	 */
	private static String apkVersion = "";
	private static int apkVersionCode = 0;

	// mac地址
	private static String macAddress;

	// 应用级UUID
	private static String uuid;

	// 设备序列号
	private static String deviceSerialNumber;
	// 手机型号
	private static String deviceModel = Build.MODEL;
	// 手机name
	private static String deviceName = Build.DEVICE;
	// 机型
	private static String machineType = Build.MODEL;
	// 界面像素密度和每英寸点数
	private static float densityIndependentPixel;
	/**
	 * Density DPI from the resources' display metrics, set in init.
	 */
	private static int dotsPerInch;

	/**
	 * Density DPI from the activity's display when init gets an Activity, otherwise from
	 * resources. It is 0 on failure, which makes init_clientSize return an empty string.
	 */
	private static int defaultDotsPerInch;

	/**
	 * WebView user agent string, filled last in init; empty if creating the WebView fails.
	 */
	private static String ua = "";
	/**
	 * Screen diagonal in inches with one decimal, as text; see init_clientSize.
	 */
	private static String clientsize;

	// 分辨率：像素
	private static int resolutionWidth;
	private static int resolutionHeight;
	/**
	 * Larger pixel dimension first, joined by "*", so the value does not change with orientation.
	 */
	private static String resolution;

	// Android应用程序二进制接口（Application Binary Interface，ABI）
	private static String cpuAbi;

	// 硬件序列号
	private static String serialNumber;

	// ANDROID_ID
	private static String androidId;

	// 系统版本
	private static String osVersion = Build.VERSION.RELEASE;
	// 系统SDK版本
	private static int sdk = Build.VERSION.SDK_INT;

	// 是否越狱
	private static boolean jailbreak = false;

	// 语言
	private static String language = Locale.getDefault().getLanguage();

	// 国家
	private static String country = Locale.getDefault().getCountry();

	// 时区
	private static int timeZone = TimeZone.getDefault().getRawOffset()
							/ (60 * 60 * 1000);

	/**
	 * Set in init from a permission check; it gates every TelephonyManager read.
	 */
	private static boolean phoneStatePermitted;
	// IMEI
	private static String imei;
	// SIM卡号码
	private static String iccid;
	// imsi
	private static String imsi;
	// 手机号码
	private static String phoneNum;
	// sim卡的国家码
	private static String simCountry;
	//  运营商名字
	private static String netOperatorName;
	//   运营商编号
	private static String netOperatorNum;
	//  sim卡网络类型
	private static int simNetworkType;
	//  sim卡电话类型
	private static int simPhoneType;

	// ip地址
	private static String ipAddress;
	// session的uuid
	private static String sessionUuid;
	// 安装标识
	private static String installKey;

	// 是否安卓模拟器
	private static boolean androidEmulator = false;
	
	
	/**
	 * Returned by getMacAddress when the Wi-Fi permission is missing or no MAC is reported.
	 */
	final static String defaultMacAddress = "000000000000";

	/**
	 * 获取SD卡根目录
	 */
	public static String getSdCardRoot() {
		// null before init and when external storage is not mounted.
		return sdCardRoot;
	}

	public static String getIpAddress() {
		return ipAddress;
	}

	public static String getPhoneNum() {
		return phoneNum;
	}

	public static String getImei() {
		return imei;
	}

	public static String getSimCountry() {
		return simCountry;
	}

	public static String getNetOperatorName() {
		return netOperatorName;
	}

	public static String getNetOperatorNum() {
		return netOperatorNum;
	}

	public static String getIccid() {
		return iccid;
	}

	public static String getImsi() {
		return imsi;
	}

	public static String getFilesDir() {
		return filesDir;
	}

	public static String getCrashLogDir() {
		return crashLogDir;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getApkVersion() {
		return apkVersion;
	}

	public static int getApkVersionCode() {
		return apkVersionCode;
	}

	public static String getMacAddress() {
		return macAddress;
	}

	public static String getLanguage() {
		return language;
	}

	public static String getCountry() {
		return country;
	}

	/**
	 * Whole hours of the raw UTC offset, truncated by integer division and without daylight
	 * saving; an offset of +5:30 (19800000 ms) gives 5.
	 */
	public static int getTimeZone() {
		return timeZone;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	public static String getMachineType() {
		return machineType;
	}

	public static boolean isJailbreak() {
		return jailbreak;
	}

	public static String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Uses the context stored by init, so calling it earlier throws NullPointerException.
	 */
	public static int getNetworkInfo() {
		return getNetworkInfo(context);
	}

	public static float getDensityIndependentPixel() {
		return densityIndependentPixel;
	}

	
	public static int getDotsPerInch() {
		return dotsPerInch;
	}

	public static String getResolution() {
		return resolution;
	}

	public static int getResolutionHeight() {
		return resolutionHeight;
	}

	public static int getResolutionWidth() {
		return resolutionWidth;
	}

	public static String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	/**
	 * Returns the ANDROID_ID value read in init.
	 */
	public static String getUdid() {
		return androidId;
	}

	/**
	 * 系统SDK版本
	 */
	public static int getSdk() {
		return sdk;
	}

	public static int getSimNetworkType() {
		return simNetworkType;
	}

	public static int getSimPhoneType() {
		return simPhoneType;
	}

	public static String getCpuAbi() {
		return cpuAbi;
	}

	public static String getSerialNumber() {
		return serialNumber;
	}

	public static boolean isCpuArmv7a() {
		// cpuAbi is null until init, so this returns false before then.
		if (cpuAbi == null) return false;
		return cpuAbi.equals("armeabi-v7a");
	}

	public static String getSessionUuid() {
		return sessionUuid;
	}

	public static boolean isAndroidEmulator() {
		return androidEmulator;
	}

	public static String getInstallKey() {
		return installKey;
	}

	/**
	 * Updates the in-memory key first and then persists it. A failure while persisting is only
	 * printed, and the field keeps the new value.
	 */
	public static void setInstallKey(String installkey) {
		try {
			installKey = installkey;
			GspLocalSetting.getInstance().setStringValueByKeyWithEngineSameCacheFile(context, installKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化上下文语言时区(语言,国家,时区)
	 */
	public static void initLanguageFirst() {
		// Refreshes only locale and time zone and needs no context, so it can run before init.
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		timeZone = TimeZone.getDefault().getRawOffset()
								/ (60 * 60 * 1000);
	}

	/**
	 * 初始化上下文参数
	 */
	public static void init(Context context) {
		// Stored first, because later steps here, and getWifiState, getNetworkInfo() and init_ua,
		// read this static context.
		GspMetaInfo.context = context;
		phoneStatePermitted = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		packageName = context.getPackageName();
		apkVersion = getApkVersionName(context);
		apkVersionCode = getApkVersionCode(context);

		// Returns defaultMacAddress when ACCESS_WIFI_STATE is not granted.
		macAddress = getMacAddress(context);

		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		timeZone = TimeZone.getDefault().getRawOffset()
								/ (60 * 60 * 1000);


		try {
			// filesDir must be set before crashLogDir, which appends to it.
			filesDir = context.getFilesDir().getAbsolutePath();
			crashLogDir = filesDir + "/crashlog-" + apkVersion;
		} catch (NullPointerException e){
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		
		jailbreak = isRoot();
		serialNumber = Build.SERIAL;

		ipAddress = getLocalIpAddress();

		sdCardRoot = getExternalStorageDirectory();

		densityIndependentPixel = getDensityIndependentPixel(context);

		dotsPerInch = getDotsPerInch(context);

		// Must run before the getUUID step below, which reads deviceSerialNumber.
		deviceSerialNumber = getDeviceSerialNumber(context);

		androidId = getAndroidId(context);

		cpuAbi = Build.CPU_ABI;

		// Without READ_PHONE_STATE these fields keep their previous values, which are null or 0 on
		// the first init.
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			iccid = tm.getSimSerialNumber();
			imsi = tm.getSubscriberId();
			phoneNum = tm.getLine1Number();
			simCountry = tm.getSimCountryIso();
			netOperatorName = tm.getNetworkOperatorName();
			netOperatorNum = tm.getNetworkOperator();
			simNetworkType = tm.getNetworkType();
			simPhoneType = tm.getPhoneType();
		}

		// Runs after the serial number and the IMEI are set, since getUUID combines them.
		uuid = getUUID(context);

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		resolutionHeight = metric.heightPixels;
		resolutionWidth = metric.widthPixels;
		// Orders the dimensions so that 1080 wide by 2340 high, and 2340 wide by 1080 high, both
		// give "2340*1080".
		if(resolutionHeight >= resolutionWidth) {
			resolution = resolutionHeight + "*" + resolutionWidth;
		}else {
			resolution = resolutionWidth + "*" + resolutionHeight;
		}

		// New random value on every init call, unlike installKey.
		sessionUuid = UUID.randomUUID().toString();

		// Reuses a stored key. Only when none is stored (null or empty) is a random one created
		// and saved, so the key stays stable across launches.
		installKey = GspLocalSetting.getInstance().getStringValueByKeyWithEngineSameCacheFile(context);
		if (installKey == null || "".equals(installKey)) {
			installKey = UUID.randomUUID().toString();
			GspLocalSetting.getInstance().setStringValueByKeyWithEngineSameCacheFile(context, installKey);
		}

		androidEmulator = checkAndroidEmulator();

		// Runs after the resolution is read from metric, because the Activity branch refills that
		// same metric object.
		defaultDotsPerInch = init_defaultDotsPerInch(context, metric);

		// Must follow the resolution and defaultDotsPerInch steps, because init_clientSize divides
		// by them.
		clientsize = init_clientSize();
		ua = init_ua();
	}

	private static int init_defaultDotsPerInch(Context context, DisplayMetrics metric) {
		try {
			// For an Activity, asks the window's default display to fill metric and takes its
			// density; otherwise uses the resources' metrics. Any exception yields 0.
			if (context instanceof Activity)
			{
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
				return metric.densityDpi;
			} else {
				Resources rs = context.getResources();
				DisplayMetrics dm = rs.getDisplayMetrics();
				return dm.densityDpi;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static String init_clientSize() {
		// Guards the division below; a zero density gives an empty string.
		if(defaultDotsPerInch == 0){
			return "";
		}
		try {
			// Converts pixels to inches, then takes the diagonal by Pythagoras, rounded half up to
			// one decimal. For example, 1080 by 1920 at 480 dpi gives 2.25 and 4.0 inches;
			// sqrt(21.0625) ≈ 4.589, which gives "4.6".
			double wi = ((double)resolutionWidth / defaultDotsPerInch);
			double hi = ((double)resolutionHeight / defaultDotsPerInch);
	        double x = Math.pow(wi,2);  //得出英寸的平方
	        double y = Math.pow(hi,2);  
	        BigDecimal bg = new BigDecimal(Math.sqrt(x + y));
	        double f1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			return f1 + "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 检查是否root权限
	 */
	public static boolean isRoot() {
		boolean rooted = false;
		boolean hasSuFile = false;
		// Template filled with the first of three directories in which an su file exists; the
		// command runs only when one was found.
		String command = "ls -l /%s/su";
		File su = new File("/system/bin/su");
		if (su.exists()) {
			hasSuFile = true;
			command = String.format(command, "system/bin");
		}else {
			su = new File("/system/xbin/su");
			if (su.exists()) {
				hasSuFile = true;
				command = String.format(command, "system/xbin");
			}else {
				su = new File("/data/bin/su");
				if (su.exists()) {
					hasSuFile = true;
					command = String.format(command, "data/bin");
				}
			}
		}
		// Runs ls -l on the su file found and reads every output line.
		if (hasSuFile) {
			Runtime runtime = Runtime.getRuntime();
			InputStream input = null;
			BufferedReader br = null;
			try {
				Process proc = runtime.exec(command);
				input = proc.getInputStream();
				br = new BufferedReader(new InputStreamReader(input));
				String result = null;
				while((result = br.readLine()) != null){
					// 权限位中含有s(setuid)即视为已root
					if(result.length() > 4 ){
						// Looks at the first four characters, the file type plus owner
						// permissions, so "-rwsr-xr-x" gives "-rws" and counts as rooted.
						String subString = result.substring(0, 4);
						if(subString.contains("s")){
							rooted = true; 
						}
					}
				}
			}catch(Exception e){
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (br != null) {
						br.close();
					}
				} catch (Exception e2) {
				}
			}
		}
		// Stays false when no su file exists, or when running or reading the command fails.
		return rooted;
	}

	/**
	 * 检查是否运行在模拟器上
	 */
	public static boolean checkAndroidEmulator() {
		int DEBUGGER_ACTIVATED = 5555;
		// Tries to bind a server socket to port 5555 on all local addresses, and
		// try-with-resources closes it right away. Any exception while creating or binding returns
		// true.
		try (ServerSocket s = new ServerSocket()) {
			// Lets the bind succeed even if a closed connection on that port is still lingering,
			// so only an active listener makes the bind fail.
			s.setReuseAddress(true);
			SocketAddress localAddr = new InetSocketAddress(DEBUGGER_ACTIVATED);
			s.bind(localAddr);
			return false; // no daemon but available port
		} catch (Exception ex) {
			return true; // daemon already running on this port
		}
	}

	/**
	 * 获取MAC地址
	 */
	public static String getMacAddress(Context context) {
		// Without ACCESS_WIFI_STATE the Wi-Fi service is not queried at all.
		if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return defaultMacAddress;
		}

		// 获取wifi服务
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			// Strips the colons and uppercases, so "0a:1b:2c:3d:4e:5f" becomes "0A1B2C3D4E5F".
			return info.getMacAddress().replaceAll(":", "").toUpperCase();
		} else {
			return defaultMacAddress;
		}
	}

	/**
	 * 获得手机apk当前的VersionCode
	 */
	public static int getApkVersionCode(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Any failure returns 0, the same as the field default.
			return pi.versionCode;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * 获得手机apk当前的版本名称
	 */
	public static String getApkVersionName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception ex) {
			// Returns null on failure, unlike getApkVersionCode, which returns 0.
			return null;
		}
	}

	/**
	 * 获取应用程序图标
	 */
	public static int getIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	/**
	 * 获取应用程序名称
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// The label comes from the package's ApplicationInfo. Only NameNotFoundException is
			// caught, and it gives null.
			return packageManager.getApplicationLabel(packInfo.applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取网络信息
	 */
	public static int getNetworkInfo(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		// -1 means there is no active network or it is not connected; otherwise this returns the
		// ConnectivityManager TYPE_* constant, such as TYPE_WIFI.
		if(net == null || !net.isConnected()){
			return -1; 
		} 
		return net.getType();
	}

	/**
	 * 获取本地ip地址
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address, in the order interfaces and addresses
			// are enumerated; IPv6 addresses are skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils
								.isIPv4Address(inetAddress.getHostAddress())) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (IOException ex) {
		}
		// Reached when no such address exists or enumeration throws IOException.
		return null;
	}

	/**
	 * 根据设备序列号和IMEI生成UUID
	 */
	private static String getUUID(Context context) {
		String sn = deviceSerialNumber;

		// Serial values that are null, empty, "0" or "unknown" in any case are dropped; otherwise
		// the model is prefixed, so model "X1" and serial "abc" give "X1.abc".
		if (sn == null || "".equals(sn) || "0".equals(sn) || "unknown".equals(sn.toLowerCase())) {
			sn = "";
		} else if (deviceModel != null) {
			sn = deviceModel + "." + sn;
		}

		String im = imei;

		// The IMEI gets the model prefix only when the serial was dropped, so the model appears
		// once; serial "X1.abc" with IMEI "123" gives "X1.abc123".
		if (im == null || "".equals(im) || "0".equals(im) || "000000000000000".equals(im) || "unknown".equals(im.toLowerCase())) {
			im = "";
		} else if ("".equals(sn) && deviceModel != null) {
			im = deviceModel + "." + im;
		}

		String value = sn + im;

		// With neither a usable serial nor a usable IMEI, or on any hashing failure, a fixed zero
		// UUID is returned.
		if ("".equals(value)) {
			return "00000000-0000-0000-0000-000000000000";
		} else {
			try {
				// The MD5 digest of the UTF-8 text goes to nameUUIDFromBytes, which builds a type
				// 3 UUID from those bytes; the result is uppercased.
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(value.getBytes("UTF-8"));
				byte[] hash = md5.digest();
				return UUID.nameUUIDFromBytes(hash).toString().toUpperCase();
			} catch (Exception ex) {
				return "00000000-0000-0000-0000-000000000000";
			}
		}
	}

	public static String getUuid() {
		return uuid;
	}

	/* 获取SD卡目录 */
	public static String getExternalStorageDirectory() {
		// Returns null when external storage is not in the mounted state.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * 获取屏幕密度
	 */
	public static float getDensityIndependentPixel(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Scale factor relative to 160 dpi, so a 480 dpi screen gives 3.0.
		return dm.density;
	}

	/**
	 * 获取每英寸点数
	 */
	public static int getDotsPerInch(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	/**
	 * 获取手机序列号
	 */
	@SuppressWarnings("rawtypes")
	public static String getDeviceSerialNumber(Context context) {
		try {
			// Calls the hidden SystemProperties.get through reflection for "ro.serialno". Any
			// failure returns an empty string, which getUUID treats as no serial.
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			return (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取ANDROID_ID
	 */
	private static String getAndroidId(Context context) {
		// May be null; getUdid returns this value.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获得北京时间
	 */
	public static String getBeijingTimeStr() {
		// 取得系统时间。
		Calendar c = Calendar.getInstance();
		// Fields are read in GMT+8 and formatted as a 14-digit yyyyMMddHHmmss string; MONTH is
		// zero-based, hence the +1.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return String.format(Locale.CHINA, "%04d%02d%02d%02d%02d%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public static int getWifiState(){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns 1 only when the Wi-Fi network info exists and is connected, otherwise 0. It
		// needs init to have stored the context.
		NetworkInfo net = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(net == null || !net.isConnected()){
			return 0; 
		} else {
			return 1;
		}
	}

	public static String init_ua() {
		try {
			// Creates a throwaway WebView on the stored context only to read its default user
			// agent, then destroys it; any exception gives an empty string.
			WebView webView = new WebView(context);
			webView.layout(0, 0, 0, 0);
			WebSettings settings = webView.getSettings();
			// 获取UserAgent的字符串   
			String userAgent = settings.getUserAgentString();
			webView.destroy();
			return userAgent;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Empty until init finishes.
	 */
	public static String getUa() {
		return ua;
	}

	public static String getClientsize() {
		return clientsize;
	}
}
