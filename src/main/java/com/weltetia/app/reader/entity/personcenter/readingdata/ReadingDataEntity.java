/*
 * Groups a duration, a note count, a total, a text code and a nickname with one BookBean and a
 * list of NotesBean records. No method computes or validates anything: each getter returns the
 * stored field and each setter overwrites it. Objects can therefore be filled field by field and
 * read back in any order. Both nested types are static, so they can be created on their own
 * without an enclosing ReadingDataEntity.
 */
package com.weltetia.app.reader.entity.personcenter.readingdata;

import java.util.List;

/**
 * 阅读数据实体类
 */
public class ReadingDataEntity {

    /**
     * Kept as a long with no unit conversion. The value means whatever its producer put in, and it
     * is 0 until set.
     */
    private long readTimeLength;
    /**
     * 笔记数量
     */
    private int noteCount;
    /**
     * Independent of noteCount and of the size of notes. Nothing keeps these three in step, so
     * callers must not assume they agree.
     */
    private int total;
    /**
     * A single book record, null until setBook is called.
     */
    private BookBean book;
    /**
     * Kept as text and never interpreted here. Any comparison against expected values happens in
     * the caller.
     */
    private String code;

    /**
     * Returns the stored reference itself, so changes made through it show up in this entity.
     */
    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public long getReadTimeLength() {
        return readTimeLength;
    }

    public void setReadTimeLength(long readTimeLength) {
        this.readTimeLength = readTimeLength;
    }

    /**
     * Declared among the accessors rather than with the other fields. Java does not care about the
     * position, and it behaves like any other field.
     */
    private String nickName;
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the same list instance that was stored, or null if setNotes was never called.
     * Callers must null-check before iterating.
     */
    public List<NotesBean> getNotes() {
        return notes;
    }

    /**
     * Keeps the given reference without copying it, so later changes to the caller's list are
     * visible through getNotes.
     */
    public void setNotes(List<NotesBean> notes) {
        this.notes = notes;
    }

    /**
     * Declared after its accessors, which Java allows. Until set it is null, not an empty list.
     */
    private List<NotesBean> notes;

    /**
     * One note record with plain ints and Strings. Ints default to 0 and Strings to null until
     * set.
     */
    public static class NotesBean {

