/*
 * Builds every server address from a hard-coded default host plus a path, passing each host
 * through host(), which swaps in the value of the reader.base.url system property when that
 * property is set and not blank. The public static fields are computed once, when the class is
 * initialized, so the property must be set before the class is first used if it is to affect them.
 * getMigrateYueDou, url and hostName call host() on each invocation, so they also see changes made
 * later. url() applies the same swap to full addresses written elsewhere, and hostName() reduces
 * the result to a bare host name.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

/**
 * 服务器地址。各网关的主机名保持代码中的原值；设置系统属性 "reader.base.url"（例如 "http://127.0.0.1:8080"）
 * 后，所有地址都改用该主机，便于在本机运行时指向本地服务。
 */
public class URLText {

    /** 覆盖所有主机的设置名 */
    public static final String BASE_URL_PROPERTY = "reader.base.url";

    private static String host(String defaultHost) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            return defaultHost;
        }
        base = base.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    // 主网关
    public static String JD_BASE_URL = host("http://gw.reader.example") + "/client.action";
    // 书城网关
    public static String JD_BOOK_STORE_URL = host("https://gw.bookstore.example") + "/client.action";
    // 畅读卡
    public static String JD_BOOK_CHANGDU_URL = host("http://gw.reader.example") + "/client.action";
    // 订单
    public static String JD_BOOK_ORDER_URL = host("http://gw.reader.example") + "/client.action";
    // 下载（证书）
    public static String JD_BOOK_DOWNLOAD_URL = host("http://gw.reader.example") + "/client.action";
    // 阅读进度、书签
    public static String JD_BOOK_READ_URL = host("http://gw.reader.example") + "/client.action";
    // 网络文学
    public static String NETTEXT_URL = host("http://gw.reader.example") + "/client.action";
    // 设备绑定
    public static String BIND_URL = host("http://gw.reader.example") + "/client.action";
    // 域名解析
    public static String DSN_RESOLUTION = host("http://gw.reader.example") + "/client.action";

    // M页
    public static String BASE_M_URL = host("https://reader.example");
    // 购买畅读卡
    public static String TO_BUY_FLUNTCARD = host("https://reader.example") + "/readcard/buy.html";
    // 流式书城
    public static String FLUENT_READ_URL = host("https://e-m.bookstore.example") + "/index.html";
    // 原创文学
    public static String ORIGINAL_URL = host("https://books-shop.example") + "/index.html";
    // 公益活动详情
    public static String publicBenefitActivitiesDetail = host("https://reader.example") + "/publicBenefit/detail.html";
    // 书架同步
    public static String READER_API_URL = host("https://reader-api.example") + "/reader/api";
    // 云盘下载
    public static String MZ_BOOK_YUNPAN_DOWNLOAD_URL = host("http://api.reader.example") + "/document/download";

    // 社区
    private static String TIMELINE_BASE = host("http://api.reader.example") + "/api";
    /**
     * TIMELINE_BASE is declared above these fields because static initializers run in text order,
     * and a forward read of it by simple name would not compile.
     */
    public static String TimeLine_Search_URL = TIMELINE_BASE + "/search/timeline.json";
    public static String SHARE_URL = TIMELINE_BASE + "/share.json";
    public static String Follows_URL = TIMELINE_BASE + "/users/follows.json";
    public static String Focus_URL = TIMELINE_BASE + "/users/following.json";
    public static String favouriteUrl = TIMELINE_BASE + "/favourites.json";
    public static String pushNotesUrl = TIMELINE_BASE + "/notes/push.json";
    public static String pullNotesUrl = TIMELINE_BASE + "/notes/pull.json";
    public static String deleteNotesUrl = TIMELINE_BASE + "/notes/delete/";
    public static String updatePublicUrl = TIMELINE_BASE + "/notes/update_public.json";
    public static String wishBook = TIMELINE_BASE + "/wish/add.json";
    public static String unwishBook = TIMELINE_BASE + "/wish/remove.json";
    public static String wishStatus = TIMELINE_BASE + "/wish/status.json";
    public static String synServerId = TIMELINE_BASE + "/reading/sync_server_id.json";

    // 悦读币迁移
    public static String getMigrateYueDou() {
        return host("https://gw.reader.example") + "/readcard/migrate/yuedou";
    }

    // 热修复
    public static String HOTFIX_URL = host("https://gw.example") + "/client.action";
    // 渠道统计（CPA）
    public static String CPA_URL = host("http://ngw.api.example") + "/client.action";
    public static String CPA_CARE_URL = host("http://ngw.beta.example") + "/client.action";
    public static String CPA_BETA_URL = host("http://cpabeta.beta.example") + "/newCpa";
    public static String CPA_TALK_BETA_URL = host("http://cpabeta.beta.example") + "/newCpaTalk";
    // 支付页
    public static String PAY_PAGE_URL = host("https://order.reader-shop.example") + "/pay/toPay.action?client=android&tokenKey=";
    // 词典、字体文件
    public static String STORAGE_URL = host("http://storage.example");
    public static String STORAGE_CDN_URL = host("http://storage.cdn.example");
    public static String FILES_URL = host("http://files.example");

    /**
     * 代码中直接写出的其它地址（网页、分享链接等）：设置了 "reader.base.url" 时换成该主机，路径不变。
     */
    public static String url(String defaultUrl) {
        int scheme = defaultUrl.indexOf("://");
        // Text without "://" is returned unchanged, even when an override is set.
        if (scheme < 0) {
            return defaultUrl;
        }
        int path = defaultUrl.indexOf('/', scheme + 3);
        String origin = path < 0 ? defaultUrl : defaultUrl.substring(0, path);
        return host(origin) + defaultUrl.substring(origin.length());
    }

    /**
     * 网络诊断时解析、探测的主机名：设置了 "reader.base.url" 时为该主机。
     */
    public static String hostName(String defaultHost) {
        return java.net.URI.create(host("http://" + defaultHost)).getHost();
    }
}
