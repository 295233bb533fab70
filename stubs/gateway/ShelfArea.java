// Part of the gateway stand-in (see Gateway): the shelf side: add-book lists, downloads and book files, sync, net novels.
// Answers come from data/shelf.json (what every signed-in user owns at the start) and data/books.json; what a
// user writes (deletions, bookmarks, progress, notes, reading time, the shelf each device syncs with its folders
// and books, device bindings, chapter purchases, the auto-buy switch, error reports) is kept per user in the data
// object while the server runs. Shelf sync keeps what each device last sent, so a folder renamed, a book moved or
// deleted there comes back so in the sync answers another device of the user gets.
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static gateway.Gateway.child;
import static gateway.Gateway.list;

final class ShelfArea implements Area {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** searchType of revisionSearchBookList: the list it names. */
    private static final String[] LISTS = {"", "bought", "readCard", "borrowed", "cloud", "team", "original"};

    @Override
    public void register(Gateway gateway) {
        // add-book lists, deleted books and their restore
        fn(gateway, "revisionSearchBookList", r -> bookList(r, LISTS[(int) Math.max(0, Math.min(6, r.number("searchType", 1)))], false));
        String[][] deletedLists = {{"deletedBuyedBookList", "bought"}, {"deletedReadBookList", "readCard"},
                {"deletedTobReadBookList", "team"}, {"deletedBorrowList", "borrowed"}, {"deletedCloudBookList", "cloud"}};
        for (String[] d : deletedLists) {
            fn(gateway, d[0], r -> bookList(r, d[1], true));
        }
        String[][] deleteOrRecovery = {{"deleteOrRecoveryBuyedBook", "bought"}, {"deleteOrRecoveryReadBook", "readCard"},
                {"deleteOrRecoveryTobReadBook", "team"}, {"deleteOrRecoveryBorrowBook", "borrowed"}, {"deleteOrRecoveryCloudBook", "cloud"}};
        for (String[] d : deleteOrRecovery) {
            fn(gateway, d[0], r -> deleteOrRecover(r, d[1]));
        }
        fn(gateway, "todayBuyedEbookOrderList", ShelfArea::todayBought);
        fn(gateway, "ebookFileUpdate", ShelfArea::fileUpdates);
        fn(gateway, "getBookShelf", ShelfArea::motto);
        // sign-in and points
        fn(gateway, "checkSignScore", r -> Gateway.ok().put("isSign", user(r).optJSONObject("granted").has("sign:" + today())));
        fn(gateway, "signGetScore", r -> grant(r, "sign:" + today(), "sign"));
        fn(gateway, "readGetTime", r -> Gateway.ok().put("readTime", data(r).optJSONObject("points").optInt("readMinutes")));
        fn(gateway, "readTimeGetScore", r -> readTimeScore(r));
        fn(gateway, "readTimeGetScoreV2", r -> readTimeScore(r));
        fn(gateway, "notesGetScore", r -> grant(r, "notes:" + body(r).optLong("bookId") + ":" + today(), "notes"));
        // downloads
        fn(gateway, "now", r -> Gateway.ok().put("currentTime", String.valueOf(System.currentTimeMillis())));
        fn(gateway, "tryReadDownloadStatistics", r -> {
            JSONObject counts = child(data(r), "tryReadDownloads");
            counts.put(body(r).optString("ebookId"), counts.optInt(body(r).optString("ebookId")) + 1);
            return Gateway.ok();
        });
        fn(gateway, "prepare4Download", ShelfArea::prepareDownload);
        fn(gateway, "prepare4TobDownload", ShelfArea::prepareDownload);
        fn(gateway, "checkReadCard", ShelfArea::checkReadCard);
        fn(gateway, "addNewReadInfo", ShelfArea::bindReadCard);
        fn(gateway, "addTobServiceReadInfo", ShelfArea::bindReadCard);
        path(gateway, "/files/book/", ShelfArea::bookFile);
        path(gateway, "/document/download/", ShelfArea::cloudFile);
        fn(gateway, "saveDownloadErrorInfo", r -> {
            user(r).optJSONArray("errorReports").put(r.param("body"));
            return Gateway.ok();
        });
        // sync
        path(gateway, "/reader/api/bookshelf/folder/sync", ShelfArea::syncFolders);
        path(gateway, "/reader/api/bookshelf/book/sync", ShelfArea::syncBooks);
        fn(gateway, "sendMzBookmark", ShelfArea::bookmarks);
        path(gateway, "/api/notes/push.json", ShelfArea::pushNotes);
        path(gateway, "/api/notes/pull.json", ShelfArea::pullNotes);
        path(gateway, "/api/notes/delete/", ShelfArea::deleteNote);
        path(gateway, "/api/notes/update_public.json", ShelfArea::notePublic);
        fn(gateway, "addReadingData", ShelfArea::addReadingData);
        fn(gateway, "readingOver", ShelfArea::readingOver);
        path(gateway, "/api/reading/sync_server_id.json", ShelfArea::documentServerId);
        // net novels
        fn(gateway, "checkAndBindDevice", r -> bindDevice(r, true));
        fn(gateway, "checkDevice", r -> bindDevice(r, false));
        fn(gateway, "getCatalog", ShelfArea::catalog);
        fn(gateway, "getBookContent", ShelfArea::chapterContent);
        fn(gateway, "getTryReadNetChapter", ShelfArea::chapterTryRead);
        fn(gateway, "netChapterOrderConfirm", ShelfArea::chapterPrices);
        fn(gateway, "netChapterOrderPurchase", ShelfArea::buyChapters);
        fn(gateway, "netChapterAutoBuy", r -> {
            JSONObject u = user(r);
            if (body(r).has("isAutoBuy")) {
                u.put("autoBuy", body(r).optInt("isAutoBuy") == 1 ? 1 : 0);
            }
            return Gateway.ok().put("isAutoBuy", u.optInt("autoBuy"));
        });
    }

