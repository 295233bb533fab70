/*
 * Serializable holder for the module: a code and a Data object with the module name and its book
 * rows, all read through getters except the rows, whose fields are public.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

/**
 * The reading room's "inner publications" module: its name and the first of the enterprise's own
 * books.
 */
public class ReadingroomEnterprisePublicationModuleEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting data written before
     * compatible field changes; each nested class declares its own.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String moduleName;
        private List<Booklist> booklist;

        public String getModuleName() {
            return moduleName;
        }

        /**
         * Returns the list itself; null when absent.
         */
        public List<Booklist> booklist() {
            return booklist;
        }
    }

    /**
     * Nested in the outer class rather than in Data, though only Data refers to it.
     */
    public static class Booklist implements Serializable {

        private static final long serialVersionUID = 1L;

        public long ebookId;
        public String ebookName;
        public String imageUrl;
        public String author;
        public String summary;
    }
}
