/*
 * Builds the JSON body and endpoint for one of the SDK's server calls (register, log or location),
 * and lets a pending request be turned into a string and rebuilt from it later. Each public
 * constructor sets mApiCode, stamps mFirstRequestTimeStamp and fills mParams. getJsonStr turns
 * mParams into the POST body, and getUrl and getPath pick the endpoint from mApiCode.
 * serializeByString stores the api code, retry count, first timestamp and the URL-encoded body,
 * and deserializeByString hands that string to the private constructor, which rebuilds mParams
 * according to the api code. API_SERVER_URL is a mutable static shared by every instance, so
 * changing it changes the result of every later getUrl call.
 */
package com.ixnetix.sdk.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバーAPIリクエストに必要となるパラメータを保持するクラス.
 */
public class RequestParams {
    /** 登録APIコード。 */
    public static final int APICODE_REGISTER = 1;
    /** ログ登録APIコード。 */
    public static final int APICODE_LOG = 2;
    /** メッセージ登録APIコード。 */
    public static final int APICODE_MSG = 3;
    /** 位置情報登録APIコード。 */
    public static final int APICODE_LOCATION = 4;
    /** 集計ログ登録APIコード。 */
    public static final int APICODE_TOTALING_LOG = 5;

    /** サーバーAPIベースURL */
    public static final String API_SERVER = "https://api.push-sdk.example/";
    /** テスト用サーバーAPI */
    public static final String API_DEV_SERVER = "https://api.dev.push-sdk.example/";
    /** ベースAPI URL 保持用 */
    public static String API_SERVER_URL = API_SERVER;

    /** 登録APIパス */
    public static final String REISTER_PATH = "c/register";
    /** ログ登録APIパス */
    public static final String LOG_PATH = "c/log";
    /** メッセージ登録APIパス */
    public static final String MSG_PATH = "c/msg";
    /** 位置情報登録APIパス */
    public static final String LOCATION_PATH = "c/location";

    /** json 中に含まれる act type の キー名 */
    public static final String ACT_TYPE = "type";

    /** ログの act 値 */
    public static final String ACT_OPEN = "open";
    /** ログの act 値 */
    public static final String ACT_CLOSE = "close";
    /** ログの act 値 */
    public static final String ACT_VIEW = "view";
    /** ログの act 値 */
    public static final String ACT_ERROR = "error";
    /** ログの act 値 */
    public static final String ACT_REPLY = "reply";

    /** ログの act 値 */
    public static final String ACT_OPEN_1 = "open1";
    /** ログの act 値 */
    public static final String ACT_OPEN_2 = "open2";
    /** ログの act 値 */
    public static final String ACT_OPEN_3 = "open3";
    /** ログの act 値 */
    public static final String ACT_OPEN_4 = "open4";
    /** ログの act 値 */
    public static final String ACT_REPLY_1 = "reply1";
    /** ログの act 値 */
    public static final String ACT_REPLY_2 = "reply2";
    /** ログの act 値 */
    public static final String ACT_REPLY_3 = "reply3";
    /** ログの act 値 */
    public static final String ACT_REPLY_4 = "reply4";


    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_OLD_TOKEN = "old_token";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_TOKEN = "token";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_TAGS = "tags";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_ALIAS = "alias";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_NOTIFICATION_ENABLED = "enabled_notification";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_LOCATION_ENABLED = "enabled_location";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_DEVICE_ID = "device_id";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_MODEL = "model";
    /** POST_JSONの JSONKEY. */
    private static final String JSON_KEY_OS_VERSION = "os_version";

    /** POST_JSONの LOCATION KEY. */
    private static final String JSON_KEY_LAT = "lat";
    /** POST_JSONの  LOCATION KEY. */
    private static final String JSON_KEY_LNG = "lng";
    /** POST_JSONの  LOCATION KEY. */
    private static final String JSON_KEY_ACCURACY = "accuracy";

