// Part of the gateway stand-in (see Gateway): splash, popups, reading room, find, timeline, web channels and migration.
// The start: splash ads (with an image the core serves), DNS resolution, the version and hotfix checks (no patch on
// offer), operating windows, gift packs, the public-benefit campaign, the send-book and scan campaigns. The enterprise
// edition: the teams whose members include the reader (service expiry from their end date), the reading room's
// framework and every module, notices, magazines with their PDF files, team reading data (with the reading time
// members sent; the bookworms end with the reader's own entry), the team store, hot words and recommending a book to
// a team column. Reading time sent (addReadingData) counts for the campaign and the reader's teams and is passed on
// to the shelf area, which keeps it per book. The find side: ask-for-book, the square, the friend circle and its
// timeline (the readers' tweets, book comments and public notes of account.json plus the posts in community.json),
// a post's detail, comments, search. The original and fluent-read channels' plain pages, whose links call the app's
// JS bridge, and the other pages the app opens; migration. Answers come from the request, books.json, account.json
// (read only) and community.json; what a reader writes (comments, tweets, recommendations, closed windows, gifts,
// reading time, migration steps) is kept in memory under the "written" part of the area's data. The migration steps
// (per reader; the devices whose shelf moved with a finish) give SyncLoginInfo's user status (AccountArea).
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static gateway.Gateway.child;
import static gateway.Gateway.list;

/**
 * Each function id and path is registered with a handler wrapped in locked, which holds the
 * monitor of the community data object for the whole call, so handlers that read and write its
 * shared JSON objects never interleave; the reading-room calls go through team first, which needs
 * a reader, picks the named member team (or, with no id named, the first unexpired one) and hands
 * over that company entry along with the shared "tob" data. Per-reader state lives under
 * "written", keyed by the viewer string ("pin:", "wskey:" or "login:" forms), or by "device:" plus
 * the uuid parameter for a guest, so a guest's closed windows and gifts follow the device. What is
 * running is computed from each entry's "daysAgo" and "days", counted from local midnight of the
 * current day, so the same data gives windows that move with the calendar. pin and session take
 * the account data's monitor while this area's monitor is already held.
 */
final class CommunityArea implements Area {

    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(Gateway g) {
        // the start
        g.function("startScreenV2", locked(CommunityArea::splash));
        g.function("startScreenTob", locked(CommunityArea::splash));
        g.path("/client.action", locked(CommunityArea::dns));
        g.function("version", locked(CommunityArea::version));
        g.function("getHotFixUpdate", locked(CommunityArea::hotfix));
        g.function("hotfixLog", locked(r -> written(r, "hotfixLog", r.body())));
        g.function("popupPromoteInfo", locked(CommunityArea::windows));
        g.function("clickOrClosePromote", locked(CommunityArea::windowActions));
        g.function("checkGiftPacks", locked(CommunityArea::giftPacks));
        g.function("receiveGiftPacks", locked(CommunityArea::receiveGift));
        g.function("updateUnread", locked(CommunityArea::giftStatus));
        g.function("getUnread", locked(CommunityArea::giftUnread));
        g.function("getBookWelfareInfo", locked(CommunityArea::welfare));
        g.function("addReadingData", locked(CommunityArea::readingData));
        g.function("donateBook", locked(CommunityArea::donate));
        g.function("isExistComment", locked(CommunityArea::sendBookCampaign));
        g.function("sentBookLogin", locked(CommunityArea::sendBookLogin));
        g.path("/sendbook/", locked(CommunityArea::sendBookPage));
        g.function("isScan", locked(CommunityArea::scan));
        // the enterprise edition
        g.function("companyVersionMessage", locked(CommunityArea::companies));
        g.function("tobCompanyInfoAndBookCount", team(CommunityArea::teamInfo));
        g.function("getTobLibraryModules", team(CommunityArea::framework));
        g.function("getTobModuleData", team(CommunityArea::moduleData));
        g.function("recentHotBooks", team((r, c, t) -> bookList(r, t, hot(t), "最热图书")));
        g.function("getTobLikeReadBook", team(CommunityArea::loveRead));
        g.function("getNoticeList", team(CommunityArea::notices));
        g.function("getMagazineList", team(CommunityArea::publications));
        g.function("getMagazineReadingBookList", team(CommunityArea::magazineReading));
        g.function("addMagazineReadNum", team(CommunityArea::magazineRead));
        g.function("getColumnBookReadingDataList", team(CommunityArea::columnReading));
        g.function("getColumnBookReadingDataListMore", team(CommunityArea::columnReadingMore));
        g.function("readingTime", team(CommunityArea::readingTime));
        g.function("readPeriod", team(CommunityArea::readPeriod));
        g.function("readSense", team(CommunityArea::readSense));
        g.function("bookworm", team(CommunityArea::bookworms));
        g.function("tobBookScale", team(CommunityArea::bookScale));
        g.function("categoryList", team(CommunityArea::teamCategories));
        g.function("toBeMallReadList", team(CommunityArea::teamStore));
        g.function("getTobHotwords", team((r, c, t) -> Gateway.ok().put("hotword", t.getJSONArray("hotWords")).put("keywords", t.getJSONArray("hotWords"))));
        g.function("getTobRecommendColumns", team(CommunityArea::recommendColumns));
        g.function("tobSentMessage", team(CommunityArea::recommend));
        g.function("deleteTobRecommendEbook", team(CommunityArea::deleteRecommend));
        g.function("getTobSentMessage", team(CommunityArea::recommendMessage));
        g.path("/tob/", locked(CommunityArea::teamPage));
        // find and the timeline
        g.function("findAsk", locked(CommunityArea::asks));
        g.path("/bookAsk/", locked(CommunityArea::askPage));
        g.function("eBookCommuntiyComments", locked(CommunityArea::square));
        g.path("/api/timeline.json", locked(CommunityArea::timeline));
        g.path("/api/entities/", locked(CommunityArea::entityDetail));
        g.path("/api/notes/", locked(CommunityArea::noteDetail));
        g.path("/api/entity_comments.json", locked(CommunityArea::comment));
        g.path("/api/search/timeline.json", locked(CommunityArea::searchTimeline));
        g.function("addUserTweet", locked(CommunityArea::tweet));
        g.function("searchNickName", locked(CommunityArea::searchUsers));
        // the web channels
        g.function("loginBridge", locked(CommunityArea::loginBridge));
        g.path("/index.html", locked(CommunityArea::channelPage));
        // migration
        g.function("obituary", locked(r -> Gateway.ok().put("text", data(r).getJSONObject("migrate"))));
        g.function("readcard", locked(r -> migrateStep(r, "readcard")));
        g.function("score", locked(r -> migrateStep(r, "score")));
        g.function("gift", locked(r -> migrateStep(r, "gift")));
        g.function("finish", locked(r -> migrateStep(r, r.body().optInt("op") == 1 ? "finishBookshelf" : "finish")));
        g.path("/readcard/migrate/yuedou", locked(CommunityArea::migrateYueDou));
        Iterator<String> pages = g.data("community").optJSONObject("pages").keys();
        while (pages.hasNext()) {
            g.path(pages.next(), locked(CommunityArea::page));
        }
        g.path("/publicBenefit/certificate.html", locked(CommunityArea::certificatePage));
    }

    // ---- common ----------------------------------------------------------------------------------------------

    /** A handler of the team the request names: its company entry and the team's reading room data. */
    private interface TeamHandler {
        Object answer(Request request, JSONObject company, JSONObject tob) throws Exception;
    }

    private static JSONObject data(Request r) {
        return r.gateway().data("community");
    }

    /** Runs a handler with the area's data locked: handlers read and write the same objects. */
    private static Gateway.Handler locked(Gateway.Handler handler) {
        return r -> {
            synchronized (r.gateway().data("community")) {
                return handler.answer(r);
            }
        };
    }

    /** A handler of the reading room: the reader's team the request names (else their first running one), code 3 without a reader. */
    private static Gateway.Handler team(TeamHandler handler) {
        return locked(r -> {
            if (viewer(r) == null) {
                return Gateway.fail("3", "未登录");
            }
            String id = body(r).optString("companyId", r.param("company_id"));
            JSONObject company = null;
            JSONArray companies = data(r).getJSONArray("companies");
            for (int i = 0; i < companies.length(); i++) {
                JSONObject c = companies.getJSONObject(i);
                if (member(r, c) && (id == null || id.isEmpty() ? !expired(c) : c.getString("companyId").equals(id))) {
                    company = c;
                    break;
                }
            }
            if (company == null) {
                return Gateway.fail("1", "没有这个团队");
            }
            if (expired(company)) {
                return Gateway.fail("6", "团队服务已到期，请联系管理员");
            }
            return handler.answer(r, company, data(r).getJSONObject("tob"));
        });
    }

    /** The JSON body; some calls send it URL-encoded once more than the form does. */
    private static JSONObject body(Request r) throws Exception {
        String text = r.param("body");
        if (text != null && text.trim().startsWith("%")) {
            return new JSONObject(URLDecoder.decode(text.trim(), "UTF-8"));
        }
        return r.body();
    }

    /** What readers wrote, by kind. */
    private static JSONObject writes(Request r) throws Exception {
        return child(data(r), "written");
    }

    /** Keeps a record the app sends (a hotfix log), answering success. */
    private static Object written(Request r, String kind, JSONObject record) throws Exception {
        list(writes(r), kind).put(new JSONObject(record.toString()).put("time", System.currentTimeMillis()));
        return Gateway.ok();
    }

    /** The state one reader (or, for a guest, one device) built up here, by kind. */
    private static JSONObject state(Request r, String kind) throws Exception {
        String who = viewer(r);
        if (who == null) {
            who = "device:" + (r.param("uuid") == null ? "" : r.param("uuid"));
        }
        return child(child(writes(r), kind), who);
    }

    /** The account area's session of the signed-in reader (read only: its nickname and follows), or null. */
    private static JSONObject session(Request r) {
        JSONObject account = r.gateway().data("account");
        synchronized (account) {
            JSONObject sessions = account.optJSONObject("sessions");
            String wskey = r.cookie("wskey");
            String login = r.cookie("_applogin_");
            if (sessions == null) {
                return null;
            }
            if (wskey != null && !wskey.isEmpty()) {
                return sessions.optJSONObject("wskey:" + wskey);
            }
            return login == null ? null : sessions.optJSONObject("login:" + login);
        }
    }

    /** The reader the request names: by pin when known, else by the sign-in session; null for a guest. */
    private static String viewer(Request r) {
        String pin = pin(r);
        if (pin != null) {
            return "pin:" + pin;
        }
        String wskey = r.cookie("wskey");
        if (wskey != null && !wskey.isEmpty()) {
            return "wskey:" + wskey;
        }
        String login = r.cookie("_applogin_");
        return login != null && !login.isEmpty() ? "login:" + login : null;
    }

