/*
 * Holds a user's notes grouped by title as a plain bean tree: a total count, then one
 * BookNotesBean per row. Each row carries its note count plus a book-details field and a
 * document-details field. Nothing here computes or checks values; they stay exactly as set, and
 * lists and nested beans stay null until set.
 */
package com.weltetia.app.reader.commonbusiness.entity;

import java.util.List;

/**
 * 用户按书分组的笔记：每本书（或文档）一项，带笔记数
 */
public class BookNoteEntity {

    /**
     * Kept separately from book_notes, so it need not match the list's size.
     */
    private int total;
    /**
     * Null until set, so check it before looping over the rows.
     */
    private List<BookNotesBean> book_notes;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BookNotesBean> getBook_notes() {
        return book_notes;
    }

    public void setBook_notes(List<BookNotesBean> book_notes) {
        this.book_notes = book_notes;
    }

    /**
     * Nothing here decides which of book and document is filled, so callers must check each one
     * for null before reading it.
     */
    public static class BookNotesBean {
        private int note_count;
        private BookBean book;
        private DocumentBean document;

        public int getNote_count() {
            return note_count;
        }

        public void setNote_count(int note_count) {
            this.note_count = note_count;
        }

        public BookBean getBook() {
            return book;
        }

        public void setBook(BookBean book) {
            this.book = book;
        }

        public DocumentBean getDocument() {
            return document;
        }

        public void setDocument(DocumentBean document) {
            this.document = document;
        }

        /**
         * Details of an e-book row, whose id is ebookId, while DocumentBean names its id plain id.
         */
        public static class BookBean {
            private long ebookId;
            private String name;
            private String author;
            /**
             * The cover link is named newImageUrl here but imageUrl in DocumentBean, so code that
             * shows covers must call the getter that matches the row's kind.
             */
            private String newImageUrl;

            public long getEbookId() {
                return ebookId;
            }

            public void setEbookId(long ebookId) {
                this.ebookId = ebookId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getNewImageUrl() {
                return newImageUrl;
            }

            public void setNewImageUrl(String newImageUrl) {
                this.newImageUrl = newImageUrl;
            }

        }

        /**
         * Details of a document row, with the same shape as BookBean but using id and imageUrl as
         * field names.
         */
        public static class DocumentBean {
            private long id;
            private String name;
            private String author;
            private String imageUrl;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

        }

    }
}