    /** Handlers of this area run one at a time per server, as they read and write the same data object. */
    private static void fn(Gateway gateway, String functionId, Gateway.Handler handler) {
        gateway.function(functionId, r -> {
            synchronized (data(r)) {
                return handler.answer(r);
            }
        });
    }

    private static void path(Gateway gateway, String prefix, Gateway.Handler handler) {
        gateway.path(prefix, r -> {
            synchronized (data(r)) {
                return handler.answer(r);
            }
        });
    }

    private static JSONObject data(Request r) {
        return r.gateway().data("shelf");
    }

    /** The request's JSON body, or an empty one when it can't be read (an encrypted body the key protocol can't open). */
    private static JSONObject body(Request r) {
        JSONObject b = readableBody(r);
        return b == null ? new JSONObject() : b;
    }

    private static JSONObject readableBody(Request r) {
        try {
            return r.body();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The pin a request names: the signed-in user's (AccountArea), the jd_user_name field, or the body's pin; else null. */
    static String pin(Request r) {
        String[] names = {AccountArea.pin(r), r.param("jd_user_name"), body(r).optString("pin", null)};
        for (String name : names) {
            if (!empty(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * Who sent the request: its pin (see pin), else the session cookie the app keeps ("_applogin_", then
     * "wskey"); requests that name no one share the key "".
     */
    static String userKey(Request r) {
        String pin = pin(r);
        if (pin != null) {
            return pin;
        }
        for (String cookie : new String[]{"_applogin_", "wskey"}) {
            if (!empty(r.cookie(cookie))) {
                return cookie + ":" + r.cookie(cookie);
            }
        }
        return "";
    }

    static JSONObject user(Request r) throws Exception {
        return user(r, userKey(r));
    }

    /** The state of one user, made on first use from the sample data. */
    static JSONObject user(Request r, String key) throws Exception {
        JSONObject users = child(data(r), "users");
        JSONObject u = users.optJSONObject(key);
        if (u == null) {
            u = new JSONObject().put("deleted", new JSONObject()).put("granted", new JSONObject()).put("score", 0)
                    .put("marks", new JSONObject()).put("notes", new JSONArray()).put("reading", new JSONObject())
                    .put("devices", new JSONArray()).put("folders", new JSONArray()).put("shelfBooks", new JSONArray())
                    .put("shelfVersion", 0).put("docIds", new JSONObject()).put("cardBound", new JSONArray())
                    .put("autoBuy", 0).put("yuedou", data(r).optInt("yuedou")).put("chapters", new JSONArray())
                    .put("fetched", new JSONArray()).put("errorReports", new JSONArray());
            users.put(key, u);
        }
        return u;
    }

    /** A number that grows with each call: ids and versions handed out by this server. */
    private static long next(Request r, String counter, long start) throws Exception {
        long n = Math.max(data(r).optLong(counter, start - 1) + 1, start);
        data(r).put(counter, n);
        return n;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static boolean contains(JSONArray array, long value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optLong(i) == value) {
                return true;
            }
        }
        return false;
    }

    // ---- add-book lists ----

    /** Whether the read card's end has passed. */
    private static boolean cardExpired(Request r) throws Exception {
        String end = data(r).optJSONObject("readCard").optString("endTime");
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(end).getTime() < System.currentTimeMillis();
    }

    /** The ids of the read card's books that the user holds: the sample's and those bound since. */
    private static JSONArray cardBooks(Request r) throws Exception {
        JSONArray ids = new JSONArray();
        JSONArray sample = data(r).optJSONObject("readCard").optJSONArray("bound");
        JSONArray bound = user(r).optJSONArray("cardBound");
        for (JSONArray a : new JSONArray[]{sample, bound}) {
            for (int i = 0; i < a.length(); i++) {
                if (!contains(ids, a.optLong(i))) {
                    ids.put(a.optLong(i));
                }
            }
        }
        return ids;
    }

    /** The entries of one list of the sample (each with its ebookId, or id for cloud documents). */
    private static List<JSONObject> entries(Request r, String list) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (list.equals("readCard")) {
            JSONArray ids = cardBooks(r);
            for (int i = 0; i < ids.length(); i++) {
                out.add(new JSONObject().put("ebookId", ids.optLong(i)));
            }
        } else if (list.equals("team")) {
            JSONArray ids = data(r).optJSONArray("team");
            for (int i = 0; i < ids.length(); i++) {
                out.add(new JSONObject().put("ebookId", ids.optLong(i)));
            }
        } else {
            JSONArray a = data(r).optJSONArray(list);
            for (int i = 0; a != null && i < a.length(); i++) {
                out.add(a.optJSONObject(i));
            }
        }
        return out;
    }

    private static long entryId(String list, JSONObject entry) {
        return list.equals("cloud") ? entry.optLong("id") : entry.optLong("ebookId");
    }

    private static boolean deleted(Request r, String list, long id) throws Exception {
        return user(r).optJSONObject("deleted").has(list + ":" + id);
    }

    /** The list's items as the app parses them, the user's deleted ones or the others, filtered by the keyword. */
    private static JSONArray items(Request r, String list, boolean deletedOnes, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject entry : entries(r, list)) {
            JSONObject book = r.gateway().book(list.equals("cloud") ? entry.optLong("bookId") : entry.optLong("ebookId"));
            if (book == null || deleted(r, list, entryId(list, entry)) != deletedOnes) {
                continue;
            }
            String name = list.equals("cloud") ? entry.optString("name") : book.optString("name");
            if (!empty(key) && !name.contains(key) && !book.optString("author").contains(key)) {
                continue;
            }
            out.put(item(r, list, entry, book, name));
        }
        return out;
    }

    /** The format code of the add-book lists: 1 PDF, 2 EPUB, 5 net novel. */
    private static int format(JSONObject book) {
        String f = book.optString("format");
        return f.equals("pdf") ? 1 : f.equals("epub") ? 2 : 5;
    }

    private static JSONObject item(Request r, String list, JSONObject entry, JSONObject book, String name) throws Exception {
        String cover = r.gateway().cover(book);
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject();
        if (list.equals("cloud")) {
            byte[] file = BookFiles.build(book);
            String ext = BookFiles.extension(book);
            return o.put("id", entry.optLong("id")).put("bookId", 0).put("name", name).put("imageUrl", "")
                    .put("url", r.gateway().url("/document/download/" + entry.optLong("id") + "." + ext))
                    .put("sign", md5(file)).put("type", ext).put("entityType", ext).put("size", file.length)
                    .put("fileSize", file.length);
        }
        o.put("ebookId", book.optLong("ebookId")).put("author", book.optString("author")).put("size", book.optDouble("size"))
                .put("format", format(book)).put("formatMeaning", book.optString("format"));
        if (list.equals("bought") || list.equals("original")) {
            return o.put("orderId", entry.optLong("orderId")).put("name", name).put("imgUrl", cover).put("newImgUrl", cover)
                    .put("newLargeImageUrl", cover).put("wordCount", book.optLong("wordCount"))
                    .put("orderTime", time(now - entry.optLong("daysAgo") * DAY))
                    .put("sentNickName", entry.optString("sentNickName", null));
        }
        o.put("ebookName", name).put("imageUrl", cover).put("imgUrl", cover);
        if (list.equals("borrowed")) {
            return o.put("borrowEndTime", time(now + entry.optLong("days") * DAY)).put("currentTime", time(now));
        }
        return o.put("itemId", book.optLong("ebookId")).put("pass", true).put("fluentRead", list.equals("readCard"))
                .put("tobFluentRead", list.equals("team"))
                .put("cid", list.equals("readCard") ? data(r).optJSONObject("readCard").optString("cardNo") : "");
    }

    /** One page of an add-book list (or of its deleted books), with the counts of each list for the keyword. */
    private static JSONObject bookList(Request r, String list, boolean deletedOnes) throws Exception {
        if (list.isEmpty()) {
            return Gateway.fail("1", "unknown list");
        }
        String key = body(r).optString("searchKey", "");
        JSONArray all = items(r, list, deletedOnes, key);
        int size = (int) r.number("pageSize", 20);
        int page = (int) Math.max(1, r.number("currentPage", 1));
        JSONObject bubbles = new JSONObject().put("buyedCount", items(r, "bought", false, key).length())
                .put("netEbookCount", items(r, "original", false, key).length())
                .put("settlementCount", items(r, "readCard", false, key).length())
                .put("tobSettlement", items(r, "team", false, key).length())
                .put("borrowCount", items(r, "borrowed", false, key).length())
                .put("cloudCount", items(r, "cloud", false, key).length());
        return Gateway.ok().put("currentPage", page).put("totalPage", Math.max(1, (all.length() + size - 1) / Math.max(1, size)))
                .put("amount", all.length()).put("bubbleCount", bubbles).put("resultList", Gateway.page(all, page, size));
    }

    /** operType 1 deletes a book from its add-book list, 0 restores it from the deleted books. */
    private static JSONObject deleteOrRecover(Request r, String list) throws Exception {
        long id = list.equals("cloud") ? body(r).optLong("documentId") : body(r).optLong("ebookId");
        boolean known = false;
        for (JSONObject entry : entries(r, list)) {
            known |= entryId(list, entry) == id;
        }
        if (!known) {
            return Gateway.fail("1", "没有这本书");
        }
        JSONObject deleted = user(r).optJSONObject("deleted");
        if (body(r).optInt("operType") == 1) {
            deleted.put(list + ":" + id, true);
        } else {
            deleted.remove(list + ":" + id);
        }
        return Gateway.ok();
    }

    /** The user's books bought today (daysAgo 0), in the shape the shelf adds them with. */
    private static JSONObject todayBought(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject entry : entries(r, "bought")) {
            JSONObject book = r.gateway().book(entry.optLong("ebookId"));
            if (book != null && entry.optLong("daysAgo") == 0 && !deleted(r, "bought", entry.optLong("ebookId"))) {
                out.put(new JSONObject().put("bookId", book.optLong("ebookId")).put("orderId", entry.optLong("orderId"))
                        .put("name", book.optString("name")).put("author", book.optString("author"))
                        .put("imgUrl", r.gateway().cover(book)).put("largeSizeImgUrl", r.gateway().cover(book))
                        .put("size", book.optDouble("size")).put("format", format(book))
                        .put("formatMeaning", book.optString("format")).put("orderTime", time(System.currentTimeMillis())));
            }
        }
        return Gateway.ok().put("resultList", out);
    }

    /** For each id asked: whether its file was updated (fileUpdates) since the user last downloaded it here. */
    private static JSONObject fileUpdates(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : body(r).optString("ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                long ebookId = Long.parseLong(id.trim());
                boolean update = contains(data(r).optJSONArray("fileUpdates"), ebookId)
                        && !contains(user(r).optJSONArray("fetched"), ebookId);
                out.put(new JSONObject().put("ebookId", ebookId).put("needUpdate", update));
            }
        }
        return Gateway.ok().put("resultList", out);
    }

    /** The shelf's motto of the day. */
    private static JSONObject motto(Request r) throws Exception {
        JSONArray mottos = data(r).optJSONArray("mottos");
        int day = (int) (System.currentTimeMillis() / DAY);
        return Gateway.ok().put("shelfType", 1).put("shelf", new JSONObject().put("content", mottos.optString(day % mottos.length())));
    }

    /** Points of one kind, once per grant key: code 0 with the points, or 1 when already granted. */
    private static JSONObject grant(Request r, String grantKey, String kind) throws Exception {
        JSONObject u = user(r);
        if (u.optJSONObject("granted").has(grantKey)) {
            return Gateway.fail("1", "今日已领取");
        }
        int points = data(r).optJSONObject("points").optInt(kind);
        u.optJSONObject("granted").put(grantKey, points);
        u.put("score", u.optInt("score") + points);
        return Gateway.ok().put("getScore", points);
    }

    /** Reading-time points: once a day per book, when the time read reaches the minutes readGetTime names. */
    private static JSONObject readTimeScore(Request r) throws Exception {
        JSONObject b = body(r);
        if (readableBody(r) == null || b.optInt("readTime") < data(r).optJSONObject("points").optInt("readMinutes")) {
            return Gateway.fail("2", "阅读时长不足");
        }
        return grant(r, "readTime:" + b.optLong("bookId") + ":" + b.optString("sendDate", today()), "readTime");
    }

    // ---- downloads ----

    /** Whether the user may download the book: bought, an original work, borrowed, a team book, free, or held on a valid read card. */
    private static boolean owns(Request r, long ebookId, boolean team) throws Exception {
        JSONObject book = r.gateway().book(ebookId);
        if (book == null) {
            return false;
        }
        if (book.optBoolean("free") || (team && contains(data(r).optJSONArray("team"), ebookId))) {
            return true;
        }
        for (String list : new String[]{"bought", "original", "borrowed"}) {
            for (JSONObject entry : entries(r, list)) {
                if (entry.optLong("ebookId") == ebookId) {
                    return true;
                }
            }
        }
        return contains(cardBooks(r), ebookId) && !cardExpired(r);
    }

    /** For the store's detail: the user's order of the book (its bought or original entry, with "list"), on a valid read card ("list" readCard), or null. */
    static JSONObject held(Request r, long ebookId) throws Exception {
        synchronized (data(r)) {
            for (String list : new String[]{"bought", "original"}) {
                for (JSONObject entry : entries(r, list)) {
                    if (entry.optLong("ebookId") == ebookId) {
                        return new JSONObject(entry.toString()).put("list", list);
                    }
                }
            }
            return contains(cardBooks(r), ebookId) && !cardExpired(r) ? new JSONObject().put("list", "readCard") : null;
        }
    }

    /**
     * The download answer: the certificate (empty: the served files are not protected) and the address of the
     * book's file, under a token made for this answer. A book the user doesn't own is refused.
     */
    private static JSONObject prepareDownload(Request r) throws Exception {
        JSONObject b = body(r);
        long ebookId = b.optLong("ebookId");
        JSONObject book = r.gateway().book(ebookId);
        if (book == null || !owns(r, ebookId, "prepare4TobDownload".equals(r.functionId()) || b.optBoolean("isTob"))) {
            return new JSONObject().put("success", true).put("resultCode", "0")
                    .put("map", new JSONObject().put("message", "您没有这本书的下载权限"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        child(data(r), "fileTokens").put(token, ebookId);
        JSONArray fetched = user(r).optJSONArray("fetched");
        if (!contains(fetched, ebookId)) {
            fetched.put(ebookId);
        }
        String url = r.gateway().url("/files/book/" + token + "/" + ebookId + "." + BookFiles.extension(book));
        JSONObject cert = new JSONObject().put("ebookId", ebookId).put("key", "").put("random", "");
        JSONObject map = new JSONObject()
                .put("verify", new JSONObject().put("map", new JSONObject().put("orderFile", ebookId + "." + BookFiles.extension(book))))
                .put("getCert", new JSONObject().put("resultCode", "0").put("map", new JSONObject().put("cert", cert)))
                .put("getContent", new JSONObject().put("map", new JSONObject().put("address", new JSONObject().put("ebookAddress", url))));
        return new JSONObject().put("success", true).put("resultCode", "0").put("map", map);
    }

    /** A book's file, for a token that a download answer handed out. */
    private static Object bookFile(Request r) throws Exception {
        String[] parts = r.path().substring("/files/book/".length()).split("/");
        JSONObject tokens = data(r).optJSONObject("fileTokens");
        if (parts.length != 2 || tokens == null || !tokens.has(parts[0])) {
            return null;
        }
        JSONObject book = r.gateway().book(tokens.optLong(parts[0]));
        return book == null ? null : file(book);
    }

    /** A cloud document's file. */
    private static Object cloudFile(Request r) throws Exception {
        String name = r.path().substring("/document/download/".length());
        long id = Long.parseLong(name.replaceAll("\\..*", ""));
        for (JSONObject entry : entries(r, "cloud")) {
            if (entry.optLong("id") == id) {
                return file(r.gateway().book(entry.optLong("bookId")));
            }
        }
        return null;
    }

    private static Gateway.Reply file(JSONObject book) throws Exception {
        String type = "pdf".equals(BookFiles.extension(book)) ? "application/pdf" : "application/epub+zip";
        return new Gateway.Reply(200, type, BookFiles.build(book));
    }

    /** Read-card check of a book: 0 held, 11 a card can take it, 12 the card has expired, 10 not on the card. */
    private static JSONObject checkReadCard(Request r) throws Exception {
        long ebookId = body(r).optLong("ebook_id");
        if (!contains(data(r).optJSONObject("readCard").optJSONArray("library"), ebookId) && !contains(cardBooks(r), ebookId)) {
            return Gateway.fail("10", "该书不在畅读卡范围内");
        }
        if (cardExpired(r)) {
            return Gateway.fail("12", "畅读卡已到期");
        }
        return contains(cardBooks(r), ebookId) ? Gateway.ok() : Gateway.fail("11", "可用畅读卡领取");
    }

    /** Binds a book of the card's library to the read card: 0 bound now, 11 bound before; the card's number, end and expiry. */
    private static JSONObject bindReadCard(Request r) throws Exception {
        long ebookId = body(r).optLong("ebook_id");
        JSONObject card = data(r).optJSONObject("readCard");
        if (!contains(card.optJSONArray("library"), ebookId)) {
            return Gateway.fail("10", "该书不在畅读卡范围内");
        }
        boolean before = contains(cardBooks(r), ebookId);
        if (!before) {
            user(r).optJSONArray("cardBound").put(ebookId);
        }
        JSONObject answer = before ? Gateway.fail("11", "已领取") : Gateway.ok();
        return answer.put("cardNO", card.optString("cardNo")).put("cardEndTime", card.optString("endTime"))
                .put("expire", cardExpired(r) ? 1 : 0);
    }

    // ---- sync ----

    /**
     * The user's shelf as one device keeps it, by the device's uuid: the fids of its folders and, per team ("" for
     * the shelf), the keys of its books, each list as the device last sent it.
     */
    private static JSONObject device(Request r, JSONObject u) throws Exception {
        return child(child(u, "shelfDevices"), String.valueOf(r.param("uuid")));
    }

    /** The user's next shelf version: each change to a folder or book takes one. */
    private static long nextVersion(JSONObject u) throws Exception {
        u.put("shelfVersion", u.optLong("shelfVersion") + 1);
        return u.optLong("shelfVersion");
    }

    private static boolean kept(JSONObject devices, String list, String team, String key) {
        for (Iterator<String> it = devices.keys(); it.hasNext(); ) {
            JSONObject device = devices.optJSONObject(it.next());
            JSONObject books = device.optJSONObject("books");
            JSONArray keys = list.equals("folders") ? device.optJSONArray("folders") : (books == null ? null : books.optJSONArray(team));
            for (int i = 0; keys != null && i < keys.length(); i++) {
                if (keys.optString(i).equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Deletes the folders and books that none of the user's devices keeps any more. */
    private static void dropUnkept(JSONObject u) throws Exception {
        JSONObject devices = child(u, "shelfDevices");
        JSONArray folders = u.optJSONArray("folders");
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.optJSONObject(i);
            if (!folder.optBoolean("deleted") && !kept(devices, "folders", "", folder.optString("fid"))) {
                folder.put("deleted", true).put("version", nextVersion(u));
            }
        }
        JSONArray books = u.optJSONArray("shelfBooks");
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (!book.optBoolean("deleted") && !kept(devices, "books", book.optString("team"), book.optString("key"))) {
                book.put("deleted", true).put("version", nextVersion(u));
            }
        }
    }

    private static void add(JSONArray keys, String key) {
        for (int i = 0; i < keys.length(); i++) {
            if (keys.optString(i).equals(key)) {
                return;
            }
        }
        keys.put(key);
    }

    /**
     * Folder sync. The app sends its whole shelf each time: its folders first (action 0, by name), from version 0,
     * then its books. A device's folders are those it sent since its sync began, so a folder renamed or deleted on
     * it is no longer among them; a folder that none of the user's devices keeps is deleted. A name takes the fid of
     * the user's folder of that name (new on first use). The answer: the folders sent with their fid and local_id,
     * then the user's other folders changed after the version sent: those of the user's other devices, all of them
     * for a new device (version 0).
     */
    private static JSONObject syncFolders(Request r) throws Exception {
        JSONObject u = user(r);
        JSONObject sent = new JSONObject(new String(r.raw(), StandardCharsets.UTF_8));
        JSONObject device = device(r, u);
        if (sent.optLong("version") == 0) {
            device.put("folders", new JSONArray()).put("foldersSent", true);
        }
        JSONArray folders = u.optJSONArray("folders");
        JSONArray items = sent.optJSONArray("items");
        JSONArray out = new JSONArray();
        List<String> answered = new ArrayList<String>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item.optInt("action") != 0 || empty(item.optString("name"))) {
                continue;
            }
            JSONObject folder = null;
            for (int j = 0; j < folders.length() && folder == null; j++) {
                folder = folders.optJSONObject(j).optString("name").equals(item.optString("name")) ? folders.optJSONObject(j) : null;
            }
            if (folder == null) {
                folder = new JSONObject().put("fid", "f" + next(r, "nextFolderId", 1)).put("name", item.optString("name"));
                folders.put(folder.put("version", nextVersion(u)));
            } else if (folder.optBoolean("deleted")) {
                folder.put("deleted", false).put("version", nextVersion(u));
            }
            add(list(device, "folders"), folder.optString("fid"));
            answered.add(folder.optString("fid"));
            out.put(new JSONObject().put("action", 0).put("fid", folder.optString("fid")).put("name", folder.optString("name"))
                    .put("local_id", item.optString("local_id")));
        }
        dropUnkept(u);
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.optJSONObject(i);
            if (!folder.optBoolean("deleted") && folder.optLong("version") > sent.optLong("version") && !answered.contains(folder.optString("fid"))) {
                out.put(new JSONObject().put("action", 0).put("fid", folder.optString("fid")).put("name", folder.optString("name")));
            }
        }
        return new JSONObject().put("result_code", 0).put("data", new JSONObject().put("version", u.optLong("shelfVersion")).put("items", out));
    }

    /**
     * Book sync: the books of the shelf (in a folder by fid, "" outside) or of a team's group (team_id), each
     * device's list as it sent it since that list began (version 0). A book kept takes the folder and name last
     * sent (moved), a book that none of the user's devices keeps is deleted. A device's sync of the shelf that sent
     * no folders has none. The answer: the user's books of that shelf or team changed after the version sent.
     */
    private static JSONObject syncBooks(Request r) throws Exception {
        JSONObject u = user(r);
        JSONObject sent = new JSONObject(new String(r.raw(), StandardCharsets.UTF_8));
        String team = r.param("team_id") == null ? "" : r.param("team_id");
        JSONObject device = device(r, u);
        JSONObject lists = child(device, "books");
        if (sent.optLong("version") == 0) {
            lists.put(team, new JSONArray());
            if (team.isEmpty()) {
                if (!device.optBoolean("foldersSent")) {
                    device.put("folders", new JSONArray());
                }
                device.put("foldersSent", false);
            }
        }
        JSONArray books = u.optJSONArray("shelfBooks");
        JSONArray items = sent.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item.optInt("action") != 0 || (item.optLong("ebook_id") <= 0 && item.optLong("document_id") <= 0)) {
                continue;
            }
            String key = item.optLong("ebook_id") > 0 ? "e" + item.optLong("ebook_id") : "d" + item.optLong("document_id");
            JSONObject book = null;
            for (int j = 0; j < books.length() && book == null; j++) {
                JSONObject b = books.optJSONObject(j);
                book = b.optString("team").equals(team) && b.optString("key").equals(key) ? b : null;
            }
            if (book == null) {
                book = new JSONObject().put("team", team).put("key", key).put("ebook_id", item.optLong("ebook_id"))
                        .put("document_id", item.optLong("document_id"));
                books.put(book);
            }
            if (book.optBoolean("deleted") || book.optLong("version") == 0 || !book.optString("fid").equals(item.optString("fid"))
                    || !book.optString("name").equals(item.optString("name"))) {
                book.put("deleted", false).put("fid", item.optString("fid")).put("name", item.optString("name")).put("version", nextVersion(u));
            }
            add(list(lists, team), key);
        }
        dropUnkept(u);
        JSONArray out = new JSONArray();
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (!book.optBoolean("deleted") && book.optString("team").equals(team) && book.optLong("version") > sent.optLong("version")) {
                out.put(new JSONObject().put("action", 0).put("ebook_id", book.optLong("ebook_id")).put("document_id", book.optLong("document_id"))
                        .put("name", book.optString("name")).put("fid", book.optString("fid")));
            }
        }
        return new JSONObject().put("result_code", 0).put("data", new JSONObject().put("version", u.optLong("shelfVersion")).put("items", out));
    }