    /** The signed-in reader's pin as the account area knows it, else the pin the request names. */
    private static String pin(Request r) {
        JSONObject account = r.gateway().data("account");
        synchronized (account) {
            try {
                String pin = AccountArea.pin(r);
                if (pin != null && !pin.isEmpty()) {
                    return pin;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String named = r.param("jd_user_name");
        return named == null || named.isEmpty() || named.equals("null") ? null : named;
    }

    /** The signed-in reader's profile: the account session, else the sample profile; null for a guest. */
    private static JSONObject me(Request r) {
        if (viewer(r) == null) {
            return null;
        }
        JSONObject me = session(r);
        return me != null ? me : r.gateway().data("account").optJSONObject("profile");
    }

    private static JSONObject book(Request r, long id) {
        JSONObject book = r.gateway().book(id);
        return book == null ? new JSONObject() : book;
    }

    private static String url(Request r, String path) {
        return path.startsWith("/") ? r.gateway().url(path) : path;
    }

    private static String cover(Request r, long ebookId) {
        return r.gateway().url("/img/cover/" + ebookId + ".png");
    }

    /** Midnight of the day an item names ("daysAgo" counts back from today). */
    private static long start(JSONObject item) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, -item.optInt("daysAgo"));
        return c.getTimeInMillis();
    }

    /** When an item happened: its "time" if it was written here, else the evening of its day. */
    private static long time(JSONObject item) {
        return item.has("time") ? item.optLong("time") : start(item) + 20 * 3600 * 1000L + 30 * 60 * 1000L;
    }

    /** Whether an item that starts "daysAgo" and lasts "days" runs today. */
    private static boolean running(JSONObject item) {
        long now = System.currentTimeMillis();
        return now >= start(item) && now < start(item) + item.optInt("days") * DAY;
    }

    private static boolean expired(JSONObject company) {
        return !running(company);
    }

    private static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(millis);
    }

