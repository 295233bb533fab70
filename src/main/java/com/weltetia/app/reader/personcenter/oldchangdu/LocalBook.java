/*
 * Holds the download details of one local book. Its state constants copy the downloader's values,
 * so a state read here can be compared directly with the download module's.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.BusinessConstants;

/**
 * 本地书的下载信息：书 id、下载状态、进度、大小、保存路径。状态取下载模块的状态值。
 */
public class LocalBook {

    /**
     * Each constant equals the matching BusinessConstants value, so the two sets can be mixed in
     * comparisons.
     */
    public static final int STATE_NO_LOAD = BusinessConstants.STATE_NO_LOAD;
    public static final int STATE_LOADED = BusinessConstants.STATE_LOADED;
    public static final int STATE_LOAD_READY = BusinessConstants.STATE_LOAD_READY;
    public static final int STATE_LOADING = BusinessConstants.STATE_LOADING;
    public static final int STATE_LOAD_FAILED = BusinessConstants.STATE_LOAD_FAILED;
    public static final int STATE_LOAD_PAUSED = BusinessConstants.STATE_LOAD_PAUSED;
    public static final int STATE_LOAD_READING = BusinessConstants.STATE_LOAD_READING;

    public long book_id;
    public String title;
    public String author;
    /**
     * A new instance starts as not loaded until a state is assigned.
     */
    public int state = STATE_NO_LOAD;
    public long progress;
    public long size;
    public String book_path;

    /** 来源为加密保存的值时返回 true，与书库里的判断相同 */
    public static boolean alreadyEncrypt(String source) {
        // Delegates to EbookDaoManager, so the result always matches the bookshelf's check.
        return EbookDaoManager.alreadyEncrypt(source);
    }

    /** 列表里显示下载状态用的精简信息 */
    public static class SubBook {
        /**
         * Keeps the state, progress, size and path fields, but uses id instead of book_id and has
         * no title or author.
         */
        public long id;
        public int state;
        public long progress;
        public long size;
        public String book_path;
    }
}
