/*
 * Holds one timeline list in memory and fills it from three request kinds that differ only in
 * endpoint and parameters. Each request gets its own Callback, which remembers the load mode and
 * the private flag, feeds the response text to parse, and then reports success or failure to the
 * caller's listener. parse rebuilds the whole list for first load and refresh, and merges in the
 * new items for a next page. The list accessors, delete and parse are synchronized on the model,
 * so reads and merges do not interleave.
 */
package com.weltetia.app.reader.find.friend_circle.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.MyResponseListner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一列动态（书友圈、@我的、收藏、某人某书的书评）。加载方式 mode：
 * 10 首次加载、11 刷新（都替换整列），12 下一页（接在后面）。
 * 返回的 JSON 是动态数组，或带 "entities" 数组的对象；最近一次的原文留作缓存。
 */
public class TimeLineModel {

    /**
     * Any mode other than MODE_NEXT, including these two, makes parse replace the list rather than
     * add to it.
     */
    public static final int MODE_FIRST = 10;
    public static final int MODE_REFRESH = 11;
    public static final int MODE_NEXT = 12;

    /**
     * Always the live list; getEntityAt hands out its elements, not copies.
     */
    private final List<Entity> entities = new ArrayList<>();
    /**
     * Raw text of the last response that parsed, kept untrimmed; it starts empty until the first
     * success.
     */
    private String jsonString = "";

    /** 书友圈动态的地址，与动态搜索同在 api 路径下 */
    public static String timelineUrl() {
        // The timeline path is cut from the search URL: "a/b/search/q" becomes
        // "a/b/timeline.json". The search URL must contain "/search/", because indexOf returns -1
        // otherwise and substring then throws.
        String search = URLText.TimeLine_Search_URL;
        return search.substring(0, search.indexOf("/search/")) + "/timeline.json";
    }

    /**
     * 书友圈动态
     *
     * @param guidKey    "before_guid" 时 guid 作为向前翻页的位置，否则作为取更新的位置
     * @param recommend  推荐动态的 guid，没有时为空
     * @param isPrivate  1 时按私密动态解析
     */
    public void loadEntities(Context context, final int mode, int page, int count, String guidKey, String guid,
                             String recommend, final int isPrivate, final MyResponseListner listener) {
        // Exactly one of before and since carries the guid and the other is sent empty, so one key
        // chooses the paging direction.
        String before = "before_guid".equals(guidKey) ? guid : "";
        String since = "before_guid".equals(guidKey) ? "" : guid;
        WebRequestHelper.get(timelineUrl(), RequestParamsPool.getTimelineParams(String.valueOf(page), String.valueOf(count),
                before, since, recommend), new Callback(mode, isPrivate == 1, listener));
    }

    /** @我的之类按页取的动态 */
    public void loadAt_users(Context context, final int mode, int page, int count, String beforeGuid, String url,
                             final int isPrivate, final MyResponseListner listener) {
        WebRequestHelper.get(url, RequestParamsPool.getAt_meParams(String.valueOf(page), String.valueOf(count), beforeGuid),
                new Callback(mode, isPrivate == 1, listener));
    }

    /** 某个用户（或某本书）的动态 */
    public void loadEntity(Context context, final int mode, int page, int count, String beforeGuid, String url,
                           String userId, String bookId, final int isPrivate, final MyResponseListner listener) {
        WebRequestHelper.get(url, RequestParamsPool.getBook_commentsParams(String.valueOf(page), String.valueOf(count),
                beforeGuid, userId, bookId), new Callback(mode, isPrivate == 1, listener));
    }

    /**
     * One instance per request, so overlapping requests each keep their own mode and private flag.
     */
    private class Callback implements ResponseCallback {
        private final int mode;
        private final boolean isPrivate;
        private final MyResponseListner listener;

        Callback(int mode, boolean isPrivate, MyResponseListner listener) {
            this.mode = mode;
            this.isPrivate = isPrivate;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            // insertIndex 0 makes a next page append at the end, and a null skipGuid keeps every
            // item.
            boolean ok = parse(mode, result, 0, null, isPrivate);
            if (listener != null) {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onFail();
            }
        }

        @Override
        public void onNeedLogin() {
            // A login-required answer reaches the listener as a plain failure.
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * 解析一次返回并并入列表。
     *
     * @param insertIndex 翻页时插入的位置，小于 0 或超出时接在最后
     * @param skipGuid    不收入的动态 guid，没有时为 null
     * @return 返回无法解析时为 false，列表不变
     */
    public synchronized boolean parse(int mode, String json, int insertIndex, String skipGuid, boolean isPrivate) {
        // Null or empty text fails before any JSON work, so the list stays as it was.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        JSONArray array;
        try {
            String trimmed = json.trim();
            // A top-level array is used as is; anything else must be an object.
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                JSONObject object = new JSONObject(trimmed);
                array = object.optJSONArray("entities");
                // An object without "entities" counts as success with no items, so a first load or
                // refresh then empties the list.
                if (array == null) {
                    array = new JSONArray();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Items are collected apart from the live list and merged only at the end. Objects that
        // fail to parse therefore never leave a half-updated list behind.
        List<Entity> parsed = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Array slots that are not JSON objects are skipped, not counted as errors.
            if (item == null) {
                continue;
            }
            Entity entity = new Entity();
            entity.parseJson(item, isPrivate);
            if (skipGuid != null && skipGuid.equals(entity.getGuid())) {
                continue;
            }
            parsed.add(entity);
        }
        if (mode == MODE_NEXT) {
            // With 5 items, insertIndex 0 or 6 appends, while 3 inserts the page before the
            // current item 3. Index 0 therefore can never put a page at the front.
            if (insertIndex <= 0 || insertIndex > entities.size()) {
                entities.addAll(parsed);
            } else {
                entities.addAll(insertIndex, parsed);
            }
        } else {
            entities.clear();
            entities.addAll(parsed);
        }
        // Stored after every successful parse, a next page included, so it holds only the latest
        // response and not the whole list.
        jsonString = json;
        return true;
    }

    public synchronized int getLength() {
        return entities.size();
    }

    /** 越界时返回 null */
    public synchronized Entity getEntityAt(int index) {
        if (index < 0 || index >= entities.size()) {
            return null;
        }
        return entities.get(index);
    }

    /** 按 guid 找位置，也找被引用的动态；找不到为 -1 */
    public synchronized int indexOf(String guid) {
        if (guid == null) {
            return -1;
        }
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (guid.equals(entity.getGuid())) {
                return i;
            }
            // Also matches a post that quotes the wanted one, so the first item that either is or
            // quotes the guid wins.
            if (entity.getRenderBody() != null && entity.getRenderBody().hasEntity()
                    && guid.equals(entity.getRenderBody().getEntity().getGuid())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean delete(String guid) {
        // Removes only the first match, which may be a post quoting the guid rather than the post
        // itself.
        int index = indexOf(guid);
        if (index < 0) {
            return false;
        }
        entities.remove(index);
        return true;
    }

    public synchronized void clear() {
        entities.clear();
    }

    /** 最近一次解析的原文 */
    public String getJsonString() {
        return jsonString;
    }
}
