/*
 * Holds one page of a bucket's object list: the bucket name, the prefix, marker and delimiter the
 * page was listed with, its key limit, whether more pages follow, and the objects and common
 * prefixes it contains. A caller pages by reading hasNext and asking again with a later marker.
 * The nested ObjectSummary holds one listed object's key, last-modified time as a string, ETag and
 * size in bytes.
 */
package com.taltevik.jss.android.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a bucket's object list.
 */
public class ObjectListing {
    private String name;
    private String prefix;
    private String marker;
    private String delimiter;
    /**
     * A primitive int, so it reads 0, not null, until set.
     */
    private int maxKeys;
    /**
     * A primitive boolean, so a listing that was never filled reads as having no next page.
     */
    private boolean hasNext;
    /**
     * Both lists start empty, so their getters return an empty list rather than null unless a
     * setter is passed null.
     */
    private List<ObjectSummary> objectSummaries = new ArrayList<ObjectSummary>();
    private List<String> commonPrefixes = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public int getMaxKeys() {
        return maxKeys;
    }

    public void setMaxKeys(int maxKeys) {
        this.maxKeys = maxKeys;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<ObjectSummary> getObjectSummaries() {
        // Returns the held list itself, so adding to it changes this listing.
        return objectSummaries;
    }

    public void setObjectSummaries(List<ObjectSummary> objectSummaries) {
        // Keeps the given list reference as is, without copying.
        this.objectSummaries = objectSummaries;
    }

    public List<String> getCommonPrefixes() {
        return commonPrefixes;
    }

    public void setCommonPrefixes(List<String> commonPrefixes) {
        this.commonPrefixes = commonPrefixes;
    }

    /**
     * One object of the list.
     */
    public static class ObjectSummary {
        private String key;
        private String lastModified;
        private String eTag;
        /**
         * Size in bytes as a long, so objects over 2 GiB fit; it reads 0 until set.
         */
        private long size;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getLastModified() {
            return lastModified;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }

        public String geteTag() {
            return eTag;
        }

        public void seteTag(String eTag) {
            this.eTag = eTag;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
