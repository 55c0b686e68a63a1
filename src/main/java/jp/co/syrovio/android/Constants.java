package jp.co.syrovio.android;

/**
 * ADMAGE SDK 内の constants
 */
public interface Constants {

    /** ログ出力用 TAG 名 */
    public static final String LOG_TAG = "ART";

    /**
     * These are manifest meta-data keys read by loadApplicationInfo. Renaming one means existing
     * manifests no longer supply that setting. A missing app ID or server URL then makes the
     * manager's constructor throw.
     */
    public static final String META_APP_ID = "ART_APP_ID";
	public static final String META_APP_OPTIONS = "ART_APP_OPTIONS";
	public static final String META_SERVER_URL = "ART_SERVER_URL";
	public static final String META_INSTALL_CV = "ART_INSTALL_CV";
	public static final String META_TEST_MODE = "ART_TEST_MODE";

    public static final int ID_BACKGROUND = 1;
	public static final int ID_ICON = 2;
	public static final int ID_TITLE = 3;
	public static final int ID_DESCRIPTION = 4;
	public static final int ID_ARROW = 5;
	public static final int ID_BANNER = 6;

	/**
	 * This MessageFormat pattern is filled with OS release, model and device. Its "v1.2" is
	 * literal text and does not follow SDK_VERSION_MAJOR or SDK_VERSION_MINOR.
	 */
	public static final String SDK_USER_AGENT = "ARTSDK/Android/v1.2/ART/{0}/{1}/{2}"; // OS_VER, MODEL, DEVICE
	/**
	 * SDK_VERSION_STRING is built from these two values and gives "v1.2". It must be kept in step
	 * with the user agent text by hand.
	 */
	public static final int SDK_VERSION_MAJOR = 1;
    public static final int SDK_VERSION_MINOR = 2;
    public static final String SDK_VERSION_STRING = "v" + SDK_VERSION_MAJOR + "." + SDK_VERSION_MINOR;

    // 下記の定数は URL INTENTやBROWSER PRXY用の定数

    /**
     * コンバージョン URL
     * 各種パラメータ app_id, xuid, xuniq, xevent
     */
    public static final String URL_CONVERSION = "/p/cv?_app={0}&_xuid={1}&_xuniq={2}&_xevent={3}";


    /**
     * 導線経由のコンバージョン
     * 各種パラメータ app_id, digest, click_time, article_id, site_id, xuniq
     */
    public static final String URL_LINE_CONVERSION = "/p/cv?_line=1&_app={0}&_digest={1}&_click_time={2}&_article={3}&_site={4}&_xuniq={5}";

    /**
     * ltvコンバージョン
     * 各種パラメータ app_id, xuid, xuniq
     */
    public static final String URL_LTV_CONVERSION = "/p/cv?_app={0}&_xuid={1}&_xuniq={2}";
    /**
     * ブラウザ提供URL
     * 各種パラメータ app_id, xuid, xuniq
     */
    public static final String URL_OPEN_BROWSER = "/p/ls?_app={0}&_xuid={1}&_xuniq={2}";

    /**
     * リンクのトラッキングURL
     * 各種パラメータ app_id, xtid, xuniq, xtrack, pre_xtrack, tevent
     */
    public static final String URL_TRACKING = "/p/track?_app={0}&_xtid={1}&_xuniq={2}&_xtrack={3}&_pre_xtrack={4}&_tevent={5}";

    /**
     * テキスト広告の配信
     * 各種パラメータ app_id
     */

    public static final String URL_DELIVER = "/p/txt?_app={0}";

    /**
     * アプリアンインストール
     * 各種パラメータ app_id, xuniq
     */
    public static final String URL_UNINSTALL = "/p/cv?_app={0}&_out=1&_xuniq={1}";

    /** 連携端末判定用パラメータ名 */
    public static final String URL_PARAM_IS_DEVICE_ID_RANDOM = "_isrand";

    /** ソーシャルパラメータ */
    public static final String URL_PARAM_BUID = "_buid";

    /** 広告アンインストールパラメータ */
    public static final String URL_PARAM_OUT = "_out";

    /** 導線パラメータ */
    public static final String URL_PARAM_ARTICLE = "_article";

    /** App Options パラメータ */
    public static final String URL_PARAM_APP_OPTIONS = "appinfo";

    /** 商品番号パラメータ */
    public static final String URL_PARAM_SKU = "_sku";
    /** 商品価格パラメータ */
    public static final String URL_PARAM_PRICE = "_price";

    /** CV Point パラメータ */
    public static final String URL_PARAM_CV_POINT = "_cvpoint";

    /** テストモードのパラメータ */
    public static final String URL_PARAM_TEST_MODE = "_sdktest";

    /** Xtid パラメータ */
    public static final String URL_PARAM_XTID = "_xtid";

    /** URL ログ出力制御 */
    public static final Boolean IS_LOG_OUTPUT_URL = false; // true : 開発時用, false : 本番用


    // 終了コンバージョンの対象となるコンバージョンの条件
    /** 等価であるか否か */
    public static final String[] SINGLE_KEY_ARRAY = {"_app", "_xuid", "_xtid", "_xuniq"};


	/** XUIDなどを格納するファイルリスト */
	public static final String FILE_CONVERSION = "__ART_CONVERSION__";
	/**
	 * These are app-private file names. Renaming one orphans data already stored on installed
	 * devices; for example, a saved random device ID would be replaced by a new UUID.
	 */
	public static final String FILE_RANDOM_DEVICE_ID = "__ART_RANDOM_DEVICE_ID__";

    /**
     * Only the presence of these marker files is checked when loading, so their contents do not
     * matter.
     */
    public static final String FILE_WEB_CONVERSION_COMPLETED = "__ART_WEB_CONVERSION_COMPLETED__";
	public static final String FILE_APP_CONVERSION_COMPLETED = "__ART_APP_CONVERSION_COMPLETED__";

    /** Coversion Page 遷移のコンプリート防止制御用のファイル */
	public static final String FILE_CONVERSION_PAGE_OPENED = "__ART_CONVERSION_PAGE_OPENED__";

	/** XTID を格納するファイルリスト */
    public static final String FILE_TRACKING_XTID = "__ART_TRACKING_XTID__";


	/** LINEのコンバージョン判定制御用のファイル */
	public static final String FILE_LIEN_CONVERSION = "__ART_LINE_CONVERSION__";


	/** Cookie Name */
	public static final String COOKIE_SDK = "_sdk";
    /**
     * Several of these cookie names equal URL parameter names used in the templates above, such as
     * "_app" and "_xuniq".
     */
    public static final String COOKIE_APP = "_app";
	public static final String COOKIE_XUNIQ = "_xuniq";
	public static final String COOKIE_XTID = "_xtid";
    public static final String COOKIE_APP_INNER = "_app_inner";
	public static final String COOKIE_APP_XUID = "_app_xuid";

}