    private static boolean contains(JSONArray a, Object value) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (String.valueOf(a.opt(i)).equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray page(Request r, JSONArray all, String pageField, String sizeField, int size) throws Exception {
        return Gateway.page(all, (int) Math.max(1, number(r, pageField, 1)), (int) number(r, sizeField, size));
    }

    /** A number from the body (sent as number or string), else a query or form field. */
    private static long number(Request r, String name, long fallback) throws Exception {
        String s = body(r).has(name) ? body(r).optString(name) : r.param(name);
        try {
            return s == null || s.trim().isEmpty() ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Gateway.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        return new Gateway.Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A list of books as the pages show them: each links to the app's JS bridge ("bridge", WebViewBridge). */
    private static String bookLinks(Request r, JSONArray ids, String source) {
        StringBuilder s = new StringBuilder("<ul>");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject b = book(r, ids.optLong(i));
            String id = String.valueOf(ids.optLong(i));
            s.append("<li><img src=\"").append(cover(r, ids.optLong(i))).append("\" width=\"45\" height=\"60\">")
                    .append("<a href=\"javascript:bridge.openBookDetail('").append(id).append("')\">")
                    .append(escape(b.optString("name"))).append("</a> ").append(escape(b.optString("author")))
                    .append(" <a href=\"javascript:bridge.downloadBook('").append(id).append("','").append(source).append("')\">阅读</a></li>");
        }
        return s.append("</ul>").toString();
    }

    private static Object page(Request r) throws Exception {
        JSONArray page = data(r).getJSONObject("pages").optJSONArray(r.path());
        return page == null ? null : html(page.getString(0), "<p>" + escape(page.getString(1)) + "</p>");
    }

    // ---- the start -------------------------------------------------------------------------------------------

    /** startScreenV2 / startScreenTob: the ads running today for the edition (and team) the request names. */
    private static Object splash(Request r) throws Exception {
        boolean team = "startScreenTob".equals(r.functionId());
        String companyId = body(r).optString("companyId");
        JSONArray pics = new JSONArray();
        JSONArray ads = data(r).getJSONArray("splash");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (!running(ad) || ad.optInt("edition") != (team ? 1 : 0) || team && !ad.optString("companyId").equals(companyId)) {
                continue;
            }
            String image = url(r, ad.getString("image"));
            pics.put(new JSONObject().put("id", ad.getInt("id")).put("url", image).put("startImageAll", image)
                    .put("startImageIpadAll", image).put("adType", ad.optInt("adType")).put("versionType", ad.optInt("versionType"))
                    .put("ebookId", ad.optLong("ebookId")).put("externalLink", ad.optString("externalLink")).put("moreStatus", 0));
        }
        return Gateway.ok().put("screenPics", pics);
    }

    /** DNS resolution ("dn" names the domains): each resolves to this machine, where the stand-in answers. */
    private static Object dns(Request r) throws Exception {
        String names = r.param("dn");
        if (names == null || r.functionId() != null) {
            return null;
        }
        String host = java.net.URI.create(r.gateway().baseUrl()).getHost();
        JSONArray items = new JSONArray();
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                items.put(new JSONObject().put("dn", name.trim()).put("item", host));
            }
        }
        return new JSONObject().put("retCode", 0).put("data", items);
    }

    /** The newest release. */
    private static Object version(Request r) throws Exception {
        JSONArray releases = data(r).getJSONArray("releases");
        JSONObject newest = null;
        for (int i = 0; i < releases.length(); i++) {
            if (newest == null || releases.getJSONObject(i).getInt("versionCode") > newest.getInt("versionCode")) {
                newest = releases.getJSONObject(i);
            }
        }
        if (newest == null) {
            return Gateway.fail("1", "没有版本信息");
        }
        String name = newest.getString("versionName");
        return Gateway.ok().put("version", new JSONObject().put("versionCode", newest.getInt("versionCode")).put("versionName", name)
                .put("content", newest.optString("content")).put("created", date(time(newest), "yyyy-MM-dd"))
                .put("url", r.gateway().url("/download/reader-" + name + ".apk")));
    }

    /** The newest patch for the client's version above the one it has; none is on offer, so no "data". */
    private static Object hotfix(Request r) throws Exception {
        String client = body(r).optString("client_version");
        long has = number(r, "patch_code", 0);
        JSONArray patches = data(r).getJSONArray("patches");
        JSONObject best = null;
        for (int i = 0; i < patches.length(); i++) {
            JSONObject p = patches.getJSONObject(i);
            if (p.optString("clientVersion").equals(client) && p.optLong("patchCode") > has
                    && (best == null || p.optLong("patchCode") > best.optLong("patchCode"))) {
                best = p;
            }
        }
        JSONObject answer = new JSONObject().put("code", 0);
        if (best != null) {
            answer.put("data", new JSONObject().put("clientVersion", client).put("status", 0)
                    .put("patchCode", String.valueOf(best.optLong("patchCode"))).put("patchUrl", url(r, best.optString("patchUrl")))
                    .put("patchMD5", best.optString("patchMD5")));
        }
        return answer;
    }

    /** Operating windows running today that this reader (or device) has neither clicked nor closed. */
    private static Object windows(Request r) throws Exception {
        JSONObject acted = state(r, "windows");
        List<JSONObject> shown = new ArrayList<JSONObject>();
        JSONArray all = data(r).getJSONArray("windows");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if (running(w) && !acted.has(String.valueOf(w.getInt("id")))) {
                shown.add(w);
            }
        }
        Collections.sort(shown, Comparator.comparingInt(w -> w.optInt("position")));
        JSONArray list = new JSONArray();
        for (JSONObject w : shown) {
            list.put(new JSONObject().put("id", w.getInt("id")).put("promoteName", w.getString("promoteName"))
                    .put("promoteType", w.getInt("promoteType"))
                    .put("relateLink", w.getInt("promoteType") == 2 ? url(r, w.getString("relateLink")) : w.getString("relateLink"))
                    .put("picAddressAll", url(r, w.getString("picAddressAll"))).put("picAddress", w.getString("picAddressAll"))
                    .put("position", w.optInt("position")).put("clientDesc", w.optString("clientDesc")).put("status", 1)
                    .put("clientType", 1).put("beginTime", date(start(w), "yyyy-MM-dd HH:mm:ss"))
                    .put("endTime", date(start(w) + w.optInt("days") * DAY, "yyyy-MM-dd HH:mm:ss")));
        }
        return Gateway.ok().put("list", list);
    }

    /** clickOrClosePromote: the windows this reader clicked (1) or closed (2) are not shown again. */
    private static Object windowActions(Request r) throws Exception {
        JSONArray info = body(r).optJSONArray("promoteInfo");
        if (info == null || info.length() == 0) {
            return Gateway.fail("1", "没有要记录的窗口");
        }
        JSONObject acted = state(r, "windows");
        for (int i = 0; i < info.length(); i++) {
            JSONObject item = info.getJSONObject(i);
            acted.put(String.valueOf(item.optInt("promoteId")), item.optInt("status"));
        }
        return Gateway.ok().put("msg", "已记录");
    }

    private static JSONObject giftPack(Request r, long id) throws Exception {
        JSONArray packs = data(r).getJSONArray("giftPacks");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getLong("id") == id) {
                return packs.getJSONObject(i);
            }
        }
        return null;
    }

    /** checkGiftPacks: packs running today, with some left, that this reader (or device) has not taken or closed. */
    private static Object giftPacks(Request r) throws Exception {
        JSONObject mine = state(r, "gifts");
        JSONObject taken = child(writes(r), "giftsTaken");
        JSONArray list = new JSONArray();
        JSONArray packs = data(r).getJSONArray("giftPacks");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject p = packs.getJSONObject(i);
            String id = String.valueOf(p.getInt("id"));
            if (!running(p) || mine.has(id) || taken.optInt(id) >= p.optInt("packsNum")) {
                continue;
            }
            JSONObject item = new JSONObject(p.toString());
            item.remove("daysAgo");
            item.remove("days");
            item.put("imgUrlAll", url(r, p.optString("imgUrlAll"))).put("successImgUrlAll", url(r, p.optString("successImgUrlAll")))
                    .put("beginTime", date(start(p), "yyyy-MM-dd HH:mm:ss"))
                    .put("endTime", date(start(p) + p.optInt("days") * DAY, "yyyy-MM-dd HH:mm:ss")).put("status", 1);
            list.put(item);
        }
        return Gateway.ok().put("currentTime", System.currentTimeMillis()).put("giftPacksList", list);
    }

    /** receiveGiftPacks (body encrypted): a signed-in reader takes a pack once, while some are left. */
    private static Object receiveGift(Request r) throws Exception {
        JSONObject pack = giftPack(r, number(r, "giftPacksId", -1));
        if (viewer(r) == null) {
            return Gateway.fail("3", "请先登录");
        }
        if (pack == null || !running(pack)) {
            return Gateway.fail("1", "礼包不存在或已结束");
        }
        String id = String.valueOf(pack.getInt("id"));
        JSONObject mine = state(r, "gifts");
        JSONObject taken = child(writes(r), "giftsTaken");
        if ("taken".equals(mine.optString(id))) {
            return Gateway.fail("2", "你已领取过这个礼包");
        }
        if (taken.optInt(id) >= pack.optInt("packsNum")) {
            return Gateway.fail("4", "礼包已领完");
        }
        taken.put(id, taken.optInt(id) + 1);
        mine.put(id, "taken");
        state(r, "giftMessages").put(id, "unread");
        return Gateway.ok().put("message", pack.optString("successCopy"));
    }

    /** updateUnread: 1 the popup was closed without taking (not offered again), 3 the success was seen. */
    private static Object giftStatus(Request r) throws Exception {
        String type = body(r).optString("detailType");
        String id = body(r).optString("giftPacksId");
        JSONObject messages = state(r, "giftMessages");
        if ("1".equals(type)) {
            JSONArray packs = data(r).getJSONArray("giftPacks");
            for (int i = 0; i < packs.length(); i++) {
                String each = String.valueOf(packs.getJSONObject(i).getInt("id"));
                if ((id.isEmpty() || id.equals(each)) && !state(r, "gifts").has(each)) {
                    state(r, "gifts").put(each, "closed");
                }
            }
        } else if ("3".equals(type)) {
            Iterator<String> keys = messages.keys();
            while (keys.hasNext()) {
                String each = keys.next();
                if (id.isEmpty() || id.equals(each)) {
                    messages.put(each, "read");
                }
            }
        } else {
            return Gateway.fail("1", "未知的状态");
        }
        return Gateway.ok();
    }

    /** getUnread: how many gift messages of the reader are unread. */
    private static Object giftUnread(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        int unread = 0;
        JSONObject messages = state(r, "giftMessages");
        Iterator<String> keys = messages.keys();
        while (keys.hasNext()) {
            if ("unread".equals(messages.optString(keys.next()))) {
                unread++;
            }
        }
        return Gateway.ok().put("unreadCount", unread);
    }

    /** The campaign's state: 0 not begun, 1 running, 2 ended. */
    private static int campaignStatus(JSONObject campaign) {
        long now = System.currentTimeMillis();
        return now < start(campaign) ? 0 : running(campaign) ? 1 : 2;
    }

    /** getBookWelfareInfo: the campaign and, for a signed-in reader, the free time left after the reading sent. */
    private static Object welfare(Request r) throws Exception {
        JSONObject campaign = data(r).getJSONObject("benefit");
        JSONObject data = new JSONObject().put("activityStatus", campaignStatus(campaign))
                .put("activityTimeLength", campaign.getInt("activityTimeLength")).put("detailUrl", r.gateway().url("/publicBenefit/detail.html"));
        if (viewer(r) == null) {
            data.put("receiveFreeTime", false).put("firstReceive", false).put("remainingTime", campaign.getInt("activityTimeLength"));
        } else {
            JSONObject mine = state(r, "benefit");
            data.put("receiveFreeTime", true).put("firstReceive", !mine.optBoolean("received"))
                    .put("remainingTime", Math.max(0, campaign.getInt("activityTimeLength") - mine.optLong("seconds")));
            mine.put("received", true);
        }
        return Gateway.ok().put("data", data);
    }

    /**
     * addReadingData (body encrypted): the seconds read in the campaign's books count against the free time, and a
     * member's seconds count in the reading time of the team the record (or the body) names, else of each of their
     * teams. Keeping each book's reading time is the shelf's job (ShelfArea), so the request is passed on.
     */
    private static Object readingData(Request r) throws Exception {
        if (viewer(r) == null) {
            return null;
        }
        JSONArray records = body(r).optJSONArray("data");
        JSONArray books = data(r).getJSONObject("benefit").getJSONArray("books");
        JSONObject mine = state(r, "benefit");
        long seconds = 0;
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            long spent = record.optLong("endTime") - record.optLong("startTime");
            spent = spent > 100000 ? spent / 1000 : spent;
            if (spent > 0 && contains(books, record.optLong("bookId"))) {
                seconds += spent;
            }
            if (spent > 0) {
                teamReading(r, record.optString("companyId", body(r).optString("companyId")), record.optLong("endTime"), spent);
            }
        }
        mine.put("seconds", mine.optLong("seconds") + seconds);
        list(mine, "uploads").put(new JSONObject(body(r).toString()).put("time", System.currentTimeMillis()));
        return null;
    }

    /** The seconds the team's members sent here for the day so many days back from today. */
    private static long sent(Request r, JSONObject company, int daysAgo) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        JSONObject members = child(child(writes(r), "teamReading"), company.getString("companyId"));
        long seconds = 0;
        for (Iterator<String> who = members.keys(); who.hasNext(); ) {
            seconds += members.getJSONObject(who.next()).optLong(date(c.getTimeInMillis(), "yyyy-MM-dd"));
        }
        return seconds;
    }

    /** Keeps a member's seconds by team, member and the day the reading ended (sent in seconds or milliseconds). */
    private static void teamReading(Request r, String named, long end, long seconds) throws Exception {
        String day = date(end > 100000000000L ? end : end * 1000, "yyyy-MM-dd");
        JSONArray companies = data(r).getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject c = companies.getJSONObject(i);
            if (member(r, c) && (named.isEmpty() || named.equals(c.getString("companyId")))) {
                JSONObject days = child(child(child(writes(r), "teamReading"), c.getString("companyId")), pin(r));
                days.put(day, days.optLong(day) + seconds);
            }
        }
    }

    /** donateBook: once the reader has read long enough, a book is donated in their name, once. */
    private static Object donate(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        JSONObject campaign = data(r).getJSONObject("benefit");
        JSONObject mine = state(r, "benefit");
        boolean now = !mine.optBoolean("donated") && mine.optLong("seconds") >= campaign.getInt("donateAfter");
        if (now) {
            mine.put("donated", true).put("certificate", UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject data = new JSONObject().put("successDonate", now);
        if (mine.has("certificate")) {
            data.put("donateUrl", r.gateway().url("/publicBenefit/certificate.html?no=" + mine.getString("certificate")));
        }
        return Gateway.ok().put("data", data);
    }

    private static Object certificatePage(Request r) throws Exception {
        JSONObject all = child(writes(r), "benefit");
        Iterator<String> who = all.keys();
        while (who.hasNext()) {
            String key = who.next();
            if (all.getJSONObject(key).optString("certificate").equals(r.param("no"))) {
                String name = key.startsWith("pin:") ? key.substring(4) : "书友";
                return html("公益证书", "<p>感谢 " + escape(name) + " 在“" + escape(data(r).getJSONObject("benefit").getString("title"))
                        + "”中读书 " + all.getJSONObject(key).optLong("seconds") / 60 + " 分钟，以你的名义捐出一本书。</p><p>证书编号："
                        + escape(r.param("no")) + "</p>");
            }
        }
        return html("公益证书", "<p>没有这张证书。</p>");
    }

    /** isExistComment: code 0 while the send-book campaign runs. */
    private static Object sendBookCampaign(Request r) throws Exception {
        return running(data(r).getJSONObject("sendBook")) ? Gateway.ok() : Gateway.fail("1", "活动已结束");
    }

    /** sentBookLogin: the campaign page for the reader (the app appends "&operationSource=2"). */
    private static Object sendBookLogin(Request r) throws Exception {
        JSONObject campaign = data(r).getJSONObject("sendBook");
        if (!running(campaign)) {
            return Gateway.fail("1", "活动已结束");
        }
        String who = pin(r);
        return Gateway.ok().put("title", campaign.getString("title"))
                .put("url", r.gateway().url("/sendbook/index.html?pin=" + java.net.URLEncoder.encode(who == null ? "" : who, "UTF-8")));
    }

    private static Object sendBookPage(Request r) throws Exception {
        JSONObject campaign = data(r).getJSONObject("sendBook");
        String who = r.param("pin");
        return html(campaign.getString("title"), (who == null || who.isEmpty() ? "" : "<p>" + escape(who) + "，你好。</p>")
                + "<p>" + escape(campaign.getString("text")) + "</p>" + bookLinks(r, campaign.getJSONArray("books"), "sendbook"));
    }

    /** isScan: the book a scanned code ("sourceType") gives, once per reader or device. */
    private static Object scan(Request r) throws Exception {
        JSONObject campaign = data(r).getJSONObject("scan");
        String source = body(r).optString("sourceType");
        long ebookId = number(r, "ebookId", 0);
        if (contains(campaign.getJSONArray("ended"), source)) {
            return Gateway.fail("23", "这个活动已经结束，看看其他好书吧。").put("title", "活动已结束");
        }
        JSONObject offer = campaign.getJSONObject("sources").optJSONObject(source);
        if (offer == null) {
            return Gateway.fail("-1", "二维码无效");
        }
        if (!contains(offer.getJSONArray("books"), ebookId)) {
            return Gateway.fail("22", "这个二维码不能领取这本书");
        }
        JSONObject mine = state(r, "scans");
        if (mine.has(source + "_" + ebookId)) {
            return Gateway.fail("23", "你已经领取过这本书。").put("title", offer.getString("title"));
        }
        mine.put(source + "_" + ebookId, System.currentTimeMillis());
        JSONObject b = book(r, ebookId);
        JSONObject item = new JSONObject().put("ebookId", ebookId).put("id", ebookId).put("name", b.optString("name"))
                .put("author", b.optString("author")).put("format", b.optString("format")).put("fileSize", b.optDouble("size"))
                .put("size", (long) (b.optDouble("size") * 1024 * 1024)).put("imageUrl", cover(r, ebookId))
                .put("largeImageUrl", cover(r, ebookId)).put("bookType", 1).put("bookState", 0);
        return Gateway.ok().put("title", offer.getString("title")).put("msg", offer.getString("msg")).put("bookList", new JSONArray().put(item));
    }

    // ---- the enterprise edition ------------------------------------------------------------------------------

    private static JSONObject companyItem(Request r, JSONObject c) throws Exception {
        long end = start(c) + c.getInt("days") * DAY;
        return new JSONObject().put("companyId", c.getString("companyId")).put("deptId", c.getString("deptId"))
                .put("companyName", c.getString("companyName")).put("companyShort", c.getString("companyShort"))
                .put("title", c.getString("title")).put("logoRect", url(r, c.getString("logoRect")))
                .put("logoSquare", url(r, c.getString("logoSquare"))).put("detailUrl", r.gateway().url("/tob/company/" + c.getString("companyId") + ".html"))
                .put("endTime", date(end, "yyyy-MM-dd")).put("days", c.getInt("daysAgo")).put("isExpire", expired(c))
                .put("isCompanyVersion", true).put("isRecommend", c.optBoolean("isRecommend"));
    }

    /** Whether the signed-in reader is among the team's members. */
    private static boolean member(Request r, JSONObject company) {
        return pin(r) != null && contains(company.optJSONArray("members"), pin(r));
    }

    /** companyVersionMessage: the teams whose members include the signed-in reader, each with its end date and whether it expired. */
    private static Object companies(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        JSONArray list = new JSONArray();
        StringBuilder msg = new StringBuilder();
        JSONArray companies = data(r).getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            if (!member(r, companies.getJSONObject(i))) {
                continue;
            }
            JSONObject item = companyItem(r, companies.getJSONObject(i));
            list.put(item);
            if (item.getBoolean("isExpire")) {
                msg.append("“").append(item.getString("companyShort")).append("”团队服务已于").append(item.getString("endTime")).append("到期，请联系管理员续费。");
            }
        }
        return Gateway.ok().put("msg", msg.toString()).put("companys", list);
    }

    private static JSONArray members(JSONObject tob) throws Exception {
        return tob.getJSONArray("members");
    }

    private static long weekSeconds(JSONObject member) {
        long sum = 0;
        JSONArray week = member.optJSONArray("week");
        for (int i = 0; week != null && i < week.length(); i++) {
            sum += week.optLong(i);
        }
        return sum;
    }

    /** How many members read (or finished) each library book. */
    private static Map<Long, Integer> readers(JSONObject tob, String field) throws Exception {
        Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
        JSONArray library = tob.getJSONArray("library");
        for (int i = 0; i < library.length(); i++) {
            counts.put(library.getLong(i), 0);
        }
        for (int m = 0; m < members(tob).length(); m++) {
            JSONObject member = members(tob).getJSONObject(m);
            Set<Long> seen = new LinkedHashSet<Long>();
            for (String f : field.split(",")) {
                JSONArray ids = member.optJSONArray(f);
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    seen.add(ids.getLong(i));
                }
            }
            for (Long id : seen) {
                if (counts.containsKey(id)) {
                    counts.put(id, counts.get(id) + 1);
                }
            }
        }
        return counts;
    }

    /** Library books by how many members read them (ties keep the library's order). */
    private static JSONArray hot(JSONObject tob) throws Exception {
        return byCount(readers(tob, "reading,finished"), false);
    }

    private static JSONArray byCount(Map<Long, Integer> counts, boolean onlyRead) {
        List<Map.Entry<Long, Integer>> entries = new ArrayList<Map.Entry<Long, Integer>>(counts.entrySet());
        Collections.sort(entries, (a, b) -> b.getValue() - a.getValue());
        JSONArray ids = new JSONArray();
        for (Map.Entry<Long, Integer> e : entries) {
            if (!onlyRead || e.getValue() > 0) {
                ids.put(e.getKey());
            }
        }
        return ids;
    }

    /** The library, newest first (it lists books in the order they were added). */
    private static JSONArray newest(JSONObject tob) throws Exception {
        JSONArray library = tob.getJSONArray("library");
        JSONArray ids = new JSONArray();
        for (int i = library.length() - 1; i >= 0; i--) {
            ids.put(library.getLong(i));
        }
        return ids;
    }

    /** What members read now, each member's latest first, taken in turns. */
    private static JSONArray recent(JSONObject tob) throws Exception {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (int turn = 0; turn < 10; turn++) {
            for (int m = 0; m < members(tob).length(); m++) {
                JSONArray reading = members(tob).getJSONObject(m).optJSONArray("reading");
                if (reading != null && turn < reading.length() && contains(tob.getJSONArray("library"), reading.getLong(turn))) {
                    ids.add(reading.getLong(turn));
                }
            }
        }
        return new JSONArray(ids);
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
    }

    /** A book in the shapes of the reading-room lists (several names for the same fields). */
    private static JSONObject teamBook(Request r, long id) throws Exception {
        JSONObject b = book(r, id);
        String cover = cover(r, id);
        return new JSONObject().put("ebookId", id).put("ebookName", b.optString("name")).put("name", b.optString("name"))
                .put("author", b.optString("author")).put("imageUrl", cover).put("newImageUrl", cover).put("logo", cover)
                .put("newLogo", cover).put("summary", b.optString("info")).put("info", b.optString("info"));
    }

    private static JSONArray teamBooks(Request r, JSONArray ids) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            out.put(teamBook(r, ids.getLong(i)));
        }
        return out;
    }

    private static String moduleName(JSONObject tob, int moduleId) throws Exception {
        JSONArray modules = tob.getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).getInt("moduleId") == moduleId) {
                return modules.getJSONObject(i).getString("moduleName");
            }
        }
        return "";
    }

    /** The team's columns with the books recommended into them here. */
    private static JSONArray columnBooks(Request r, JSONObject column) throws Exception {
        JSONArray ids = new JSONArray(column.getJSONArray("books").toString());
        JSONArray recommended = list(writes(r), "recommendations");
        for (int i = 0; i < recommended.length(); i++) {
            JSONObject rec = recommended.getJSONObject(i);
            if (rec.getInt("columnId") == column.getInt("columnId") && !contains(ids, rec.getLong("ebookId"))) {
                ids.put(rec.getLong("ebookId"));
            }
        }
        return ids;
    }

    private static JSONObject column(JSONObject tob, long columnId) throws Exception {
        JSONArray columns = tob.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            if (columns.getJSONObject(i).getLong("columnId") == columnId) {
                return columns.getJSONObject(i);
            }
        }
        return null;
    }

    private static String changed(Request r) {
        // the reading room's content changes when a reader writes into it (recommendations, magazines read)
        return String.valueOf(data(r).optJSONObject("written") == null ? 0 : data(r).optJSONObject("written").toString().hashCode());
    }

    /** getTobLibraryModules: the reading room's modules; the column module's children are the team's columns. */
    private static Object framework(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray modules = tob.getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONObject m = modules.getJSONObject(i);
            JSONObject item = new JSONObject().put("moduleId", m.getInt("moduleId")).put("moduleName", m.getString("moduleName"))
                    .put("showName", m.getString("moduleName")).put("sort", m.getInt("sort")).put("yn", 1).put("parentModuleId", 0)
                    .put("contentChangeTime", changed(r));
            if (m.getInt("moduleId") == 5) {
                JSONArray children = new JSONArray();
                JSONArray columns = tob.getJSONArray("columns");
                for (int c = 0; c < columns.length(); c++) {
                    JSONObject column = columns.getJSONObject(c);
                    children.put(new JSONObject().put("moduleId", column.getInt("columnId")).put("parentModuleId", 5)
                            .put("moduleName", column.getString("columnName")).put("showName", column.getString("columnName"))
                            .put("sort", c + 1).put("yn", 1));
                }
                item.put("childModules", children);
            }
            out.put(item);
        }
        return Gateway.ok().put("moduleList", out);
    }

    /** getTobModuleData: one module's data by its id (and, for the column module, by "columnId"). */
    private static Object moduleData(Request r, JSONObject company, JSONObject tob) throws Exception {
        int moduleId = (int) number(r, "moduleId", -1);
        String name = moduleName(tob, moduleId);
        JSONObject data = new JSONObject().put("moduleName", name);
        switch (moduleId) {
            case 1: {
                JSONArray banners = new JSONArray();
                for (int i = 0; i < tob.getJSONArray("banners").length(); i++) {
                    JSONObject b = tob.getJSONArray("banners").getJSONObject(i);
                    banners.put(new JSONObject().put("imageUrl", r.gateway().url("/img/tob/banner/" + b.getInt("id") + ".png"))
                            .put("detailUrl", r.gateway().url("/tob/banner/" + b.getInt("id") + ".html")));
                }
                data.put("bannerList", banners);
                break;
            }
            case 2:
                data.put("noticeList", noticeItems(r, tob));
                break;
            case 3: {
                JSONObject top = null;
                long total = 0;
                for (int d = 0; d < 7; d++) {
                    total += sent(r, company, d);
                }
                for (int m = 0; m < members(tob).length(); m++) {
                    JSONObject member = members(tob).getJSONObject(m);
                    total += weekSeconds(member);
                    if (top == null || weekSeconds(member) > weekSeconds(top)) {
                        top = member;
                    }
                }
                data.put("totalHours", Math.round(total / 3600.0));
                if (top != null) {
                    data.put("topReader", new JSONObject().put("realname", top.getString("realName")).put("headPic", r.gateway().url("/img/avatar/" + top.getString("pin") + ".png")));
                }
                JSONArray hot = hot(tob);
                if (hot.length() > 0) {
                    data.put("topReadBook", teamBook(r, hot.getLong(0)).put("secondCatId1", book(r, hot.getLong(0)).optInt("categoryId")));
                }
                break;
            }
            case 4: {
                JSONArray files = new JSONArray();
                for (int i = 0; i < tob.getJSONArray("magazines").length(); i++) {
                    JSONObject m = tob.getJSONArray("magazines").getJSONObject(i);
                    files.put(new JSONObject().put("ebookId", m.getLong("id")).put("ebookName", m.getString("title"))
                            .put("imageUrl", r.gateway().url("/img/magazine/" + m.getLong("id") + ".png")).put("author", m.getString("author"))
                            .put("summary", String.join("、", toList(m.getJSONArray("pages")))));
                }
                data.put("booklist", files);
                break;
            }
            case 5: {
                JSONObject column = column(tob, number(r, "columnId", -1));
                if (column == null) {
                    return Gateway.fail("1", "没有这个栏目");
                }
                JSONArray ids = columnBooks(r, column);
                data.put("moduleName", "").put("columnName", column.getString("columnName")).put("columnId", column.getInt("columnId"))
                        .put("showType", column.getInt("showType")).put("totalCount", ids.length()).put("bookList", teamBooks(r, ids));
                break;
            }
            case 6:
                data.put("bookList", teamBooks(r, byCount(readers(tob, "finished"), true)));
                break;
            case 7:
                data.put("bookList", teamBooks(r, recent(tob)));
                break;
            case 8: {
                JSONArray cats = new JSONArray();
                JSONArray sorts = categories(r, tob);
                for (int i = 0; i < sorts.length(); i++) {
                    JSONObject c = sorts.getJSONObject(i);
                    cats.put(new JSONObject().put("catId", c.getInt("catId")).put("catName", c.getString("catName"))
                            .put("url", r.gateway().url("/img/category/" + c.getInt("catId") + ".png")));
                }
                data.put("categoryList", cats);
                break;
            }
            case 9:
                data.put("bookList", teamBooks(r, hot(tob))).put("totalCount", tob.getJSONArray("library").length());
                break;
            case 10:
                data.put("bookList", teamBooks(r, newest(tob)));
                break;
            default:
                return Gateway.fail("1", "没有这个模块");
        }
        return Gateway.ok().put("data", data);
    }

    private static List<String> toList(JSONArray a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    /** recentHotBooks and the like: a page of books in the reading room's book-list shape. */
    private static Object bookList(Request r, JSONObject tob, JSONArray ids, String name) throws Exception {
        return Gateway.ok().put("data", new JSONObject().put("moduleName", name).put("totalCount", ids.length())
                .put("bookList", teamBooks(r, page(r, ids, "currentPage", "pageSize", 20))));
    }

    /** getTobLikeReadBook: type 1 what the team loves (finished most), type 2 what members read now. */
    private static Object loveRead(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONArray ids = "2".equals(body(r).optString("type")) ? recent(tob) : byCount(readers(tob, "finished"), true);
        JSONArray shown = page(r, ids, "currentPage", "pageSize", 20);
        return Gateway.ok().put("totalCount", ids.length()).put("currentPage", number(r, "currentPage", 1))
                .put("pageSize", number(r, "pageSize", 20)).put("bookList", teamBooks(r, shown));
    }

    private static JSONArray noticeItems(Request r, JSONObject tob) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray notices = tob.getJSONArray("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            out.put(new JSONObject().put("id", n.getLong("id")).put("title", n.getString("title")).put("author", n.getString("author"))
                    .put("time", date(time(n), "yyyy-MM-dd")).put("detailUrl", r.gateway().url("/tob/notice/" + n.getLong("id") + ".html")));
        }
        return out;
    }

    private static Object notices(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONArray all = noticeItems(r, tob);
        return Gateway.ok().put("total", all.length()).put("noticeList", page(r, all, "currentPage", "pageSize", 10));
    }

    /** getMagazineList: the team's publications, each with its PDF file. */
    private static Object publications(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONArray all = new JSONArray();
        JSONArray magazines = tob.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            JSONObject m = magazines.getJSONObject(i);
            all.put(new JSONObject().put("ebookId", m.getLong("id")).put("title", m.getString("title")).put("author", m.getString("author"))
                    .put("time", date(time(m), "yyyy-MM-dd")).put("fileUrl", r.gateway().url("/tob/files/" + m.getLong("id") + ".pdf"))
                    .put("coverImage", r.gateway().url("/img/magazine/" + m.getLong("id") + ".png"))
                    .put("size", pdf(m.getString("title"), toList(m.getJSONArray("pages"))).length)
                    .put("format", 1).put("bookType", 1).put("formatMeaning", "pdf"));
        }
        return Gateway.ok().put("total", all.length()).put("magazineList", page(r, all, "currentPage", "pageSize", 10));
    }

    /** The readers of a magazine, with those who opened it here. */
    private static JSONArray magazineReaders(Request r, JSONObject m) throws Exception {
        JSONArray readers = new JSONArray(m.getJSONArray("readers").toString());
        JSONArray opened = list(child(writes(r), "magazines"), String.valueOf(m.getLong("id")));
        for (int i = 0; i < opened.length(); i++) {
            if (!contains(readers, opened.get(i)) && !contains(m.getJSONArray("finished"), opened.get(i))) {
                readers.put(opened.get(i));
            }
        }
        return readers;
    }

    /** getMagazineReadingBookList: how many members read each magazine or finished it. */
    private static Object magazineReading(Request r, JSONObject company, JSONObject tob) throws Exception {
        int team = members(tob).length();
        JSONArray all = new JSONArray();
        JSONArray magazines = tob.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            JSONObject m = magazines.getJSONObject(i);
            int reading = magazineReaders(r, m).length();
            int finished = m.getJSONArray("finished").length();
            all.put(new JSONObject().put("id", m.getLong("id")).put("title", m.getString("title"))
                    .put("coverImage", r.gateway().url("/img/magazine/" + m.getLong("id") + ".png"))
                    .put("created", date(time(m), "yyyy-MM-dd'T'HH:mm")).put("reading", reading).put("readingPercent", percent(reading, team))
                    .put("readed", finished).put("readedPercent", percent(finished, team)));
        }
        return Gateway.ok().put("moduleName", moduleName(tob, 4)).put("total", all.length())
                .put("magazineList", page(r, all, "currentPage", "pageSize", 10));
    }

    /** addMagazineReadNum: the reader opened a magazine; it counts among its readers. */
    private static Object magazineRead(Request r, JSONObject company, JSONObject tob) throws Exception {
        long id = number(r, "magazineId", -1);
        JSONArray magazines = tob.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            if (magazines.getJSONObject(i).getLong("id") == id) {
                String who = pin(r) != null ? pin(r) : viewer(r);
                JSONArray opened = list(child(writes(r), "magazines"), String.valueOf(id));
                if (!contains(opened, who)) {
                    opened.put(who);
                }
                return Gateway.ok();
            }
        }
        return Gateway.fail("1", "没有这本刊物");
    }

    /** A column's book with how many members read it and finished it. */
    private static JSONObject columnBook(Request r, JSONObject tob, long id, int index) throws Exception {
        int team = members(tob).length();
        int reading = readers(tob, "reading").containsKey(id) ? readers(tob, "reading").get(id) : 0;
        int finished = readers(tob, "finished").containsKey(id) ? readers(tob, "finished").get(id) : 0;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -7 * (index + 1));
        return teamBook(r, id).put("reading", reading).put("readingPercent", percent(reading, team)).put("readed", finished)
                .put("readedPercent", percent(finished, team)).put("created", date(c.getTimeInMillis(), "yyyy-MM-dd"));
    }

    /** getColumnBookReadingDataList: each column with its first books and their reading numbers. */
    private static Object columnReading(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray columns = tob.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            JSONArray ids = columnBooks(r, column);
            JSONArray books = new JSONArray();
            JSONArray shown = page(r, ids, "currentPage", "pageSize", 3);
            for (int b = 0; b < shown.length(); b++) {
                books.put(columnBook(r, tob, shown.getLong(b), b));
            }
            out.put(new JSONObject().put("columnId", column.getLong("columnId")).put("columnName", column.getString("columnName"))
                    .put("total", ids.length()).put("bookList", books));
        }
        return Gateway.ok().put("columnBookList", out);
    }

    /** getColumnBookReadingDataListMore: a page of one column's books with their reading numbers. */
    private static Object columnReadingMore(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONObject column = column(tob, number(r, "columnId", -1));
        if (column == null) {
            return Gateway.fail("1", "没有这个栏目");
        }
        JSONArray ids = columnBooks(r, column);
        JSONArray all = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            all.put(columnBook(r, tob, ids.getLong(i), i));
        }
        return Gateway.ok().put("total", all.length()).put("columnBookList", page(r, all, "currentPage", "pageSize", 10));
    }

    /** readingTime: the team's hours on each of the last seven days (with what members sent here), and the week against the last. */
    private static Object readingTime(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONArray keys = new JSONArray();
        JSONObject x = new JSONObject();
        JSONObject y = new JSONObject();
        long total = 0;
        long lastWeek = 0;
        for (int d = 0; d < 7; d++) {
            long seconds = sent(r, company, 6 - d);
            for (int m = 0; m < members(tob).length(); m++) {
                seconds += members(tob).getJSONObject(m).getJSONArray("week").optLong(d);
            }
            total += seconds;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, d - 6);
            String key = String.valueOf(d + 1);
            keys.put(key);
            x.put(key, date(c.getTimeInMillis(), "M.d"));
            y.put(key, Math.round(seconds / 360.0) / 10.0);
        }
        for (int m = 0; m < members(tob).length(); m++) {
            lastWeek += members(tob).getJSONObject(m).optLong("lastWeek");
        }
        long diff = Math.round((total - lastWeek) / 3600.0);
        String tip = diff >= 0 ? "比上周多读了" + diff + "小时" : "比上周少读了" + -diff + "小时";
        return Gateway.ok().put("tip", tip).put("totalTime", total).put("keys", keys).put("xData", x).put("yData", y);
    }

    /** readPeriod: when in the day the members read, in four-hour spans. */
    private static Object readPeriod(Request r, JSONObject company, JSONObject tob) throws Exception {
        int[] spans = new int[6];
        for (int m = 0; m < members(tob).length(); m++) {
            JSONArray hours = members(tob).getJSONObject(m).getJSONArray("hours");
            for (int h = 0; h < hours.length(); h++) {
                spans[hours.getInt(h) / 4]++;
            }
        }
        JSONArray keys = new JSONArray();
        JSONObject labels = new JSONObject();
        JSONObject counts = new JSONObject();
        int best = 0;
        for (int s = 0; s < spans.length; s++) {
            keys.put(String.valueOf(s));
            labels.put(String.valueOf(s), s * 4 + "点");
            counts.put(String.valueOf(s), spans[s]);
            if (spans[s] > spans[best]) {
                best = s;
            }
        }
        return Gateway.ok().put("maxHourMsg", "大家最爱在" + best * 4 + "点到" + (best * 4 + 4) + "点读书")
                .put("hourKey", keys).put("hourData", labels).put("periodData", counts);
    }

    /** readSense: the team's comments, notes and tweets of the last four weeks, this week against the last. */
    private static Object readSense(Request r, JSONObject company, JSONObject tob) throws Exception {
        String[] kinds = {"comment", "note", "tweet"};
        int[][] sums = new int[3][4];
        for (int m = 0; m < members(tob).length(); m++) {
            JSONObject sense = members(tob).getJSONObject(m).getJSONObject("sense");
            for (int k = 0; k < kinds.length; k++) {
                for (int w = 0; w < 4; w++) {
                    sums[k][w] += sense.getJSONArray(kinds[k]).optInt(w);
                }
            }
        }
        JSONObject now = new JSONObject();
        JSONObject before = new JSONObject();
        JSONArray weekKey = new JSONArray();
        JSONObject weekData = new JSONObject();
        JSONObject senseData = new JSONObject();
        int[] totals = new int[3];
        for (int k = 0; k < kinds.length; k++) {
            now.put(kinds[k], sums[k][3]);
            before.put(kinds[k], sums[k][2]);
            for (int w = 0; w < 4; w++) {
                totals[k] += sums[k][w];
            }
        }
        for (int w = 0; w < 4; w++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, 7 * (w - 3) - 6);
            weekKey.put(String.valueOf(w + 1));
            weekData.put(String.valueOf(w + 1), date(c.getTimeInMillis(), "M.d"));
            senseData.put(String.valueOf(w + 1), sums[0][w] + sums[1][w] + sums[2][w]);
        }
        return Gateway.ok().put("commentsNum", totals[0]).put("notesNum", totals[1]).put("tweetsNum", totals[2]).put("numData", now)
                .put("beforeSenseData", before).put("weekKey", weekKey).put("weekData", weekData).put("senseData", senseData);
    }

    /** bookworm: a page of the members by last week's reading time, and last the reader's own entry (the app reads it there). */
    private static Object bookworms(Request r, JSONObject company, JSONObject tob) throws Exception {
        List<JSONObject> ranked = new ArrayList<JSONObject>();
        long sum = 0;
        for (int m = 0; m < members(tob).length(); m++) {
            ranked.add(members(tob).getJSONObject(m));
            sum += members(tob).getJSONObject(m).optLong("lastWeek");
        }
        Collections.sort(ranked, (a, b) -> Long.compare(b.optLong("lastWeek"), a.optLong("lastWeek")));
        JSONArray all = new JSONArray();
        JSONObject myself = new JSONObject().put("pin", pin(r)).put("realName", "").put("lastWeek", 0);
        for (JSONObject m : ranked) {
            all.put(bookworm(r, company, m));
            myself = m.getString("pin").equals(pin(r)) ? m : myself;
        }
        return Gateway.ok().put("totalCount", all.length()).put("average", ranked.isEmpty() ? 0 : sum / ranked.size())
                .put("currentPage", number(r, "currentPage", 1)).put("pageSize", number(r, "pageSize", 10))
                .put("tobReadDurationDatas", page(r, all, "currentPage", "pageSize", 10).put(bookworm(r, company, myself)));
    }

    private static JSONObject bookworm(Request r, JSONObject company, JSONObject m) throws Exception {
        return new JSONObject().put("pin", m.getString("pin")).put("realName", m.getString("realName"))
                .put("durationCount", m.optLong("lastWeek")).put("photo", r.gateway().url("/img/avatar/" + m.getString("pin") + ".png"))
                .put("companyId", Long.parseLong(company.getString("companyId"))).put("deptId", Long.parseLong(company.getString("deptId")));
    }

    /** tobBookScale: the share of each category among the books the members read. */
    private static Object bookScale(Request r, JSONObject company, JSONObject tob) throws Exception {
        Map<String, Integer> byCategory = new LinkedHashMap<String, Integer>();
        int total = 0;
        for (Map.Entry<Long, Integer> e : readers(tob, "reading,finished").entrySet()) {
            if (e.getValue() > 0) {
                String name = book(r, e.getKey()).optString("category");
                byCategory.put(name, byCategory.containsKey(name) ? byCategory.get(name) + 1 : 1);
                total++;
            }
        }
        JSONArray scale = new JSONArray();
        for (Map.Entry<String, Integer> e : byCategory.entrySet()) {
            scale.put(new JSONObject().put("secondCatidName", e.getKey()).put("percent", Math.round(e.getValue() * 100.0 / total)));
        }
        return Gateway.ok().put("totalBook", total).put("scaleList", scale);
    }

    /** tobCompanyInfoAndBookCount: the team card of the team reading data. */
    private static Object teamInfo(Request r, JSONObject company, JSONObject tob) throws Exception {
        int people = members(tob).length();
        int read = 0;
        for (int m = 0; m < people; m++) {
            read += members(tob).getJSONObject(m).getJSONArray("finished").length();
        }
        return Gateway.ok().put("info", new JSONObject().put("shortName", company.getString("companyShort"))
                .put("days", company.getInt("daysAgo")).put("personCount", people).put("bookCount", read)
                .put("bookCountDesc", "人均读完" + (people == 0 ? 0 : Math.round(read * 10.0 / people) / 10.0) + "本 · " + company.optString("slogan"))
                .put("logo", url(r, company.getString("logoSquare"))));
    }

    /** The team store's categories: the library's categories, and the free books under their own id. */
    private static JSONArray categories(Request r, JSONObject tob) throws Exception {
        Map<Integer, JSONObject> cats = new LinkedHashMap<Integer, JSONObject>();
        JSONArray library = tob.getJSONArray("library");
        for (int i = 0; i < library.length(); i++) {
            JSONObject b = book(r, library.getLong(i));
            int id = b.optInt("categoryId");
            for (int catId : b.optBoolean("free") ? new int[]{id, 5276} : new int[]{id}) {
                JSONObject c = cats.get(catId);
                if (c == null) {
                    String name = catId == 5276 ? tob.getJSONObject("categoryNames").getString("5276") : b.optString("category");
                    c = new JSONObject().put("catId", catId).put("catName", name).put("catType", 1).put("isLeaf", 1).put("amount", 0);
                    cats.put(catId, c);
                }
                c.put("amount", c.getInt("amount") + 1);
            }
        }
        return new JSONArray(cats.values());
    }

    private static Object teamCategories(Request r, JSONObject company, JSONObject tob) throws Exception {
        return Gateway.ok().put("categoryList", categories(r, tob));
    }

    /** toBeMallReadList: the library of one category ("secondCaId"), type 1 newest first, 2 most read first. */
    private static Object teamStore(Request r, JSONObject company, JSONObject tob) throws Exception {
        long catId = number(r, "secondCaId", -1);
        JSONArray order = "2".equals(body(r).optString("type")) ? hot(tob) : newest(tob);
        JSONArray all = new JSONArray();
        for (int i = 0; i < order.length(); i++) {
            JSONObject b = book(r, order.getLong(i));
            if (catId <= 0 || b.optInt("categoryId") == catId || catId == 5276 && b.optBoolean("free")) {
                all.put(new JSONObject().put("ebookId", String.valueOf(order.getLong(i))).put("ebookName", b.optString("name"))
                        .put("author", b.optString("author")).put("content", b.optString("info")).put("logo", cover(r, order.getLong(i))));
            }
        }
        return Gateway.ok().put("totalItem", all.length()).put("mallReadList", page(r, all, "currentPage", "pageSize", 10));
    }

    /** The reader's recommendation of a book into a column, or null. */
    private static JSONObject recommendation(Request r, long columnId, long ebookId) throws Exception {
        JSONArray all = list(writes(r), "recommendations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject rec = all.getJSONObject(i);
            if (rec.getLong("columnId") == columnId && rec.getLong("ebookId") == ebookId && rec.getString("viewer").equals(viewer(r))) {
                return rec;
            }
        }
        return null;
    }

    /** getTobRecommendColumns: the columns, each telling whether this book can be recommended into it. */
    private static Object recommendColumns(Request r, JSONObject company, JSONObject tob) throws Exception {
        long ebookId = number(r, "ebookId", -1);
        JSONArray out = new JSONArray();
        JSONArray columns = tob.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            JSONArray ids = columnBooks(r, column);
            JSONObject mine = recommendation(r, column.getLong("columnId"), ebookId);
            int status = mine != null ? 2 : contains(column.getJSONArray("books"), ebookId) || contains(ids, ebookId) ? 1
                    : ids.length() >= column.getInt("limit") ? 3 : 0;
            String[] infos = {"", "已在栏目中", "你已推荐", "栏目已满"};
            out.put(new JSONObject().put("columnId", column.getInt("columnId")).put("columnName", column.getString("columnName"))
                    .put("remarks", column.optString("remarks")).put("addedBooks", ids.length()).put("infoStatus", status)
                    .put("info", infos[status]).put("columnBookId", mine == null ? "" : mine.getString("columnBookId")));
        }
        return Gateway.ok().put("columns", out);
    }

    /** tobSentMessage (body URL-encoded): the book goes into the column with the reader's message. */
    private static Object recommend(Request r, JSONObject company, JSONObject tob) throws Exception {
        JSONObject b = body(r);
        JSONObject column = column(tob, b.optLong("columnId", -1));
        long ebookId = b.optLong("ebookId", -1);
        if (column == null || r.gateway().book(ebookId) == null) {
            return Gateway.fail("1", "栏目或图书不存在");
        }
        JSONArray ids = columnBooks(r, column);
        if (contains(ids, ebookId)) {
            return Gateway.fail("2", "这本书已在栏目中");
        }
        if (ids.length() >= column.getInt("limit")) {
            return Gateway.fail("3", "栏目已满");
        }
        JSONObject me = me(r);
        String nick = me != null && !me.optString("nickName").isEmpty() ? me.optString("nickName") : pin(r) != null ? pin(r) : "书友";
        JSONArray all = list(writes(r), "recommendations");
        all.put(new JSONObject().put("columnBookId", "cb" + (all.length() + 1) + "_" + column.getInt("columnId")).put("columnId", column.getInt("columnId"))
                .put("ebookId", ebookId).put("viewer", viewer(r)).put("nick", nick).put("msg", b.optString("sentMsg")).put("time", System.currentTimeMillis()));
        return Gateway.ok();
    }

    private static Object deleteRecommend(Request r, JSONObject company, JSONObject tob) throws Exception {
        String id = body(r).optString("columnBookId");
        JSONArray all = list(writes(r), "recommendations");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("columnBookId").equals(id) && all.getJSONObject(i).getString("viewer").equals(viewer(r))) {
                all.remove(i);
                return Gateway.ok();
            }
        }
        return Gateway.fail("1", "没有这条推荐");
    }

    /** getTobSentMessage: who recommended a book into a column, and what they said. */
    private static Object recommendMessage(Request r, JSONObject company, JSONObject tob) throws Exception {
        long columnId = number(r, "columnId", -1);
        long ebookId = number(r, "ebookId", -1);
        JSONArray all = list(writes(r), "recommendations");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject rec = all.getJSONObject(i);
            if (rec.getLong("columnId") == columnId && rec.getLong("ebookId") == ebookId) {
                return Gateway.ok().put("sendMsg", rec.getString("msg")).put("sendNickName", rec.getString("nick"));
            }
        }
        return Gateway.fail("1", "没有推荐留言");
    }

    /** The team's pages: banners, notices, the team's introduction, and the publications' PDF files. */
    private static Object teamPage(Request r) throws Exception {
        String[] parts = r.path().substring("/tob/".length()).split("/");
        if (parts.length != 2) {
            return null;
        }
        String id = parts[1].replaceAll("\\.(html|pdf)$", "");
        JSONObject tob = data(r).getJSONObject("tob");
        String list = parts[0].equals("banner") ? "banners" : parts[0].equals("notice") ? "notices" : parts[0].equals("files") ? "magazines" : null;
        if (parts[0].equals("company")) {
            JSONArray companies = data(r).getJSONArray("companies");
            for (int i = 0; i < companies.length(); i++) {
                JSONObject c = companies.getJSONObject(i);
                if (c.getString("companyId").equals(id)) {
                    return html(c.getString("companyName"), "<p>" + escape(c.optString("slogan")) + "</p><p>服务到期：" + companyItem(r, c).getString("endTime") + "</p>");
                }
            }
        }
        JSONArray items = list == null ? new JSONArray() : tob.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (String.valueOf(item.getLong("id")).equals(id)) {
                if (list.equals("magazines")) {
                    return new Gateway.Reply(200, "application/pdf", pdf(item.getString("title"), toList(item.getJSONArray("pages"))));
                }
                return html(item.getString("title"), (item.has("author") ? "<p>" + escape(item.getString("author")) + " " + date(time(item), "yyyy-MM-dd") + "</p>" : "")
                        + "<p>" + escape(item.getString("text")) + "</p>");
            }
        }
        return null;
    }

    /** A small PDF file: its title in the document information, one page per section with the section's number. */
    static byte[] pdf(String title, List<String> sections) throws Exception {
        List<String> objects = new ArrayList<String>();
        StringBuilder kids = new StringBuilder();
        int pages = Math.max(1, sections.size());
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages; p++) {
            String text = "BT /F1 24 Tf 72 720 Td (Section " + (p + 1) + " of " + pages + ") Tj ET";
            int page = objects.size() + 1;
            kids.append(page).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (page + 1) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        StringBuilder hex = new StringBuilder("FEFF");
        for (byte b : title.getBytes("UTF-16BE")) {
            hex.append(String.format("%02X", b));
        }
        objects.add("<< /Title <" + hex + "> >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes("ISO-8859-1"));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info ").append(objects.size())
                .append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes("ISO-8859-1"));
        return out.toByteArray();
    }

    // ---- find and the timeline -------------------------------------------------------------------------------

    /** findAsk: the ask-for-book articles. */
    private static Object asks(Request r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray asks = data(r).getJSONArray("asks");
        for (int i = 0; i < asks.length(); i++) {
            JSONObject a = asks.getJSONObject(i);
            out.put(new JSONObject().put("cate_id", a.getString("cateId")).put("title", a.getString("title")).put("summary", a.getString("summary"))
                    .put("image_url", cover(r, a.getJSONArray("books").getLong(0))));
        }
        return out.length() == 0 ? Gateway.fail("2", "暂无求书") : Gateway.ok().put("articleList", out);
    }

    /** The ask-for-book page: every ask, or the one "cate_id" names, with the books readers suggested. */
    private static Object askPage(Request r) throws Exception {
        String cate = r.param("cate_id");
        StringBuilder body = new StringBuilder();
        JSONArray asks = data(r).getJSONArray("asks");
        for (int i = 0; i < asks.length(); i++) {
            JSONObject a = asks.getJSONObject(i);
            if (cate == null || cate.isEmpty() || cate.equals(a.getString("cateId"))) {
                body.append("<h2>").append(escape(a.getString("title"))).append("</h2><p>").append(escape(a.getString("summary"))).append("</p>")
                        .append(bookLinks(r, a.getJSONArray("books"), "book_ask"));
            }
        }
        return html("片刻", body.length() == 0 ? "<p>没有这个分类的求书。</p>" : body.toString());
    }

    private static JSONArray accountUsers(Request r) {
        return r.gateway().data("account").optJSONArray("users");
    }

    /** A reader of account.json by id: the signed-in reader for the sample profile's id, else one of the users. */
    private static JSONObject user(Request r, long userId) {
        JSONObject profile = r.gateway().data("account").optJSONObject("profile");
        if (profile.optLong("userId") == userId) {
            JSONObject me = me(r);
            return me != null ? me : profile;
        }
        JSONArray users = accountUsers(r);
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optLong("userId") == userId) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    /** Every post: the readers' tweets, book comments and public notes, the area's posts and what was written here. */
    private static List<JSONObject> posts(Request r) throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray users = new JSONArray(accountUsers(r).toString());
        JSONObject profile = r.gateway().data("account").optJSONObject("profile");
        users.put(user(r, profile.optLong("userId")));
        for (int u = 0; u < users.length(); u++) {
            JSONObject owner = users.getJSONObject(u);
            String[][] kinds = {{"tweets", "UserTweet"}, {"comments", "BookComment"}, {"notes", "Note"}};
            for (String[] kind : kinds) {
                JSONArray items = owner.optJSONArray(kind[0]);
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (kind[1].equals("Note") && item.optInt("isPrivate") != 0) {
                        continue;
                    }
                    JSONObject post = new JSONObject(item.toString()).put("userId", owner.optLong("userId")).put("type", kind[1]);
                    if (kind[1].equals("Note")) {
                        post.put("guid", "n" + item.optLong("id"));
                    }
                    all.add(post);
                }
            }
        }
        JSONArray extra = data(r).getJSONArray("posts");
        for (int i = 0; i < extra.length(); i++) {
            all.add(extra.getJSONObject(i));
        }
        JSONArray mine = list(writes(r), "posts");
        for (int i = 0; i < mine.length(); i++) {
            all.add(mine.getJSONObject(i));
        }
        Collections.sort(all, (a, b) -> Long.compare(time(b), time(a)));
        return all;
    }

    private static JSONObject post(Request r, String guid) throws Exception {
        for (JSONObject p : posts(r)) {
            if (p.optString("guid").equals(guid)) {
                return p;
            }
        }
        return null;
    }

    /** The comments on a post: the area's and what readers wrote here. */
    private static List<JSONObject> comments(Request r, String guid) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONArray all : new JSONArray[]{data(r).getJSONArray("comments"), list(writes(r), "comments")}) {
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("guid").equals(guid)) {
                    out.add(all.getJSONObject(i));
                }
            }
        }
        return out;
    }

    /** The author of a post or comment as the timeline names users. */
    private static JSONObject author(Request r, JSONObject item) throws Exception {
        JSONObject owner = item.optLong("userId") > 0 ? user(r, item.optLong("userId")) : null;
        String name = owner != null ? owner.optString("nickName") : item.optString("name", "书友");
        String pin = owner != null ? owner.optString("pin") : item.optString("pin");
        long id = owner != null ? owner.optLong("userId") : item.optLong("userId");
        return new JSONObject().put("id", String.valueOf(id)).put("name", name).put("jd_user_name", pin)
                .put("avatar", r.gateway().url("/img/avatar/" + (id > 0 ? String.valueOf(id) : pin) + ".png"));
    }

    private static JSONObject bookItem(Request r, long ebookId) throws Exception {
        JSONObject b = book(r, ebookId);
        return new JSONObject().put("id", ebookId).put("book_id", ebookId).put("name", b.optString("name")).put("title", b.optString("name"))
                .put("author", b.optString("author")).put("author_name", b.optString("author")).put("image_url", cover(r, ebookId))
                .put("star", b.optDouble("star", 0)).put("pass", true);
    }

    /** A post as the timeline's entity. */
    private static JSONObject entity(Request r, JSONObject post, boolean nested) throws Exception {
        String guid = post.optString("guid");
        JSONObject body = new JSONObject().put("content", post.optString("content")).put("written_at", time(post) / 1000);
        String type = post.optString("type");
        if (post.has("rating")) {
            body.put("rating", post.optInt("rating"));
        }
        if (type.equals("Note")) {
            body.put("quote_text", post.optString("quoteText"));
            body.put("document", new JSONObject().put("title", book(r, post.optLong("ebookId")).optString("name"))
                    .put("book", bookItem(r, post.optLong("ebookId"))));
        }
        if (post.has("reply") && !nested) {
            JSONObject replied = post(r, post.getString("reply"));
            if (replied != null) {
                body.put("entity", entity(r, replied, true));
            }
        }
        JSONArray recommends = data(r).getJSONObject("recommends").optJSONArray(guid);
        JSONObject entity = new JSONObject().put("id", Math.abs(guid.hashCode())).put("guid", guid).put("render_type", type)
                .put("render_body", body).put("user", author(r, post)).put("timestamp", time(post) / 1000)
                .put("comments_count", comments(r, guid).size()).put("recommends_count", recommends == null ? 0 : recommends.length())
                .put("viewer_recommended", pin(r) != null && contains(recommends, pin(r)));
        if (post.has("ebookId")) {
            entity.put("book", bookItem(r, post.optLong("ebookId")));
        }
        return entity;
    }

    /** The signed-in reader's own user id (the sample profile's) and whom they follow. */
    private static JSONArray following(Request r) {
        JSONObject me = me(r);
        JSONArray following = me == null ? null : me.optJSONArray("following");
        return following == null ? new JSONArray() : following;
    }

    private static boolean mine(Request r, JSONObject post) {
        long self = r.gateway().data("account").optJSONObject("profile").optLong("userId");
        return post.optLong("userId") == self || post.has("viewer") && post.optString("viewer").equals(viewer(r));
    }

    /** Entities of a list of posts after "before_guid" (or newer than "since_guid"), by page and count. */
    private static JSONArray window(Request r, List<JSONObject> posts) throws Exception {
        String before = r.param("before_guid");
        String since = r.param("since_guid");
        int from = 0;
        int to = posts.size();
        for (int i = 0; i < posts.size(); i++) {
            if (before != null && !before.isEmpty() && posts.get(i).optString("guid").equals(before)) {
                from = i + 1;
            }
            if (since != null && !since.isEmpty() && posts.get(i).optString("guid").equals(since)) {
                to = i;
            }
        }
        JSONArray all = new JSONArray();
        for (int i = from; i < to; i++) {
            all.put(entity(r, posts.get(i), false));
        }
        int count = (int) number(r, "count", 10);
        return before != null && !before.isEmpty() ? Gateway.page(all, 1, count) : Gateway.page(all, (int) number(r, "page", 1), count);
    }

    /** The friend circle: what the reader and those they follow posted, newest first. */
    private static Object timeline(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        JSONArray following = following(r);
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (JSONObject post : posts(r)) {
            if (mine(r, post) || contains(following, post.optLong("userId"))) {
                shown.add(post);
            }
        }
        return new JSONObject().put("entities", window(r, shown));
    }

    /** A post's detail by its guid (/api/entities/GUID.json). */
    private static Object entityDetail(Request r) throws Exception {
        String guid = r.path().substring("/api/entities/".length()).replaceAll("\\.json$", "");
        JSONObject post = post(r, guid);
        if (post == null) {
            return Gateway.fail("1", "动态不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : comments(r, guid)) {
            list.put(new JSONObject().put("content", c.optString("content")).put("user", author(r, c)).put("created_at", time(c) / 1000));
        }
        return new JSONObject().put("entity", entity(r, post, false).put("comments", list));
    }

    /** A public note's detail by its id (/api/notes/ID.json). */
    private static Object noteDetail(Request r) throws Exception {
        String id = r.path().substring("/api/notes/".length());
        if (!id.matches("\\d+\\.json")) {
            return null;
        }
        JSONObject post = post(r, "n" + id.replace(".json", ""));
        return post == null ? Gateway.fail("1", "笔记不存在") : new JSONObject().put("entity", entity(r, post, false));
    }

    /** A comment on a post; with "repost" 1 or 2 it is also posted to the commenter's timeline. */
    private static Object comment(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        String guid = r.param("entity_comment[entity_guid]");
        String content = r.param("entity_comment[content]");
        String repost = r.param("entity_comment[repost]");
        if (guid == null || post(r, guid) == null) {
            return Gateway.fail("1", "动态不存在");
        }
        if ((content == null || content.trim().isEmpty()) && !"2".equals(repost)) {
            return Gateway.fail("2", "评论不能为空");
        }
        JSONObject by = writer(r);
        JSONArray comments = list(writes(r), "comments");
        JSONObject c = new JSONObject(by.toString()).put("guid", guid).put("content", content == null ? "" : content.trim())
                .put("time", System.currentTimeMillis());
        if (!"2".equals(repost)) {
            comments.put(c);
        }
        if ("1".equals(repost) || "2".equals(repost)) {
            list(writes(r), "posts").put(new JSONObject(by.toString()).put("guid", "w" + UUID.randomUUID().toString().substring(0, 8))
                    .put("type", "EntityComment").put("reply", guid).put("content", c.getString("content")).put("time", System.currentTimeMillis()));
        }
        return new JSONObject().put("id", comments.length()).put("entity_guid", guid).put("content", c.getString("content"));
    }

    /** Who writes: the signed-in reader (the sample profile's user) with their pin and name. */
    private static JSONObject writer(Request r) throws Exception {
        JSONObject me = me(r);
        long self = r.gateway().data("account").optJSONObject("profile").optLong("userId");
        String pin = pin(r);
        return new JSONObject().put("userId", self).put("pin", pin == null ? "" : pin).put("viewer", viewer(r))
                .put("name", me != null ? me.optString("nickName", "书友") : "书友");
    }

    /** addUserTweet: a tweet of the reader, on their timeline from now on. */
    private static Object tweet(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        String content = URLDecoder.decode(body(r).optString("content"), "UTF-8").trim();
        if (content.isEmpty()) {
            return Gateway.fail("2", "内容不能为空");
        }
        JSONObject post = writer(r).put("guid", "w" + UUID.randomUUID().toString().substring(0, 8)).put("type", "UserTweet")
                .put("content", content).put("time", System.currentTimeMillis());
        String books = body(r).optString("book_ids");
        if (!books.isEmpty() && r.gateway().book(Long.parseLong(books.split(",")[0].trim())) != null) {
            post.put("ebookId", Long.parseLong(books.split(",")[0].trim()));
        }
        list(writes(r), "posts").put(post);
        return Gateway.ok().put("guid", post.getString("guid"));
    }

    /** The square: every book comment, newest first (sortType 0) or most recommended first. */
    private static Object square(Request r) throws Exception {
        List<JSONObject> comments = new ArrayList<JSONObject>();
        for (JSONObject p : posts(r)) {
            if (p.optString("type").equals("BookComment")) {
                comments.add(p);
            }
        }
        if (number(r, "sortType", 0) != 0) {
            final JSONObject recommends = data(r).getJSONObject("recommends");
            Collections.sort(comments, (a, b) -> length(recommends, b.optString("guid")) - length(recommends, a.optString("guid")));
        }
        JSONArray all = new JSONArray();
        for (JSONObject p : comments) {
            JSONObject e = entity(r, p, false);
            JSONObject user = e.getJSONObject("user");
            JSONObject b = book(r, p.optLong("ebookId"));
            all.put(new JSONObject().put("guid", e.getString("guid")).put("renderType", "BookComment").put("id", e.getLong("id"))
                    .put("userId", p.optLong("userId")).put("bookId", p.optLong("ebookId")).put("renderId", e.getLong("id"))
                    .put("rating", p.optInt("rating")).put("recommendsCount", e.getInt("recommends_count")).put("commentCount", e.getInt("comments_count"))
                    .put("recommend", e.getBoolean("viewer_recommended")).put("content", p.optString("content"))
                    .put("commentdate", date(time(p), "yyyy-MM-dd'T'HH:mm:ss"))
                    .put("users", new JSONObject().put("id", p.optLong("userId")).put("name", user.getString("name"))
                            .put("jdUserName", user.getString("jd_user_name")).put("avatar", user.getString("avatar")))
                    .put("userInfo", new JSONObject().put("userId", String.valueOf(p.optLong("userId"))).put("pin", user.getString("jd_user_name"))
                            .put("nickName", user.getString("name")).put("yunMidImageUrl", user.getString("avatar")))
                    .put("book", new JSONObject().put("ebookId", p.optLong("ebookId")).put("name", b.optString("name")).put("author", b.optString("author"))
                            .put("publisher", b.optString("publisher")).put("imageUrl", cover(r, p.optLong("ebookId"))).put("info", b.optString("info"))
                            .put("format", b.optString("format")).put("price", b.optDouble("price", 0)).put("jdPrice", b.optDouble("jdPrice", 0))
                            .put("star", (int) Math.round(b.optDouble("star", 0))).put("isEBook", true)));
        }
        return Gateway.ok().put("totalCount", all.length()).put("resultList", page(r, all, "currentPage", "pageSize", 10));
    }

    private static int length(JSONObject lists, String key) {
        JSONArray a = lists.optJSONArray(key);
        return a == null ? 0 : a.length();
    }

    /** Timeline search: posts whose text or book has the query, newest first. */
    private static Object searchTimeline(Request r) throws Exception {
        String query = r.param("query") == null ? "" : r.param("query").trim();
        if (query.isEmpty()) {
            return new JSONObject().put("entities", new JSONArray());
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : posts(r)) {
            String text = p.optString("content") + " " + p.optString("quoteText") + " " + book(r, p.optLong("ebookId")).optString("name");
            if (text.contains(query)) {
                found.add(p);
            }
        }
        return new JSONObject().put("entities", window(r, found));
    }

    /** searchNickName: readers whose name has the words. */
    private static Object searchUsers(Request r) throws Exception {
        String name = body(r).optString("nickName").trim();
        JSONArray all = new JSONArray();
        JSONArray users = accountUsers(r);
        for (int i = 0; i < users.length() && !name.isEmpty(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optString("nickName").contains(name) || u.optString("pin").contains(name)) {
                String avatar = r.gateway().url("/img/avatar/" + u.optLong("userId") + ".png");
                all.put(new JSONObject().put("userId", String.valueOf(u.optLong("userId"))).put("pin", u.optString("pin"))
                        .put("nickName", u.optString("nickName")).put("yunBigImageUrl", avatar).put("yunMidImageUrl", avatar)
                        .put("yunSmaImageUrl", avatar).put("following", contains(following(r), u.optLong("userId"))));
            }
        }
        return Gateway.ok().put("totalCount", all.length()).put("result", page(r, all, "currentPage", "pageSize", 10));
    }

    // ---- the web channels ------------------------------------------------------------------------------------

    /** loginBridge: a token that lets the channel pages know the signed-in reader. */
    private static Object loginBridge(Request r) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject me = me(r);
        child(writes(r), "tokens").put(token, me != null && !me.optString("nickName").isEmpty() ? me.optString("nickName") : pin(r) == null ? "书友" : pin(r));
        return Gateway.ok().put("tokenKey", token).put("url", r.gateway().url("/index.html?tokenKey=" + token));
    }

    /**
     * The channels' home page (both hosts lead to /index.html): the fluent-read channel asks it with "showNum" and
     * lists the published books (EPUB, PDF) that many in a row; the original channel lists the net novels.
     */
    private static Object channelPage(Request r) throws Exception {
        boolean fluent = r.param("showNum") != null;
        JSONArray ids = new JSONArray();
        JSONArray books = r.gateway().books();
        for (int i = 0; i < books.length(); i++) {
            JSONObject b = books.getJSONObject(i);
            if (fluent != b.optString("format").equals("nettext")) {
                ids.put(b.getLong("ebookId"));
            }
        }
        String name = r.param("tokenKey") == null ? null : child(writes(r), "tokens").optString(r.param("tokenKey"), null);
        return html(fluent ? "畅读" : "原创", (name == null ? "<p><a href=\"javascript:bridge.login()\">登录</a></p>" : "<p>" + escape(name) + "，欢迎回来。</p>")
                + bookLinks(r, ids, fluent ? "fluent_read" : "original"));
    }

    // ---- migration -------------------------------------------------------------------------------------------

    /**
     * A step of the migration (read card, score, gift, finish) done for the signed-in reader. Both finishes follow the
     * shelf sync of the device that sends them: the whole migration ("finish") and the shelf alone ("finishBookshelf",
     * on another device of a reader who finished), so the device is kept as one whose shelf moved.
     */
    private static Object migrateStep(Request r, String step) throws Exception {
        if (viewer(r) == null) {
            return Gateway.fail("3", "未登录");
        }
        JSONObject mine = state(r, "migrate");
        mine.put(step, System.currentTimeMillis());
        if (step.startsWith("finish")) {
            child(mine, "shelfDevices").put(String.valueOf(r.param("uuid")), System.currentTimeMillis());
        }
        return Gateway.ok();
    }

    /** The signed-in reader's migration as SyncLoginInfo answers it: whether they finished it, and this device's shelf with it. */
    static JSONObject migration(Request r) throws Exception {
        synchronized (data(r)) {
            JSONObject mine = state(r, "migrate");
            return new JSONObject().put("finishMigrate", mine.has("finish") ? 1 : 0)
                    .put("finishBookshelfMigrate", child(mine, "shelfDevices").has(String.valueOf(r.param("uuid"))) ? 1 : 0);
        }
    }

    /** The beans (yuedou) move over; "resultCode" 0 says done. */
    private static Object migrateYueDou(Request r) throws Exception {
        if (viewer(r) == null) {
            return new JSONObject().put("resultCode", 3).put("message", "未登录");
        }
        JSONObject mine = state(r, "migrate");
        JSONObject me = me(r);
        long beans = me == null ? 0 : me.optLong("beansAmount");
        mine.put("yuedou", beans);
        return new JSONObject().put("resultCode", 0).put("message", "已迁移" + beans + "阅豆");
    }
}
