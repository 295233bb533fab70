/*
 * Holds a list of built-in book entries. Each entry is a plain bean with an int id and text for
 * path, cover, name, author and opf_md5, and it also acts as a Comparator that orders entries by
 * ascending id.
 */
package com.weltetia.sdk.jdreader.common.entity;

import java.util.Comparator;
import java.util.List;

public class BuiltInBooksEntity {
    /**
     * Null until set; the getter hands back this same list, so changes made through it show here.
     */
    private List<EbookBuiltinBean> ebook_builtin;

    public List<EbookBuiltinBean> getEbook_builtin() {
        return ebook_builtin;
    }

    public void setEbook_builtin(List<EbookBuiltinBean> ebook_builtin) {
        this.ebook_builtin = ebook_builtin;
    }

    public static class EbookBuiltinBean implements Comparator<EbookBuiltinBean> {
        /**
         * id : 1
         * path :
         * bookcover :
         * bookName :
         * bookAuthor :
         * opf_md5 :
         */


        private int id;
        private String path;
        private String bookcover;
        private String bookName;
        private String bookAuthor;
        private String opf_md5;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBookcover() {
            return bookcover;
        }

        public void setBookcover(String bookcover) {
            this.bookcover = bookcover;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public void setBookAuthor(String bookAuthor) {
            this.bookAuthor = bookAuthor;
        }

        public String getOpf_md5() {
            return opf_md5;
        }

        public void setOpf_md5(String opf_md5) {
            this.opf_md5 = opf_md5;
        }

        /**
         * Uses only its two arguments, not this instance's fields, so any entry can serve as the
         * comparator. A null first argument gives -1 and a non-null one against null gives 1, so
         * nulls order first. Otherwise ids 3 and 7 give -1, 7 and 3 give 1, and equal ids give 0,
         * with no subtraction that could overflow.
         */
        @Override
        public int compare(EbookBuiltinBean o1, EbookBuiltinBean o2) {
            int flag = -1;
            if (o1 != null) {
                if (o2 == null) {
                    flag = 1;
                } else {
                    if (o1.getId() > o2.getId()) {
                        flag = 1;
                    } else if (o1.getId() < o2.getId()) {
                        flag = -1;
                    } else {
                        flag = 0;
                    }
                }
            }

            return flag;
        }
    }
}
