/*
 * Declares public static String values and nothing else: no methods and no instance state, so
 * callers only read these fields. Most are final; a few are plain static fields. The value text,
 * not the constant's name, is what any reader or writer of a store would match. Several values
 * differ in spelling or case from their names, so code must always go through the field rather
 * than retype the string.
 */
package com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences;

public class SharedPreferencesConstant {
    public final static String IS_WIFI_DOWN_SPLASH = "is_wifi_down_splash";
    public final static String SPLASH_PICID_PERSON = "splash_picid_person";
    public final static String SPLASH_PICID_ENTERPRISE = "splash_picid_enterprise";
    /**
     * Unlike its neighbours, the value is camelCase rather than the lower_snake form of the name.
     */
    public static final String IS_GU_DING = "isGuDing";
    public static final String VERTICAL_PAGE = "vertical_page";
    public static final String VOLUME_PAGE = "volume_page";
    public static final String AUTO_BUY_SWITCH_STATUS = "auto_buy_switch_status";
    public static final String ISSET_AUTO_BUY_SWITCH_STATUS = "isset_auto_buy_switch_status";
    public static final String JDMESSAGE_LIST = "jdmessages_list";
    public static final String FIRST_LOGIN_DIALOG = "show_first_login_dialog";
    public static final String SHOW_STATUS_BAR_SYSTEM = "show_status_bar_system_enabled";
    public static final String PAGE_TURN_BOTH = "Page_Turn_Both_enabled";
    public static final String SCREEN_TURN_OFF_TIME_FOR_EPUB = "screen_turn_off_time_for_epub";
    public static final String SCREEN_TURN_OFF_TIME_FOR_PDF = "screen_turn_off_time_for_pdf";
    public static final String WIFI_AUTO_DOWN_TYPEFACE = "wifi_auto_download_typeface";
    public static final String SCROLL_UP_AND_DOWN = "scroll_up_and_down";
    public static final String DISPLAY_ROTATION = "display_rotation";

    /**
     * Differs from SPECIAL_PRICE_TIME only by the leading "get" and the case of the first letter,
     * so the two are separate entries despite the similar text.
     */
    public static final String ISGET_SPECIAL_TIME = "getSpecialPriceTime";
    public static final String SPECIAL_PRICE_COUNTDOWN = "specialPriceCountdown";
    public static final String MOVEPOINT = "movepoint";// 活动榜单轮播图x坐标
    public static final String TMOVEPOINT = "tmovepoint";// 猜你喜欢轮播图x坐标

    public static final String LOCK_SCREEN_ORIENTATION = "lock_screen_orientation"; // 锁屏时屏幕方向
    public static final String ROCKPOSITIONX = "rockpositionx"; // 书架摇一摇时x坐标
    public static final String ROCKPOSITIONY = "rockpositiony"; // 书架摇一摇时y坐标
    public static final String TROCKPOSITIONX = "trockpositionx"; // 精品推荐摇一摇时x坐标
    public static final String TROCKPOSITIONY = "trockpositiony"; // 精品推荐摇一摇时y坐标
    /**
     * Has the same value as USER_ACCOUNT, so both names read and write one entry; a change to
     * either string splits them apart.
     */
    public static final String UA = "ua";
    public static final String LAUCH_FROM_SWEEP_CODE = "lauch_from_sweep_code";
    /**
     * The name says CDOE while the value says code. Both values here begin with the full value of
     * LAUCH_FROM_SWEEP_CODE and add a suffix.
     */
    public final static String LAUCH_FROM_SWEEP_CDOE_KEY_EBOOKID = "lauch_from_sweep_code_key_ebookid";
    public final static String LAUCH_FROM_SWEEP_CDOE_KEY_SOURCETYPE = "lauch_from_sweep_code_key_sourcetype";
    public final static String SINCE_GUID = "since_guid";
    public final static String READ_GET_SCORE_TIME = "read_get_score_time";
    public static final String BUILT_IN_BOOKS_IDS = "built_in_books_ids";
    public static final String HAVE_CHCEK_USER_ALIVE = "haveCheckUserAlive";
    //是否检测到dns劫持
    public static final String IS_DNS_HIJACK = "isDnsHijack";

