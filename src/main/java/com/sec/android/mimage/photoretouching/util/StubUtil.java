package com.sec.android.mimage.photoretouching.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StubUtil {

	public static final boolean USE_GALAXYAPPS_CLIENT_APP_FOR_INSTALL = true;

	public static String APK_FILE_PREFIX;

	public static String APK_FILE_SUFFIX;

	public static File APK_DOWNLOAD_DIR;

	public static String PREF_LAST_DAY_UPDATE = "pref_last_day_update";
	public static String PREF_FIRST_TIME_RUN_APP = "pref_first_time_run_app";


	protected static final int REQUEST_UPDATE_CHECK = 1;
	protected static final int REQUEST_GET_DOWNLOAD_URL = StubUtil.REQUEST_UPDATE_CHECK + 1;

	public static final int REQUEST_APK_INSTALL_TO_PLATFORM = 0;
	public static final int REQUEST_APK_INSTALL_TO_GALAXYAPPS = StubUtil.REQUEST_APK_INSTALL_TO_PLATFORM + 1;

	public static final String API_URL_UPDATE_CHECK = "https://vas.samsungapps.com/stub/stubUpdateCheck.as";
	public static final String API_URL_GET_DOWNLOAD_URL = "https://vas.samsungapps.com/stub/stubDownload.as";
	public static final String API_URL_GET_CHINA_VAS_URL = "https://cn-ms.samsungapps.com/getCNVasURL.as";
	public static final String MCC_OF_CHINA = "460";


	/**
	 * Application context
	 */
	private static Context applicationContext;



	/**
	 * Initialize constants.
	 * 
	 * @param context - this value is used to get package name, version code, version name, etc.
	 */
	public static void init(Context context) {
		applicationContext = context;
		StubUtil.APK_DOWNLOAD_DIR = context.getFilesDir();
		Log.i("PEDIT_StubUtil", "APK_DOWNLOAD_DIR = " + StubUtil.APK_DOWNLOAD_DIR.getAbsolutePath());
		StubUtil.APK_FILE_PREFIX = applicationContext.getPackageName() + "_";
		StubUtil.APK_FILE_SUFFIX = ".apk";
	}

	/**
	 * Check update.
	 * <br/><br/>
	 * The app URL is returned if any application exists.<br/>
	 * <br/><br/><b>WARNING: Do not execute on main thread.</b>
	 *
	 * @param listener
	 */
	public static void checkUpdate(StubListener listener) {
		Uri.Builder uriBuilder = Uri.parse(StubUtil.API_URL_UPDATE_CHECK).buildUpon();
		uriBuilder.appendQueryParameter("appId", StubUtil.getPackageName())
    		.appendQueryParameter("callerId", StubUtil.getPackageName())
    		.appendQueryParameter("versionCode", StubUtil.getVersionCode())
    		.appendQueryParameter("deviceId", StubUtil.getDeviceId())
    		.appendQueryParameter("mcc", StubUtil.getMcc())
    		.appendQueryParameter("mnc", StubUtil.getMnc())
    		.appendQueryParameter("csc", StubUtil.getCsc())
    		.appendQueryParameter("sdkVer", StubUtil.getSdkVer())
			.appendQueryParameter("pd", StubUtil.getPd());
		StubRequest request = new StubRequest();
		request.setType(StubUtil.REQUEST_UPDATE_CHECK);
		request.setUrl(uriBuilder.toString());
		request.setListener(listener);
		request.setIsChina(isChina());
		request.run();
	}

	/**
	 * Get an apk download URL.
	 * <br/><br/>
	 * The apk download URL is returned.<br/>
	 * <br/><br/><b>WARNING: Do not execute on main thread.</b>
	 *
	 * @param listener
	 */
	public static void getDownloadUrl(StubListener listener) {
		Uri.Builder uriBuilder = Uri.parse(StubUtil.API_URL_GET_DOWNLOAD_URL).buildUpon();
		uriBuilder.appendQueryParameter("appId", StubUtil.getPackageName())
					.appendQueryParameter("callerId", StubUtil.getPackageName())
					.appendQueryParameter("encImei", StubUtil.getEncImei())
					.appendQueryParameter("deviceId", StubUtil.getDeviceId())
					.appendQueryParameter("mcc", StubUtil.getMcc())
					.appendQueryParameter("mnc", StubUtil.getMnc())
					.appendQueryParameter("csc", StubUtil.getCsc())
					.appendQueryParameter("sdkVer", StubUtil.getSdkVer())
					.appendQueryParameter("isAutoUpdate", StubUtil.getIsAutoUpdate())
					.appendQueryParameter("pd", StubUtil.getPd());
		StubRequest request = new StubRequest();
		request.setType(StubUtil.REQUEST_GET_DOWNLOAD_URL);
		request.setUrl(uriBuilder.toString());
		request.setIsChina(isChina());
		request.setListener(listener);
		request.run();
	}

	/**
	 * Download a new apk.
	 * <br/><br/>
	 * The download status is reported to the listener if it is set.<br/>
	 * <br/><br/><b>WARNING: Do not execute on main thread.</b>
	 *
	 * @param url - this is an apk file URL
	 * @param signature - the expected signature of the apk
	 * @param listener
	 */
	public static void downloadAPK(String url, String signature, StubListener listener) {
		ApkDownloader apkDownloader = new ApkDownloader();

		apkDownloader.setUrl(url);
		apkDownloader.setSignature(signature);
		apkDownloader.setListener(listener);

		apkDownloader.run();
	}


	/**
	 * Get package name.
	 * @return package name
	 */
	public static String getPackageName() {
		return applicationContext.getPackageName();
	}

	/**
	 * Get version code.
	 * @return version code
	 */
	public static String getVersionCode() {
		String versionCode = "";
		try {
			PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			versionCode = String.valueOf(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException ex) {
			StubUtil.log(ex);
		}
		return versionCode;
	}

	/**
	 * Get version name.
	 * @return version name
	 */
	public static String getVersionName() {
		String versionName = "";
		try {
			PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			versionName = String.valueOf(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException ex) {
			StubUtil.log(ex);
		}
		return versionName;
	}

	/**
	 * Get device id.
	 * @return device id
	 */
	public static String getDeviceId()
	{
		return Build.MODEL.replaceFirst("SAMSUNG-", "");
	}

	/**
	 * Get mobile country code.
	 * @return mcc
	 */
	public static String getMcc() {
		TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getSimOperator();
		return ((null != operator) && (operator.length() > 3))? operator.substring(0, 3): "";
	}

	/**
	 * Get mobile network code.
	 * @return mnc
	 */
	public static String getMnc() {
		TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getSimOperator();
		return ((null != operator) && (operator.length() > 3))? operator.substring(3): "";
	}

	// Store the current time as the last update day
	public static void saveLastDayUpdate(){

		SharedPreferences shared = StubUtil.applicationContext.getSharedPreferences(StubUtil.PREF_LAST_DAY_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
		String currentDate = sdf.format(new Date());

		//store the current date to shared preferences
		editor.putString(StubUtil.PREF_LAST_DAY_UPDATE, currentDate);
		editor.commit();
	}

	// Return true if one day has passed since the first run, or one month since the last update
	public static boolean checkUpdateApp() {

		SharedPreferences shared = StubUtil.applicationContext.getSharedPreferences(StubUtil.PREF_LAST_DAY_UPDATE, Context.MODE_PRIVATE);
		String oldDate = shared.getString(StubUtil.PREF_LAST_DAY_UPDATE, "");
		// whether it's the first time run of the app
		String firstTime = shared.getString(StubUtil.PREF_FIRST_TIME_RUN_APP, "");

		if(oldDate == null || oldDate.isEmpty()){
			SharedPreferences.Editor editor = shared.edit();
			//record the first run
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
			String currentDate = sdf.format(new Date());
			editor.putString(StubUtil.PREF_FIRST_TIME_RUN_APP, "true");
			editor.putString(StubUtil.PREF_LAST_DAY_UPDATE, currentDate);  // store current time

			editor.commit();
			return false;
		}

		if(firstTime.equals("true")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");

			try {
				Date date = sdf.parse(oldDate);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.add(Calendar.DATE, 1);
				Date newDate = c.getTime();
				Date currentTime = new Date();
				if(newDate.after(currentTime)){
					return false;
				}
				else{
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(StubUtil.PREF_FIRST_TIME_RUN_APP, "false");
					editor.commit();
					return true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");

			try {
				Date date = sdf.parse(oldDate);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.add(Calendar.MONTH, 1);
				Date newdate = c.getTime();
				Date currentTime = new Date();

				if(newdate.after(currentTime)){
					return false;
				}
				else{
					return true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			return true;
		}

		return true;
	}
	/**
	 * Get customer sales code.
	 * @return csc
	 */
	public static String getCsc() {
		String csc;
		try {
			csc = SemSystemProperties.getSalesCode();
			if (null == csc || csc.isEmpty()) {
				csc = "NONE";
			}
		} catch (Exception ex) {
			csc = "FAIL";
		}
		return csc;
	}

	/**
	 * Get SDK version.
	 * @return SDK version
	 */
	public static String getSdkVer() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Get encrypted imei.
	 * @return encrypted imei
	 */
	public static String getEncImei() {
		TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		if (null == deviceId || deviceId.isEmpty()) {
			deviceId = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		String encImei;
		try {
			MessageDigest digest;
			digest = MessageDigest.getInstance("MD5");
			digest.update(deviceId.getBytes("iso-8859-1"), 0, deviceId.length());
			byte[] encryptedData = digest.digest();
			encImei = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
		} catch (Exception e) {
			encImei = "";
			StubUtil.log(e);
		}
		return encImei;
	}

	/**
	 * Get pd.
	 * @return 0
	 */
	public static String getPd() {
		return "0";
	}

	/**
	 * Get isAutoUpdate.
	 * @return 0
	 */
	public static String getIsAutoUpdate() {
		return "0";
	}

	/**
	 * Get whether china or not.
	 * @return true: china
	 */
	public static boolean isChina() {
		// Check MCC (Mobile Country Code)
		TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telephonyManager.getNetworkOperator();
		return ((null != networkOperator) && networkOperator.length() > 3 && StubUtil.MCC_OF_CHINA.equals(networkOperator.substring(0, 3)));
	}

	/**
	 * Call galaxy apps using deep link.
	 * <br/><br/>
	 * This method is for one-click install.
	 * @param attachedActivity - this is the activity to call startActivityForResult().
	 */
	public static void callGalaxyAppsClientAppUsingDeepLink(Activity attachedActivity) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("samsungapps://ProductDetail/"+StubUtil.getPackageName()));
		StubUtil.log("samsungapps://ProductDetail/"+StubUtil.getPackageName());
		intent.putExtra("type", "cover");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES
		                | Intent.FLAG_ACTIVITY_NEW_TASK);
		attachedActivity.startActivityForResult(intent, StubUtil.REQUEST_APK_INSTALL_TO_GALAXYAPPS);
	}

	/**
	 * Validate an apk's signature.
	 * <br/><br/>
	 * This method is for downloading apk.
	 * @param apkFilePath - this is an apk file path for downloading.
	 */
	public static boolean validateApkSignature(String apkFilePath, String signatureFromServer) {
		boolean signatureCheck = false;
		try {
			PackageInfo packageInfo = applicationContext.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			if (null != packageInfo) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				byte[] currentSignatureBytes = packageInfo.signatures[0].toByteArray();
				X509Certificate signInfo = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(currentSignatureBytes));
				if (signInfo != null) {
					StringBuffer sbSignature = new StringBuffer();
					for (byte signatureValueByte: signInfo.getSignature()) {
						sbSignature.append(signatureValueByte);
					}
					String currentSignatureString = sbSignature.toString();
					if (signatureFromServer.equals(currentSignatureString)
							&& packageInfo.signatures[0].equals(applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0])) {
						signatureCheck = true;
					}
				}
			}
		} catch (Exception ex) {
			StubUtil.log(ex);
		}
		return signatureCheck;
	}

	/**
	 * Install APK normally.
	 * <br/><br/>
	 * This method is for downloading apk.
	 * @param attachedActivity - this is for startActivityForResult()
	 * @param apkFilePath - this is an apk file path for downloading.
	 */
	public static void installApkNormally(Activity attachedActivity, String apkFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		StrictMode.VmPolicy oldVmPolicy = null;
		if(Build.VERSION.SDK_INT >= 24)
		{
			oldVmPolicy = StrictMode.getVmPolicy();
			StrictMode.VmPolicy newVmPolicy =  new StrictMode.VmPolicy.Builder().penaltyLog().build();
			StrictMode.setVmPolicy(newVmPolicy);
		}

		attachedActivity.startActivityForResult(intent, StubUtil.REQUEST_APK_INSTALL_TO_PLATFORM);

		if(oldVmPolicy != null)
			StrictMode.setVmPolicy(oldVmPolicy);
	}

	/**
	 * Get Stub Api Url for China.
	 * <br/><br/>
	 * After getting, the value is stored to sharedPreference.<br/>
	 * The second time getting the URL, the sharedPreference is checked first before connecting to server.
	 * @return Stub Api Url
	 */
	public static String getChinaVasURL() {
		HttpURLConnection connection = null;
		SharedPreferences pref = applicationContext.getSharedPreferences("StubAPI", 0);
		String cnVasUrl = pref.getString("cnVasURL", "");
		long chinaUrlAcquiredLastTime = pref.getLong("cnVasTime", 0L);

		if (cnVasUrl.isEmpty() || (System.currentTimeMillis() - chinaUrlAcquiredLastTime) > 24 * 60 * 60 * 1000) {

			cnVasUrl = "";

			try {
				URL url = new URL(StubUtil.API_URL_GET_CHINA_VAS_URL);
				StubUtil.log(StubUtil.API_URL_GET_CHINA_VAS_URL);
				connection = (HttpURLConnection) url.openConnection();
				connection.setInstanceFollowRedirects(true);

				Map<String, List<String>> map = connection.getRequestProperties();
				for (Map.Entry<String, List<String>> entry : map.entrySet()) {
					StubUtil.log(entry.getKey() + ": " + entry.getValue().get(0));
				}
				StubUtil.log("\n");

				map = connection.getHeaderFields();
				for (Map.Entry<String, List<String>> entry : map.entrySet()) {
					if (null == entry.getKey()) {
						StubUtil.log(entry.getValue().get(0));
					} else {
						for (String value : entry.getValue()) {
							StubUtil.log(entry.getKey() + ": " + value);
						}
					}
				}
				StubUtil.log("\n");

				if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
					throw new IOException("status code " + connection.getResponseCode() + " != " + HttpURLConnection.HTTP_OK);
				}

				StringBuffer respValueBuffer = new StringBuffer();
				String line;
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				while ((line = bufferedReader.readLine()) != null) {
					StubUtil.log(line);
					respValueBuffer.append(line);
				}
				bufferedReader.close();
				StubUtil.log("\n");

				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				XmlPullParser parser = parserCreator.newPullParser();
				parser.setInput(new StringReader(respValueBuffer.toString()));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if (tagName.equals("serverURL")) {
								cnVasUrl = parser.nextText();
							}
							break;
						default:
							break;
					}
					eventType = parser.next();
				}

			} catch (Exception ex) {
				StubUtil.log(ex);
			} finally {
				// Store stubUrl to shared preference
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("cnVasURL", cnVasUrl);
				edit.putLong("cnVasTime", System.currentTimeMillis());
				edit.commit();

				StubUtil.log(cnVasUrl);
				if (null != connection) {
					connection.disconnect();
				}

			}
		} else {
			StubUtil.log(cnVasUrl);
		}
		return cnVasUrl;
	}



	/**
	 * Check if there is no matching application.
	 * <br/><br/>
	 * <b>Do not use it if 'appId' is invalid to initialize the checking update.</b>
	 * <br/><br/> resultCode: 0
	 * @param stubData
	 * @return boolean
	 */
	public static boolean isNoMatchingApplication(StubData stubData) {
		return "0".equals(stubData.getResultCode());
	}

	/**
	 * Check if the update is not necessary.
	 * <br/><br/> resultCode: 1
	 * @param stubData
	 * @return boolean
	 */
	public static boolean isUpdateNotNecessary(StubData stubData) {
		return "1".equals(stubData.getResultCode());
	}

	/**
	 * Check if the update is available.
	 * <br/><br/> resultCode: 2
	 * @param stubData
	 * @return boolean
	 */
	public static boolean isUpdateAvailable(StubData stubData) {
		return "2".equals(stubData.getResultCode());
	}

	/**
	 * Check if the download is not available.
	 * <br/><br/> resultCode: 0
	 * @param stubData
	 * @return boolean
	 */
	public static boolean isDownloadNotAvailable(StubData stubData) {
		return "0".equals(stubData.getResultCode());
	}

	/**
	 * Check if the download is available.
	 * <br/><br/> resultCode: 1
	 * @param stubData
	 * @return boolean
	 */
	public static boolean isDownloadAvailable(StubData stubData) {
		return "1".equals(stubData.getResultCode());
	}

	/**
	 * Check if an error has occurred.
	 * <br/><br/> isNoMatchingApplication() == false
	 * <br/><br/> isUpdateNotNecessary() == false
	 * <br/><br/> isUpdateAvailable() == false
	 * <br/><br/> isDownloadNotAvailable() == false
	 * <br/><br/> isDownloadAvailable() == false
	 * @param stubDate
	 * @return boolean
	 */
	public static boolean isError(StubData stubDate) {
		String resultCode = stubDate.getResultCode();
		return (!("0".equals(resultCode))
				&& !("1".equals(resultCode))
				&& !("2".equals(resultCode))
				&& !("0".equals(resultCode))
				&& !("1".equals(resultCode)));
	}

	/**
	 * For logging.
	 */
	public static void log(String message) {
		Log.d("StubGuideSample", message);
	}

	/**
	 * For logging.
	 * @param exception
	 */
	public static void log(Throwable exception) {
		Log.e("StubGuideSample", "StubGuideSample got exception", exception);
	}
}
