/*
 * Keeps the SDK's settings and device state in the app's SharedPreferences file, which is named
 * after the package. init checks that the properties asset exists; the asset is pushsdk.properties
 * unless setConfigFileName stored another name. It then copies debugMode, apiKey, sender_id and
 * apiSecret into preferences under the same keys and sets is_init, and the getters read those keys
 * back. The other accessors each read or write one preference key. The retry list is a JSON array
 * of serialized RequestParams strings, tags are joined with ":;:", and getUuid creates and saves
 * an id the first time it is asked.
 */
package com.ixnetix.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixnetix.sdk.request.RequestParams;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxneTixSDKConfig {

    /**
     * Asset name used whenever no config_file_name preference has been stored.
     */
    public static final String DEFAULT_PROPATY_FILE_NAME = "pushsdk.properties";

    /**
     * These property names double as preference keys, so init stores each value under the same
     * name that the matching getter reads.
     */
    public static final String PROPATY_NAME_DEBUG_MODE = "debugMode";

    public static final String PROPATY_NAME_API_KEY = "apiKey";

    public static final String PROPATY_NAME_SENDER_ID = "sender_id";

    public static final String PROPATY_NAME_API_SECRET = "apiSecret";

    /**
     * Holds an override asset name; it only matters if it is written before init runs.
     */
    public static final String PREFERENCE_NAME_CONFIG_FILE_NAME = "config_file_name";

    public static final String PREFERENCE_NAME_APP_VERSION = "application_version";

    public static final String PREFERENCE_NAME_IS_INIT = "is_init";

    public static final String PREFERENCE_NAME_UUID = "uuid";

    public static final String PREFERENCE_NAME_GCM_REGISTER_ID = "gcm_register_id";

    public static final String PREFERENCE_NAME_REGISTER_HASH = "register_data_hash";

    public static final String PREFERENCE_NAME_RETRY_LIST = "retry_list";

    public static final String PREFERENCE_NAME_TAG = "tag";

    public static final String PREFERENCE_NAME_ALIAS = "alias";

    /**
     * These key strings are the names that values are already saved under; changing one leaves
     * earlier values unreadable through the new key.
     */
    public static final String PREFERENCE_NAME_NOTIFICATION_ENABLED = "notification_anabled";

    public static final String PREFERENCE_NAME_LOCATION_ENABLED = "location_enabled";

    public static final String PREFERENCE_NAME_SIMPLE_NOTIFICATION_TYPE = "simmple_notification_type";

    public static final String PREFERENCE_NAME_ENDPOINT_ID = "endpoint_id";

    public static final String PREFERENCE_NAME_LAST_PUSH_MID = "last_push_mid";

    public static final String PREFERENCE_NAME_REGISTER_LAST_REQUEST = "last_request_register";

    public static final String PREFERENCE_NAME_IS_MUTE_INITIAL_VOLUME = "is_mute_initial_volume";
    
    public static final String PREFERENCE_NAME_IS_VOLUME_BUTTON_SHOW = "volume_button_enabled";

    public static final String PREFERENCE_NAME_IS_FIRST_LAUNCH = "is_first_launch";

    /**
     * The file must sit at the root of assets, since only list("") is scanned for an exact name
     * match. If it is missing, the exception is caught and printed, nothing is written, and
     * is_init keeps its old value.
     */
    @SuppressLint("InlinedApi")
    public static void init(Context context) {
        boolean isAppAssetsValid = false;

        try {
            for (String asset : context.getAssets().list("")) {
                if (asset.equals(getConfigFileName(context))) {
                    isAppAssetsValid = true;
                }
            }

            // Thrown only to jump to the catch below; it does not reach the caller.
            if (!isAppAssetsValid)
                throw new IxneTixSDKExeption("設定ファイル(" + getConfigFileName(context) + ") " + "が読み込み" + "が存在しませ"
                        + "ん。");

            // MODE_MULTI_PROCESS only exists from API 11, so older devices fall back to mode 0.
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(context.getPackageName(), Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : 0)
                    .edit();
                    
            // Each getSettingFromPropFile call reopens and reparses the asset. A missing key
            // yields null, which parseBoolean turns into false. For the string keys, putString
            // with null removes the entry instead.
            editor.putBoolean(PROPATY_NAME_DEBUG_MODE,
                    Boolean.parseBoolean(getSettingFromPropFile(context, PROPATY_NAME_DEBUG_MODE)));

            editor.putString(PROPATY_NAME_API_KEY, getSettingFromPropFile(context, PROPATY_NAME_API_KEY));

            editor.putString(PROPATY_NAME_SENDER_ID, getSettingFromPropFile(context, PROPATY_NAME_SENDER_ID));

            editor.putString(PROPATY_NAME_API_SECRET, getSettingFromPropFile(context, PROPATY_NAME_API_SECRET));

            // All five values go into one editor, so the single synchronous commit writes them
            // together.
            editor.putBoolean(PREFERENCE_NAME_IS_INIT, true);

            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IxneTixSDKExeption e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared read path for every getter, opened with the same mode choice as init.
     */
    @SuppressLint("InlinedApi")
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : 0);
    }

    /**
     * Picks the put method from the runtime type; for example, an Integer 3 goes through putInt. A
     * null or any other type, such as a Long, writes nothing. Each call commits its own editor
     * synchronously and opens the file with mode 0.
     */
    private static <T> void setData(Context context, T value, String key) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
        if (value instanceof String) {
            pref.edit().putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            pref.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Integer) {
            pref.edit().putInt(key, (Integer) value).commit();
        }
    }

    /**
     * Loads the whole asset on every call. It returns null, after printing a stack trace, if the
     * asset cannot be opened or the key is absent.
     */
    public static String getSettingFromPropFile(Context context, String keyName) {

        AssetManager manager = context.getAssets();
        Properties propaties = new Properties();

        try {
            propaties.load(manager.open(getConfigFileName(context)));

            String result = propaties.getProperty(keyName);

            if (result == null)
                throw new IxneTixSDKExeption("キー名(" + keyName + ")が不正です。");

            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IxneTixSDKExeption e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Read with mode 0 straight from the package-named file; it falls back to the default name
     * when nothing is stored.
     */
    public static String getConfigFileName(Context context) {
        String result = context.getSharedPreferences(context.getPackageName(), 0).getString(
                PREFERENCE_NAME_CONFIG_FILE_NAME, null);
        if (result == null)
            result = DEFAULT_PROPATY_FILE_NAME;
        return result;
    }

    public static void setConfigFileName(Context context, String fileName) {
        setData(context, fileName, PREFERENCE_NAME_CONFIG_FILE_NAME);
    }

    /**
     * The stored settings getters return null until init or the matching setter has stored a
     * value.
     */
    public static String getApiKey(Context context) {
        return getSharedPreferences(context).getString(PROPATY_NAME_API_KEY, null);
    }

    public static void setApiKey(String appKey, Context context) {
        setData(context, appKey, PROPATY_NAME_API_KEY);
    }

    public static boolean isDebugMode(Context context) {
        return getSharedPreferences(context).getBoolean(PROPATY_NAME_DEBUG_MODE, false);
    }

    public static void setDebugMode(boolean isDebugable, Context context) {
        setData(context, isDebugable, PROPATY_NAME_DEBUG_MODE);
    }

    public static String getSenderId(Context context) {
        return getSharedPreferences(context).getString(PROPATY_NAME_SENDER_ID, null);
    }

    public static void setSenderId(String senderId, Context context) {
        setData(context, senderId, PROPATY_NAME_SENDER_ID);
    }

    public static void setUuid(Context context, String uuid) {
        setData(context, uuid, PREFERENCE_NAME_UUID);
    }

    /**
     * Lookup order is the stored value, then the advertising ID, then a random UUID. Whichever is
     * found is saved, so later calls return it unchanged even if the advertising ID changes.
     */
    public static String getUuid(Context context) {
        String result = getSharedPreferences(context).getString(PREFERENCE_NAME_UUID, null);

        if (result == null) {
            // getAdvertisingIdInfo throws IllegalStateException when called on the main thread;
            // that is caught below, so from the main thread this path ends in a random UUID.
            result = getAdvertisingID(context);
            if (result == null) {
                result = UUID.randomUUID().toString();
                IxneTixSDKLog.d("GENAMRATE_UUID_FROM_RANDOM", result);
            } else {
                IxneTixSDKLog.d("GET_UUID_FROM_ADVERTISED_ID", result);
            }

            setData(context, result, PREFERENCE_NAME_UUID);
        }

        return result;
    }

    public static String getGCMRegisterId(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_NAME_GCM_REGISTER_ID, null);
    }

    /**
     * Returns null if any of the four caught exceptions occurs, which lets getUuid fall back to a
     * random UUID.
     */
    private static String getAdvertisingID(Context context) {
        String uuid = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            uuid = adInfo.getId();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static void setGCMRegisterId(String registerId, Context context) {
        setData(context, registerId, PREFERENCE_NAME_GCM_REGISTER_ID);
    }

    public static String getApiSecret(Context context) {
        return getSharedPreferences(context).getString(PROPATY_NAME_API_SECRET, null);
    }

    public static void setApiSecret(Context context, String apiSecret) {
        setData(context, apiSecret, PROPATY_NAME_API_SECRET);
    }

    /**
     * This is a read-modify-write of the whole array: parse the stored array or start an empty
     * one, append, and store it back. If the stored JSON is malformed, nothing is written and the
     * new entry is lost.
     */
    public static void appendToRetryList(RequestParams retryData, Context context) {

        String jsonStr = getSharedPreferences(context).getString(PREFERENCE_NAME_RETRY_LIST, null);
        JSONArray rootJson;

        try {
            if (jsonStr == null) {
                rootJson = new JSONArray();
            } else {
                rootJson = new JSONArray(jsonStr);
            }

            // The element is the serialized string itself, not a nested JSON object.
            rootJson.put(retryData.serializeByString());

            setData(context, rootJson.toString(), PREFERENCE_NAME_RETRY_LIST);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null both when no list is stored and when parsing fails. A stored "[]" gives an
     * empty list, so callers must handle both cases.
     */
    public static ArrayList<RequestParams> getRetryList(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        String jsonStr = pref.getString(PREFERENCE_NAME_RETRY_LIST, null);
        ArrayList<RequestParams> result = null;
        JSONArray rootJson;
        if (jsonStr == null) {
            result = null;
        } else {
            try {
                result = new ArrayList<RequestParams>();
                rootJson = new JSONArray(jsonStr);

                for (int i = 0; i < rootJson.length(); i++) {
                    String requestPramStr = rootJson.getString(i);
                    RequestParams params = RequestParams.deserializeByString(context, requestPramStr);
                    result.add(params);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    /**
     * Entries match on the first-request timestamp as a string. With mFirstRequestTimeStamp 1000,
     * every element whose field equals "1000" is dropped, so duplicates go together. If any
     * element fails to parse or lacks the field, the whole removal aborts and the stored list
     * stays as it was.
     */
    public static void removeFromRetryList(RequestParams retryData, Context context) {
        String jsonStr = getSharedPreferences(context).getString(PREFERENCE_NAME_RETRY_LIST, null);
        if (jsonStr != null) {
            try {

                JSONArray oldRootJson = new JSONArray(jsonStr);

                JSONArray newRootJson = new JSONArray();

                for (int i = 0; i < oldRootJson.length(); i++) {
                    String retryJsonStr = oldRootJson.getString(i);
                    JSONObject json = new JSONObject(retryJsonStr);
                    if (!json.getString(RequestParams.JSON_KEY_FIRST_REQUEST_TIME_STAMP).equals(String.valueOf(retryData.mFirstRequestTimeStamp))) {
                        newRootJson.put(json);
                    }
                }

                setData(context, newRootJson.toString(), PREFERENCE_NAME_RETRY_LIST);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After this, getRetryList returns null rather than an empty list.
     */
    public static void clearRetryList(Context context) {
        // setData ignores null values, so the key is removed directly
        context.getSharedPreferences(context.getPackageName(), 0).edit().remove(PREFERENCE_NAME_RETRY_LIST).commit();
    }

    /**
     * Null or empty input is stored as the marker "[]". Otherwise the tags are joined, so
     * ["a","b"] becomes "a:;:b".
     */
    public static void setTags(ArrayList<String> tags, Context context) {
        if (tags == null || tags.size() == 0) {
            setData(context, "[]", PREFERENCE_NAME_TAG);
        } else {
            String tagsStr = null;

            for (String string : tags) {
                if (tagsStr == null) {
                    tagsStr = string;
                } else {
                    tagsStr = tagsStr + ":;:" + string;
                }
            }

            setData(context, tagsStr, PREFERENCE_NAME_TAG);
        }
    }

    /**
     * Returns null for no value or the "[]" marker, never an empty list. The split drops trailing
     * empty strings, and a tag that contains ":;:" comes back as two tags.
     */
    public static ArrayList<String> getTag(Context context) {
        ArrayList<String> ret = new ArrayList<String>();

        String result = getSharedPreferences(context).getString(PREFERENCE_NAME_TAG, null);

        if (result == null || result.equals("[]")) {
            ret = null;
        } else {

            String[] tags = result.split(":;:");

            for (String string : tags) {
                ret.add(string);
            }

        }
        return ret;
    }

    public static void setAlias(Context context, String alias) {
        setData(context, alias, PREFERENCE_NAME_ALIAS);
    }

    public static String getAlias(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_NAME_ALIAS, null);
    }

    /**
     * Unset defaults differ by key: notifications default to on, while location defaults to off.
     */
    public static boolean getNotificationEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_NAME_NOTIFICATION_ENABLED, true);
    }

    public static void setNotificationEnabled(boolean enabled, Context context) {
        setData(context, enabled, PREFERENCE_NAME_NOTIFICATION_ENABLED);
    }

    public static Boolean getLocationEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_NAME_LOCATION_ENABLED, false);
    }

    public static void setLocationEnabled(boolean enabled, Context context) {
        setData(context, enabled, PREFERENCE_NAME_LOCATION_ENABLED);
    }

    /**
     * A stored int goes through getIntToType. An unset value reads as 0 and maps to
     * NOTIFICATION_AREA, and so does any unknown number.
     */
    public static NotificationIntentService.SimpleNotificationType getSimplePushNotifyType(Context context) {
        return NotificationIntentService.SimpleNotificationType.getIntToType(getSharedPreferences(context).getInt(
                PREFERENCE_NAME_SIMPLE_NOTIFICATION_TYPE, 0));
    }

    public static void setSimplePushNotifyType(NotificationIntentService.SimpleNotificationType type, Context context) {
        setData(context, type.getInt(), PREFERENCE_NAME_SIMPLE_NOTIFICATION_TYPE);
    }

    public static void setEid(String eid, Context context) {
        setData(context, eid, PREFERENCE_NAME_ENDPOINT_ID);
    }

    /**
     * The endpoint id and the last push mid default to "" rather than null, unlike the other
     * string getters.
     */
    public static String getEid(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_NAME_ENDPOINT_ID, "");
    }

    public static void setLastPushMid(String mid, Context context) {
        setData(context, mid, PREFERENCE_NAME_LAST_PUSH_MID);
    }

    public static String getLastPushMid(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_NAME_LAST_PUSH_MID, "");
    }

    public static void setCachedAppVersion(int version, Context context) {
        setData(context, version, PREFERENCE_NAME_APP_VERSION);
    }

    public static int getCachedAppVersion(Context context) {
        // Returns 0 when no version has been cached.
        return getSharedPreferences(context).getInt(PREFERENCE_NAME_APP_VERSION, 0);
    }

    public static void setMuteButtonVisibility(boolean isVolumeBottonShow, Context context) {
        setData(context, isVolumeBottonShow, PREFERENCE_NAME_IS_VOLUME_BUTTON_SHOW);
    }

    /**
     * Both the mute-button visibility and the mute flag default to true when unset.
     */
    public static boolean isMuteButtonVisibility(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_NAME_IS_VOLUME_BUTTON_SHOW, true);
    }

    public static void setMute(boolean isMuteInitialVolume, Context context) {
        setData(context, isMuteInitialVolume, PREFERENCE_NAME_IS_MUTE_INITIAL_VOLUME);
    }

    public static boolean isMute(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_NAME_IS_MUTE_INITIAL_VOLUME, true);
    }

}
