/*
 * Data holder for a user's home page: a status code and one nested result. The result holds
 * profile fields, follow counts and flags, and a count plus a list for each of recent reads,
 * favourites and finished books, then note, tweet and comment counts and one book comment. Each
 * count sits beside its list, but nothing keeps them equal, so a count can differ from the list's
 * size. The three book types use different field names for id, title and cover, so moving a book
 * between sections means mapping fields by hand. Every value stays at its default (0, false, null)
 * until a setter runs.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

import java.util.List;

/**
 * 用户主页：资料、最近阅读、收藏、已读、笔记、书评数
 */
public class UserHomeEntity {

    /**
     * The status code is kept as a string; this class does not interpret it.
     */
    private String code;
    /**
     * Everything below hangs off this object, and it stays null when the response had no result.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Flat profile data plus the per-section lists; it holds no logic beyond accessors.
     */
    public static class ResultBean {
        /**
         * The numeric userId and the string pin are kept as two independent fields, and this class
         * does not link them.
         */
        private long userId;
        private String pin;
        private String nickName;
        private String yunBigImageUrl;
        private String userFlagImageUrl;
        /**
         * Free-text remark, kept exactly as given.
         */
        private String uremark;
        /**
         * The follow counts are stored apart from the followed and following booleans below. The
         * flags are not derived from the counts.
         */
        private int followingCount;
        private int followedCount;
        /**
         * Both flags default to false, so a value the response left out reads the same as a real
         * false.
         */
        private boolean followed;
        private boolean following;
        /**
         * Count and list travel as a pair. The count suits a total label and the list is what can
         * be drawn.
         */
        private int recentlyReadBookCount;
        /**
         * Null when absent, so check it before iterating.
         */
        private List<RecentlyReadBookBean> recentlyReadBook;
        /**
         * Same count-plus-list pairing as the recent reads, with its own book type.
         */
        private int favouriteBookCount;
        private List<FavouriteBookBean> favouriteBook;
        /**
         * Same pairing again, for finished books.
         */
        private int finishedReadBookCount;
        private List<FinishedReadBookBean> finishedReadBook;
        /**
         * Note and tweet entries are held only as counts; no list of them is kept here.
         */
        private int bookNoteCount;
        private int userTweetCount;
        /**
         * This count pairs with a single BookCommentBean rather than with a list.
         */
        private int bookCommentCount;
        /**
         * Null until set, even when bookCommentCount is above 0.
         */
        private BookCommentBean bookComment;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getYunBigImageUrl() {
            return yunBigImageUrl;
        }

        public void setYunBigImageUrl(String yunBigImageUrl) {
            this.yunBigImageUrl = yunBigImageUrl;
        }

        public String getUserFlagImageUrl() {
            return userFlagImageUrl;
        }

        public void setUserFlagImageUrl(String userFlagImageUrl) {
            this.userFlagImageUrl = userFlagImageUrl;
        }

        public String getUremark() {
            return uremark;
        }

