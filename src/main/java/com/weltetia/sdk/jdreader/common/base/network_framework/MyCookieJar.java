/*
 * Keeps one process-wide, in-memory cookie store that every OkHttp client built with this jar
 * shares, because the list is static. saveFromResponse replaces stored cookies by name and
 * persists the _applogin_ value to shared preferences. loadForRequest picks the cookies matching a
 * URL and, for a logged-in user, fills in a missing wskey or _applogin_ from the login helper or
 * that preference. The static helpers add, list and remove cookies in the same store.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * cookie 管理；
 * <p>
 * 添加 自动保存 cookie 保存已存 cookies 并在发送请求时自动添加 cookie
 */

public final class MyCookieJar implements CookieJar {

    /**
     * Copy-on-write, so iterating works on a snapshot and never throws
     * ConcurrentModificationException while another thread changes the list.
     * GlobalVariables.ALL_COOKIES is pointed at this same object, not a copy.
     */
    public final static CopyOnWriteArrayList<Cookie> allCookies = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, final List<Cookie> cookies) {

        // Replacement is by name only, ignoring domain and path: with a stored [a=1, b=2] and a
        // response setting [b=3, c=4], b=2 is collected and removed, leaving [a=1, b=3, c=4].
        List<Cookie> cooiesAdd = new ArrayList<>();

        for (Cookie cookie : cookies) {
            for (Cookie cookie1 : allCookies) {
                if (cookie.name().equals(cookie1.name())) {
                    cooiesAdd.add(cookie1);
                }
            }
        }

        if (cooiesAdd.size() > 0) {
            allCookies.removeAll(cooiesAdd);
        }

        allCookies.addAll(cookies);
        if (cookies != null) {
            GlobalVariables.ALL_COOKIES = allCookies;
        }

        // Persists the first non-empty _applogin_ value under cookie_applogin, which
        // loadForRequest reads back when the store lacks that cookie; errors are only printed, so
        // saving never breaks the response.
        try {
            for (int i = 0; i < allCookies.size(); i++) {
                Cookie cookie = allCookies.get(i);
                if (null != cookie && !TextUtils.isEmpty(cookie.name()) &&
                        cookie.name().equals("_applogin_") && !TextUtils.isEmpty(cookie.value())) {
                    String value = cookie.value();
                    String key = "cookie_applogin";
                    SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), key, value);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {

        // Cookie.matches checks domain, path and the secure flag against the URL.
        List<Cookie> cookies = new ArrayList<>();
        if (allCookies != null && allCookies.size() > 0) {

            for (Cookie cookie : allCookies) {
                if (null != cookie && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }

        // The global list is consulted only when nothing matched; while it still refers to
        // allCookies, as saveFromResponse sets it, this finds nothing new.
        if (cookies != null && cookies.size() == 0 && GlobalVariables.ALL_COOKIES != null) {
            List<Cookie> globalCookies = GlobalVariables.ALL_COOKIES;
            for (Cookie cookie : globalCookies) {
                if (null != cookie && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        try {
            if (JDReadApplicationLike.getInstance() != null &&
                    JDReadApplicationLike.getInstance().isLogin()) {

                // The fill-in runs only when at least one cookie matched, so a request with no
                // matching cookies goes out with none.
                if (cookies != null && cookies.size() > 0) {

                    boolean isContainsWskey = false;
                    boolean isCntainsAppLogin = false;
                    for (int i = 0; i < cookies.size(); i++) {
                        Cookie cookie = cookies.get(i);

                        if (null != cookie && !TextUtils.isEmpty(cookie.name()) &&
                                cookie.name().equals("wskey")) {
                            String value = cookie.value();
                            if (!TextUtils.isEmpty(value)) {
                                isContainsWskey = true;
                            }
                        }

                        if (null != cookie && !TextUtils.isEmpty(cookie.name()) &&
                                cookie.name().equals("_applogin_")) {
                            String value = cookie.value();
                            if (!TextUtils.isEmpty(value)) {
                                isCntainsAppLogin = true;
                            }
                        }
                    }

                    // A synthesized cookie gets the host of URLText.BASE_M_URL; Builder.domain
                    // makes it match that host and its subdomains, with path / and no expiry. It
                    // joins only this request's list, never allCookies.
                    String wskey = "";
                    if (!isContainsWskey) {

                        if (ClientUtils.getWJLoginHelper() != null) {
                            wskey = ClientUtils.getWJLoginHelper().getA2();
                            if (!TextUtils.isEmpty(wskey)) {
                                Cookie.Builder builder = new Cookie.Builder();
                                builder.name("wskey");
                                builder.value(wskey);
                                builder.domain(HttpUrl.parse(URLText.BASE_M_URL).host());
                                Cookie cookie1 = builder.build();
                                if (cookie1.matches(url)) {
                                    cookies.add(cookie1);
                                }
                            }
                        }
                    }
                    // Read from the preference written by saveFromResponse, so the value outlives
                    // the in-memory store.
                    if (!isCntainsAppLogin) {
                        String applogin = SharedPreferencesUtils.getInstance().
                                getString(JDReadApplicationLike.getInstance().getApplication(), "cookie_applogin", null);
                        if (!TextUtils.isEmpty(applogin)) {
                            Cookie.Builder builder = new Cookie.Builder();
                            builder.name("_applogin_");
                            builder.value(applogin);
                            builder.domain(HttpUrl.parse(URLText.BASE_M_URL).host());
                            Cookie cookie1 = builder.build();
                            if (cookie1.matches(url)) {
                                cookies.add(cookie1);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception is printed and the cookies gathered so far are still returned.
            e.printStackTrace();
        }
        return cookies;
    }

    /**
     * Replaces the first stored cookie with the same name, then appends the new one unless an
     * equal cookie is already present; null is ignored.
     */
    public static synchronized void addCookie(Cookie cookie) {
        if (null != cookie) {
            int len = allCookies.size();
            for (int i = 0; i < len; i++) {
                Cookie oldCookie = allCookies.get(i);
                if (cookie.name().equals(oldCookie.name())) {
                    allCookies.remove(oldCookie);
                    break;
                }
            }
            if (!allCookies.contains(cookie)) {
                allCookies.add(cookie);
            }
        }

    }

    /**
     * Returns the live store, not a copy, so caller changes alter what every request sends.
     */
    public static List<Cookie> getAllCookies() {
        return allCookies;
    }

    /**
     * Removes only the first cookie with that name; a null name matches nothing.
     */
    public static synchronized void removeCookie(String name) {
        int len = allCookies.size();
        for (int i = 0; i < len; i++) {
            Cookie oldCookie = allCookies.get(i);
            if (null != oldCookie && null != oldCookie.name() && oldCookie.name().equals(name)) {
                allCookies.remove(i);
                break;
            }
        }
    }

}
