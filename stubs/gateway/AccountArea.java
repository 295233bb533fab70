// Part of the gateway stand-in (see Gateway): login, person center and the key protocol's sessionKey.
// The app names its user to the gateway by the sign-in SDK's session, which its cookie jar sends as the cookie
// "wskey" (the SDK's A2, which names its account) once the user is logged in and the gateway has set a cookie
// (SyncLoginInfo sets "_applogin_"); the old account login (unionLoginNew) is named by the "_applogin_" cookie
// it sets. Each such session starts from a copy of the sample profile in data/account.json and keeps what its
// user writes (notes deleted or made public, follows, lending switch, points, read card) while the server runs.
// A book's reading time adds what the user sent on leaving it, which the shelf area keeps. A request that needs
// a user and names none is answered with code 3, as the gateway answers a lost login. Results the app reads
// encrypted go through Keys.encrypt; readingOver, which the app sends plain, through Keys.encryptPlain (no code 8).
// SyncLoginInfo answers the migration's user status (userType) from the profile and the community area's steps.
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static gateway.Gateway.child;
import static gateway.Gateway.list;

final class AccountArea implements Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A handler of a request that needs the signed-in user ("me", the session's state). */
    private interface UserHandler {
        Object answer(Request request, JSONObject me) throws Exception;
    }

    @Override
    public void register(Gateway gateway) {
        // the key protocol, login and what follows it
        gateway.function("sessionKey", Keys::sessionKey);
        gateway.function("SyncLoginInfo", AccountArea::syncLoginInfo);
        gateway.function("unionLoginNew", locked(AccountArea::unionLogin));
        gateway.function("afterLoginSuccess", user(AccountArea::afterLogin));
        gateway.function("userBasicInfo", user(AccountArea::userInfo));
        gateway.function("checkAndBindDevice", user(AccountArea::bindDevice));
        gateway.function("checkDevice", user(AccountArea::bindDevice));
        gateway.function("checkAndSaveLoginScore", user(AccountArea::newUserScore));
        gateway.function("signGetScore", user(AccountArea::signScore));
        gateway.function("checkSignScore", user(AccountArea::checkSign));
        gateway.function("checkPhoneNumber", locked(AccountArea::checkPhone));
        gateway.function("sendSmsMsg", locked(AccountArea::sendSms));
        gateway.function("regedit", locked(AccountArea::register));
        gateway.function("genCode", user(AccountArea::keplerCode));
        gateway.function("switchInfos", locked(AccountArea::switches));
        gateway.function("userRecord", locked(AccountArea::alive));
        // the me panel and the screens it opens
        gateway.function("getUserInfo", user(AccountArea::userInfo));
        gateway.function("myScoreIndex", user(AccountArea::scoreIndex));
        gateway.function("lastWeekScore", user(AccountArea::lastWeekScore));
        gateway.function("readCardStat", user(AccountArea::readCard));
        gateway.function("revisionMyReadCard", user(AccountArea::readCardRecords));
        gateway.function("genMonthChargeToken", user(AccountArea::readCardRenew));
        gateway.function("cancelServer", user(AccountArea::cancelService));
        gateway.function("leBookOrderList", user((r, me) -> orders(r, me, false)));
        gateway.function("leBookBeforeOneMonthOrderList", user((r, me) -> orders(r, me, true)));
        gateway.function("leBookOrderDetailList", user((r, me) -> orderDetail(r, me, "orders")));
        gateway.function("myNetOrderList", user(AccountArea::novelOrders));
        gateway.function("myNetOrderDetail", user((r, me) -> orderDetail(r, me, "novelOrders")));
        gateway.function("atUsers", user((r, me) -> messages(r, me, "atMe", "atUsers")));
        gateway.function("entityComments", user((r, me) -> messages(r, me, "bookComments", "comments")));
        gateway.function("revisionUserReadEBook", user(AccountArea::readBooks));
        gateway.function("markBookRead", user(AccountArea::markedBooks));
        gateway.function("readingOver", user(AccountArea::readingData));
        gateway.function("markBookReadDetail", user(AccountArea::readingData));
        gateway.function("userBookNotesList", user(AccountArea::bookNotes));
        gateway.function("userMainPage", user(AccountArea::homePage));
        gateway.function("userInfoUpdate", user(AccountArea::updateUserInfo));
        gateway.function("updateLendStatus", user(AccountArea::lendStatus));
        gateway.function("feedback", locked(AccountArea::feedback));
        gateway.path("/api/users/", locked(AccountArea::users));
        gateway.path("/api/favourites.json", locked(AccountArea::favourites));
        gateway.path("/api/notes/delete/", user(AccountArea::deleteNote));
        gateway.path("/api/notes/update_public.json", user(AccountArea::notePublic));
        gateway.path("/score/detail.html", locked(AccountArea::scorePage));
        Iterator<String> pages = gateway.data("account").optJSONObject("pages").keys();
        while (pages.hasNext()) {
            gateway.path(pages.next(), AccountArea::page);
        }
    }

    // ---- sessions ----

    /** Runs a handler with the area's data locked: handlers read and write the same objects. */
    private static Gateway.Handler locked(Gateway.Handler handler) {
        return request -> {
            synchronized (request.gateway().data("account")) {
                return handler.answer(request);
            }
        };
    }

    /** A handler that needs the signed-in user; code 3 when the request names none. */
    private static Gateway.Handler user(UserHandler handler) {
        return locked(request -> {
            JSONObject me = session(request);
            return me == null ? Gateway.fail("3", "未登录") : handler.answer(request, me);
        });
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** The signed-in user's state: named by the SDK session ("wskey"), else by a login cookie unionLoginNew set. */
    private static JSONObject session(Request request) throws Exception {
        JSONObject data = request.gateway().data("account");
        String id = null;
        String pin = null;
        String wskey = request.cookie("wskey");
        String login = request.cookie("_applogin_");
        if (wskey != null && !wskey.isEmpty()) {
            id = "wskey:" + wskey;
            pin = account(wskey);
        } else if (login != null && child(data, "logins").has(login)) {
            id = "login:" + login;
            pin = child(data, "logins").optString(login);
        }
        if (id == null) {
            return null;
        }
        JSONObject sessions = child(data, "sessions");
        JSONObject me = sessions.optJSONObject(id);
        if (me == null) {
            me = new JSONObject(data.getJSONObject("profile").toString());
            me.put("token", token());
            me.put("newUser", true);
            if (pin != null) {
                me.put("pin", pin);
            }
            sessions.put(id, me);
        }
        String named = request.param("jd_user_name");
        if (named != null && !named.isEmpty()) {
            me.put("pin", named);
        }
        return me;
    }

    /** The account the sign-in SDK's A2 names before its token (Base64, URL-safe, then "."), or null. */
    private static String account(String a2) {
        try {
            return a2.indexOf('.') <= 0 ? null : new String(Base64.getUrlDecoder().decode(a2.substring(0, a2.indexOf('.'))), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The pin of the user signed in on this request, or null: how the other areas know who asks. */
    static String pin(Request request) {
        try {
            JSONObject me = session(request);
            return me == null ? null : me.optString("pin", null);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- sample data helpers ----

    private static String date(JSONObject item, String pattern) {
        Calendar c = Calendar.getInstance();
        if (item.has("time")) {
            c.setTimeInMillis(item.optLong("time"));
        } else {
            c.add(Calendar.DAY_OF_YEAR, -item.optInt("daysAgo"));
            c.set(Calendar.HOUR_OF_DAY, 20);
            c.set(Calendar.MINUTE, 30);
            c.set(Calendar.SECOND, 0);
        }
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    private static String date(JSONObject item) {
        return date(item, "yyyy-MM-dd HH:mm:ss");
    }

    private static long seconds(JSONObject item) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date(item)).getTime() / 1000;
    }

    private static JSONObject book(Request request, long ebookId) {
        JSONObject book = request.gateway().book(ebookId);
        return book == null ? new JSONObject() : book;
    }

    private static String cover(Request request, long ebookId) {
        return request.gateway().url("/img/cover/" + ebookId + ".png");
    }

    private static String avatar(Request request, JSONObject user) {
        return request.gateway().url("/img/avatar/" + user.optLong("userId") + ".png");
    }

    private static boolean contains(JSONArray ids, long id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray without(JSONArray items, String key, long value) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null ? items.optLong(i) != value : item.optLong(key) != value) {
                out.put(items.opt(i));
            }
        }
        return out;
    }

    /** The sample reader with this id, or null. */
    private static JSONObject other(Request request, long userId) {
        JSONArray users = request.gateway().data("account").optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optLong("userId") == userId) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    /** The user an id names: me when it is empty or mine, else a sample reader, else null. */
    private static JSONObject byId(Request request, JSONObject me, String id) {
        if (id == null || id.trim().isEmpty() || id.trim().equals(me.optString("userId"))) {
            return me;
        }
        try {
            return other(request, Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user a pin names: me for my own (or, before I was named, an unknown) pin, else a sample reader. */
    private static JSONObject byPin(Request request, JSONObject me, String pin) throws Exception {
        if (pin == null || pin.isEmpty() || pin.equals(me.optString("pin"))) {
            return me;
        }
        JSONArray users = request.gateway().data("account").optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (pin.equals(users.optJSONObject(i).optString("pin"))) {
                return users.optJSONObject(i);
            }
        }
        if (!me.has("pin")) {
            me.put("pin", pin);
            return me;
        }
        return null;
    }

    private static JSONArray fans(Request request, JSONObject me, JSONObject user) throws Exception {
        JSONArray fans = new JSONArray(list(user, "fans").toString());
        if (user != me && contains(list(me, "following"), user.optLong("userId"))) {
            fans.put(me.optLong("userId"));
        }
        return fans;
    }

    private static int score(JSONObject me) throws Exception {
        int sum = 0;
        JSONArray scores = list(me, "scores");
        for (int i = 0; i < scores.length(); i++) {
            sum += scores.optJSONObject(i).optInt("score");
        }
        return sum;
    }

    private static JSONObject addScore(JSONObject me, int score, String reason, String type) throws Exception {
        JSONObject record = new JSONObject();
        record.put("time", System.currentTimeMillis());
        record.put("score", score);
        record.put("reason", reason);
        record.put("type", type);
        list(me, "scores").put(record);
        return record;
    }

    private static int pageOf(Request request, String name) throws Exception {
        return (int) request.number(name, 1);
    }

    private static int totalPages(int count, int size) {
        return size <= 0 ? 1 : Math.max(1, (count + size - 1) / size);
    }

    /** Items sorted newest first (by "time", else "daysAgo"). */
    private static List<JSONObject> newestFirst(JSONArray items) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            out.add(items.optJSONObject(i));
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return date(b).compareTo(date(a));
            }
        });
        return out;
    }

    private static JSONArray array(List<JSONObject> items) {
        JSONArray out = new JSONArray();
        for (JSONObject item : items) {
            out.put(item);
        }
        return out;
    }

    // ---- login and what follows it ----

    /**
     * SyncLoginInfo: the login sync, and for a signed-in user the migration's user status (userType): whether they
     * used the old app and the new one (their profile), whether they finished the migration and synced this device's
     * shelf in it (the steps the community area keeps, read outside this area's lock: that area locks the other way).
     */
    private static Object syncLoginInfo(Request request) throws Exception {
        JSONObject userType = null;
        synchronized (request.gateway().data("account")) {
            // The SDK's session names the user from now on; the gateway's own cookie lets the app's cookie jar send it.
            request.setCookie("_applogin_", token());
            JSONObject me = session(request);
            if (me != null) {
                userType = new JSONObject();
                userType.put("oldAppUserType", me.optInt("oldAppUser"));
                userType.put("newAppUserType", me.optInt("newAppUser"));
            }
        }
        JSONObject answer = Gateway.ok();
        if (userType != null) {
            JSONObject migration = CommunityArea.migration(request);
            userType.put("finishMigrate", migration.optInt("finishMigrate"));
            userType.put("finishBookshelfMigrate", migration.optInt("finishBookshelfMigrate"));
            answer.put("userType", userType);
        }
        return answer;
    }

    private static Object unionLogin(Request request) throws Exception {
        String name = request.body().optString("loginname").trim();
        // Any non-empty name with any non-empty password logs in here, and the name becomes the
        // session's pin; no password is compared with a stored account, unlike a real account
        // login.
        if (name.isEmpty() || request.body().optString("loginpwd").isEmpty()) {
            return Gateway.fail("1", "请输入账号和密码");
        }
        String login = token();
        child(request.gateway().data("account"), "logins").put(login, name);
        request.setCookie("_applogin_", login);
        JSONObject answer = Gateway.ok();
        answer.put("pin", name);
        return answer;
    }

    private static Object afterLogin(Request request, JSONObject me) throws Exception {
        JSONObject status = new JSONObject();
        status.put("userBorrowStatus", me.optInt("lendStatus"));
        JSONObject data = new JSONObject();
        data.put("borrowStatus", status);
        JSONObject answer = Gateway.ok();
        answer.put("data", data);
        return answer;
    }

    private static Object bindDevice(Request request, JSONObject me) throws Exception {
        JSONArray devices = list(me, "devices");
        String uuid = String.valueOf(request.param("uuid"));
        for (int i = 0; i < devices.length(); i++) {
            if (uuid.equals(devices.optString(i))) {
                return Gateway.ok();
            }
        }
        if (devices.length() >= request.gateway().data("account").optInt("maxDevices")) {
            return Gateway.fail("100", "绑定的设备已达上限");
        }
        devices.put(uuid);
        return Gateway.ok();
    }

    private static JSONObject scoreAnswer(String code, int score) throws Exception {
        JSONObject answer = Gateway.ok();
        answer.put("code", code);
        answer.put("getScore", score);
        return answer;
    }

    private static Object newUserScore(Request request, JSONObject me) throws Exception {
        if (!me.optBoolean("newUser")) {
            return scoreAnswer("1", 0);
        }
        me.put("newUser", false);
        int score = request.gateway().data("account").optJSONObject("scoreRules").optInt("newUser");
        addScore(me, score, "新用户首次登录", "newUser");
        return scoreAnswer("0", score);
    }

    private static boolean signedToday(JSONObject me) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        JSONArray scores = list(me, "scores");
        for (int i = 0; i < scores.length(); i++) {
            JSONObject record = scores.optJSONObject(i);
            if ("sign".equals(record.optString("type")) && today.equals(date(record, "yyyy-MM-dd"))) {
                return true;
            }
        }
        return false;
    }

    private static Object signScore(Request request, JSONObject me) throws Exception {
        if (signedToday(me)) {
            return scoreAnswer("1", 0);
        }
        int score = request.gateway().data("account").optJSONObject("scoreRules").optInt("sign");
        addScore(me, score, "每日签到", "sign");
        return scoreAnswer("0", score);
    }

    private static Object checkSign(Request request, JSONObject me) throws Exception {
        JSONObject answer = Gateway.ok();
        answer.put("isSign", signedToday(me));
        return answer;
    }

    private static Object checkPhone(Request request) throws Exception {
        String phone = request.string("phoneNumber", "");
        if (list(request.gateway().data("account"), "registered").toString().contains("\"" + phone + "\"")) {
            return Gateway.fail("1", "该手机号已注册");
        }
        return Gateway.ok();
    }

    private static Object sendSms(Request request) throws Exception {
        String phone = request.string("phoneNum", "");
        if (!phone.matches("1\\d{10}")) {
            return Gateway.fail("1", "请输入正确的手机号");
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        child(request.gateway().data("account"), "smsCodes").put(phone, code);
        // The code goes only to the server's standard output, and no text message reaches the
        // phone, unlike a real SMS send; register then compares the body's validateCode with it.
        System.out.println("[gateway] SMS to " + phone + ": " + code);
        return Gateway.ok();
    }

    private static Object register(Request request) throws Exception {
        JSONObject body = request.body();
        String phone = body.optString("emInfo");
        JSONObject codes = child(request.gateway().data("account"), "smsCodes");
        if (!codes.has(phone) || !codes.optString(phone).equals(body.optString("validateCode"))) {
            return Gateway.fail("2", "验证码错误");
        }
        // The password is checked for length only and is never stored: registering just adds the
        // phone to registered and drops its code, and unionLoginNew never reads either.
        if (body.optString("pwd").length() < 6) {
            return Gateway.fail("3", "密码长度为6-20位");
        }
        codes.remove(phone);
        list(request.gateway().data("account"), "registered").put(phone);
        return Gateway.ok();
    }

    private static Object keplerCode(Request request, JSONObject me) throws Exception {
        String code = token();
        list(me, "keplerCodes").put(code);
        JSONObject result = new JSONObject();
        result.put("code", code);
        JSONObject answer = Gateway.ok();
        answer.put("code", 0);
        answer.put("result", result);
        return answer;
    }

    private static Object switches(Request request) throws Exception {
        JSONObject data = request.gateway().data("account");
        JSONObject notice = data.optJSONObject("aliveNotice");
        boolean ask = notice.optInt("show") == 1 && !child(data, "alive").has(String.valueOf(request.param("uuid")));
        JSONObject answer = Gateway.ok();
        answer.put("switchStatus", true);
        answer.put("openDNSAnalysis", false);
        answer.put("showdialogue", ask ? 1 : 0);
        answer.put("content", notice.optString("content"));
        return answer;
    }

    private static Object alive(Request request) throws Exception {
        child(request.gateway().data("account"), "alive").put(String.valueOf(request.param("uuid")), System.currentTimeMillis());
        return Gateway.ok();
    }

    // ---- the me panel, points, read card ----

    private static Object userInfo(Request request, JSONObject me) throws Exception {
        JSONObject info = new JSONObject();
        info.put("nickName", me.optString("nickName"));
        info.put("yunBigImageUrl", avatar(request, me));
        info.put("yunMidImageUrl", avatar(request, me));
        int days = readCardDays(me);
        if (days > 0) {
            info.put("userFlagImageUrl", request.gateway().url("/img/flag/readcard.png"));
        }
        info.put("beansAmount", me.optInt("beansAmount"));
        info.put("scoreAmount", score(me));
        info.put("readCardDays", days);
        info.put("followedCount", fans(request, me, me).length());
        info.put("followingCount", list(me, "following").length());
        JSONObject answer = Gateway.ok();
        answer.put("userInfo", info);
        return answer;
    }

    private static int readCardDays(JSONObject me) {
        JSONObject card = me.optJSONObject("readCard");
        return card == null ? 0 : card.optInt("serverEndDays");
    }

    private static Object scoreIndex(Request request, JSONObject me) throws Exception {
        JSONObject answer = Gateway.ok();
        answer.put("score", score(me));
        answer.put("url", request.gateway().url("/score/detail.html?token=" + me.optString("token")));
        return answer;
    }

    private static JSONArray scoreRecords(JSONObject me, int withinDays) throws Exception {
        Calendar since = Calendar.getInstance();
        since.add(Calendar.DAY_OF_YEAR, -withinDays);
        String from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(since.getTime());
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject record : newestFirst(list(me, "scores"))) {
            if (withinDays <= 0 || date(record).compareTo(from) >= 0) {
                JSONObject item = new JSONObject();
                item.put("created", date(record));
                item.put("score", record.optInt("score"));
                item.put("reason", record.optString("reason"));
                out.add(item);
            }
        }
        return array(out);
    }

    private static Object lastWeekScore(Request request, JSONObject me) throws Exception {
        JSONArray records = scoreRecords(me, 7);
        int page = pageOf(request, "currentPage");
        int size = (int) request.number("pageSize", 10);
        JSONObject answer = Gateway.ok();
        answer.put("currentPage", page);
        answer.put("totalPage", totalPages(records.length(), size));
        answer.put("resultList", Gateway.page(records, page, size));
        return answer;
    }

    private static Object readCard(Request request, JSONObject me) throws Exception {
        JSONObject answer = Gateway.ok();
        JSONObject card = me.optJSONObject("readCard");
        if (card != null) {
            JSONObject info = new JSONObject(card.toString());
            JSONObject end = new JSONObject();
            end.put("daysAgo", -card.optInt("serverEndDays"));
            info.put("serverEndDate", date(end));
            info.put("user170ServerEndTime", date(end));
            answer.put("readCardInfo", info);
        }
        return answer;
    }

    private static Object readCardRecords(Request request, JSONObject me) throws Exception {
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (JSONObject record : newestFirst(list(me, "readCardRecords"))) {
            JSONObject item = new JSONObject(record.toString());
            item.remove("daysAgo");
            item.put("created", date(record));
            records.add(item);
        }
        int page = pageOf(request, "currentPage");
        int size = (int) request.number("pageSize", 10);
        JSONObject answer = Gateway.ok();
        answer.put("currentPage", page);
        answer.put("totalPage", totalPages(records.size(), size));
        answer.put("amount", records.size());
        answer.put("resultList", Gateway.page(array(records), page, size));
        return answer;
    }

    private static Object readCardRenew(Request request, JSONObject me) throws Exception {
        JSONObject card = me.optJSONObject("readCard");
        if (card != null && card.optInt("user170Status") == 1) {
            return Gateway.fail("53", "已购买服务");
        }
        // Billing stands in unpaid: the page the token opens says so.
        JSONObject answer = Gateway.ok();
        answer.put("tokenKey", token());
        answer.put("url", request.gateway().url("/readcard/pay.html"));
        return answer;
    }

    private static Object cancelService(Request request, JSONObject me) throws Exception {
        JSONObject card = me.optJSONObject("readCard");
        if (card == null || card.optInt("user170Status") != 1
                || card.optLong("user170ServerId") != request.number("serverId", -1)) {
            return Gateway.fail("1", "没有可取消的服务");
        }
        card.put("user170Status", 2);
        return Gateway.ok();
    }

    // ---- orders ----

    private static Object orders(Request request, JSONObject me, boolean olderThanAMonth) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject order : newestFirst(list(me, "orders"))) {
            if ((order.optInt("daysAgo") > 30) != olderThanAMonth) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("orderId", order.optLong("orderId"));
            row.put("orderTime", date(order));
            row.put("imgUrl", cover(request, order.optLong("ebookId")));
            row.put("price", order.optDouble("price"));
            row.put("orderMode", order.optInt("orderMode"));
            row.put("orderStatus", order.optInt("orderStatus"));
            row.put("sentStatus", order.optInt("sentStatus"));
            rows.add(row);
        }
        int page = pageOf(request, "currentPage");
        int size = (int) request.number("pageSize", 10);
        JSONObject answer = Gateway.ok();
        answer.put("currentPage", page);
        answer.put("totalPage", totalPages(rows.size(), size));
        answer.put("resultList", Gateway.page(array(rows), page, size));
        return answer;
    }

    private static JSONObject novelOrder(Request request, JSONObject order) throws Exception {
        JSONObject book = book(request, order.optLong("ebookId"));
        JSONObject row = new JSONObject();
        row.put("orderId", order.optLong("orderId"));
        row.put("ebookId", order.optLong("ebookId"));
        row.put("ebookName", book.optString("name"));
        row.put("desc", order.optString("desc"));
        row.put("created", date(order));
        row.put("createdStr", date(order));
        row.put("totalAmont", order.optInt("totalAmont"));
        row.put("totalAmontStr", String.valueOf(order.optInt("totalAmont")));
        row.put("onlineAmont", order.optInt("totalAmont"));
        row.put("onlineAmontStr", order.optInt("totalAmont"));
        row.put("orderMode", order.optInt("orderMode"));
        row.put("orderStatus", order.optInt("orderStatus"));
        return row;
    }

    private static Object novelOrders(Request request, JSONObject me) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject order : newestFirst(list(me, "novelOrders"))) {
            JSONObject row = novelOrder(request, order);
            JSONObject book = new JSONObject();
            book.put("ebookId", order.optLong("ebookId"));
            book.put("imageUrl", cover(request, order.optLong("ebookId")));
            book.put("newImageUrl", cover(request, order.optLong("ebookId")));
            row.put("book", book);
            rows.put(row);
        }
        int page = pageOf(request, "currentPage");
        JSONObject answer = Gateway.ok();
        answer.put("totalAmont", rows.length());
        answer.put("resultList", Gateway.page(rows, page, (int) request.number("pageSize", 10)));
        return answer;
    }

    private static Object orderDetail(Request request, JSONObject me, String kind) throws Exception {
        long orderId = request.number("orderId", -1);
        JSONArray orders = list(me, kind);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order.optLong("orderId") != orderId) {
                continue;
            }
            JSONObject row = novelOrder(request, order);
            if (!order.has("totalAmont")) {
                row.put("totalAmont", (int) Math.round(order.optDouble("price") * 100));
                row.put("totalAmontStr", String.format(Locale.US, "%.2f", order.optDouble("price")));
                row.put("desc", "电子书");
            }
            JSONObject book = book(request, order.optLong("ebookId"));
            JSONObject details = new JSONObject();
            details.put("ebookId", order.optLong("ebookId"));
            details.put("author", book.optString("author"));
            details.put("info", book.optString("info"));
            details.put("pass", true);
            details.put("jdPrice", book.optDouble("jdPrice"));
            details.put("imageUrl", cover(request, order.optLong("ebookId")));
            JSONObject answer = Gateway.ok();
            answer.put("order", row);
            answer.put("bookDetails", details);
            return answer;
        }
        return Gateway.fail("1", "订单不存在");
    }

    // ---- messages, follows, timeline items ----

    private static Object messages(Request request, JSONObject me, String kind, String field) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject message : newestFirst(list(me, kind))) {
            JSONObject from = other(request, message.optLong("from"));
            JSONObject row = new JSONObject();
            row.put("guid", message.optString("guid"));
            row.put("nickName", from == null ? "" : from.optString("nickName"));
            row.put("typeMsg", message.optString("typeMsg"));
            row.put("content", message.optString("content"));
            row.put("created", date(message));
            rows.put(row);
        }
        JSONObject answer = Gateway.ok();
        answer.put("totalItem", rows.length());
        answer.put(field, Gateway.page(rows, pageOf(request, "currentPage"), (int) request.number("pageSize", 10)));
        return answer;
    }

    private static JSONObject userItem(Request request, JSONObject me, JSONObject user) throws Exception {
        JSONObject item = new JSONObject();
        item.put("id", user.optString("userId"));
        item.put("name", user.optString("nickName"));
        item.put("jd_user_name", user == me ? me.optString("pin") : user.optString("pin"));
        item.put("avatar", avatar(request, user));
        JSONObject relation = new JSONObject();
        relation.put("following", contains(list(me, "following"), user.optLong("userId")));
        item.put("relation_with_current_user", relation);
        return item;
    }

    /** A timeline item (tweet or book comment) of a user, as the timeline's entity. */
    private static JSONObject entity(Request request, JSONObject me, JSONObject owner, JSONObject item, String type) throws Exception {
        JSONObject body = new JSONObject();
        body.put("content", item.optString("content"));
        if (item.has("rating")) {
            body.put("rating", item.optInt("rating"));
        }
        JSONObject entity = new JSONObject();
        entity.put("id", Math.abs(item.optString("guid").hashCode()));
        entity.put("guid", item.optString("guid"));
        entity.put("render_type", type);
        entity.put("render_body", body);
        entity.put("user", userItem(request, me, owner));
        if (item.has("ebookId")) {
            JSONObject book = book(request, item.optLong("ebookId"));
            JSONObject b = new JSONObject();
            b.put("id", item.optLong("ebookId"));
            b.put("name", book.optString("name"));
            b.put("author", book.optString("author"));
            b.put("image_url", cover(request, item.optLong("ebookId")));
            b.put("pass", true);
            entity.put("book", b);
        }
        entity.put("timestamp", seconds(item));
        return entity;
    }

    private static Object users(Request request) throws Exception {
        JSONObject me = session(request);
        if (me == null) {
            return Gateway.fail("3", "未登录");
        }
        String path = request.path().substring("/api/users/".length());
        if (path.equals("follow.json") || path.equals("unfollow.json")) {
            String ids = request.param(path.equals("follow.json") ? "ids" : "id");
            JSONArray following = list(me, "following");
            for (String id : String.valueOf(ids).split(",")) {
                JSONObject user = byId(request, me, id);
                if (user == null || user == me) {
                    return Gateway.fail("1", "用户不存在");
                }
                following = without(following, null, user.optLong("userId"));
                if (path.equals("follow.json")) {
                    following.put(user.optLong("userId"));
                }
            }
            me.put("following", following);
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            return answer;
        }
        JSONObject target = byId(request, me, request.param("user_id"));
        if (target == null) {
            return Gateway.fail("1", "用户不存在");
        }
        int page = (int) request.number("page", 1);
        int count = (int) request.number("count", 10);
        if (path.equals("follows.json") || path.equals("following.json")) {
            JSONArray ids = path.equals("follows.json") ? fans(request, me, target) : list(target, "following");
            JSONArray users = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject user = ids.optLong(i) == me.optLong("userId") ? me : other(request, ids.optLong(i));
                if (user != null) {
                    users.put(userItem(request, me, user));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("current_user_id", me.optString("userId"));
            answer.put("users", Gateway.page(users, page, count));
            return answer;
        }
        if (path.equals("tweets.json") || path.equals("book_comments.json")) {
            boolean tweets = path.equals("tweets.json");
            JSONArray entities = new JSONArray();
            for (JSONObject item : newestFirst(list(target, tweets ? "tweets" : "comments"))) {
                entities.put(entity(request, me, target, item, tweets ? "UserTweet" : "BookComment"));
            }
            JSONObject answer = new JSONObject();
            answer.put("entities", Gateway.page(entities, page, count));
            return answer;
        }
        return null;
    }

    private static Object favourites(Request request) throws Exception {
        JSONObject me = session(request);
        if (me == null) {
            return Gateway.fail("3", "未登录");
        }
        JSONObject target = byId(request, me, request.param("user_id"));
        JSONArray guids = target == null ? new JSONArray() : list(target, "collectedTweets");
        JSONArray entities = new JSONArray();
        JSONArray users = request.gateway().data("account").optJSONArray("users");
        for (int g = 0; g < guids.length(); g++) {
            for (int u = 0; u < users.length(); u++) {
                JSONArray tweets = list(users.optJSONObject(u), "tweets");
                for (int t = 0; t < tweets.length(); t++) {
                    if (guids.optString(g).equals(tweets.optJSONObject(t).optString("guid"))) {
                        entities.put(entity(request, me, users.optJSONObject(u), tweets.optJSONObject(t), "UserTweet"));
                    }
                }
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("entities", Gateway.page(entities, (int) request.number("page", 1), (int) request.number("count", 10)));
        return answer;
    }

    // ---- reading data, notes, collections, the user home page (the app reads these encrypted) ----

    private static JSONArray readBookRows(Request request, JSONObject user, JSONObject me, Boolean finished) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject read : newestFirst(list(user, "reading"))) {
            if (finished != null && read.optBoolean("finished") != finished) {
                continue;
            }
            long id = read.optLong("ebookId");
            JSONObject book = book(request, id);
            JSONObject row = new JSONObject();
            row.put("ebookId", id);
            row.put("documentId", 0);
            row.put("importBook", false);
            row.put("ebookName", book.optString("name"));
            row.put("author", book.optString("author"));
            row.put("picUrl", cover(request, id));
            row.put("noteCount", notesOf(user, me, id).size());
            row.put("bookCommentCount", commentsOn(user, id));
            row.put("lastReadDate", date(read));
            rows.put(row);
        }
        return rows;
    }

    private static int commentsOn(JSONObject user, long ebookId) throws Exception {
        JSONArray comments = list(user, "comments");
        return comments.length() - without(comments, "ebookId", ebookId).length();
    }

    private static Object readBooks(Request request, JSONObject me) throws Exception {
        JSONObject user = byPin(request, me, request.string("pin", ""));
        if (user == null) {
            return Gateway.fail("1", "用户不存在");
        }
        JSONArray rows = readBookRows(request, user, me, null);
        JSONObject result = new JSONObject();
        result.put("totalCount", rows.length());
        result.put("resultList", Gateway.page(rows, pageOf(request, "currentPage"), (int) request.number("pageSize", 10)));
        return Keys.encrypt(request, result);
    }

    private static JSONObject bookRow(Request request, JSONObject user, JSONObject me, long id) throws Exception {
        JSONObject book = book(request, id);
        JSONObject row = new JSONObject();
        row.put("bookId", id);
        row.put("documentId", 0);
        row.put("title", book.optString("name"));
        row.put("author", book.optString("author"));
        row.put("info", book.optString("info"));
        row.put("imgUrl", cover(request, id));
        row.put("newImgUrl", cover(request, id));
        row.put("noteCount", notesOf(user, me, id).size());
        row.put("commentCount", commentsOn(user, id));
        row.put("importBook", false);
        row.put("pass", true);
        return row;
    }

    /** markBookRead: the books a user collected (mark 1) or finished reading (mark 2). */
    private static Object markedBooks(Request request, JSONObject me) throws Exception {
        JSONObject user = byId(request, me, request.string("userId", ""));
        if (user == null) {
            return Gateway.fail("1", "用户不存在");
        }
        JSONArray books = new JSONArray();
        if (request.number("mark", 1) == 2) {
            JSONArray finished = readBookRows(request, user, me, true);
            for (int i = 0; i < finished.length(); i++) {
                books.put(bookRow(request, user, me, finished.optJSONObject(i).optLong("ebookId")));
            }
        } else {
            JSONArray ids = list(user, "collectedBooks");
            for (int i = 0; i < ids.length(); i++) {
                books.put(bookRow(request, user, me, ids.optLong(i)));
            }
        }
        int size = (int) request.number("pageSize", 10);
        JSONObject result = Gateway.ok();
        result.put("totalPage", totalPages(books.length(), size));
        result.put("books", Gateway.page(books, pageOf(request, "currentPage"), size));
        return Keys.encrypt(request, result);
    }

    /** A user's notes of a book; another reader sees only the public ones. */
    private static List<JSONObject> notesOf(JSONObject user, JSONObject me, long ebookId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject note : newestFirst(list(user, "notes"))) {
            if ((ebookId == 0 || note.optLong("ebookId") == ebookId) && (user == me || note.optInt("isPrivate") == 0)) {
                out.add(note);
            }
        }
        return out;
    }

    /**
     * readingOver / markBookReadDetail: a user's reading time and notes of one book. The app asks readingOver for the
     * person center's reading data and for the reader's time read alike, so it is answered here for both; a user's
     * own time counts what the reader sent on leaving the book, which the shelf area keeps (ShelfArea, addReadingData).
     */
    private static Object readingData(Request request, JSONObject me) throws Exception {
        JSONObject user = byId(request, me, request.string("userId", ""));
        if (user == null) {
            return Gateway.fail("1", "用户不存在");
        }
        long ebookId = request.number("bookId", request.number("ebookId", 0));
        long readTime = 0;
        JSONArray reading = list(user, "reading");
        for (int i = 0; i < reading.length(); i++) {
            if (reading.optJSONObject(i).optLong("ebookId") == ebookId) {
                readTime = reading.optJSONObject(i).optLong("readTimeLength");
            }
        }
        if (user == me) {
            synchronized (request.gateway().data("shelf")) {
                readTime += ShelfArea.user(request).optJSONObject("reading")
                        .optLong(ShelfArea.readingKey(ebookId, request.number("documentId", 0)));
            }
        }
        JSONArray notes = new JSONArray();
        for (JSONObject note : notesOf(user, me, ebookId)) {
            JSONObject row = new JSONObject();
            row.put("id", note.optLong("id"));
            row.put("userId", user.optLong("userId"));
            row.put("bookId", ebookId);
            row.put("chapterName", note.optString("chapterName"));
            row.put("quoteText", note.optString("quoteText"));
            row.put("content", note.optString("content"));
            row.put("isPrivate", note.optInt("isPrivate"));
            row.put("deleted", 0);
            row.put("createdAt", date(note, "yyyy-MM-dd'T'HH:mm:ss"));
            row.put("updatedAt", date(note, "yyyy-MM-dd'T'HH:mm:ss"));
            row.put("writtenAt", date(note, "yyyy-MM-dd'T'HH:mm:ss"));
            notes.put(row);
        }
        JSONObject source = book(request, ebookId);
        JSONObject book = new JSONObject();
        book.put("ebookId", ebookId);
        book.put("name", source.optString("name"));
        book.put("author", source.optString("author"));
        book.put("publisher", source.optString("publisher"));
        book.put("info", source.optString("info"));
        book.put("newImageUrl", cover(request, ebookId));
        book.put("isEBook", true);
        book.put("pass", true);
        int size = (int) request.number("pageSize", 0);
        JSONObject result = Gateway.ok();
        result.put("readTimeLength", readTime);
        result.put("noteCount", notes.length());
        result.put("total", notes.length());
        result.put("book", book);
        result.put("nickName", user.optString("nickName"));
        result.put("notes", size > 0 ? Gateway.page(notes, pageOf(request, "currentPage"), size) : notes);
        // readingOver comes plain (RequestParamsPool.getServerReadingData, getReadingDataParams), markBookReadDetail encrypted
        JSONObject answer = "readingOver".equals(request.functionId()) ? Keys.encryptPlain(request, result) : Keys.encrypt(request, result);
        answer.put("total_time_in_seconds", readTime);
        return answer;
    }

    /** userBookNotesList: a user's notes grouped by book. */
    private static Object bookNotes(Request request, JSONObject me) throws Exception {
        JSONObject user = byId(request, me, request.string("user_id", ""));
        if (user == null) {
            return Gateway.fail("1", "用户不存在");
        }
        String name = request.string("name", "");
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject note : notesOf(user, me, 0)) {
            if (!ids.contains(note.optLong("ebookId"))) {
                ids.add(note.optLong("ebookId"));
            }
        }
        JSONArray groups = new JSONArray();
        for (long id : ids) {
            JSONObject source = book(request, id);
            if (!name.isEmpty() && !source.optString("name").contains(name)) {
                continue;
            }
            JSONObject book = new JSONObject();
            book.put("ebookId", id);
            book.put("name", source.optString("name"));
            book.put("author", source.optString("author"));
            book.put("newImageUrl", cover(request, id));
            JSONObject group = new JSONObject();
            group.put("note_count", notesOf(user, me, id).size());
            group.put("book", book);
            groups.put(group);
        }
        JSONObject result = new JSONObject();
        result.put("total", groups.length());
        result.put("book_notes", Gateway.page(groups, (int) request.number("page", 1), (int) request.number("count", 10)));
        return Keys.encrypt(request, result);
    }

    private static Object deleteNote(Request request, JSONObject me) throws Exception {
        long id;
        try {
            id = Long.parseLong(request.path().substring("/api/notes/delete/".length()).replace(".json", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        JSONArray notes = list(me, "notes");
        JSONArray left = without(notes, "id", id);
        if (left.length() == notes.length()) {
            return Gateway.fail("1", "笔记不存在");
        }
        me.put("notes", left);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        return answer;
    }

    private static Object notePublic(Request request, JSONObject me) throws Exception {
        long id = request.number("id", -1);
        JSONArray notes = list(me, "notes");
        for (int i = 0; i < notes.length(); i++) {
            if (notes.optJSONObject(i).optLong("id") == id) {
                notes.optJSONObject(i).put("isPrivate", "on".equals(request.param("note_action")) ? 0 : 1);
                JSONObject answer = new JSONObject();
                answer.put("code", 0);
                return answer;
            }
        }
        return Gateway.fail("1", "笔记不存在");
    }

    private static Object homePage(Request request, JSONObject me) throws Exception {
        String pin = request.string("pin", "");
        JSONObject user = null;
        if (pin.isEmpty() && !request.string("nickName", "").isEmpty()) {
            String nickName = request.string("nickName", "");
            JSONArray users = request.gateway().data("account").optJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (nickName.equals(users.optJSONObject(i).optString("nickName"))) {
                    user = users.optJSONObject(i);
                }
            }
            user = user == null && nickName.equals(me.optString("nickName")) ? me : user;
        } else {
            user = byPin(request, me, pin);
        }
        if (user == null) {
            return Gateway.fail("1", "用户不存在");
        }
        JSONObject result = new JSONObject();
        result.put("userId", user.optLong("userId"));
        result.put("pin", user == me ? me.optString("pin") : user.optString("pin"));
        result.put("nickName", user.optString("nickName"));
        result.put("yunBigImageUrl", avatar(request, user));
        result.put("uremark", user.optString("uremark"));
        result.put("followingCount", list(user, "following").length());
        result.put("followedCount", fans(request, me, user).length());
        result.put("following", user != me && contains(list(me, "following"), user.optLong("userId")));
        result.put("followed", user != me && contains(list(user, "following"), me.optLong("userId")));
        JSONArray recent = readBookRows(request, user, me, null);
        result.put("recentlyReadBookCount", recent.length());
        result.put("recentlyReadBook", recent);
        JSONArray favourite = new JSONArray();
        JSONArray collected = list(user, "collectedBooks");
        for (int i = 0; i < collected.length(); i++) {
            JSONObject row = bookRow(request, user, me, collected.optLong(i));
            favourite.put(row);
        }
        result.put("favouriteBookCount", favourite.length());
        result.put("favouriteBook", favourite);
        JSONArray finished = new JSONArray();
        JSONArray finishedReads = readBookRows(request, user, me, true);
        for (int i = 0; i < finishedReads.length(); i++) {
            finished.put(bookRow(request, user, me, finishedReads.optJSONObject(i).optLong("ebookId")));
        }
        result.put("finishedReadBookCount", finished.length());
        result.put("finishedReadBook", finished);
        result.put("bookNoteCount", notesOf(user, me, 0).size());
        result.put("userTweetCount", list(user, "tweets").length());
        JSONArray comments = list(user, "comments");
        result.put("bookCommentCount", comments.length());
        if (comments.length() > 0) {
            JSONObject comment = new JSONObject();
            comment.put("content", newestFirst(comments).get(0).optString("content"));
            result.put("bookComment", comment);
        }
        JSONObject answer = Gateway.ok();
        answer.put("result", result);
        return Keys.encrypt(request, answer);
    }

    private static Object updateUserInfo(Request request, JSONObject me) throws Exception {
        JSONObject body = request.body();
        String nickName = body.optString("nickname").trim();
        if (nickName.isEmpty()) {
            return Gateway.fail("1", "昵称不能为空");
        }
        me.put("nickName", nickName);
        me.put("uremark", body.optString("uremark"));
        me.put("usex", body.optString("usex"));
        return Gateway.ok();
    }

    // ---- settings ----

    private static Object lendStatus(Request request, JSONObject me) throws Exception {
        String status = request.string("lendStatus", "");
        if (!status.equals("0") && !status.equals("1")) {
            return Gateway.fail("1", "借阅状态不正确");
        }
        me.put("lendStatus", Integer.parseInt(status));
        JSONObject answer = Gateway.ok();
        answer.put("lendStatus", status);
        return answer;
    }

    private static Object feedback(Request request) throws Exception {
        JSONObject body = request.body();
        if (body.optString("qtype").startsWith("缺书登记")) {
            return null; // a missing book reported from the search: the store's (StoreArea)
        }
        if (body.optString("memo").trim().isEmpty()) {
            return Gateway.fail("1", "请填写反馈内容");
        }
        JSONObject me = session(request);
        JSONObject item = new JSONObject(body.toString());
        item.put("time", System.currentTimeMillis());
        item.put("user", me == null ? "" : me.optString("userId"));
        list(request.gateway().data("account"), "feedback").put(item);
        return Keys.encrypt(request, Gateway.ok());
    }

    // ---- web pages ----

    private static Gateway.Reply html(String title, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Gateway.Reply(200, "text/html;charset=UTF-8", page.getBytes("UTF-8"));
    }

    /** The plain pages the person center and login screens open (help, unbind, recharge, wallet ...). */
    private static Object page(Request request) throws Exception {
        JSONArray page = request.gateway().data("account").optJSONObject("pages").optJSONArray(request.path());
        return page == null ? null : html(page.optString(0), "<p>" + page.optString(1) + "</p>");
    }

    /** The points detail page that myScoreIndex names: the records of the session its token names. */
    private static Object scorePage(Request request) throws Exception {
        JSONObject sessions = child(request.gateway().data("account"), "sessions");
        Iterator<String> ids = sessions.keys();
        while (ids.hasNext()) {
            JSONObject me = sessions.optJSONObject(ids.next());
            if (me.optString("token").equals(request.param("token"))) {
                StringBuilder rows = new StringBuilder("<p>当前积分：" + score(me) + "</p><ul>");
                JSONArray records = scoreRecords(me, 0);
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    rows.append("<li>").append(record.optString("created")).append(" ").append(record.optString("reason"))
                            .append(" +").append(record.optInt("score")).append("</li>");
                }
                return html("积分明细", rows.append("</ul>").toString());
            }
        }
        return html("积分明细", "<p>请先登录</p>");
    }
}
