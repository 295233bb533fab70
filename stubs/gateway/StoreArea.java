// Part of the gateway stand-in (see Gateway): the store side: store home theme and module data, module links,
// book lists, categories, rankings, topics, book detail (bought as ShelfArea says the user owns it; try-read with
// its file, borrowing and the paper edition as books.json gives them), recommendations, comments, search and hot
// words, the missing-book report, the wish list, borrowing (buyBorrow), free books' download records, the cart and
// the pay token with its pay page. Answers are computed from the request, books.json and store.json; comments,
// wishes, searches, missing-book reports, loans, download records, carts and orders are kept in memory. Billing
// stands in unpaid: the pay page says the order is unpaid and nothing becomes owned.
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class StoreArea implements Area {

    private Gateway gateway;
    /** The modules' change time: the content was loaded when the stand-in started. */
    private final String started = time(System.currentTimeMillis());
    private final Map<String, Set<Long>> wishes = new HashMap<String, Set<Long>>();
    private final Map<String, Map<Long, Integer>> carts = new HashMap<String, Map<Long, Integer>>();
    /** Books borrowed through buyBorrow, per user: their start and end times. */
    private final Map<String, Map<Long, JSONObject>> loans = new HashMap<String, Map<Long, JSONObject>>();
    /** Download records of free books (downrecord_insert), per user. */
    private final Map<String, List<JSONObject>> downloads = new HashMap<String, List<JSONObject>>();
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private final List<JSONObject> lackBooks = new ArrayList<JSONObject>();
    /** Pay tokens and the orders they stand for. */
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();

    @Override
    public void register(Gateway g) {
        gateway = g;
        g.function("getReversionModules", this::theme);
        g.function("getReversionModuleData", this::moduleData);
        g.function("guessYouLike", r -> bookPage(r, sorted(all(), "sales", 2)));
        g.function("getReversionBookList", this::bookList);
        g.function("getReversionPastSubjects", this::pastSubjects);
        g.function("getReversionPastSubjectData", this::topic);
        g.function("getAppPageData", this::appPage);
        g.function("CategoryList", this::categories);
        g.function("categoryImageList", this::categoryImages);
        g.function("categoryBookListV2", this::categoryBooks);
        g.function("rankModule", this::rankModules);
        g.function("rank", this::rankBooks);
        g.function("newBookDetail", this::detail);
        g.function("bookReadAmount", this::readAmount);
        g.function("bookDetailRecommendListV2", this::recommend);
        g.path("/files/tryread/", this::tryReadFile);
        g.function("buyBorrow", this::buyBorrow);
        g.path("/downrecord/downrecord_insert.action", this::downRecord);
        g.function("greatComments", r -> comments(r, true));
        g.function("newBookReview", r -> comments(r, false));
        g.function("queryComments", this::netTextComments);
        g.function("addBookComment", this::addComment);
        g.function("searchBookV2", this::search);
        g.function("tobSearchEbook", this::search);
        g.function("keywordByRand", this::hotWords);
        g.function("getTobHotwords", this::hotWords);
        g.function("feedback", this::lackBook);
        g.path("/api/wish/", this::wish);
        g.function("myWishSwitch", r -> Gateway.ok().put("switchInfo", true));
        g.function("addMyWishList", r -> myWish(r, true));
        g.function("deleteMyWishList", r -> myWish(r, false));
        g.function("cart", this::cart);
        g.function("genToken", this::token);
        g.function("newOrderListPay", this::orderToken);
        g.function("sendableOrderList", this::sendableOrders);
        g.path("/pay/", this::payPage);
        g.path("/store/page/", this::linkPage);
    }

    // ---- store home -------------------------------------------------------------------------------------------

    private Object theme(Request r) throws Exception {
        String name = URLDecoder.decode(r.string("name", "首页"), "UTF-8");
        JSONArray themes = store().getJSONArray("themes");
        for (int i = 0; i < themes.length(); i++) {
            JSONObject t = themes.getJSONObject(i);
            if (t.getString("name").equals(name)) {
                JSONArray modules = new JSONArray();
                JSONArray ids = t.getJSONArray("modules");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject m = module(ids.getLong(j));
                    modules.put(new JSONObject().put("id", m.getLong("id")).put("moduleType", m.getInt("moduleType"))
                            .put("showName", m.getString("showName")).put("contentChangeTime", started));
                }
                return Gateway.ok().put("MainThemeReversion", new JSONObject().put("id", t.getInt("id"))
                        .put("name", name).put("backgroundImgAll", abs(t.optString("backgroundImgAll"))).put("modules", modules));
            }
        }
        return Gateway.fail("1", "没有这个主题");
    }

    private Object moduleData(Request r) throws Exception {
        JSONObject m = module(r.number("moduleId", -1));
        if (m == null) {
            return Gateway.fail("1", "没有这个模块");
        }
        JSONObject o = Gateway.ok().put("moduleBookChild", header(m)).put("currentPage", 1).put("totalPage", 1);
        if (m.has("links")) {
            JSONArray links = new JSONArray();
            for (int i = 0; i < m.getJSONArray("links").length(); i++) {
                links.put(link(m, m.getJSONArray("links").getJSONObject(i)));
            }
            o.put("moduleLinkChildList", links);
        } else {
            o.put("resultList", items(ids(m.getJSONArray("books"))));
        }
        long now = System.currentTimeMillis();
        o.put("currentTime", now);
        if (m.getInt("moduleType") == 10) {
            // The special price runs until the end of the day.
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(now);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            o.put("endTime", end.getTimeInMillis());
        }
        return o;
    }

    /** Books of a module (fType 2) or of a book-list link (fType 1), paged. */
    private Object bookList(Request r) throws Exception {
        long id = r.number("moduleId", -1);
        JSONObject owner = r.number("fType", 2) == 1 ? findLink(id) : module(id);
        if (owner == null || !owner.has("books")) {
            return Gateway.fail("1", "没有这个书单");
        }
        return bookPage(r, ids(owner.getJSONArray("books")));
    }

    /** The links of a topic (type 8) or notice (type 5) module, paged. */
    private Object pastSubjects(Request r) throws Exception {
        JSONObject m = module(r.number("moduleId", -1));
        if (m == null || !m.has("links")) {
            return Gateway.fail("1", "没有这个模块");
        }
        JSONArray links = new JSONArray();
        for (int i = 0; i < m.getJSONArray("links").length(); i++) {
            links.put(link(m, m.getJSONArray("links").getJSONObject(i)));
        }
        int page = (int) r.number("currentPage", 1);
        int size = (int) r.number("pageSize", 10);
        return Gateway.ok().put("currentPage", page).put("totalPage", pages(links.length(), size))
                .put("total", links.length()).put("list", Gateway.page(links, page, size));
    }

    private Object topic(Request r) throws Exception {
        long id = r.number("moduleId", -1);
        JSONObject t = findLink(id);
        if (t == null || !t.has("sections")) {
            return Gateway.fail("1", "没有这个专题");
        }
        JSONArray subjects = new JSONArray();
        JSONArray sections = t.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            subjects.put(new JSONObject().put("showName", sections.getJSONObject(i).getString("showName"))
                    .put("resultList", items(ids(sections.getJSONObject(i).getJSONArray("books")))));
        }
        return Gateway.ok().put("moduleLinkChildReversion", link(owner(id), t)).put("subjectList", subjects);
    }

    /** A store native link "2_moduleId[_linkId]": the module, its header and the link it names. */
    private Object appPage(Request r) throws Exception {
        String[] parts = r.string("appLink", "").split("_");
        JSONObject m = parts.length > 1 && parts[0].equals("2") ? module(parse(parts[1])) : null;
        if (m == null) {
            return Gateway.fail("1", "没有这个页面");
        }
        JSONObject o = Gateway.ok().put("moduleReversion", new JSONObject().put("id", m.getLong("id"))
                .put("moduleType", m.getInt("moduleType")).put("showName", m.getString("showName")))
                .put("moduleBookChild", header(m));
        JSONObject l = parts.length > 2 ? findLink(parse(parts[2])) : null;
        if (l == null && m.has("links")) {
            l = m.getJSONArray("links").getJSONObject(0);
        }
        if (l != null) {
            o.put("moduleLinkChild", link(m, l));
        }
        return o;
    }

    // ---- categories and rankings ------------------------------------------------------------------------------

    private Object categories(Request r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray groups = store().getJSONArray("categories");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray children = new JSONArray();
            for (long id : ids(group.getJSONArray("children"))) {
                children.put(new JSONObject().put("catId", id).put("catType", 1).put("catName", categoryName(id))
                        .put("amount", category(id).size()));
            }
            out.put(new JSONObject().put("catId", group.getLong("catId")).put("catName", group.getString("catName"))
                    .put("shortName", group.getString("shortName")).put("childList", children));
        }
        return Gateway.ok().put("catList", out);
    }

    private Object categoryImages(Request r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray groups = store().getJSONArray("categories");
        for (int i = 0; i < groups.length(); i++) {
            for (long id : ids(groups.getJSONObject(i).getJSONArray("children"))) {
                out.put(new JSONObject().put("catId", id).put("image", gateway.url("/img/category/" + id + ".png")));
            }
        }
        return Gateway.ok().put("catList", out);
    }

    /** Books of a category or of a group of categories; sortKey 3 hot, 4 new, 1 sales of the week; searchType 3 fluent read. */
    private Object categoryBooks(Request r) throws Exception {
        List<Long> books = category(r.number("catId", -1));
        if (r.number("searchType", 0) == 3) {
            books.retainAll(ids(store().getJSONArray("fluentRead")));
        }
        long sort = r.number("sortKey", 3);
        return bookPage(r, sorted(books, sort == 4 ? "new" : "sales", sort == 1 ? 0 : 2));
    }

    private Object rankModules(Request r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ranks = store().getJSONArray("ranks");
        for (int i = 0; i < ranks.length(); i++) {
            JSONObject rank = ranks.getJSONObject(i);
            if (rank.getLong("rankType") == r.number("rankType", 1)) {
                List<Long> top = ranked(rank, 1);
                out.put(new JSONObject().put("id", rank.getInt("moduleType")).put("moduleType", rank.getInt("moduleType"))
                        .put("showName", rank.getString("showName")).put("ranks", items(top.subList(0, Math.min(3, top.size())))));
            }
        }
        return Gateway.ok().put("rankModules", out);
    }

    /** One ranking's books; type 1, 2, 3 ranks the week, the month or all time. */
    private Object rankBooks(Request r) throws Exception {
        JSONArray ranks = store().getJSONArray("ranks");
        for (int i = 0; i < ranks.length(); i++) {
            if (ranks.getJSONObject(i).getLong("moduleType") == r.number("moduleType", -1)) {
                JSONArray all = items(ranked(ranks.getJSONObject(i), (int) r.number("type", 1)));
                return Gateway.ok().put("bookList", Gateway.page(all, (int) r.number("page", 1), (int) r.number("pageSize", 10)));
            }
        }
        return Gateway.fail("1", "没有这个排行");
    }

    private List<Long> ranked(JSONObject rank, int type) throws Exception {
        List<Long> books = new ArrayList<Long>();
        for (long id : all()) {
            boolean netText = "nettext".equals(gateway.book(id).optString("format"));
            if (netText == (rank.getInt("rankType") == 2)
                    && (!rank.optBoolean("fluentRead") || ids(store().getJSONArray("fluentRead")).contains(id))) {
                books.add(id);
            }
        }
        int period = Math.max(0, Math.min(2, type - 1));
        return sorted(books, rank.getString("sort"), period);
    }

    // ---- book detail ------------------------------------------------------------------------------------------

    private Object detail(Request r) throws Exception {
        long id = r.number("bookId", -1);
        JSONObject b = gateway.book(id);
        if (b == null) {
            return Gateway.fail("1", "没有这本书");
        }
        JSONObject d = item(b);
        String cover = gateway.cover(b);
        d.put("logo", cover).put("newLogo", cover).put("largeLogo", cover).put("orgJdPrice", b.optDouble("price"))
                .put("size", b.optDouble("size")).put("wordCount", b.optLong("wordCount")).put("star", star(id))
                .put("currentTime", time(System.currentTimeMillis())).put("isCanBuy", !b.optBoolean("free"))
                .put("isBuy", !b.optBoolean("free") && b.optDouble("jdPrice") > 0).put("isTryRead", b.optBoolean("tryRead"))
                .put("isBuyBorrow", b.optInt("buyBorrowDays") > 0);
        if (b.optBoolean("tryRead")) {
            d.put("tryDownLoadUrl", gateway.url("/files/tryread/" + id + "." + BookFiles.extension(b)));
        }
        String pin = AccountArea.pin(r);
        // Bought: an order of the user's (ShelfArea); held on a read card, the user needs neither cart nor try-read.
        JSONObject held = pin == null ? null : ShelfArea.held(r, id);
        boolean bought = held != null && !held.getString("list").equals("readCard");
        d.put("isAlreadyBuy", bought).put("orderId", bought ? held.optLong("orderId") : 0).put("isUserFluentReadAddToCard", held == null);
        if (pin != null) {
            Set<Long> wished = wishes(pin);
            synchronized (wished) {
                d.put("isMyWish", wished.contains(id));
            }
            Map<Long, JSONObject> borrowed = loans(pin);
            synchronized (borrowed) {
                JSONObject loan = borrowed.get(id);
                if (loan != null) {
                    d.put("isAlreadyUserBuyBorrow", true).put("userBuyBorrowStartTime", loan.getString("startTime"))
                            .put("userBuyBorrowEndTime", loan.getString("endTime"));
                }
            }
        }
        if ("nettext".equals(b.optString("format"))) {
            // Net novels are the text books (ebookType 1), still being written.
            d.put("ebookType", 1).put("netStatus", 1);
        }
        return Gateway.ok().put("detail", d);
    }

    /** The try-read file of a book that has one (tryRead): its first sections (BookFiles). */
    private Object tryReadFile(Request r) throws Exception {
        JSONObject b = gateway.book(parse(r.path().substring("/files/tryread/".length()).replaceAll("\\..*", "")));
        if (b == null || !b.optBoolean("tryRead")) {
            return null;
        }
        return new Gateway.Reply(200, "pdf".equals(BookFiles.extension(b)) ? "application/pdf" : "application/epub+zip", BookFiles.tryRead(b));
    }

    /** Borrows a book that lends (buyBorrowDays) to the signed-in user for those days; a second borrow answers the loan. */
    private Object buyBorrow(Request r) throws Exception {
        String pin = AccountArea.pin(r);
        if (pin == null) {
            return Gateway.fail("3", "请先登录");
        }
        long id = r.number("ebookId", -1);
        JSONObject b = gateway.book(id);
        if (b == null || b.optInt("buyBorrowDays") <= 0) {
            return Gateway.fail("1", "本书暂不支持借阅").put("message", "本书暂不支持借阅");
        }
        Map<Long, JSONObject> borrowed = loans(pin);
        synchronized (borrowed) {
            JSONObject loan = borrowed.get(id);
            if (loan == null) {
                long now = System.currentTimeMillis();
                loan = new JSONObject().put("startTime", time(now))
                        .put("endTime", time(now + b.getInt("buyBorrowDays") * 24L * 60 * 60 * 1000));
                borrowed.put(id, loan);
            }
            return Gateway.ok().put("startTime", loan.getString("startTime")).put("endTime", loan.getString("endTime"))
                    .put("message", "借阅成功");
        }
    }

    /** A free book's download record (ebookId, and key: the MD5 of the id): kept for the user, code "1" as the app goes on. */
    private Object downRecord(Request r) throws Exception {
        long id = r.number("ebookId", -1);
        JSONObject b = gateway.book(id);
        if (b == null || !ShelfArea.md5(String.valueOf(id).getBytes("UTF-8")).equals(r.string("key", ""))) {
            return Gateway.fail("2", "下载记录无效");
        }
        String user = user(r);
        synchronized (downloads) {
            if (!downloads.containsKey(user)) {
                downloads.put(user, new ArrayList<JSONObject>());
            }
            downloads.get(user).add(new JSONObject().put("ebookId", id).put("time", time(System.currentTimeMillis())));
        }
        return new JSONObject().put("code", "1").put("message", "记录成功");
    }

    private Object readAmount(Request r) throws Exception {
        long id = r.number("ebookId", -1);
        if (gateway.book(id) == null) {
            return Gateway.fail("1", "没有这本书");
        }
        return Gateway.ok().put("amount", sales(id, 2));
    }

    /** Books of the same category first, then the best sellers. */
    private Object recommend(Request r) throws Exception {
        JSONObject b = gateway.book(r.number("bookId", -1));
        if (b == null) {
            return Gateway.fail("1", "没有这本书");
        }
        Set<Long> out = new LinkedHashSet<Long>(sorted(category(b.optLong("categoryId")), "sales", 2));
        out.addAll(sorted(all(), "sales", 2));
        return Gateway.ok().put("recommend", items(new ArrayList<Long>(out)));
    }

    // ---- comments ---------------------------------------------------------------------------------------------

    /** The great comments, or the ordinary ones, of an ebook (paper books have none here). */
    private Object comments(Request r, boolean great) throws Exception {
        long id = r.number("eBookId", -1);
        JSONArray list = new JSONArray();
        for (JSONObject c : comments(id)) {
            if (c.optBoolean("great") == great) {
                list.put(comment(c));
            }
        }
        int page = (int) r.number("currentPage", 1);
        int size = (int) r.number("pageSize", 20);
        return Gateway.ok().put("currentTime", time(System.currentTimeMillis())).put("star", Math.round(star(id)))
                .put("commentCount", comments(id).size())
                .put("reviews", new JSONObject().put("totalCount", list.length()).put("list", Gateway.page(list, page, size)));
    }

    private Object netTextComments(Request r) throws Exception {
        long id = r.number("ebookId", -1);
        JSONArray list = new JSONArray();
        for (JSONObject c : comments(id)) {
            list.put(comment(c));
        }
        JSONArray page = Gateway.page(list, (int) r.number("currentPage", 1), (int) r.number("pageSize", 20));
        return Gateway.ok().put("currentTime", time(System.currentTimeMillis()))
                .put("resultList", new JSONObject().put("totalCount", list.length()).put("list", page));
    }

    private Object addComment(Request r) throws Exception {
        long id = r.number("book_id", -1);
        String content = URLDecoder.decode(r.string("content", ""), "UTF-8").trim();
        if (gateway.book(id) == null) {
            return Gateway.fail("1", "没有这本书");
        }
        if (content.isEmpty()) {
            return Gateway.fail("2", "评论内容不能为空");
        }
        JSONArray all = store().getJSONArray("comments");
        synchronized (all) {
            all.put(new JSONObject().put("id", all.length() + 1).put("ebookId", id).put("great", false)
                    .put("score", Math.max(1, Math.min(5, Math.round(Double.parseDouble(r.string("rating", "5"))))))
                    .put("pin", user(r)).put("nickname", name(r).isEmpty() ? "书友" : name(r))
                    .put("creationTime", time(System.currentTimeMillis())).put("contents", content));
        }
        return Gateway.ok().put("message", "评论成功");
    }

    private List<JSONObject> comments(long ebookId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = store().getJSONArray("comments");
        synchronized (all) {
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).getLong("ebookId") == ebookId) {
                    out.add(all.getJSONObject(i));
                }
            }
        }
        return out;
    }

    private JSONObject comment(JSONObject c) throws Exception {
        return new JSONObject().put("id", c.getLong("id")).put("score", c.getDouble("score")).put("contents", c.getString("contents"))
                .put("nickname", c.getString("nickname")).put("pin", c.getString("pin")).put("creationTime", c.getString("creationTime"))
                .put("great", c.optBoolean("great") ? "1" : "0").put("referenceId", c.getLong("ebookId"))
                .put("userHeadFullUrl", gateway.url("/img/user/" + c.getString("pin") + ".png"));
    }

    /** The mean score of the book's comments, else the book's own star (none asked by a paper book's id: 0). */
    private double star(long ebookId) throws Exception {
        List<JSONObject> list = comments(ebookId);
        if (list.isEmpty()) {
            return gateway.book(ebookId) == null ? 0 : gateway.book(ebookId).optDouble("star", 0);
        }
        double sum = 0;
        for (JSONObject c : list) {
            sum += c.getDouble("score");
        }
        return Math.round(sum / list.size() * 10) / 10.0;
    }

    // ---- search -----------------------------------------------------------------------------------------------

    /** Books whose name, author or publisher holds the keyword; searchType 3 keeps fluent-read books; paper books: none. */
    private Object search(Request r) throws Exception {
        String keyword = r.string("keyword", "").trim();
        List<Long> found = new ArrayList<Long>();
        if (!keyword.isEmpty() && !"1".equals(r.string("searchPaperBook", ""))) {
            String k = keyword.toLowerCase(Locale.ROOT);
            for (long id : all()) {
                JSONObject b = gateway.book(id);
                String text = (b.optString("name") + "\n" + b.optString("author") + "\n" + b.optString("publisher")).toLowerCase(Locale.ROOT);
                if (text.contains(k)) {
                    found.add(id);
                }
            }
            if (r.number("searchType", 0) == 3) {
                found.retainAll(ids(store().getJSONArray("fluentRead")));
            }
            synchronized (searches) {
                Integer n = searches.get(keyword);
                searches.put(keyword, n == null ? 1 : n + 1);
            }
        }
        int page = (int) r.number("currentPage", 1);
        int size = (int) r.number("pageSize", 20);
        JSONArray all = items(sorted(found, "sales", 2));
        return Gateway.ok().put("currentPage", page).put("totalPage", pages(all.length(), size))
                .put("resultCount", all.length()).put("bookList", Gateway.page(all, page, size));
    }

    /** The store's hot words: the words searched most here, then the sample ones. Community hot words are not the store's. */
    private Object hotWords(Request r) throws Exception {
        if (!r.string("type", "").isEmpty()) {
            return null;
        }
        List<String> words = new ArrayList<String>();
        synchronized (searches) {
            words.addAll(searches.keySet());
            Collections.sort(words, (a, b) -> searches.get(b) - searches.get(a));
        }
        JSONArray sample = store().getJSONArray("hotWords");
        for (int i = 0; i < sample.length(); i++) {
            if (!words.contains(sample.getString(i))) {
                words.add(sample.getString(i));
            }
        }
        JSONArray out = new JSONArray();
        int total = (int) r.number("total", words.size());
        for (int i = 0; i < words.size() && i < total; i++) {
            out.put(words.get(i));
        }
        return Gateway.ok().put("keywords", out).put("hotword", out);
    }

    /** A missing book reported from the search ("缺书登记：" + name); other feedback is not the store's. */
    private Object lackBook(Request r) throws Exception {
        String qtype = r.string("qtype", "");
        if (!qtype.startsWith("缺书登记")) {
            return null;
        }
        synchronized (lackBooks) {
            lackBooks.add(new JSONObject(r.body().toString()).put("user", user(r)).put("time", time(System.currentTimeMillis())));
        }
        return Gateway.ok().put("message", "登记成功");
    }

    // ---- wish list, cart and pay ------------------------------------------------------------------------------

    /** /api/wish/status.json, add.json and remove.json, with jd_user_name and book_id. */
    private Object wish(Request r) throws Exception {
        String user = user(r);
        long id = r.number("book_id", -1);
        if (user.isEmpty()) {
            return Gateway.fail("1", "请先登录");
        }
        if (gateway.book(id) == null) {
            return Gateway.fail("1", "没有这本书");
        }
        Set<Long> set = wishes(user);
        synchronized (set) {
            if (r.path().endsWith("/add.json")) {
                set.add(id);
            } else if (r.path().endsWith("/remove.json")) {
                set.remove(id);
            } else if (!r.path().endsWith("/status.json")) {
                return null;
            }
            return new JSONObject().put("code", 0).put("wish_status", set.contains(id));
        }
    }

    /** The detail page's "I want it" (addMyWishList, deleteMyWishList), for the signed-in user; read encrypted. */
    private Object myWish(Request r, boolean add) throws Exception {
        String pin = AccountArea.pin(r);
        if (pin == null) {
            return Gateway.fail("3", "请先登录");
        }
        long id = r.number("ebookId", -1);
        if (gateway.book(id) == null) {
            return Keys.encrypt(r, new JSONObject().put("status", "1").put("message", "没有这本书")).put("code", "-1");
        }
        Set<Long> set = wishes(pin);
        synchronized (set) {
            if (add) {
                set.add(id);
            } else {
                set.remove(id);
            }
        }
        return Keys.encrypt(r, new JSONObject().put("status", "0").put("message", add ? "已加入想要" : "已取消想要"));
    }

    /** Puts the skus (ebook ids, "num") into the user's cart and answers the cart with its prices. */
    private Object cart(Request r) throws Exception {
        Map<Long, Integer> cart = cart(user(r));
        JSONArray skus = r.body().optJSONArray("TheSkus");
        JSONArray list = new JSONArray();
        double total = 0;
        synchronized (cart) {
            for (int i = 0; skus != null && i < skus.length(); i++) {
                long id = parse(skus.getJSONObject(i).optString("Id"));
                if (gateway.book(id) != null) {
                    cart.put(id, (int) Math.max(1, parse(skus.getJSONObject(i).optString("num", "1"))));
                }
            }
            for (Map.Entry<Long, Integer> e : cart.entrySet()) {
                JSONObject item = item(gateway.book(e.getKey())).put("num", e.getValue());
                total += item.getDouble("jdPrice") * e.getValue();
                list.put(item);
            }
        }
        return Gateway.ok().put("cartList", list).put("totalPrice", Math.round(total * 100) / 100.0);
    }

    /** A pay token for the books (skus) bought now: a new order, unpaid. */
    private Object token(Request r) throws Exception {
        JSONArray skus = r.body().optJSONArray("TheSkus");
        JSONArray books = new JSONArray();
        double total = 0;
        for (int i = 0; skus != null && i < skus.length(); i++) {
            JSONObject b = gateway.book(parse(skus.getJSONObject(i).optString("Id")));
            if (b == null) {
                return Gateway.fail("1", "没有这本书：" + skus.getJSONObject(i).optString("Id"));
            }
            books.put(item(b));
            total += b.optDouble("jdPrice");
        }
        if (books.length() == 0) {
            return Gateway.fail("1", "没有要购买的书");
        }
        String orderId = String.valueOf(System.currentTimeMillis() % 100000000L + orders.size());
        String token = order(r, orderId, books, total);
        return Gateway.ok().put("tokenKey", token).put("url", payUrl(token));
    }

    /** A pay token for an order that already exists (the order list's "pay" button). */
    private Object orderToken(Request r) throws Exception {
        String orderId = r.string("order_id", "");
        if (orderId.isEmpty()) {
            return Gateway.fail("1", "没有订单号");
        }
        JSONArray books = new JSONArray();
        double total = 0;
        synchronized (orders) {
            for (JSONObject o : orders.values()) {
                if (o.getString("orderId").equals(orderId)) {
                    books = o.getJSONArray("books");
                    total = o.getDouble("total");
                }
            }
        }
        String token = order(r, orderId, books, total);
        return Gateway.ok().put("tokenKey", token).put("payUrl", payUrl(token)).put("url", payUrl(token));
    }

    private String order(Request r, String orderId, JSONArray books, double total) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (orders) {
            orders.put(token, new JSONObject().put("orderId", orderId).put("books", books).put("total", total)
                    .put("businessType", r.number("businessType", 0)).put("paid", false).put("user", user(r)));
        }
        return token;
    }

    /** Paid send-book orders of the book that were not sent yet. */
    private Object sendableOrders(Request r) throws Exception {
        long id = r.number("ebookId", -1);
        JSONArray out = new JSONArray();
        synchronized (orders) {
            for (JSONObject o : orders.values()) {
                JSONArray books = o.getJSONArray("books");
                for (int i = 0; i < books.length(); i++) {
                    if (o.getBoolean("paid") && o.getLong("businessType") == 2 && books.getJSONObject(i).getLong("ebookId") == id) {
                        out.put(o.getString("orderId"));
                    }
                }
            }
        }
        return Gateway.ok().put("orderList", out);
    }

    private String payUrl(String token) {
        return gateway.url("/pay/toPay.action?client=android&tokenKey=" + token);
    }

    /** The pay page of a token: the order and its books, unpaid. */
    private Object payPage(Request r) throws Exception {
        JSONObject o;
        synchronized (orders) {
            o = orders.get(String.valueOf(r.param("tokenKey")));
        }
        if (o == null) {
            return html(404, "订单不存在", "<p>没有这个支付凭证。</p>");
        }
        StringBuilder body = new StringBuilder("<p>订单号：" + o.getString("orderId") + "</p><ul>");
        JSONArray books = o.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            body.append("<li>").append(escape(books.getJSONObject(i).getString("name"))).append(" ¥")
                    .append(String.format(Locale.ROOT, "%.2f", books.getJSONObject(i).getDouble("jdPrice"))).append("</li>");
        }
        body.append("</ul><p>应付：¥").append(String.format(Locale.ROOT, "%.2f", o.getDouble("total")))
                .append("</p><p id=\"status\">订单状态：").append(o.getBoolean("paid") ? "已支付" : "未支付").append("</p>");
        return html(200, "订单未支付", body.toString());
    }

    /** The web page of a type-2 or type-6 link: its name and text. */
    private Object linkPage(Request r) throws Exception {
        String name = r.path().substring("/store/page/".length()).replace(".html", "");
        JSONObject l = findLink(parse(name));
        if (l == null) {
            return html(404, "页面不存在", "<p>页面不存在。</p>");
        }
        return html(200, l.getString("showName"), "<p>" + escape(l.optString("spread", l.optString("expressDesc"))) + "</p>");
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private JSONObject store() {
        return gateway.data("store");
    }

    private JSONObject module(long id) throws Exception {
        JSONArray modules = store().getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).getLong("id") == id) {
                return modules.getJSONObject(i);
            }
        }
        return null;
    }

    /** The module that holds the link. */
    private JSONObject owner(long linkId) throws Exception {
        JSONArray modules = store().getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONArray links = modules.getJSONObject(i).optJSONArray("links");
            for (int j = 0; links != null && j < links.length(); j++) {
                if (links.getJSONObject(j).getLong("id") == linkId) {
                    return modules.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONObject findLink(long id) throws Exception {
        JSONObject m = owner(id);
        if (m == null) {
            return null;
        }
        JSONArray links = m.getJSONArray("links");
        for (int j = 0; j < links.length(); j++) {
            if (links.getJSONObject(j).getLong("id") == id) {
                return links.getJSONObject(j);
            }
        }
        return null;
    }

    /** The module header the store views show (moduleBookChild). */
    private JSONObject header(JSONObject m) throws Exception {
        return new JSONObject().put("id", m.getLong("id")).put("fid", m.getLong("id")).put("moduleType", m.getInt("moduleType"))
                .put("showName", m.getString("showName")).put("note", m.optString("note")).put("showInfo", m.optString("note"))
                .put("showType", m.optInt("showType")).put("showMoreType", 0).put("showMoreStatus", 0)
                .put("appLink", "2_" + m.getLong("id")).put("picAddressAll", abs(m.optString("picAddressAll")))
                .put("picAddress1All", abs(m.optString("picAddress1All")));
    }

    /** A module link (moduleLinkChildList) as the app reads it; web links point at the stand-in. */
    private JSONObject link(JSONObject m, JSONObject l) throws Exception {
        return new JSONObject().put("id", l.getLong("id")).put("fid", m.getLong("id")).put("status", 1)
                .put("relateType", l.getInt("relateType")).put("relateLink", abs(l.optString("relateLink")))
                .put("showName", l.getString("showName")).put("spread", l.optString("spread")).put("moreStatus", l.optInt("moreStatus"))
                .put("expressDesc", l.optString("expressDesc")).put("appLink", "2_" + m.getLong("id") + "_" + l.getLong("id"))
                .put("picAddressAll", gateway.url("/img/link/" + l.getLong("id") + ".png"));
    }

    /** A book as the store's lists read it (RecommendBook, JDBookDetail, RankEntity and the detail share these keys). */
    private JSONObject item(JSONObject b) throws Exception {
        long id = b.getLong("ebookId");
        boolean fluent = ids(store().getJSONArray("fluentRead")).contains(id);
        String cover = gateway.cover(b);
        return new JSONObject().put("ebookId", id).put("bookId", id).put("paperBookId", b.optLong("paperBookId"))
                .put("name", b.getString("name")).put("bookName", b.getString("name")).put("author", b.optString("author"))
                .put("info", b.optString("info")).put("publisher", b.optString("publisher")).put("format", b.optString("format"))
                .put("imageUrl", cover).put("newImageUrl", cover).put("jdPrice", b.optDouble("jdPrice")).put("price", b.optDouble("price"))
                .put("isEBook", true).put("isFree", b.optBoolean("free")).put("free", b.optBoolean("free")).put("pass", true)
                .put("fluentRead", fluent).put("isFluentRead", fluent);
    }

    private JSONArray items(List<Long> ids) throws Exception {
        JSONArray out = new JSONArray();
        for (long id : ids) {
            if (gateway.book(id) != null) {
                out.put(item(gateway.book(id)));
            }
        }
        return out;
    }

    /** A page of books in the module-data shape (code, currentPage, totalPage, resultList). */
    private JSONObject bookPage(Request r, List<Long> ids) throws Exception {
        int page = (int) r.number("currentPage", 1);
        int size = (int) r.number("pageSize", 20);
        return Gateway.ok().put("currentPage", page).put("totalPage", pages(ids.size(), size))
                .put("resultList", Gateway.page(items(ids), page, size));
    }

    private static int pages(int count, int size) {
        return size <= 0 ? 1 : Math.max(1, (count + size - 1) / size);
    }

    private List<Long> all() throws Exception {
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < gateway.books().length(); i++) {
            out.add(gateway.books().getJSONObject(i).getLong("ebookId"));
        }
        return out;
    }

    /** The books of a category, or of every category of a group. */
    private List<Long> category(long catId) throws Exception {
        Set<Long> cats = new LinkedHashSet<Long>();
        cats.add(catId);
        JSONArray groups = store().getJSONArray("categories");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getLong("catId") == catId) {
                cats.addAll(ids(groups.getJSONObject(i).getJSONArray("children")));
            }
        }
        List<Long> out = new ArrayList<Long>();
        for (long id : all()) {
            if (cats.contains(gateway.book(id).optLong("categoryId"))) {
                out.add(id);
            }
        }
        return out;
    }

    private String categoryName(long catId) throws Exception {
        for (long id : all()) {
            if (gateway.book(id).optLong("categoryId") == catId) {
                return gateway.book(id).optString("category");
            }
        }
        return "";
    }

    /** Sorted by sales of a period (0 week, 1 month, 2 all), "new" (newest id first) or "rise" (week over month). */
    private List<Long> sorted(List<Long> ids, final String by, final int period) {
        List<Long> out = new ArrayList<Long>(ids);
        Collections.sort(out, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                if ("new".equals(by)) {
                    return Long.compare(b, a);
                }
                if ("rise".equals(by)) {
                    return Double.compare(rise(b), rise(a));
                }
                return Long.compare(sales(b, period), sales(a, period));
            }
        });
        return out;
    }

    private long sales(long id, int period) {
        JSONArray s = store().optJSONObject("sales").optJSONArray(String.valueOf(id));
        return s == null ? 0 : s.optLong(period);
    }

    private double rise(long id) {
        return sales(id, 0) * 4.0 / Math.max(1, sales(id, 1));
    }

    private static List<Long> ids(JSONArray a) {
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optLong(i));
        }
        return out;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Who asks: the user name the request carries, else the device. */
    private static String user(Request r) throws Exception {
        String user = name(r);
        if (user.isEmpty() && r.param("uuid") != null) {
            user = r.param("uuid");
        }
        return user;
    }

    /** The user name the request carries (the jd_user_name parameter or the signed-in user's pin), or "". */
    private static String name(Request r) throws Exception {
        String name = r.param("jd_user_name");
        if (name == null || name.isEmpty()) {
            name = AccountArea.pin(r);
        }
        return name == null ? "" : name;
    }

    private Set<Long> wishes(String user) {
        synchronized (wishes) {
            Set<Long> set = wishes.get(user);
            if (set == null) {
                set = new LinkedHashSet<Long>();
                wishes.put(user, set);
            }
            return set;
        }
    }

    private Map<Long, JSONObject> loans(String user) {
        synchronized (loans) {
            Map<Long, JSONObject> map = loans.get(user);
            if (map == null) {
                map = new LinkedHashMap<Long, JSONObject>();
                loans.put(user, map);
            }
            return map;
        }
    }

    private Map<Long, Integer> cart(String user) {
        synchronized (carts) {
            Map<Long, Integer> cart = carts.get(user);
            if (cart == null) {
                cart = new LinkedHashMap<Long, Integer>();
                carts.put(user, cart);
            }
            return cart;
        }
    }

    /** A path of the stand-in ("/img/...") as a URL on it; anything else as it is. */
    private String abs(String path) {
        return path != null && path.startsWith("/") ? gateway.url(path) : path;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Gateway.Reply html(int status, String title, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        return new Gateway.Reply(status, "text/html;charset=UTF-8", page.getBytes("UTF-8"));
    }
}
