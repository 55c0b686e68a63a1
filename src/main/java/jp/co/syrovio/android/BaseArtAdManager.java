/*
 * Gathers per-install tracking data for an ad-conversion client and keeps it in the app's private
 * storage. On construction it reads and validates manifest meta-data, then resolves a device
 * identifier and derives xuniq from it, then reloads saved conversion fields and marker-file
 * flags. That order matters: validation can throw IllegalStateException before any file is
 * touched, and setXuniq depends on getDeviceId having set isDeviceIdRandom. updateConversion later
 * parses an install referrer into either digest-style fields or xuid/xroute pairs and rewrites the
 * single conversion file. Other code reads the collected values only through the getters.
 */
package jp.co.syrovio.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseArtAdManager implements Constants{

	/**
	 * Static, so every instance shares one value even though setRefferer and getRefferer are
	 * instance methods.
	 */
	public static String refferer = "";

	/**
	 * Each constant carries a fixed string code, returned by getId, that does not depend on
	 * declaration order.
	 */
	enum XEvent {
		INSTALL("0"),
		START("1"),
		OTHERS("2");

		private String id;

		private XEvent(String id) {
			this.id = id;
		}

		String getId() {
			return id;
		}
	}

	private Context context = null;

	/**
	 * Filled from the _xuid/_xroute referrer pairs or from the saved conversion file; stays empty
	 * when neither supplies them.
	 */
	private String xuid = "";
	private String xroute = "";
	private String xuniq = "";

	private String appId = "";
	private String appOptions = "";
	private String serverUrl = "";

	private String userAgent;

	private String installCv = "";
	private String testMode = "";

	/**
	 * These four are filled only for the prefixed referrer form, either parsed in updateConversion
	 * or reloaded when the marker file exists.
	 */
	private String digest = "";
	private String clickTime = "";
	private String articleId = "";
	private String siteId = "";

	private Conversion conversion = null;

	/**
	 * Each flag is true only if a file of the matching name existed in the app's files directory
	 * at construction; this class never refreshes them.
	 */
	private boolean webConversionCompleted = false;
	private boolean appConversionCompleted = false;
	private boolean conversionPageOpened = false;
	private boolean lineConversion = false;

	/**
	 * An empty deviceId means it has not been resolved yet. isDeviceIdRandom becomes true once the
	 * id comes from a stored or freshly generated UUID.
	 */
	private String deviceId = "";
	private Boolean isDeviceIdRandom = false;

	public BaseArtAdManager(Context context) {
		this.context = context;

		// Runs first so that invalid manifest settings throw before any file is read or written,
		// and so that debug logging is enabled for the steps after it.
		loadApplicationInfo();
		setXuniq();
		// loadConversion takes lineConversion from the marker file first, so a saved LINE
		// conversion reads back its digest fields and any other conversion its xuid/xroute keys.
		loadConversion();

		// SDK_USER_AGENT takes the OS release, model and device name in that order, giving for
		// example ARTSDK/Android/v1.2/ART/4.4/Nexus 5/hammerhead.
		final MessageFormat message = new MessageFormat(SDK_USER_AGENT);
		userAgent = message.format(new String[] { Build.VERSION.RELEASE, Build.MODEL, Build.DEVICE });
	}

	/**
	 * UPLINK COOKIE は、アプリケーションレベルで１度だけ保存される
	 * cookie文字列を解析し保存
	 */
	public synchronized void updateConversion(String referrer) {
		// A null or empty referrer returns at once, leaving both the fields and the saved file
		// untouched.
		if(referrer == null || referrer.length() == 0) {
			return;
		}
		ArtLog.d(LOG_TAG, "referrer: " + referrer);

		// LINE 経由の場合
		if(referrer.startsWith("LINE")) {
			// The flag is set before parsing, so saveConversion writes the digest field set even
			// if parsing stops partway.
			lineConversion = true;
			// "_" 区切りで digest, click time, URLエンコードされた関連コードの順に渡される。
			try {
				// For parts after the prefix of abc, 123 and articleid%3D12%26siteid%3D7: digest
				// is abc, clickTime is 123, and the decoded articleid=12&siteid=7 gives articleId
				// 12 and siteId 7. A missing part throws inside this try, which is caught here, so
				// fields assigned before that point keep their new values.
				String[] params = referrer.split("_");
				digest = params[1];
				clickTime = params[2];
				String[] relation_code = URLDecoder.decode(params[3]).split("&");
				for (String element : relation_code) {
					// Only exact name=value pairs count; a bare flag or a value containing another
					// = splits to a different length and is ignored.
					String[] nameValue = element.split("=");
					if (nameValue.length == 2) {
						if ("articleid".equals(nameValue[0])) {
							articleId = nameValue[1];
						}
						if ("siteid".equals(nameValue[0])) {
							siteId = nameValue[1];
						}
					}
				}

				// Created only after all four digest fields are assigned.
				conversion =  new Conversion(this);
				conversion.lineConversion();
			} catch (Exception e) {
			}
    	} else { // WebProxy経由の場合
			// For _xuid=u1&_xroute=r2&x=1 this gives xuid u1 and xroute r2. Unknown keys are
			// ignored, and a later duplicate overwrites an earlier one.
			String[] params = referrer.split("&");
			for (String element : params) {
				String[] nameValue = element.split("=");
				if (nameValue.length == 2) {
					if ("_xuid".equals(nameValue[0])) {
						xuid = nameValue[1];
					}
					if ("_xroute".equals(nameValue[0])) {
						xroute = nameValue[1];
					}
				}
			}
    	}

		// Runs even when no pair matched, so the file is rewritten with whatever values the fields
		// currently hold.
		saveConversion();
		final MessageFormat message = new MessageFormat("update: xuid={0} xroute={1}");
		ArtLog.d(LOG_TAG, message.format(new String[] { xuid, xroute }));
	}

	/**
	 * 変数 xuid/xroute をファイルに保存
	 */
	private void saveConversion() {

		FileOutputStream fos = null;
		try {
			// Only one field set is written, chosen by lineConversion, and MODE_PRIVATE replaces
			// the whole file, so the other set is lost. Which set loadConversion reads back
			// depends on the separate marker file, which this method does not create.
			final Properties properties = new Properties();
    		// lineコンバージョンであれば保存するフィールドがgoogle playと異なる。
			if(lineConversion) {
				properties.setProperty("digest", digest);
            	properties.setProperty("clickTime", clickTime);
            	properties.setProperty("articleId", articleId);
            	properties.setProperty("siteId", siteId);
                setDigest(digest);
			} else {
				properties.setProperty("xuid", xuid);
				properties.setProperty("xroute", xroute);
                setXuid(xuid);
			}

			fos = context.openFileOutput(FILE_CONVERSION, Context.MODE_PRIVATE);
			properties.store(fos, "ADMAGE Session Information");
		} catch (final FileNotFoundException e) {
			ArtLog.e(LOG_TAG, "saveConversion failed. file '" + FILE_CONVERSION + "' not found.");
		} catch (final IOException e) {
			ArtLog.e(LOG_TAG, "saveConversion failed. " + e.getMessage());
		} finally {
			// The stream is closed in finally whether the store succeeded or not; an exception
			// from close itself is ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (final IOException e) {
				}
			}
		}

		final MessageFormat message = new MessageFormat("save: xuid={0} xroute={1}");
		ArtLog.d(LOG_TAG, message.format(new String[] { xuid, xroute }));
	}

	/**
	 * xuid/xroute をファイルから読み込み
	 */
	private synchronized void loadConversion() {

		FileInputStream fis = null;
		// One directory listing serves the marker-file check here and the three flag checks after
		// the file read.
		final List<String> files = Arrays.asList(context.fileList());
		// Decided before reading, because the marker selects which keys are looked up in the
		// properties file.
		lineConversion = files.contains(FILE_LIEN_CONVERSION);
		try {
			final Properties properties = new Properties();

			fis = context.openFileInput(FILE_CONVERSION);
			properties.load(fis);

			// lineコンバージョンであれば保存するフィールドがgoogle playと異なる。
            if(lineConversion) {
            	digest = properties.getProperty("digest", "");
            	clickTime = properties.getProperty("clickTime", "");
            	articleId = properties.getProperty("articleId", "");
            	siteId = properties.getProperty("siteId", "");
            } else {
	            xuid = properties.getProperty("xuid", "");
				xroute = properties.getProperty("xroute", "");
            }
		} catch (final FileNotFoundException e) {
			// A missing file is the normal first-run case, so it is logged only at debug level and
			// the fields keep their empty defaults.
			ArtLog.d(LOG_TAG, "loadConversion failed. file '" + FILE_CONVERSION + "' not found.");
		} catch (final IOException e) {
			ArtLog.e(LOG_TAG, "loadConversion failed. " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (final IOException e) {
				}
			}
		}

		// Only the presence of these files is checked; their contents are never read.
		webConversionCompleted = files.contains(FILE_WEB_CONVERSION_COMPLETED);
		appConversionCompleted = files.contains(FILE_APP_CONVERSION_COMPLETED);
		conversionPageOpened = files.contains(FILE_CONVERSION_PAGE_OPENED);

		final MessageFormat message = new MessageFormat("load: xuid={0} xroute={1} conversionCompleted={2} conversionPageOpened={3}");
		ArtLog.d(LOG_TAG, message.format(new Object[] { xuid, xroute, webConversionCompleted, appConversionCompleted, conversionPageOpened }));
	}

	/**
	 * デバイスIDの取得。 ランダムデバイスIDが存在している場合、それが優先される。
	 * @return デバイスID
	 */
	private synchronized String getDeviceId() {
		// 既にデバイスIDがある場合は、それを返す。
		if (deviceId != null && deviceId.length() > 0) {
			// The resolved id is cached, so the lookup and any UUID creation below happen only
			// once per instance.
			ArtLog.d(LOG_TAG, "deviceID: " + deviceId);

			return deviceId;
		}


		// デバイスID
		String deviceIdTmp = "";

		// リアルデバイスID
		String realDeviceId = "";

		// Emulator判定
		Boolean isEmulator = false;

		// 保存されているランダムデバイスIDを取得
		String storedRandomDeviceId = loadRandomDeviceId();
		if(storedRandomDeviceId == null) {
			storedRandomDeviceId = "";
		}

		// A stored random id takes priority over the hardware id on both branches below; the
		// hardware id is used only when no stored id exists.
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null) {
			realDeviceId = telephonyManager.getDeviceId();
		   	// Null and "0" both count as no id. The all-zero value marks an emulator and is also
		   	// cleared, so an emulator can end up only with a random id.
		   	if (realDeviceId == null || realDeviceId.equals("0")) {
		   		ArtLog.d(LOG_TAG, "Device id is empty.");
		   		realDeviceId = "";
		   	} else if (realDeviceId.equals("000000000000000")) {
		   		ArtLog.d(LOG_TAG, "Device id is emulator.");
		   		isEmulator = true;
		   		realDeviceId = "";
	        }
	   	}

		// Emulatorであり、保存されているランダムデバイスIDがあれば、デバイスIDとする。
		if(isEmulator) {
	   		if(storedRandomDeviceId != null && storedRandomDeviceId.length() > 0) {
	   			deviceIdTmp = storedRandomDeviceId;
	   			isDeviceIdRandom = true;
	   			ArtLog.d(LOG_TAG, "set load random deviceID: " + storedRandomDeviceId);
	   		}
	   	}
   		// リアルデバイスでの処理
	   	else {
	 	    // 保存されているランダムデバイスIDがあれば、それをデバイスIDとする。(非EMULATORの場合 ）
	   	    if(storedRandomDeviceId != null && storedRandomDeviceId.length() > 0) {
	   	    	deviceIdTmp = storedRandomDeviceId;
	   	    	isDeviceIdRandom = true;
	   		    ArtLog.d(LOG_TAG, "set load random deviceID: " + storedRandomDeviceId);
	   	    }
	   	    // リアルデバイスIDをデバイスIDとする。
	   	    else if(realDeviceId != null && realDeviceId.length() > 0) {
	   	    	deviceIdTmp = realDeviceId;
	   	    }
	   	}


	    // デバイスIDが取得できない場合（Emulatorも含む）、ランダムデバイスIDを生成して保存する。
	    if (deviceIdTmp == null || deviceIdTmp.length() == 0) {
	    	// Reached when no stored id exists and no usable hardware id was found. The UUID is
	    	// saved so that later launches load it instead of generating a new one.
	    	deviceIdTmp = UUID.randomUUID().toString();
			ArtLog.d(LOG_TAG, "create random deviceID: " + deviceIdTmp);
			saveRandomDeviceId(deviceIdTmp);
	        isDeviceIdRandom = true;
	    }

		// Cached so that later calls return from the early check above.
		deviceId = deviceIdTmp;
		ArtLog.d(LOG_TAG, "deviceID: " + deviceId);

		return deviceId;
	}

	/**
	 * xuniq の設定。 ランダムデバイスIDの場合はそのまま、リアルデバイスIDの場合は暗号化して使用する。
	 */
	private synchronized void setXuniq() {
		// Must run before isDeviceIdRandom is read, because getDeviceId is what sets that flag.
		final String tempDeviceId = getDeviceId();

		// A random UUID is used as xuniq unchanged, while a hardware id is encrypted with the
		// XUNIQ key. If encryption throws, xuniq keeps its previous value, which is empty at
		// construction.
		if(isDeviceIdRandom) {
			xuniq = tempDeviceId;
        } else if (tempDeviceId.length() > 0) {
            try {
            	xuniq=Encryptor.encrypt(tempDeviceId, Encryptor.Key.XUNIQ);
            } catch (GeneralSecurityException e) {
                ArtLog.e(LOG_TAG, "getDeviceId failed. " + e.getMessage());
            }
        } else {
			xuniq = "";
		}

		final MessageFormat message = new MessageFormat("xuniq={0}");
        ArtLog.d(LOG_TAG, message.format(new String[] { xuniq }));
	}

	/**
	 * ランダムデバイスIDをファイルに保存
	 */
	private synchronized void saveRandomDeviceId(String device_id) {
		// Null or empty ids are ignored. The file holds a single random_device_id property.
		if(device_id != null && device_id.length() > 0) {
			FileOutputStream fos = null;
			try {
				final Properties properties = new Properties();
				properties.setProperty("random_device_id", device_id);

				fos = context.openFileOutput(FILE_RANDOM_DEVICE_ID, Context.MODE_PRIVATE);
				properties.store(fos, "ADMAGE Random Device ID");
			} catch (final FileNotFoundException e) {
				ArtLog.e(LOG_TAG, "saveRandomDeviceId failed. file '" + FILE_RANDOM_DEVICE_ID + "' not found.");
			} catch (final IOException e) {
				ArtLog.e(LOG_TAG, "saveRandomDeviceId failed. " + e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (final IOException e) {
					}
				}
			}

			final MessageFormat message = new MessageFormat("save: random_device_id={0}");
			ArtLog.d(LOG_TAG, message.format(new String[] { device_id }));
		}
	}

	/**
	 * ランダムデバイスIDをファイルから読み込み
	 * @return random device id.
	 */
	private synchronized String loadRandomDeviceId() {

		// Falls back to an empty string when the file is missing, unreadable or lacks the key, so
		// callers get "" and not null.
		String random_device_id = "";

		FileInputStream fis = null;
		try {
			final Properties properties = new Properties();

			fis = context.openFileInput(FILE_RANDOM_DEVICE_ID);
			properties.load(fis);

			random_device_id = properties.getProperty("random_device_id", "");
		} catch (final FileNotFoundException e) {
			ArtLog.d(LOG_TAG, "loadRandomDeviceId failed. file '" + FILE_RANDOM_DEVICE_ID + "' not found.");
		} catch (final IOException e) {
			ArtLog.e(LOG_TAG, "loadRandomDeviceId failed. " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (final IOException e) {
				}
			}
		}

		if(random_device_id == null) {
			random_device_id = "";
		}

		final MessageFormat message = new MessageFormat("load: random_device_id={0}");
		ArtLog.d(LOG_TAG, message.format(new String[] { random_device_id }));

		return random_device_id;
	}

	/**
	 * ART のアプリIDなどの設定を読み取り
	 */
	private synchronized void loadApplicationInfo() {
		PackageManager packageManager = context.getPackageManager();

		if (packageManager == null) {
			ArtLog.e(LOG_TAG, "PackageManager is null.");
			return;
		}
		// アプリケーション設定
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ArtLog.e(LOG_TAG, "loadApplicationInfo faild. " + e.getMessage());
			return;
		}
		if (applicationInfo == null) {
			ArtLog.e(LOG_TAG, "ApplicationInfo is null.");
			return;
		}

		// Debuggable builds turn on logging here, before the meta-data steps below produce their
		// log lines.
		if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			ArtLog.setDebugLogging(true);
			ArtLog.setLogOutput(true);
		}

		// Metadata設定
		try {
			// A second lookup with GET_META_DATA is needed because the first call, with flags 0,
			// does not fill the metaData bundle.
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			ArtLog.e(LOG_TAG, "loadApplicationInfo faild. " + e.getMessage());
			return;
		}
		if (applicationInfo == null) {
			ArtLog.e(LOG_TAG, "ApplicationInfo is null.");
			return;
		}

		appId = getMetaData(applicationInfo, META_APP_ID);
		appOptions = getMetaData(applicationInfo, META_APP_OPTIONS);
		String tmpServerUrl = null;
		try {
			tmpServerUrl = getMetaData(applicationInfo, META_SERVER_URL);
			// The manifest holds the server URL in encrypted form. If decryption fails, serverUrl
			// stays empty and validateApplicationInfo then throws.
			serverUrl = Encryptor.decrypt(tmpServerUrl);
		} catch (final GeneralSecurityException e) {
			ArtLog.e(LOG_TAG, "loadApplicationInfo faild. " + META_SERVER_URL + " = " + tmpServerUrl + ". "
					+ e.getMessage());
		}
		installCv = getMetaData(applicationInfo, META_INSTALL_CV);
		testMode = getMetaData(applicationInfo, META_TEST_MODE);

		// パラメータ妥当性チェック
		validateApplicationInfo();

		final MessageFormat message = new MessageFormat("appId={0} appOptions={1} serverUrl={2}");
		// With IS_LOG_OUTPUT_URL false, only the encrypted form from the manifest is logged.
		if(IS_LOG_OUTPUT_URL) {
			ArtLog.d(LOG_TAG, message.format(new String[] { appId, appOptions, serverUrl}));
		} else {
			ArtLog.d(LOG_TAG, message.format(new String[] { appId, appOptions, tmpServerUrl}));
		}

	}

	/**
	 * ART のアプリ設定の妥当性チェック
	 */
	private void validateApplicationInfo() {

		final Pattern pattern = Pattern.compile("[0-9a-zA-Z-_\\.]*");
		Matcher matcher = null;
		int appIdNum = 0;

		// [ART_APP_ID]
		if (appId == null || appId.length() == 0) {
			throw new IllegalStateException("Invalid " + META_APP_ID);
		}
		// appId must have 1 to 8 characters and parse as a positive int. For example, 00012 passes
		// as 12, while 0, -5 and 12a all throw. Eight digits always fit in an int.
		if (appId.length() > 8) { // 8桁以下
			throw new IllegalStateException("Invalid " + META_APP_ID);
		}
		try {
			appIdNum = Integer.parseInt(appId);
			// This IllegalStateException is not caught by the NumberFormatException handler below,
			// so it propagates as is.
			if (appIdNum <= 0) {
				throw new IllegalStateException("Invalid " + META_APP_ID);
			}
		} catch (final NumberFormatException e) {
			throw new IllegalStateException("Invalid " + META_APP_ID);
		}

		// ART_APP_OPTIONS = null or ""を許容
		// [ART_APP_OPTIONS]
		if (appOptions != null && appOptions.length() > 0) {
			if (appOptions.length() > 32) { // 32文字以内
				throw new IllegalStateException("Invalid " + META_APP_OPTIONS + ". Too long.");
			}
			matcher = pattern.matcher(appOptions); // ‘a-zA-Z’, ‘0-9’, ‘-’, ‘_’, ‘.’のみ
			if (matcher == null || !matcher.matches()) {
				throw new IllegalStateException("Invalid " + META_APP_OPTIONS + ". Contains invalid characters.");
			}
		}
		// A server URL is required and must have 1 to 1024 characters.
		if (serverUrl == null || serverUrl.length() == 0) {
			throw new IllegalStateException("Invalid " + META_SERVER_URL);
		}

		// 1024文字以下
		if (serverUrl != null && serverUrl.length() > 1024) {
			throw new IllegalStateException("Invalid " + META_SERVER_URL);
		}


		// ART_INSTALL_CV = null or ""を許容
		if (installCv != null && installCv.length() > 0 && !installCv.equals("1")) {
			throw new IllegalStateException("Invalid " + META_INSTALL_CV);
		}
		if (testMode != null && testMode.length() > 0
				&& !testMode.equals("1")) {
			throw new IllegalStateException("Invalid " + META_TEST_MODE);
		}
	}

	private static String getMetaData(ApplicationInfo applicationInfo, String key) {
		// Android parses numeric manifest values into Integer, so toString turns 12 into "12"; a
		// missing key yields "".
		final Object object = applicationInfo.metaData.get(key);
		return (object == null ? "" : object.toString());
	}

	// 接続チェック
	/**
	 * ネットワークに接続状態かどうかを返す
	 * @return 接続の場合true、未接続の場合false
	 */
	public boolean isConnected(){
		final ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null and the result is false.
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		return ((ni == null) ? false : ni.isConnected());
	}

	public String getUserAgent() {
		return userAgent;
	}

	//GET Xuid
	public String getXuid(){
		return xuid;
	}

	public Context getContext(){
		return context;
	}

	//SET Xuid
	public void setXuid(String sxuid) {
		xuid = sxuid;
	}

	//GET Xroute
	public String getXroute(){
		return xroute;
	}

	//GET XUNIQ
	public String getXuniq(){
		return xuniq;
	}

	//GET APP ID
	public String getAppId(){
		return appId;
	}

	//GET APP OPTIONS
	public String getAppOptions(){
		return appOptions;
	}

	public String getInstallCv(){
		return installCv;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDigest() {
		return digest;
	}

	public String getClickTime() {
		return clickTime;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getSiteId() {
		return siteId;
	}

	/**
	 * Returns the decrypted URL, or an empty string if loading stopped early.
	 */
	public String getSeverUrl(){
		return serverUrl;
	}

	public String getTestMode(){
		return testMode;
	}

	public void setRefferer(String ref){
		// Writes the static field, so the change is seen by every instance.
		refferer = ref;
	}
	public String getRefferer(){
		return refferer;
	}

	// ユニークID（デバイスID）が、リアルデバイスIDでないかどうかを返す
	public boolean getIsDeviceRandom(){
		return isDeviceIdRandom;
	}

	/**
	 * These flags reflect marker files as they were at construction, not at the time of the call.
	 */
	public boolean isWebConversionCompleted() {
		return webConversionCompleted;
	}

	public boolean isAppConversionCompleted() {
		return appConversionCompleted;
	}

	public boolean isConversionPageOpened() {
		return conversionPageOpened;
	}

	public boolean isLineConversion() {
		return lineConversion;
	}
}