    /** A bookmark's place (dataType 1) or the progress (dataType 0, one per book). */
    private static String markPlace(JSONObject item) {
        if (item.optInt("dataType") == 0) {
            return "progress";
        }
        return item.optString("epubItem") + "/" + item.optInt("x1") + "/" + item.optInt("y1") + "/" + item.optInt("offset");
    }

    /**
     * Reading progress and bookmarks, up and down: the items of each book's list are kept (a bookmark with valid 0
     * stays as its deletion) under a new version; the answer holds the book's items newer than the version sent.
     */
    private static JSONObject bookmarks(Request r) throws Exception {
        JSONObject b = body(r);
        JSONObject marks = user(r, empty(b.optString("userId")) ? userKey(r) : b.optString("userId")).optJSONObject("marks");
        JSONArray answer = new JSONArray();
        JSONArray books = b.optJSONArray("bookList");
        for (int i = 0; books != null && i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            String key = book.optLong("ebookId") > 0 ? "e" + book.optLong("ebookId") : "d" + book.optString("importBookId");
            JSONObject kept = child(marks, key);
            JSONArray list = book.optJSONArray("list");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject item = new JSONObject(list.optJSONObject(j).toString());
                item.put("version", next(r, "markVersion", System.currentTimeMillis()));
                kept.put(markPlace(item), item);
            }
            long since = book.optLong("version");
            long version = since;
            JSONArray newer = new JSONArray();
            for (Iterator<String> it = kept.keys(); it.hasNext(); ) {
                JSONObject item = kept.optJSONObject(it.next());
                if (item.optLong("version") > since) {
                    newer.put(new JSONObject(item.toString()).put("ebookId", book.optLong("ebookId"))
                            .put("importBookId", book.optString("importBookId")));
                    version = Math.max(version, item.optLong("version"));
                }
            }
            answer.put(new JSONObject().put("ebookId", book.optLong("ebookId")).put("importBookId", book.optString("importBookId"))
                    .put("orderId", book.optLong("orderId")).put("version", version).put("list", newer));
        }
        return Gateway.ok().put("bookList", answer);
    }

    /** Notes the app pushes (create, update, delete), answered one by one in the order sent. */
    private static JSONArray pushNotes(Request r) throws Exception {
        JSONArray notes = user(r).optJSONArray("notes");
        JSONArray sent = new JSONObject(r.param("notes") == null ? "{}" : r.param("notes")).optJSONArray("notes");
        JSONArray answer = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject node = sent.optJSONObject(i);
            String action = node.optString("action");
            JSONObject note = action.equals("create") ? null : note(notes, node.optLong("id"));
            if (!action.equals("create") && note == null) {
                answer.put(new JSONObject().put("success", false).put("code", "1"));
                continue;
            }
            if (note == null) {
                note = new JSONObject().put("id", next(r, "nextNoteId", 80001)).put("deleted", 0);
                notes.put(note);
            }
            if (action.equals("delete")) {
                note.put("deleted", 1);
            } else {
                for (String field : new String[]{"book_id", "document_id", "chapter_name", "chapter_itemref", "from_para_index",
                        "from_offset_in_para", "to_para_index", "to_offset_in_para", "quote_text", "content"}) {
                    if (node.has(field)) {
                        note.put(field, node.opt(field));
                    }
                }
                note.put("is_private", node.optBoolean("private") ? 1 : 0).put("jd_user_name", userKey(r));
            }
            note.put("updated_at_timestamp", now);
            answer.put(new JSONObject().put("success", true).put("id", note.optLong("id")).put("code", "0"));
        }
        return answer;
    }

    private static JSONObject note(JSONArray notes, long id) {
        for (int i = 0; i < notes.length(); i++) {
            if (notes.optJSONObject(i).optLong("id") == id) {
                return notes.optJSONObject(i);
            }
        }
        return null;
    }

    /** The user's notes of a book or document changed after since_updated_at (seconds), oldest first, count at most. */
    private static JSONObject pullNotes(Request r) throws Exception {
        JSONArray notes = user(r).optJSONArray("notes");
        long since = r.number("since_updated_at", 0);
        String field = r.param("book_id") != null ? "book_id" : "document_id";
        long id = r.number(field, -1);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.optJSONObject(i);
            if (note.optLong(field) == id && note.optLong("updated_at_timestamp") > since) {
                found.add(note);
            }
        }
        found.sort((a, b) -> Long.compare(a.optLong("updated_at_timestamp"), b.optLong("updated_at_timestamp")));
        JSONArray out = new JSONArray();
        for (int i = 0; i < found.size() && i < r.number("count", 20); i++) {
            out.put(found.get(i));
        }
        return new JSONObject().put("total", out.length()).put("notes", out);
    }

    private static JSONObject deleteNote(Request r) throws Exception {
        JSONObject note = note(user(r).optJSONArray("notes"), Long.parseLong(r.path().substring("/api/notes/delete/".length()).replaceAll("\\D", "")));
        if (note == null) {
            return Gateway.fail("1", "笔记不存在");
        }
        note.put("deleted", 1).put("updated_at_timestamp", System.currentTimeMillis() / 1000);
        return new JSONObject().put("code", 0);
    }

    /** Makes a note public (note_action "on") or private ("off"). */
    private static JSONObject notePublic(Request r) throws Exception {
        JSONObject note = note(user(r).optJSONArray("notes"), r.number("id", -1));
        if (note == null || note.optInt("deleted") == 1) {
            return new JSONObject().put("code", 1).put("message", "笔记不存在");
        }
        note.put("is_private", "on".equals(r.param("note_action")) ? 0 : 1).put("updated_at_timestamp", System.currentTimeMillis() / 1000);
        return new JSONObject().put("code", 0);
    }

    static String readingKey(long bookId, long documentId) {
        return bookId != 0 ? "e" + bookId : "d" + documentId;
    }

    /** Reading sessions: their lengths (seconds) add up per book or document. A body that can't be read is refused, so the app keeps its sessions. */
    private static JSONObject addReadingData(Request r) throws Exception {
        if (readableBody(r) == null) {
            return Gateway.fail("1", "无法读取阅读数据");
        }
        JSONObject reading = user(r).optJSONObject("reading");
        JSONArray sessions = body(r).optJSONArray("data");
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            JSONObject s = sessions.optJSONObject(i);
            String key = readingKey(s.optLong("bookId"), s.optLong("documentId"));
            reading.put(key, reading.optLong(key) + Math.max(0, s.optLong("length")));
        }
        return Gateway.ok();
    }

    private static JSONObject readingOver(Request r) throws Exception {
        JSONObject b = body(r);
        return Gateway.ok().put("total_time_in_seconds",
                user(r).optJSONObject("reading").optLong(readingKey(b.optLong("bookId"), b.optLong("documentId"))));
    }

    /** The server id of a user's own document, by its sign (the same id each time). */
    private static JSONObject documentServerId(Request r) throws Exception {
        JSONObject ids = user(r).optJSONObject("docIds");
        String sign = r.param("sign") == null ? "" : r.param("sign");
        if (!ids.has(sign)) {
            ids.put(sign, next(r, "nextDocumentId", 60001));
        }
        return new JSONObject().put("code", 0).put("document_id", ids.optLong(sign));
    }

    // ---- net novels ----

    /** Binds the device (or checks that it is bound or could be): 100 once the user has deviceLimit other devices. */
    private static JSONObject bindDevice(Request r, boolean bind) throws Exception {
        JSONObject b = body(r);
        String uuid = b.optString(bind ? "uuid" : "hardwareUUID");
        String key = userKey(r);
        if (bind && !empty(b.optString("userId"))) {
            key = URLDecoder.decode(b.optString("userId"), "GBK");
        }
        JSONArray devices = user(r, key).optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.optString(i).equals(uuid)) {
                return Gateway.ok();
            }
        }
        if (devices.length() >= data(r).optInt("deviceLimit")) {
            return Gateway.fail("100", "设备超出限制");
        }
        if (bind) {
            devices.put(uuid);
        }
        return Gateway.ok();
    }

    private static JSONObject novel(Request r, long ebookId) {
        return data(r).optJSONObject("novels").optJSONObject(String.valueOf(ebookId));
    }

    /** The novel's chapters as the catalog lists them (chapterId = ebookId * 100 + number). */
    private static List<JSONObject> chapters(Request r, long ebookId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject novel = novel(r, ebookId);
        if (novel == null) {
            return out;
        }
        JSONArray chapters = novel.optJSONArray("chapters");
        int price = (int) Math.round(Double.parseDouble(novel.optString("price")) * 100);
        JSONArray bought = user(r).optJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            long id = ebookId * 100 + i + 1;
            boolean vip = i >= novel.optInt("freeChapters");
            String text = chapters.optJSONArray(i).optString(1);
            out.add(new JSONObject().put("chapterId", id).put("chapterTitle", chapters.optJSONArray(i).optString(0))
                    .put("vipFlag", vip ? 1 : 0).put("amount", vip ? price : 0).put("originalWords", text.length())
                    .put("buy", !vip || contains(bought, id)).put("text", text));
        }
        return out;
    }

    private static JSONObject catalog(Request r) throws Exception {
        long ebookId = body(r).optLong("ebookId");
        JSONArray list = new JSONArray();
        for (JSONObject c : chapters(r, ebookId)) {
            c.remove("text");
            list.put(c);
        }
        if (list.length() == 0) {
            return Gateway.fail("1", "没有目录");
        }
        return Gateway.ok().put("result", new JSONObject().put("ebookId", ebookId).put("hasVolume", false).put("chapterList", list));
    }

    /**
     * Chapter text in the form NetTextDecryptor reads: each chapter DES-encrypted (Base64) under a chapter key, and
     * that key DES-encrypted under the user key, md5(uuid + "_" + pin) in lower case (without a pin: uuid + "_").
     * A chapter that must be bought and isn't refuses the request.
     */
    private static JSONObject chapterContent(Request r) throws Exception {
        long ebookId = body(r).optLong("ebookId");
        JSONArray ids = body(r).optJSONArray("chapterIds");
        String chapterKey = md5((ebookId + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        JSONArray out = new JSONArray();
        for (JSONObject c : chapters(r, ebookId)) {
            if (contains(ids, c.optLong("chapterId"))) {
                if (!c.optBoolean("buy")) {
                    return Gateway.fail("2", "章节未购买");
                }
                out.put(new JSONObject().put("chapterId", c.optLong("chapterId")).put("content", des(c.optString("text"), chapterKey)));
            }
        }
        if (out.length() == 0) {
            return Gateway.fail("1", "没有这些章节");
        }
        String pin = pin(r);
        String userKey = md5((r.param("uuid") + "_" + (pin == null ? "" : pin)).getBytes(StandardCharsets.UTF_8));
        return Gateway.ok().put("key", des(chapterKey, userKey)).put("chapterList", out);
    }

    /** A chapter's opening lines and price, for reading before buying. */
    private static JSONObject chapterTryRead(Request r) throws Exception {
        long ebookId = body(r).optLong("ebookId");
        for (JSONObject c : chapters(r, ebookId)) {
            if (c.optLong("chapterId") == body(r).optLong("chapterId")) {
                String text = c.optString("text");
                JSONObject d = new JSONObject().put("ebookId", ebookId).put("chapterId", c.optLong("chapterId"))
                        .put("content", text.substring(0, Math.min(text.length(), text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n'))))
                        .put("jdPrice", yuan(c.optInt("amount"))).put("buy", c.optBoolean("buy"))
                        .put("yuedouBalance", user(r).optInt("yuedou")).put("beiBiBalance", 0).put("bookCanBuy", true);
                return Gateway.ok().put("data", d);
            }
        }
        return Gateway.fail("1", "没有这一章");
    }

    private static String yuan(int cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** The chapters still to buy from startChapterId on, at most count. */
    private static List<JSONObject> toBuy(Request r, long ebookId, long start, int count) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : chapters(r, ebookId)) {
            if (c.optLong("chapterId") >= start && !c.optBoolean("buy") && out.size() < count) {
                out.add(c);
            }
        }
        return out;
    }

    /** The three offers of the buy page (this chapter, the next 20, the next 100) and the user's balance. */
    private static JSONObject chapterPrices(Request r) throws Exception {
        long ebookId = body(r).optLong("ebookId");
        long start = body(r).optLong("startChapterId");
        if (novel(r, ebookId) == null) {
            return Gateway.fail("1", "没有这本书");
        }
        JSONArray offers = new JSONArray();
        for (int count : new int[]{1, 20, 100}) {
            JSONArray ids = new JSONArray();
            int cents = 0;
            for (JSONObject c : toBuy(r, ebookId, start, count)) {
                ids.put(String.valueOf(c.optLong("chapterId")));
                cents += c.optInt("amount");
            }
            offers.put(new JSONObject().put("chapterCount", ids.length()).put("discount", "10.0").put("jdPrice", yuan(cents))
                    .put("oldPrice", yuan(cents)).put("chapterIdList", ids).put("chapterNeedToBuyIdList", ids));
        }
        JSONObject u = user(r);
        return Gateway.ok().put("beiBiBalance", 0).put("bookIsCanBuy", true).put("isAutoBuy", u.optInt("autoBuy"))
                .put("yuedouBalance", new JSONObject().put("totalYuedou", u.optInt("yuedou"))).put("resultList", offers);
    }

    /** Buys chapters with the user's reading coins; billing is unpaid, so a balance short of the price refuses. */
    private static JSONObject buyChapters(Request r) throws Exception {
        JSONObject b = body(r);
        List<JSONObject> chapters = toBuy(r, b.optLong("ebookId"), b.optLong("startChapterId"), Math.max(1, b.optInt("chapterCount")));
        int cents = 0;
        for (JSONObject c : chapters) {
            cents += c.optInt("amount");
        }
        JSONObject u = user(r);
        if (chapters.isEmpty() || u.optInt("yuedou") < cents) {
            return Gateway.fail("2", chapters.isEmpty() ? "没有要购买的章节" : "阅豆余额不足");
        }
        u.put("yuedou", u.optInt("yuedou") - cents);
        JSONArray ids = new JSONArray();
        for (JSONObject c : chapters) {
            u.optJSONArray("chapters").put(c.optLong("chapterId"));
            ids.put(c.optLong("chapterId"));
        }
        return Gateway.ok().put("chapterIdList", ids).put("yuedouBalance", new JSONObject().put("totalYuedou", u.optInt("yuedou")));
    }

    // ---- ciphers of the data formats ----

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    /** DES/ECB/PKCS5 of the text under the key's first 8 bytes, in Base64: the chapter format the app decrypts. */
    static String des(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
