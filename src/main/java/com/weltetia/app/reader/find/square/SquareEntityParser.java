/*
 * Turns one page of square reviews from JSON into SquareEntity objects. It takes the review array
 * from "resultList" or "list", copies each review's scalar fields, and maps the nested user,
 * profile and book objects with Gson. The page's totalCount is copied onto every entity. A missing
 * input or a missing list yields an empty list, never null.
 */
package com.weltetia.app.reader.find.square;

import com.weltetia.app.reader.find.square.entity.BookInfoEntity;
import com.weltetia.app.reader.find.square.entity.SquareEntity;
import com.weltetia.app.reader.find.square.entity.UserBaseInfoEntity;
import com.weltetia.app.reader.find.square.entity.UsersEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 广场（社区书评）一页的解析：resultList 里每项是一条书评，带发表的用户（users）、用户资料（userInfo）和书（book）
 */
public class SquareEntityParser {

    /** 没有列表时返回空列表 */
    public static ArrayList<SquareEntity> parse(JSONObject json) {
        ArrayList<SquareEntity> result = new ArrayList<SquareEntity>();
        if (json == null) {
            return result;
        }
        // Either key may carry the reviews; "resultList" wins when both are present.
        JSONArray list = json.optJSONArray("resultList");
        if (list == null) {
            list = json.optJSONArray("list");
        }
        if (list == null) {
            return result;
        }
        // Read once per page and stored on each item; it is 0 when absent.
        int totalCount = json.optInt("totalCount");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Slots that are not objects are skipped, so the result may be shorter than the array.
            if (item == null) {
                continue;
            }
            SquareEntity entity = new SquareEntity();
            entity.guid = item.optString("guid");
            entity.renderType = item.optString("renderType");
            entity.userId = item.optLong("userId");
            entity.id = item.optLong("id");
            entity.recommend = item.optBoolean("recommend");
            entity.bookId = item.optLong("bookId");
            entity.renderId = item.optLong("renderId");
            entity.rating = item.optInt("rating");
            entity.recommendsCount = item.optInt("recommendsCount");
            entity.commentCount = item.optInt("commentCount");
            entity.content = item.optString("content");
            // Falls back to "created" when "commentdate" is missing. When both are missing the
            // value is an empty string, not null.
            entity.commentdate = item.optString("commentdate", item.optString("created"));
            entity.totalCount = totalCount;
            JSONObject users = item.optJSONObject("users");
            if (users != null) {
                // The nested object is turned back into text and then mapped by Gson into a typed
                // entity.
                entity.mUsersEntity = GsonUtils.fromJson(users.toString(), UsersEntity.class);
            }
            JSONObject userInfo = item.optJSONObject("userInfo");
            if (userInfo != null) {
                entity.mUserInfoEntity = GsonUtils.fromJson(userInfo.toString(), UserBaseInfoEntity.class);
            }
            // The profile is never left null, so readers can use its fields without a null check.
            // The fields themselves may still be null.
            if (entity.mUserInfoEntity == null) {
                entity.mUserInfoEntity = new UserBaseInfoEntity();
            }
            JSONObject book = item.optJSONObject("book");
            // The book may come under "book" or "bookInfo". When neither is present
            // mBookInfoEntity stays null, which the adapter uses to hide the book block.
            if (book == null) {
                book = item.optJSONObject("bookInfo");
            }
            if (book != null) {
                entity.mBookInfoEntity = GsonUtils.fromJson(book.toString(), BookInfoEntity.class);
            }
            result.add(entity);
        }
        return result;
    }
}
