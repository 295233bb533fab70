/*
 * Models one timeline entry and moves it two ways: parseJson fills it from server JSON and hands
 * the body to RenderBody.fromJson, which builds a nested Entity for any entry being answered or
 * forwarded, so the two classes recurse into each other. The Parcel constructor and writeToParcel
 * carry the same fields in one fixed order for passing between screens. The display and share
 * helpers (getBookNameString, getBookRating, getShareString) take the book from this entry or,
 * through bookOfEntry, from the nested one, and fall back to the note's document title or to zero.
 */
package com.weltetia.app.reader.entity.find;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.entity.bookshelf.LocalBook.Book;

import org.json.JSONObject;

/**
 * One entry of the reading timeline: a tweet, a book comment, a note, a reply to another entry.
 * parseJson reads the timeline JSON (guid, id, render_type, render_body, user, book,
 * comments_count, recommends_count, viewer_recommended). Two entries are equal when their guids
 * are.
 */
public class Entity implements Parcelable {

    /**
     * The kinds of entry, in the order of their numbers (setRenderType(int)).
     */
    public enum RenderType {
        /**
         * The ordinal is both the parcel encoding and the number setRenderType takes, so
         * reordering or inserting constants changes what existing numbers mean: Unknown is 0,
         * BookComment 2, Note 4, Forward 6.
         */
        Unknown, UserTweet, BookComment, EntityComment, Note, BookList, Forward;

        /**
         * Matches the exact, case-sensitive constant name; null or any unmatched text, for example
         * "book_comment", gives Unknown, so parseJson never stores null.
         */
        static RenderType of(String name) {
            if (name != null) {
                for (RenderType t : values()) {
                    if (t.name().equals(name)) {
                        return t;
                    }
                }
            }
            return Unknown;
        }
    }

    private int id;
    private String guid;
    /**
     * Starts as Unknown, and no setter or parser stores null, so the switch in getShareString
     * always has a value to switch on.
     */
    private RenderType renderType = RenderType.Unknown;
    private RenderBody renderBody;
    private UserInfo user;
    private Book book;
    private int commentNumber;
    private int recommendsCount;
    private boolean viewerRecommended;
    /**
     * Taken from the caller's isPrivate argument in parseJson, not from the JSON.
     */
    private boolean hasPrivate;
    /**
     * 0 when the timestamp key is absent.
     */
    private long timestamp;

