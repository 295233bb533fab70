/*
 * Holds the body of one timeline entry, built by fromJson from the render_body object or rebuilt
 * from a parcel. fromJson creates a nested Entity for an answered or forwarded entry, and that
 * Entity's parseJson calls back into fromJson, so nesting depth follows the JSON. Entity reads the
 * content, quote, rating and document from here when building names, ratings and share text.
 */
package com.weltetia.app.reader.entity.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltetia.app.reader.entity.bookshelf.LocalBook.Book;
import com.weltetia.app.reader.personcenter.oldchangdu.Document;

import org.json.JSONObject;

/**
 * What a timeline entry says ("render_body"): its text, the quoted passage, a rating for book
 * comments, the entry it answers or forwards (entity), the document a note is on, whether it was
 * deleted or is private, and when it was written (seconds). A parcel keeps the document's title
 * only.
 */
public class RenderBody implements Parcelable {
    private String content;
    private String quote;
    /**
     * 0 when absent; Entity treats 0 and NaN as no rating.
     */
    private double rating;
    private boolean deleted;
    private boolean isPrivate;
    /**
     * 0 when written_at is missing.
     */
    private long writtenTime;
    private Entity entity;
    private Document document;

    public RenderBody() {
    }

    /**
     * Reads in the order writeToParcel writes; the byte before the document tells whether a title
     * follows.
     */
    protected RenderBody(Parcel in) {
        content = in.readString();
        quote = in.readString();
        rating = in.readDouble();
        deleted = in.readByte() != 0;
        isPrivate = in.readByte() != 0;
        writtenTime = in.readLong();
        entity = in.readParcelable(Entity.class.getClassLoader());
        if (in.readByte() != 0) {
            // Only the title is restored, so a body read from a parcel has no book set on its
            // document here.
            document = new Document();
            document.setTitle(in.readString());
        }
    }

    public static final Creator<RenderBody> CREATOR = new Creator<RenderBody>() {
        @Override
        public RenderBody createFromParcel(Parcel in) {
            return new RenderBody(in);
        }

        @Override
        public RenderBody[] newArray(int size) {
            return new RenderBody[size];
        }
    };

    /**
     * Reads content, quote_text, rating, deleted, private, written_at (seconds), the nested
     * "entity" and the "document" (title and book).
     */
    public static RenderBody fromJson(JSONObject json, boolean isPrivate) {
        // Never returns null: a null object gives an empty body with every field at its default.
        RenderBody body = new RenderBody();
        if (json == null) {
            return body;
        }
        body.content = json.optString("content", null);
        body.quote = json.optString("quote_text", null);
        body.rating = json.optDouble("rating", 0);
        // deleted may arrive as a number, where any non-zero value counts, or as a boolean; a
        // missing key gives false.
        body.deleted = json.optInt("deleted", json.optBoolean("deleted") ? 1 : 0) != 0;
        // Private when either the caller says so or the object's own private flag is true.
        body.isPrivate = isPrivate || json.optBoolean("private");
        body.writtenTime = json.optLong("written_at");
        JSONObject nested = json.optJSONObject("entity");
        if (nested != null) {
            Entity e = new Entity();
            // The nested entry gets the caller's isPrivate, not the merged flag above, so a body
            // private only by its JSON does not mark its nested entry.
            e.parseJson(nested, isPrivate);
            body.entity = e;
        }
        JSONObject doc = json.optJSONObject("document");
        if (doc != null) {
            Document document = new Document();
            document.setTitle(doc.optString("title", null));
            Book book = Book.fromJson(doc.optJSONObject("book"));
            // setBook is only called with a non-null book.
            if (book != null) {
                document.setBook(book);
            }
            body.document = document;
        }
        return body;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public long getWrittenTime() {
        return writtenTime;
    }

    public void setWrittenTime(long writtenTime) {
        this.writtenTime = writtenTime;
    }

    public boolean hasEntity() {
        return entity != null;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(quote);
        dest.writeDouble(rating);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeLong(writtenTime);
        dest.writeParcelable(entity, flags);
        // Presence byte first, then the title, matching the check in the Parcel constructor.
        dest.writeByte((byte) (document != null ? 1 : 0));
        if (document != null) {
            // String.valueOf converts the title whatever its type; a null title is written as
            // null.
            dest.writeString(document.getTitle() == null ? null : String.valueOf(document.getTitle()));
        }
    }
}