    /**
     * Not final, so any assignment at runtime changes the key for every later reader in the
     * process; the same holds for each non-final field below.
     */
    public static String IS_FIRST_OPEN_DIALOG = "is_first_open";
    /**
     * The name says REVERDION while the value says reversion. Like the two values after it, the
     * value ends in an underscore.
     */
    public static String PRELOADING_REVERDION_MODULE = "preloading_reversion_module_";
    public static String PRELOADING_MODULE_PAGE_DATA_ = "preloading_module_page_data_";//缓存唯一标识；
    public static String PRELOADING_MODULE_DATA_ = "preloading_module_data_";//模块偏好；
    public static String DEEPLINK_EBOOK_SKU = "deeplink_ebook_sku";
    /**
     * These values keep the dots and hyphens of their names as written. The third one instead uses
     * underscores where the others keep dots.
     */
    public static final String DN_JSS_JD_COM = "dn_jss.jd.com";
    public static final String DN_STORAGE_JD_COM = "dn_storage.jd.com";
    public static final String DN_STORAGE_360BUYIMG_COM = "dn_storage_360buyimg_com";
    public static final String DN_RIGHTS_E_JD_COM = "dn_rights-e.jd.com";

    public static final String JDHOTFIX_VERSION_NOT_USE = "jdhotfix_version_not_use";
    public static final String JDHOTFIX_STATUS = "jdhotfix_status";

    public static final String IS_CANCEL_UPDATE_EXCEPTION_LOG_BY_USER = "isCancelUpdateExceptionLogByUser";

    /**
     * Values from here down are compared as exact, case-sensitive strings, and their case is
     * mixed: for example TEXT_SIZE_LEVEL maps to all lower case, while LINE_SPACE_LEVEL keeps a
     * capital S.
     */
    public static final String BG_COLOR = "bg_color";
    public static final String TEXT_COLOR = "text_color";
    public static final String CHINESE_TRADITIONAL = "chinese_traditional";
    public static final String BG_TEXTURE = "bg_texture";
    public static final String PAGE_ANIMATION = "page_animation";
    public static final String TEXT_SIZE_LEVEL = "textsizelevel";
    public static final String LINE_SPACE_LEVEL = "lineSpacelevel";
    public static final String BLOCK_SPACE_LEVEL = "blockSpacelevel";
    public static final String SAVE_BOOK_DIR = "save_book_dir";
    public static final String BRIGHTNESS = "brightness";
    /**
     * Same value as UA above; see that field.
     */
    public static final String USER_ACCOUNT = "ua";
    public static final String FIRST_TIME = "firsttime"; // 阅读模块第一次启动标志
    public static final String BOOK_CART = "book_cart";
    public static final String IS_BENG_KUI = "is_beng_kui";
    public static final String IS_BORROW_BOOK = "isBorrowBook";
    /**
     * The value is spelled "nigth" while the name says NIGHT; only the value text matters to a
     * store.
     */
    public static final String NIGHT_MODEL = "nigth_model";
    public static final String COOKIE_APPLOGIN = "cookie_applogin";
    /**
     * The name's BOOKDHELF does not match the value's "bookshelf" spelling; look this key up by
     * its value, not by its name.
     */
    public static final String BOOKDHELF_DISPLAY_MODEL = "bookshelfDisplayModel";
    public static final String USER_HEADER_URL = "user_header_url";
    public static final String USER_NICK_NAME = "user_nick_name";
    /**
     * The name says LATEST while the value says "lasted".
     */
    public static final String LATEST_MENTION_PEOPLE = "lasted_mention_people";
    public static final String PAGE_EDGE_SPACE_LEVEL = "pageEdgeSpacelevel";
    public static final String IGNORE_CSS_TEXT_COLOR = "ignore_css_text_color";
    public static final String SYNC_BRIGHTNESS = "sync_brightness";
    /**
     * Not final, like the other plain static fields in this class.
     */
    public static String READ_NOTICE_TIME = "read_notice_time";
    public static String BOOK_ALL_IMAGE = "book_all_images";
    public static final String SPLASH_SHOW_FIRST = "splash_show_first";
    public final static String COMPANYINFO = "companyInfo";
    public final static String COMPANY_ID = "company_id";