    /** POST_JSONの LOG KEY */
    private static final String JSON_KEY_LOG = "log";
    /** POST_JSONの LOG KEY */
    private static final String JSON_KEY_CTS = "cts";
    /** POST_JSONの LOG KEY */
    private static final String JSON_KEY_MID = "mid";
    /** POST_JSONの LOG KEY */
    private static final String JSON_KEY_ACT = "act";
    /** POST_JSONの LOG KEY */
    private static final String JSON_KEY_TS = "ts";
    /** POST_JSONの LOG KEY */
    private static final String JSON_KEY_DESC = "desk";

    /** シリアライズ時の リトライ回数 の JSONKEY */
    public static final String JSON_KEY_RETRY_COUNT = "retry_cout";

    /** 実際の送信リクエストの JSONKEY */
    public static final String JSON_KEY_POST_JSON = "post_json";
    /** 初回送信リクエストのタイムスタンプ の JSONKEY */
    public static final String JSON_KEY_FIRST_REQUEST_TIME_STAMP = "first_request_time_stamp";
    /** リクエストURL の JSONKEY */
    public static final String JSON_KEY_URL = "repuest_url";

    /** シリアライズ時の APIコード の JSONKEY */
    public static final String JSON_KEY_API_CODE = "api_code";

    /** 送信リクエストのタイムスタンプ. */
    public long mFirstRequestTimeStamp;
    /** リトライ回数. */
    public int mRetryCount = 0;

    /** コンテキスト. */
    public Context mContext;
    /**
     * Body fields keyed by JSON name; the LinkedHashMap keeps them in the order each constructor
     * puts them.
     */
    private LinkedHashMap<String,Object> mParams = new LinkedHashMap<String,Object>();
    /**
     * One of the APICODE_* values; it decides the endpoint in getUrl and getPath and which fields
     * the private constructor restores.
     */
    private int mApiCode;