        public void setUremark(String uremark) {
            this.uremark = uremark;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public void setFollowingCount(int followingCount) {
            this.followingCount = followingCount;
        }

        public int getFollowedCount() {
            return followedCount;
        }

        public void setFollowedCount(int followedCount) {
            this.followedCount = followedCount;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public int getRecentlyReadBookCount() {
            return recentlyReadBookCount;
        }

        public void setRecentlyReadBookCount(int recentlyReadBookCount) {
            this.recentlyReadBookCount = recentlyReadBookCount;
        }

        public List<RecentlyReadBookBean> getRecentlyReadBook() {
            return recentlyReadBook;
        }

        public void setRecentlyReadBook(List<RecentlyReadBookBean> recentlyReadBook) {
            this.recentlyReadBook = recentlyReadBook;
        }

        public int getFavouriteBookCount() {
            return favouriteBookCount;
        }

        public void setFavouriteBookCount(int favouriteBookCount) {
            this.favouriteBookCount = favouriteBookCount;
        }

        public List<FavouriteBookBean> getFavouriteBook() {
            return favouriteBook;
        }

        public void setFavouriteBook(List<FavouriteBookBean> favouriteBook) {
            this.favouriteBook = favouriteBook;
        }

        public int getFinishedReadBookCount() {
            return finishedReadBookCount;
        }

        public void setFinishedReadBookCount(int finishedReadBookCount) {
            this.finishedReadBookCount = finishedReadBookCount;
        }

        public List<FinishedReadBookBean> getFinishedReadBook() {
            return finishedReadBook;
        }

        public void setFinishedReadBook(List<FinishedReadBookBean> finishedReadBook) {
            this.finishedReadBook = finishedReadBook;
        }

        public int getBookNoteCount() {
            return bookNoteCount;
        }

        public void setBookNoteCount(int bookNoteCount) {
            this.bookNoteCount = bookNoteCount;
        }

        public int getUserTweetCount() {
            return userTweetCount;
        }

        public void setUserTweetCount(int userTweetCount) {
            this.userTweetCount = userTweetCount;
        }

        public int getBookCommentCount() {
            return bookCommentCount;
        }

        public void setBookCommentCount(int bookCommentCount) {
            this.bookCommentCount = bookCommentCount;
        }

        public BookCommentBean getBookComment() {
            return bookComment;
        }

        public void setBookComment(BookCommentBean bookComment) {
            this.bookComment = bookComment;
        }

        /**
         * Row type for recent reads, with its own field names that differ from the other two book
         * types.
         */
        public static class RecentlyReadBookBean {
            /**
             * The id here is named ebookId, while FavouriteBookBean and FinishedReadBookBean use
             * bookId.
             */
            private long ebookId;
            /**
             * The title is ebookName here but title in the other two book types.
             */
            private String ebookName;
            private String author;
            /**
             * The cover is picUrl here; the other types use newImgUrl, and FinishedReadBookBean
             * also has imgUrl.
             */
            private String picUrl;
            /**
             * Per-book counts; the comment count here is bookCommentCount, not commentCount.
             */
            private int noteCount;
            private int bookCommentCount;

            public long getEbookId() {
                return ebookId;
            }

            public void setEbookId(long ebookId) {
                this.ebookId = ebookId;
            }

            public String getEbookName() {
                return ebookName;
            }

            public void setEbookName(String ebookName) {
                this.ebookName = ebookName;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public int getNoteCount() {
                return noteCount;
            }

            public void setNoteCount(int noteCount) {
                this.noteCount = noteCount;
            }

            public int getBookCommentCount() {
                return bookCommentCount;
            }

            public void setBookCommentCount(int bookCommentCount) {
                this.bookCommentCount = bookCommentCount;
            }

        }

        /**
         * The smallest book record: id, title, author and one cover URL, with no counts.
         */
        public static class FavouriteBookBean {
            private long bookId;
            private String title;
            private String author;
            /**
             * Only newImgUrl exists here, unlike FinishedReadBookBean, which also carries imgUrl.
             */
            private String newImgUrl;

            public long getBookId() {
                return bookId;
            }

            public void setBookId(long bookId) {
                this.bookId = bookId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getNewImgUrl() {
                return newImgUrl;
            }

            public void setNewImgUrl(String newImgUrl) {
                this.newImgUrl = newImgUrl;
            }

        }

        /**
         * Finished-book row with two cover fields and its own names for the counts.
         */
        public static class FinishedReadBookBean {
            private long bookId;
            private String title;
            private String author;
            /**
             * imgUrl and newImgUrl are kept side by side. This class prefers neither, so the
             * caller chooses one and handles a null in the other.
             */
            private String imgUrl;
            private String newImgUrl;
            /**
             * Named noteCount and commentCount here, while RecentlyReadBookBean calls the second
             * one bookCommentCount.
             */
            private int noteCount;
            private int commentCount;

            public long getBookId() {
                return bookId;
            }

            public void setBookId(long bookId) {
                this.bookId = bookId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getNewImgUrl() {
                return newImgUrl;
            }

            public void setNewImgUrl(String newImgUrl) {
                this.newImgUrl = newImgUrl;
            }

            public int getNoteCount() {
                return noteCount;
            }

            public void setNoteCount(int noteCount) {
                this.noteCount = noteCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

        }

        /**
         * Holds only the comment text, with no author, time or book id.
         */
        public static class BookCommentBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

    }
}