    /**
     * The value drops both the PRE_NAME_ prefix and the underscores of the name.
     */
    public final static String PRE_NAME_ISCPAPUSHSUCESS = "iscpaPushSucess";
    public final static String KEPLER_ACTIVITYS = "kepler_activitys";

    public final static String TOB_SERVICE_TIMEOUT_LIST = "tobservice_timeout_list";
    public final static String PRE_NAME_TOKEN = "token";
    /**
     * The value is a short form that cannot be derived from the name, so search by the value when
     * tracing its use.
     */
    public static final String IS_SCHOOL_BAITIAO_USER = "IsSchBTU";
    public final static String COMPTATUS = "comptatus";

    /**
     * The two values here differ only in Company versus Person and are meant to be kept as
     * separate entries.
     */
    public final static String APP_VERSION_FIRST_SWITCH_COMPANY_GUID_SHOW = "appVersionFirstSwitchToCompanyGuidShow";
    public final static String APP_VERSION_FIRST_SWITCH_PERSON_GUID_SHOW = "appVersionFirstSwitchToPersonGuidShow";
    public final static String GUIDE_PERSON_CENTER = "guide_person_center";
    public final static String GUIDE_FIRST_READ_PAGE = "guide_first_read";
    public final static String GUIDE_FIRST_READ_PDF = "guide_first_read_pdf";
    public final static String GUIDE_CHANGDU = "guide_changdu";
    public final static String GUIDE_SEARCH = "guide_search";
    public final static String GUIDE_BOOKSHELF = "guide_bookshelf";
    public final static String GUIDE_FIRST_READ_PAGE_SETTING = "guide_first_read_setting";

    public final static String JDREAD_STOP_SERVICE = "jdreadStopService";
    public final static String HAVE_SHOW_TOB_VERSION_WELCOME_DIALOG = "have_show_tob_welcome_dialog";
    public static final String SPECIAL_PRICE_TIME = "SpecialPriceTime";
    public static final String IS_PUSH_MESSAGE = "isPushMessage";
    public static final String LOGIN_SWITCH = "login_switch";
    /**
     * The value is a three-letter string, not derived from the name.
     */
    public static final String LOGIN_USER_PIN = "lup";
    public static final String SPEECH_IS_CANCEL_DOWNLOAD_XUNFEIYUJI = "speech_is_cancel_download_xunfeiyuji";
    public static final String DONGDONG_SWITCH = "dongdong_switch";

    public static final String IGNORE_FONT_DOWNLOAD = "ignore_font_download";
    public static final String LOGIN_SCAN = "login_scan";
    public static final String SYSTEM_CURRENT_MILLIS = "systemCurrentTimeMillis";
    public final static String USER_MARK = "user_mark";
    //进入横屏看漫画的屏幕方向
    public static String SCREEN_ORIENTATION_SWITCH_STATUS = "screen_orientation_switch_status";


    //显示书架的顶部视图
    public static final String IS_SHOW_BOOKSHELF_TOP_GEYAN = "isShowBookShelfTopGeYan";
    public final static String APPEDITION = "app_edition";

    /**
     * Not final, like the other plain static fields in this class.
     */
    public static String STATUSBAR_COLOR = "statusbar_color";
}
