/*
 * Constants and a few mutable static fields that other code reads directly, with no methods and no
 * instances. Most entries group into small code sets, such as download states, formats, ranking
 * lists, tab indexes, font sources and book sources, so one class can compare them with the same
 * numbers or strings another class wrote. Some values repeat across groups, so a number or string
 * only means something alongside the group it came from. The non-final fields are shared
 * process-wide, and a change made anywhere is seen by every reader.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class GlobalVariables {

    /**
     * The value is ".jeb", not ".epub", so file-name checks built on this constant match ".jeb"
     * files only.
     */
    public static final String EPUB_SUFFI = ".jeb";
    public static final String IMAGE_SUFFI = ".image";
    public static final String BOOKTYPE_EBOOK = "ebook";
    public static final String BOOKTYPE_DOCUMENT = "document";

    /**
     * Each font's display name is paired with the file name on the next line; code that looks up a
     * font by one should use the matching constant for the other.
     */
    public static final String FOUNDER_SS = "方正新书宋";
    public static final String FOUNDER_SS_FILE = "FZXSS_GB18030.ttf";

    public static final String FOUNDER_KAITI = "方正新楷体";
    public static final String FOUNDER_KAITI_FILE = "FZXKT_GB18030.ttf";

    public static final String FOUNDER_LANTINGHEI = "方正兰亭细黑";
    public static final String FOUNDER_LANTINGHEI_FILE = "FZLTXIH_GB18030.ttf";

    public static final String FOUNDER_MIAOWUHEI = "方正喵呜黑";
    public static final String FOUNDER_MIAOWUHEI_FILE = "FZMWFont.ttf";

    /**
     * Font origin codes: imported is 1, system is 0 and internal is -1, so a zero default reads as
     * system.
     */
    public static final int KEY_FONT_SRC_IMPORT = 1;
    public static final int KEY_FONT_SRC_System = 0;
    public static final int KEY_FONT_SRC_INTERNAL = -1;

    /**
     * KEY_PLUGIN_ENABLE and KEY_PLUGIN_FONT are both 1, so a single int cannot tell them apart
     * unless the field it came from is known.
     */
    public static final int KEY_PLUGIN_ENABLE = 1;
    public static final int KEY_PLUGIN_DISABLE = 0;
    public static final int KEY_PLUGIN_FONT = 1;

    /**
     * One mutable list shared by every caller, created empty at class load. ArrayList has no
     * locking of its own, so threads that add or read cookies at the same time must coordinate
     * among themselves.
     */
    public static List<Cookie> ALL_COOKIES = new ArrayList<>();

    public static final String BookNamKey = "BookNameKey";




    /**
     * These are key strings, not values; whoever stores a value and whoever reads it back must use
     * the same constant.
     */
    public static final String CHAPTER_ITEM_REF = "chapterItemRef";
    public static final String PARA_INDEX = "paraIndex";
    public static final String OFFSET_IN_PARA = "offsetInPara";

    public static final String BOOK_NAME = "bookName";
    public static final String DOCUMENT_SIGN = "documentSign";

    public static final int KEYBOARD_SHOW_DELAYTIME = 800;

    /**
     * The store ranking codes run 1 to 6 and continue at 7 to 14 for the NET lists, so all
     * fourteen list codes are distinct.
     */
    public static final int SALE_RANK = 1;
    public static final int NEW_SALE_RANK = 2;
    public static final int READ_RANK = 3;
    public static final int NEW_READ_RANK = 4;
    public static final int SEARCH_RANK = 5;
    public static final int D_SALE_RANK = 6;

    public static final int NET_MAN_HOT = 7;
    public static final int NET_WOMAN_HOT = 8;
    public static final int NET_MAN_NEW = 9;
    public static final int NET_WOMAN_NEW = 10;
    public static final int NET_MAN_END = 11;
    public static final int NET_WOMAN_END = 12;
    public static final int NET_MAN_POPULAR = 13;
    public static final int NET_WOMAN_POPULAR = 14;

    /**
     * Tab and sub-tab codes are strings; the same "1" means bookshelf at the top level and the
     * first sub-item under FIND or PERSONCENTER, so read a sub-code only together with its parent
     * tab.
     */
    public static final String BOOKSTORE = "2";   //书城
    public static final String BOOKSHELF = "1";
    public static final String BOOKSHELF_BOOKSHELF = "1";      //书架

    public static final String FIND = "3";
    public static final String FIND_SQUARE = "1";
    public static final String FIND_FRIENDCIRCLE = "2";
    public static final String FIND_BOOKASK = "3";


    public static final String PERSONCENTER = "4";
    public static final String PERSONCENTER_WALLET = "1";
    public static final String PERSONCENTER_CHANGDU = "2";
    public static final String PERSONCENTER_INTEGRATION = "3";
    public static final String PERSONCENTER_READINGDATA = "4";

    public static final String JDPUSH_BOOKSHELF = "openapp.jdebook://bookShelf";
    public static final String JDPUSH_BOOKSTORE = "openapp.jdebook://bookStore";
    public static final String JDPUSH_DISCOVERY = "openapp.jdebook://discovery";

    public static final String JDPUSH_SQUARE = "openapp.jdebook://squareTweets";
    public static final String JDPUSH_FRIENDCICLE = "openapp.jdebook://friendTweets";
    public static final String JDPUSH_BOOKASK = "openapp.jdebook://bookAsk";

    public static final String JDPUSH_BUY_READCARD = "openapp.jdebook://buyReadCards";
    public static final String JDPUSH_VIP_INFO = "openapp.jdebook://vipInfo";
    public static final String JDPUSH_BOUGHTBOOKLIST = "openapp.jdebook://boughtBookList";
    public static final String JDPUSH_BOOKLIST = "openapp.jdebook://bookList";
    public static final String JDPUSH_ACCOUNT_SCORE = "openapp.jdebook://accountScore";
    public static final String JDPUSH_READINGDATA = "openapp.jdebook://readingData";

    public static final String JDPUSH_PAST_SUBJECT = "openapp.jdebook://pastSubjectData";
    public static final String JDPUSH_FLUENT_READ_VIP = "openapp.jdebook://joyReadVIP";
    public static final String JDPUSH_PERSONCENTER = "openapp.jdebook://personalCenter";
    public static final String JDPUSH_WALLET = "openapp.jdebook://wallet";

    public static final int TYPE_EBOOK = 1;
    public static final int TYPE_M = 2;

    public static final String TOCVERSION = "tocversion";

    /**
     * DOCUMENT and EBOOK hold the same strings as BOOKTYPE_DOCUMENT and BOOKTYPE_EBOOK, so values
     * written under either pair compare equal.
     */
    public static final String DOCUMENT = "document";
    public static final String EBOOK = "ebook";
    public static final String PAPEREBOOK = "paperBook";
    public static final String QUALITYEBOOK = "qualityEbook";

    public static final int TYPE_NETTEXT_TOC_VOLUME = 0; //目录 卷
    public static final int TYPE_NETTEXT_TOC_CHAPTER = 1; //目录 章节
    /**
     * Download states 0 to 9; the trailing comments give each step's meaning, with UNKNOWN as the
     * zero default.
     */
    public static final int DOWNLOAD_STATUS_UNKNOWN = 0;  //未知
    public static final int DOWNLOAD_STATUS_WAITING = 1;  //等待
    public static final int DOWNLOAD_STATUS_PREPARING = 2;  //正在获取下载链接
    public static final int DOWNLOAD_STATUS_PREPARED = 3;  //获取下载链接成功，准备下载
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 4;  //正在通过网络下载
    public static final int DOWNLOAD_STATUS_COMPLETED = 5;  //下载完成
    public static final int DOWNLOAD_STATUS_PAUSED = 6;  //下载暂停
    public static final int DOWNLOAD_STATUS_ERROR = 7;  //下载失败
    public static final int DOWNLOAD_STATUS_FILE_NOT_EXIST = 8;  //下载失败,删除了下载文件
    public static final int DOWNLOAD_STATUS_RETRYING = 9;  //重试下载

    public static final String DOCUMENT_ID = "documentId";
    public static final String EBOOK_ID = "ebookId";
    public static final String NETTEXT = "nettext";
    public static final String NETTEXT_CONTENT = "content";

    /**
     * The int formats and the name strings do not pair one to one: FORMAT_NETTEXT has no name
     * constant and FORMATNAME_TXT has no int code.
     */
    public static final int FORMAT_PDF = 1;
    public static final int FORMAT_EPUB = 2;
    public static final int FORMAT_EXE = 3;
    public static final int FORMAT_NETTEXT = 4;

    public static final String FORMATNAME_EPUB = "epub";
    public static final String FORMATNAME_PDF = "pdf";
    public static final String FORMATNAME_EXE = "exe";
    public static final String FORMATNAME_TXT = "txt";

    /**
     * FILESTATE_ERROR and FILE_NOT_EXIST are both 1, and FILESTATE_NEED_UPDATE and
     * FILE_NEED_UPDATE are both 2, but FILESTATE_OK 0 has no counterpart in the second pair.
     */
    public static final int FILESTATE_OK = 0;
    public static final int FILESTATE_ERROR = 1;
    public static final int FILESTATE_NEED_UPDATE = 2;

    public static final int SCREEN_DONT_LOCK = 0;
    public static final int SCREEN_LANDSCAPE = 1;
    public static final int SCREEN_PORTRAIT = 2;

    public static final int SHORE_WINXIN_FRIENDS = 0;
    public static final int SHORE_WINXIN_FRIEND_CIRCLE = 1;
    public static final int SHORE_SINA = 2;
    public static final int SHORE_COMMUNITY = 3;
    public static final int SHORE_MORE = 4;




    /**
     * Not final, so any code can reassign it, and every later reader sees the new size; it starts
     * at 20.
     */
    public static int COMMON_PAGE_SIZE = 20;

    public static final String LOGIN_STATE = "login_state";
    public static final String AUTO_LOGIN = "autologin";
    public static final String USER_ID = "userId";
    public static final String USER_FOLLOWEDCOUNT = "followedcount";
    public static final String USER_USERCOVER = "usercover";
    public static final String USER_FOLLOWINGCOUNT = "followingcount";

    /**
     * The key strings under the REMEMBER constants do not match their names, so stored entries can
     * only be found through these constants.
     */
    public static final String REMEMBER_FLAG = "remember";
    public static final String REMEMBER_NAME = "uuunnn";
    public static final String REMEMBER_PASSWORD = "pppwww";
    public static final String REMEMBER_PIN = "ppp";
    public static final String REMEMBER_ID = "iiiiiiiii";
    public static final String DEFAULT_USER_ROOT = "jdr_default_user";
    public static final String From3rdImportKey = "From3rdImportKey";



    /**
     * These request codes and FILE_NOT_EXIST/FILE_NEED_UPDATE are not final, so they are not
     * compile-time constants and cannot serve as switch case labels.
     */
    public static int READ_PHONE_STATE_REQUEST_CODE = 11;
    public static int READ_EXTERNAL_STORAGE_REQUEST_CODE = 12;

    public static int FILE_NOT_EXIST = 1;
    public static int FILE_NEED_UPDATE = 2;

    /**
     * STATE_INIT is not final, so the states below are computed once at class load from its
     * starting value of -1: NO_LOAD is 0, LOADED 1, LOAD_READY 2, LOADING 3, LOAD_FAILED 4,
     * LOAD_PAUSED 5, LOAD_READING 6. Assigning STATE_INIT later does not move them, and because
     * their initializers are not constant expressions they also cannot be switch case labels.
     */
    public static int STATE_INIT = -1;
    public static final int STATE_NO_LOAD = STATE_INIT + 1;
    public static final int STATE_LOADED = STATE_INIT + 2;
    public static final int STATE_LOAD_READY = STATE_INIT + 3;
    public static final int STATE_LOADING = STATE_INIT + 4;
    public static final int STATE_LOAD_FAILED = STATE_INIT + 5;
    public static final int STATE_LOAD_PAUSED = STATE_INIT + 6;
    public static final int STATE_LOAD_READING = STATE_INIT + 7;


    /**
     * Document origin codes 0 to 2, with cloud download as the zero default.
     */
    public static final int DOCUMENT_FROM_CLOUD_DOWNLOAD = 0;
    public static final int DOCUMENT_FROM_LOCAL_IMPORT = 1;
    public static final int DOCUMENT_FROM_BUILD_IN = 2;


    public static final int USER_COLLECT_BOOK_TYPE = 1;  //收藏
    public static final int USER_READER_BOOK_TYPE = 2;  //正在阅读

    /**
     * Status codes 101 to 104 sit just above BINDDEVICE_OVERFLOW (100), so all five values are
     * distinct.
     */
    public static final int CHANGDU_EXPIRE = 101;
    public static final int BORROW_EXPIRE = 102;
    public static final int NODOWNLOAD = 103;
    public static final int AGAINDOWNLOAD = 104;


    public static final int BINDDEVICE_OVERFLOW = 100;


    /**
     * Book source tags are stored as the strings shown; the trailing comments give their meaning.
     */
    public static final String SOURCE_TRYREAD_BOOK ="tryread_book";       //试读书籍
    public static final String SOURCE_SWEEP_CODE_GIVE_BOOK ="sweep_code_give_book";  //扫码赠送书籍
    public static final String SOURCE_USER_BORROWED_BOOK ="user_borrowed_book";     //用户借阅图书来源
    public static final String SOURCE_PUBLIC_BENEFIT_ACTIVITIES ="public_benefit_activities"; //公益活动来源
    public static final String SOURCE_ENTERPRISE_PUBLICATION ="enterprise_publication";  //企业出版来源
    public static final String SOURCE_ONLINE_BOOK ="online_book";       //线上书籍
    public static final String SOURCE_BULIT_IN ="built_in";        //内置书籍
    public static final String SOURCE_BORROWED_BOOK ="borrowed_book";    //借阅书籍
    public static final String SOURCE_BUYED_BOOK ="buyed_book";      //购买书籍
    /**
     * WANT_BOOK and UNWANT_BOOK form a separate pair from the SOURCE tags above.
     */
    public static final String WANT_BOOK ="want_book"; //想要的书

    public static final String UNWANT_BOOK ="unwant_book";//不想要的书



    /**
     * Name of a shared preferences store, followed by key strings used within stored data.
     */
    public static final String JD_SHARE_PREFERENCE = "jdAndroidClient";
    public static final String TOCLabelListKey = "TOCLabelListKey";
    public static final String CLOUD_STORAGE_BOOK = "cloud_storage_book";

    public static final String EBookIdKey = "EBookIdKey";
    public static final String DocumentIdKey = "DocumentIdKey";


    /**
     * Score reasons: a note is 1 and reading time is 0, so an unset int reads as reading time.
     */
    public static final int NOTE_GET_SCORE = 1;
    public static final int READ_TIME_GET_SCORE = 0;


    /**
     * Request codes 1 and 2 repeat the values of READ_PHONE_STATE_REQUEST_CODE... no, those are 11
     * and 12, so these two stay apart from the permission request codes.
     */
    public static final int REQUEST_CODE_GOTO_FIRST_PAGE = 1;
    public static final int REQUEST_CODE_RECOMMEND = 2;


}