    /**
     * Rebuilds a request from serializeByString output: api_code, retry_cout and
     * first_request_time_stamp as decimal strings, and post_json as URL-encoded JSON. A
     * JSONException at any step is only printed, leaving whatever fields were set before it, so a
     * malformed string can give mApiCode 0 with an empty mParams.
     */
    private RequestParams(Context context, String serializedStr) {
        IxneTixSDKLog.d("SERIALIZED STR", serializedStr);
        mContext = context;

        try {
            JSONObject serializeJson = new JSONObject(serializedStr);

            // getString is used because serializeByString wraps each value in quotes, so the
            // numbers are read back as text and then parsed.
            mApiCode =  Integer.valueOf(serializeJson.getString(JSON_KEY_API_CODE)) ;
            mRetryCount = Integer.valueOf( serializeJson.getString(JSON_KEY_RETRY_COUNT) ) ;
            mFirstRequestTimeStamp = Long.parseLong(serializeJson.getString(JSON_KEY_FIRST_REQUEST_TIME_STAMP));

            String decodedStr = null;
            try {
                // Reverses the URLEncoder.encode done in serializeByString, giving back the
                // original body JSON.
                decodedStr = URLDecoder.decode(serializeJson.getString(JSON_KEY_POST_JSON), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            IxneTixSDKLog.d("DESERIALIZED POST_JSON", decodedStr);

            JSONObject requestJson = new JSONObject(decodedStr);

            // Only codes 1, 2 and 4 copy fields back; APICODE_MSG and APICODE_TOTALING_LOG keep an
            // empty mParams.
            switch (mApiCode){
                case APICODE_REGISTER:

                    // old_token and alias are checked with has because the register constructor
                    // can leave them out (old_token when it equals token, alias when empty);
                    // required keys use get, which throws JSONException when the key is absent.
                    if(requestJson.has(JSON_KEY_OLD_TOKEN) && requestJson.get(JSON_KEY_OLD_TOKEN)!=null){
                        mParams.put(JSON_KEY_OLD_TOKEN, requestJson.get(JSON_KEY_OLD_TOKEN) );
                    }
                    mParams.put(JSON_KEY_TOKEN,requestJson.get(JSON_KEY_TOKEN));

                    if(requestJson.has(JSON_KEY_TAGS) && requestJson.get(JSON_KEY_TAGS)!=null){
                        mParams.put(JSON_KEY_TAGS,requestJson.get(JSON_KEY_TAGS));
                    }

                    if(requestJson.has(JSON_KEY_ALIAS) && requestJson.get(JSON_KEY_ALIAS)!=null){
                        mParams.put(JSON_KEY_ALIAS,requestJson.get(JSON_KEY_ALIAS));
                    }

                    mParams.put(JSON_KEY_NOTIFICATION_ENABLED,requestJson.get(JSON_KEY_NOTIFICATION_ENABLED));
                    mParams.put(JSON_KEY_LOCATION_ENABLED,requestJson.get(JSON_KEY_LOCATION_ENABLED));
                    mParams.put(JSON_KEY_DEVICE_ID,requestJson.get(JSON_KEY_DEVICE_ID));
                    mParams.put(JSON_KEY_MODEL,requestJson.get(JSON_KEY_MODEL));
                    mParams.put(JSON_KEY_OS_VERSION,requestJson.get(JSON_KEY_OS_VERSION));
                    break;
                case APICODE_LOG:

                    JSONObject log = new JSONObject();
                    // Only the first entry of the log array is read, which matches the log
                    // constructor's single-element array; mid, act and ts are copied into a fresh
                    // object.
                    JSONObject logJson = (JSONObject) requestJson.getJSONArray(JSON_KEY_LOG).get(0);
                    log.put(JSON_KEY_MID,logJson.get(JSON_KEY_MID));
                    log.put(JSON_KEY_ACT,logJson.get(JSON_KEY_ACT));
                    log.put(JSON_KEY_TS,logJson.get(JSON_KEY_TS));
                    // desk is restored only for the error act, the same rule the log constructor
                    // applies.
                    if (logJson.get(JSON_KEY_ACT).equals(ACT_ERROR)
                            && logJson.has(JSON_KEY_DESC)){
                        log.put(JSON_KEY_DESC,logJson.get(JSON_KEY_DESC));
                    }

                    JSONArray logs = new JSONArray();
                    logs.put(log);

                    mParams.put(JSON_KEY_TOKEN,requestJson.get(JSON_KEY_TOKEN));
                    // cts is set to the time of rebuilding, not restored from the stored body, so
                    // a retried log carries a new cts while mFirstRequestTimeStamp keeps the
                    // original time.
                    mParams.put(JSON_KEY_CTS,Calendar.getInstance().getTimeInMillis());
                    mParams.put(JSON_KEY_LOG,logs);
                    break;
                case APICODE_LOCATION:
                    mParams.put(JSON_KEY_TOKEN,requestJson.get(JSON_KEY_TOKEN));
                    mParams.put(JSON_KEY_LAT,requestJson.get(JSON_KEY_LAT));
                    mParams.put(JSON_KEY_LNG,requestJson.get(JSON_KEY_LNG));
                    mParams.put(JSON_KEY_ACCURACY,requestJson.get(JSON_KEY_ACCURACY));
                    break;
                case APICODE_MSG:
                    break;
                case APICODE_TOTALING_LOG:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 位置情報送信時の情報を保持する.
     * @param context コンテキスト
     * @param token Google Cloud Messaging Register ID
     * @param lat 緯度情報
     * @param lng 経度情報
     * @param accuracy 位置情報の正確度
     */
    public RequestParams(Context context, String token, Double lat, Double lng, Float accuracy)
    {
        // Location request; mRetryCount keeps its initial 0.
        mApiCode = APICODE_LOCATION;
        mContext = context;
        // Creation time; serializeByString carries it across retries.
        mFirstRequestTimeStamp = Calendar.getInstance().getTimeInMillis();
        mParams.put(JSON_KEY_TOKEN, token);
        mParams.put(JSON_KEY_LAT, lat);
        mParams.put(JSON_KEY_LNG, lng);
        mParams.put(JSON_KEY_ACCURACY, accuracy);
    }

    /**
     * 登録時のJSON PARAMS.
     * @param context
     * @param oldtoken
     * @param token
     */
    public RequestParams(Context context,String oldtoken,String token){
        mApiCode = APICODE_REGISTER;
        mContext = context;
        mFirstRequestTimeStamp = Calendar.getInstance().getTimeInMillis();

        // old_token is sent only when present and different from token; for example, oldtoken "a"
        // with token "a" sends token alone. token must be non-null whenever oldtoken is, because
        // equals is called on it.
        if(oldtoken!=null){
            if(token.equals(oldtoken)==false){
                mParams.put(JSON_KEY_OLD_TOKEN, oldtoken );
            }
        }

        mParams.put(JSON_KEY_TOKEN, token );

        // tags is always present: an empty JSON array when no tag is stored, otherwise an array
        // built from the stored value.
        if(IxneTixSDKConfig.getTag(context)==null){
            mParams.put(JSON_KEY_TAGS,  new JSONArray()); //send empty.
        }else{
            mParams.put(JSON_KEY_TAGS,  new JSONArray(IxneTixSDKConfig.getTag(context)));
        }

        // alias is left out when it is null or empty.
        if(!TextUtils.isEmpty(IxneTixSDKConfig.getAlias(context))){
            mParams.put(JSON_KEY_ALIAS, IxneTixSDKConfig.getAlias(context));
        }

        mParams.put(JSON_KEY_NOTIFICATION_ENABLED, IxneTixSDKConfig.getNotificationEnabled(context) );
        mParams.put(JSON_KEY_LOCATION_ENABLED, IxneTixSDKConfig.getLocationEnabled(context) );
        mParams.put(JSON_KEY_DEVICE_ID, IxneTixSDKConfig.getUuid(context));
        // Device model and OS release string come from android.os.Build.
        mParams.put(JSON_KEY_MODEL, Build.MODEL);
        mParams.put(JSON_KEY_OS_VERSION, Build.VERSION.RELEASE);
    }

    /**
     * ロギング時のJSON PARAMS
     * @param context
     * @param token GCM Register id.
     * @param mid str. message id.
     * @param act str. log acting type.
     * @param ts time stamp of log.
     * @param desc str description of log.
     */
    public RequestParams(Context context
            , String token
            , String mid
            , String act
            , long ts
            , String desc)
    {
        // Log request holding a single log entry.
        mApiCode = APICODE_LOG;
        mContext = context;
        mFirstRequestTimeStamp = Calendar.getInstance().getTimeInMillis();
        JSONObject log = new JSONObject();
        try{
            log.put(JSON_KEY_MID,mid);
            log.put(JSON_KEY_ACT, act);
            log.put(JSON_KEY_TS,ts);
            // desk is added only when act is "error" and desc is non-null; act must be non-null.
            // If a put throws, the exception is printed and the partly filled entry is still sent.
            if (act.equals(ACT_ERROR)
                    && desc!=null){
                log.put(JSON_KEY_DESC,desc);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        JSONArray logs = new JSONArray();
        logs.put(log);

        // The body's token is read from IxneTixSDKConfig.getGCMRegisterId(context).
        mParams.put(JSON_KEY_TOKEN, IxneTixSDKConfig.getGCMRegisterId(context));
        // cts equals the creation timestamp for a freshly built log.
        mParams.put(JSON_KEY_CTS,mFirstRequestTimeStamp);
        mParams.put(JSON_KEY_LOG, logs );

    }

    /**
     * 送信する JSON 文字列を返す.
     * @return str.
     */
    public String getJsonStr(){
         // Builds a new JSONObject from mParams on each call; an empty mParams gives "{}".
         return new JSONObject(this.mParams).toString() ;
    }

    public int getApiCode(){
        return this.mApiCode;
    }

    /**
     * 送信する URLを返す.
     * @return String 送信する URL
     */
    public String getUrl(){
        // Joins API_SERVER_URL, read at call time, with the path, e.g. APICODE_LOG gives
        // API_SERVER_URL + "c/log"; returns null for MSG, TOTALING_LOG or any other code.
        String url = null;
        switch (mApiCode){
            case APICODE_REGISTER:
                url = API_SERVER_URL + REISTER_PATH;
                break;
            case APICODE_LOG:
                url = API_SERVER_URL + LOG_PATH;
                break;
            case APICODE_LOCATION:
                url = API_SERVER_URL + LOCATION_PATH;
                break;
        }
        return url;
    }

    /**
     * 送信するパスを返す.
     * @return String 送信するパス
     */
    public String getPath(){
        // Same mapping as getUrl, without the base and with a leading slash, e.g. "/c/register";
        // null for the other codes.
        String url = null;
        switch (mApiCode){
            case APICODE_REGISTER:
                url = "/" + REISTER_PATH;
                break;
            case APICODE_LOG:
                url = "/" + LOG_PATH;
                break;
            case APICODE_LOCATION:
                url = "/" + LOCATION_PATH;
                break;
        }
        return url;
    }

    /**
     * JSONの文字列表表現を返す.
     * @return String JSON
     */
    public String serializeByString() {
        // The result is HashMap.toString over quoted keys and values, e.g. {"api_code"="2",
        // "retry_cout"="0", ...} in no fixed order; the private constructor parses this text with
        // JSONObject.
        HashMap<String, String> serializeMap = new HashMap<String, String>();
        serializeMap.put("\"" + JSON_KEY_API_CODE + "\"", "\"" + String.valueOf(mApiCode) + "\"");
        serializeMap.put("\"" + JSON_KEY_RETRY_COUNT + "\"", "\"" + String.valueOf(mRetryCount) + "\"");
        serializeMap.put("\"" + JSON_KEY_FIRST_REQUEST_TIME_STAMP + "\"", "\"" + String.valueOf(mFirstRequestTimeStamp) + "\"");

        String str = null;
        try {
            // URL-encoding the body keeps its own quotes, braces and commas from ending the outer
            // quoted value early.
            str = URLEncoder.encode(getJsonStr(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        serializeMap.put("\"" + JSON_KEY_POST_JSON + "\"", "\"" + str + "\"");
        IxneTixSDKLog.d("SERIALIZED", serializeMap.toString());

        return serializeMap.toString();
    }

    /**
     * 文字列から RequestParams を生成する.
     * @param context
     * @param deserializeStr
     * @return RequestParams リクエストのパラメータ
     */
    public static RequestParams deserializeByString(Context context, String deserializeStr){
        // Delegates to the private constructor; see it for what happens on malformed input.
        return new RequestParams(context, deserializeStr);
    }

    @Override
    public String toString(){
        // Human-readable dump for logging, with the URL and the body unencoded and unquoted;
        // serializeByString gives the form that deserializeByString reads.
        HashMap<String,String> serializeMap = new HashMap<String, String>();
        serializeMap.put(JSON_KEY_URL, getUrl() );
        serializeMap.put(JSON_KEY_API_CODE, String.valueOf(mApiCode) );
        serializeMap.put(JSON_KEY_RETRY_COUNT, String.valueOf(mRetryCount) );
        serializeMap.put(JSON_KEY_FIRST_REQUEST_TIME_STAMP, String.valueOf(mFirstRequestTimeStamp) );
        serializeMap.put(JSON_KEY_POST_JSON, getJsonStr() );
        return serializeMap.toString();
    }
}