    public Entity() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; a change on one side needs the same
     * change on the other.
     */
    protected Entity(Parcel in) {
        id = in.readInt();
        guid = in.readString();
        // Decodes the ordinal that writeToParcel wrote.
        renderType = RenderType.values()[in.readInt()];
        renderBody = in.readParcelable(RenderBody.class.getClassLoader());
        user = in.readParcelable(UserInfo.class.getClassLoader());
        book = in.readParcelable(Book.class.getClassLoader());
        commentNumber = in.readInt();
        recommendsCount = in.readInt();
        viewerRecommended = in.readByte() != 0;
        hasPrivate = in.readByte() != 0;
        timestamp = in.readLong();
    }

    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    /**
     * Fills this entry from one timeline JSON object.
     *
     * @param isPrivate whether the entry comes from the viewer's private notes
     */
    public void parseJson(JSONObject json, boolean isPrivate) {
        // A null object leaves every field as it was, so a reused instance keeps its old values.
        if (json == null) {
            return;
        }
        // Missing numbers read as 0 and missing booleans as false through the opt methods; guid
        // stays null when absent, which makes the entry equal only to itself.
        id = json.optInt("id");
        guid = json.optString("guid", null);
        renderType = RenderType.of(json.optString("render_type", null));
        hasPrivate = isPrivate;
        // Called even when render_body is absent: fromJson then returns an empty body, so after
        // parsing renderBody is not null.
        renderBody = RenderBody.fromJson(json.optJSONObject("render_body"), isPrivate);
        JSONObject userJson = json.optJSONObject("user");
        // user is only replaced when the key holds an object; otherwise any earlier value stays.
        if (userJson != null) {
            UserInfo info = new UserInfo();
            info.setId(userJson.optString("id", null));
            info.setJd_user_name(userJson.optString("jd_user_name", null));
            info.setName(userJson.optString("name", null));
            info.setAvatar(userJson.optString("avatar", null));
            user = info;
        }
        book = Book.fromJson(json.optJSONObject("book"));
        commentNumber = json.optInt("comments_count");
        recommendsCount = json.optInt("recommends_count");
        viewerRecommended = json.optBoolean("viewer_recommended");
        timestamp = json.optLong("timestamp");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    /**
     * Numbers outside the enum fall back to Unknown: 4 gives Note, while 7 or -1 give Unknown.
     */
    public void setRenderType(int type) {
        RenderType[] types = RenderType.values();
        this.renderType = type >= 0 && type < types.length ? types[type] : RenderType.Unknown;
    }

    public RenderBody getRenderBody() {
        return renderBody;
    }

    public void setRenderBody(RenderBody renderBody) {
        this.renderBody = renderBody;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getRecommendsCount() {
        return recommendsCount;
    }

    public void setRecommendsCount(int recommendsCount) {
        this.recommendsCount = recommendsCount;
    }

    public boolean isViewerRecommended() {
        return viewerRecommended;
    }

    public void setViewerRecommended(boolean viewerRecommended) {
        this.viewerRecommended = viewerRecommended;
    }

    public boolean isHasPrivate() {
        return hasPrivate;
    }

    public void setHasPrivate(boolean hasPrivate) {
        this.hasPrivate = hasPrivate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The book this entry is about: its own, else that of the entry it answers.
     */
    private Book bookOfEntry() {
        if (book != null) {
            return book;
        }
        // Only one level deep: the nested entry's own book field is used, not its nested entry's
        // book.
        if (renderBody != null && renderBody.hasEntity()) {
            return renderBody.getEntity().getBook();
        }
        return null;
    }

    /**
     * Title of bookOfEntry when non-empty, else the note's document title, else an empty string,
     * never null, which the share methods rely on.
     */
    public String getBookNameString() {
        Book b = bookOfEntry();
        if (b != null && !TextUtils.isEmpty(b.getTitle())) {
            return b.getTitle();
        }
        if (renderBody != null && renderBody.getDocument() != null && renderBody.getDocument().getTitle() != null) {
            // String.valueOf turns whatever type getTitle returns into text.
            return String.valueOf(renderBody.getDocument().getTitle());
        }
        return "";
    }

    /**
     * The entry's own rating, else the book's stars.
     */
    public float getBookRating() {
        // A body rating of 0 or NaN counts as none: 4.5 is returned as 4.5f, while 0 falls through
        // to the book's star, and no book or a NaN star gives 0.
        if (renderBody != null && !Double.isNaN(renderBody.getRating()) && renderBody.getRating() != 0) {
            return (float) renderBody.getRating();
        }
        Book b = bookOfEntry();
        return b == null || Double.isNaN(b.getStar()) ? 0f : (float) b.getStar();
    }

    /**
     * The text shared to other apps: the author, what kind of entry it is, the book and the text.
     */
    public String getShareString(Resources res) {
        StringBuilder sb = new StringBuilder();
        // The display name is preferred, jd_user_name is the fallback when it is empty, and no
        // user means no name prefix.
        String name = user == null ? null : (TextUtils.isEmpty(user.getName()) ? user.getJd_user_name() : user.getName());
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        String bookName = getBookNameString();
        switch (renderType) {
            // Book comments and notes get their own verbs; every other kind uses the share verb.
            case BookComment:
                sb.append("评论了");
                break;
            case Note:
                sb.append("在");
                break;
            default:
                sb.append("分享了");
                break;
        }
        if (!TextUtils.isEmpty(bookName)) {
            sb.append("《").append(bookName).append("》");
        }
        // Notes wrap the book name in a phrase that is only completed after the title.
        if (renderType == RenderType.Note) {
            sb.append("中写了笔记");
        }
        if (renderBody != null) {
            // Content is preferred and the quote used only when content is empty; when both are
            // empty no separator is appended.
            String text = !TextUtils.isEmpty(renderBody.getContent()) ? renderBody.getContent() : renderBody.getQuote();
            if (!TextUtils.isEmpty(text)) {
                sb.append("：").append(text);
            }
        }
        return sb.toString();
    }

    /**
     * The title of a share to WeChat: the book name, or the start of the text.
     */
    public String getShareToWeixinTitle(Resources res) {
        String bookName = getBookNameString();
        if (!TextUtils.isEmpty(bookName)) {
            return "《" + bookName + "》";
        }
        // Reached only with an empty book name; the share text is cut to its first 30 chars, so 45
        // chars become 30 and 20 stay 20.
        String share = getShareString(res);
        return share.length() > 30 ? share.substring(0, 30) : share;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Entity)) {
            return false;
        }
        Entity other = (Entity) o;
        // Identity is by guid alone: entries with null guids are unequal even if every other field
        // matches, while two objects with the same guid are equal whatever else differs.
        return guid != null && guid.equals(other.guid);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null guid hashes to 0.
        return guid == null ? 0 : guid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(guid);
        dest.writeInt(renderType.ordinal());
        // Nested parcelables recurse: a body holding an answered entry writes that Entity, which
        // writes its own body in turn.
        dest.writeParcelable(renderBody, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(book, flags);
        dest.writeInt(commentNumber);
        dest.writeInt(recommendsCount);
        dest.writeByte((byte) (viewerRecommended ? 1 : 0));
        dest.writeByte((byte) (hasPrivate ? 1 : 0));
        dest.writeLong(timestamp);
    }
}