        private int id;
        private int userId;
        private int bookId;
        private int chapterId;
        private String chapterName;
        private int chapterPlayorder;
        private String content;
        /**
         * These four values form a start and an end position. They are stored as given, with no
         * check that the start comes before the end or that any value is non-negative.
         */
        private int fromParaIndex;
        private int fromOffsetInPara;
        private int toParaIndex;
        private int toOffsetInPara;
        private String quoteText;
        private int naviPlayorder;
        /**
         * An int flag, not a boolean. No conversion happens here, so callers compare it against
         * the values the data source uses.
         */
        private int isPrivate;
        /**
         * Also an int flag with no conversion. A note with a non-zero value is still kept in the
         * list; nothing here filters it out.
         */
        private int deleted;
        /**
         * The three timestamps are kept as raw Strings. Nothing parses them or checks their order
         * against each other.
         */
        private String createdAt;
        private String updatedAt;
        private String writtenAt;
        private String chapterItemref;
        /**
         * Defaults to 0 when never set, as does documentId. A 0 here cannot be told apart from a
         * value that was never filled in.
         */
        private int pdfPage;
        private int documentId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getChapterId() {
            return chapterId;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public int getChapterPlayorder() {
            return chapterPlayorder;
        }

        public void setChapterPlayorder(int chapterPlayorder) {
            this.chapterPlayorder = chapterPlayorder;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getFromParaIndex() {
            return fromParaIndex;
        }

        public void setFromParaIndex(int fromParaIndex) {
            this.fromParaIndex = fromParaIndex;
        }

        public int getFromOffsetInPara() {
            return fromOffsetInPara;
        }

        public void setFromOffsetInPara(int fromOffsetInPara) {
            this.fromOffsetInPara = fromOffsetInPara;
        }

        public int getToParaIndex() {
            return toParaIndex;
        }

        public void setToParaIndex(int toParaIndex) {
            this.toParaIndex = toParaIndex;
        }

        public int getToOffsetInPara() {
            return toOffsetInPara;
        }

        public void setToOffsetInPara(int toOffsetInPara) {
            this.toOffsetInPara = toOffsetInPara;
        }

        public String getQuoteText() {
            return quoteText;
        }

        public void setQuoteText(String quoteText) {
            this.quoteText = quoteText;
        }

        public int getNaviPlayorder() {
            return naviPlayorder;
        }

        public void setNaviPlayorder(int naviPlayorder) {
            this.naviPlayorder = naviPlayorder;
        }

        public int getIsPrivate() {
            return isPrivate;
        }

        public void setIsPrivate(int isPrivate) {
            this.isPrivate = isPrivate;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getWrittenAt() {
            return writtenAt;
        }

        public void setWrittenAt(String writtenAt) {
            this.writtenAt = writtenAt;
        }

        public String getChapterItemref() {
            return chapterItemref;
        }

        public void setChapterItemref(String chapterItemref) {
            this.chapterItemref = chapterItemref;
        }

        public int getPdfPage() {
            return pdfPage;
        }

        public void setPdfPage(int pdfPage) {
            this.pdfPage = pdfPage;
        }

        public int getDocumentId() {
            return documentId;
        }

        public void setDocumentId(int documentId) {
            this.documentId = documentId;
        }
    }

    /**
     * A book record made of Strings and boolean flags. The flags default to false and the Strings
     * to null until their setters run.
     */
    public static class BookBean {

        private String author;

        private int ebookId;

        private String newImageUrl;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getEbookId() {
            return ebookId;
        }

        public void setEbookId(int ebookId) {
            this.ebookId = ebookId;
        }

        public String getNewImageUrl() {
            return newImageUrl;
        }

        public void setNewImageUrl(String newImageUrl) {
            this.newImageUrl = newImageUrl;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        /**
         * The accessor names add "is" in front of fields that already start with "is". Under bean
         * naming, this pair exposes a property called isAlreadyBorrow. Keep the pattern if you add
         * flags, so that accessor and field stay matched.
         */
        public boolean isIsAlreadyBorrow() {
            return isAlreadyBorrow;
        }

        public void setIsAlreadyBorrow(boolean isAlreadyBorrow) {
            this.isAlreadyBorrow = isAlreadyBorrow;
        }

        public boolean isIsAlreadyBuy() {
            return isAlreadyBuy;
        }

        public void setIsAlreadyBuy(boolean isAlreadyBuy) {
            this.isAlreadyBuy = isAlreadyBuy;
        }

        public boolean isIsAlreadyUserBuyBorrow() {
            return isAlreadyUserBuyBorrow;
        }

        public void setIsAlreadyUserBuyBorrow(boolean isAlreadyUserBuyBorrow) {
            this.isAlreadyUserBuyBorrow = isAlreadyUserBuyBorrow;
        }

        public boolean isIsBorrow() {
            return isBorrow;
        }

        public void setIsBorrow(boolean isBorrow) {
            this.isBorrow = isBorrow;
        }

        public boolean isIsBuy() {
            return isBuy;
        }

        public void setIsBuy(boolean isBuy) {
            this.isBuy = isBuy;
        }

        public boolean isIsBuyBorrow() {
            return isBuyBorrow;
        }

        public void setIsBuyBorrow(boolean isBuyBorrow) {
            this.isBuyBorrow = isBuyBorrow;
        }

        public boolean isIsEBook() {
            return isEBook;
        }

        public void setIsEBook(boolean isEBook) {
            this.isEBook = isEBook;
        }

        public boolean isIsFluentRead() {
            return isFluentRead;
        }

        public void setIsFluentRead(boolean isFluentRead) {
            this.isFluentRead = isFluentRead;
        }

        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public boolean isIsUserCanFluentRead() {
            return isUserCanFluentRead;
        }

        public void setIsUserCanFluentRead(boolean isUserCanFluentRead) {
            this.isUserCanFluentRead = isUserCanFluentRead;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        /**
         * Unlike the other flags, this field has no "is" prefix, so its getter is simply isPass.
         */
        public boolean isPass() {
            return pass;
        }

        public void setPass(boolean pass) {
            this.pass = pass;
        }

        /**
         * These fields are declared after their accessors, which Java allows. The nine isX flags
         * each have a matching isIsX getter and setIsX setter above.
         */
        private String info;
        private boolean isAlreadyBorrow;
        private boolean isAlreadyBuy;
        private boolean isAlreadyUserBuyBorrow;
        private boolean isBorrow;
        private boolean isBuy;
        private boolean isBuyBorrow;
        private boolean isEBook;
        private boolean isFluentRead;
        private boolean isFree;
        private boolean isUserCanFluentRead;
        private String name;
        private String publisher;
        private boolean pass;
    }
}
