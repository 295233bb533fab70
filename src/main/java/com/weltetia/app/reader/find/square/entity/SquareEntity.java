/*
 * Mutable record for one feed item: ids for the item, user, book and render target, nested user
 * and book entities, a rating, counts, text content and a date string.
 */
package com.weltetia.app.reader.find.square.entity;

public class SquareEntity {
    public String guid;
    public String renderType;
    public long userId;
    public long id;
    public UsersEntity mUsersEntity;
    public boolean recommend;
    public long bookId;
    public long renderId;

    public UserBaseInfoEntity mUserInfoEntity;
    public int rating;
    public int recommendsCount;
    public int commentCount;
    public BookInfoEntity mBookInfoEntity;
    public String content;
    public String commentdate;

    public int totalCount;
}
