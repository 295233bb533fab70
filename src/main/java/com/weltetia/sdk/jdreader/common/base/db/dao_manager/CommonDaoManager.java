/*
 * Keeps one lazily created instance of each table manager in a public static field and hands it
 * out through a matching getter. Each getter checks its field for null, builds the manager from
 * the application object held by JDReadApplicationLike on first use, and returns the stored
 * instance after that. BookShelfDaoManage reaches the Ebook, Document and BookShelf managers
 * through these getters, so callers share the same objects and whatever state those objects hold.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import com.weltetia.app.reader.application.JDReadApplicationLike;

public class CommonDaoManager {

    /**
     * The fields are public, so code that reads one directly sees null until its getter, or other
     * code, has set it; going through the getter is the way to be sure of an instance.
     */
    public static DocBindDaoManager docBindDaoManager;
    public static FolderDaoManage folderDaoManage;
    public static MentionUserDaoManager mentionUserDaoManager;
    public static BookReceiveInfoDaoManager bookReceiveInfoDaoManager;
    public static JDPushMessageDaoManager jdPushMessageDaoManager;
    public static JDExceptionLogDaoManager jdExceptionLogDaoManager;
    public static OfflineRecordDaoManager offlineRecordDaoManager;
    public static MentionBookDaoManager mentionBookDaoManager;
    public static BookShelfDaoManage bookShelfDaoManage;
    public static PageContentDaoManager pageContentDaoManager;
    public static EbookNoteRelateUserDaoManager ebookNoteRelateUserDaoManager;
    public static BookMarkDaoManager bookMarkDaoManage;
    public static BookMarkSyncDaoManager bookMarkSyncDaoManager;
    public static DocumentDaoManager documentDaoManager;
    public static EbookDaoManager ebookDaoManager;
    public static ProgressDaoManager progressDaoManager;
    public static ReadingDataDaoManager readingDataDaoManager;
    public static SendBookReceiveInfoDaoManager sendBookReceiveInfoDaoManager;
    public static SplashDaoManager splashDaoManager;
    public static OnlineCardDaoManager onlineCardDaoManager;
    public static PluginConfigDaoManager pluginConfigDaoManager;
    public static BookPageDaoManager bookPageDaoManager;
    public static EbookNoteDaoManager ebookNoteDaoManager;
    public static EBookErrorLogDaoManager eBookErrorLogDaoManager;
    public static TobMessageIndexManager tobMessageIndexManager;

    public static SendBookReceiveInfoDaoManager getSendBookReceiveInfoDaoManager() {
        // The first call of each getter needs JDReadApplicationLike.getInstance() to return an
        // initialized object, because the manager is built from its application. That object is
        // the application context rather than a screen, so the cached manager is not tied to one
        // screen's lifetime.
        if (null == sendBookReceiveInfoDaoManager) {
            sendBookReceiveInfoDaoManager = new SendBookReceiveInfoDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return sendBookReceiveInfoDaoManager;
    }

    public static SplashDaoManager getSplashDaoManager() {
        if (null == splashDaoManager) {
            splashDaoManager = new SplashDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return splashDaoManager;
    }

    public static OnlineCardDaoManager getOnlineCardDaoManager() {
        if (null == onlineCardDaoManager) {
            onlineCardDaoManager = new OnlineCardDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return onlineCardDaoManager;
    }

    public static PluginConfigDaoManager getPluginConfigDaoManager() {
        if (null == pluginConfigDaoManager) {
            pluginConfigDaoManager = new PluginConfigDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return pluginConfigDaoManager;
    }

    public static BookPageDaoManager getBookPageDaoManager() {
        if (null == bookPageDaoManager) {
            bookPageDaoManager = new BookPageDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return bookPageDaoManager;
    }

    public static EbookNoteDaoManager getEbookNoteDaoManager() {
        if (null == ebookNoteDaoManager) {
            ebookNoteDaoManager = new EbookNoteDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return ebookNoteDaoManager;
    }

    public static EBookErrorLogDaoManager getEBookErrorLogDaoManager() {
        // Same lazy pattern with the null test written the other way round; the behaviour is
        // identical.
        if (eBookErrorLogDaoManager == null) {
            eBookErrorLogDaoManager = new EBookErrorLogDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return eBookErrorLogDaoManager;
    }

    public static ReadingDataDaoManager getReadingDataDaoManager() {
        if (null == readingDataDaoManager) {
            readingDataDaoManager = new ReadingDataDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return readingDataDaoManager;
    }

    public static ProgressDaoManager getProgressDaoManager() {
        if (null == progressDaoManager) {
            progressDaoManager = new ProgressDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return progressDaoManager;
    }

    /**
     * 获取电子书表操作类单例对象
     */
    public static EbookDaoManager getEbookDaoManager() {
        // BookShelfDaoManage.setReorderId2Max calls this to find an ebook before moving its shelf
        // entry up.
        if (null == ebookDaoManager) {
            ebookDaoManager = new EbookDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return ebookDaoManager;
    }

    /**
     * 获取文档表操作类的单例对象
     */
    public static DocumentDaoManager getDocumentDaoManager() {
        // setReorderId2Max calls this to resolve a document id before looking up its shelf row.
        if (null == documentDaoManager) {
            documentDaoManager = new DocumentDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return documentDaoManager;
    }

    /**
     * 获取书签同步类单例对象
     */
    public static BookMarkSyncDaoManager getBookMarkSyncDaoManager() {
        if (null == bookMarkSyncDaoManager) {
            bookMarkSyncDaoManager = new BookMarkSyncDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return bookMarkSyncDaoManager;
    }

    /**
     * 获取书签表操作类单例对象
     */
    public static BookMarkDaoManager getBookMarkDaoManger() {
        // The instance is stored in the field bookMarkDaoManage and returned by
        // getBookMarkDaoManger, so searching by either name finds only half of the pair.
        if (null == bookMarkDaoManage) {
            bookMarkDaoManage = new BookMarkDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return bookMarkDaoManage;
    }

    /**
     * 获取笔记关联用户表操作类单例对象
     */
    public static EbookNoteRelateUserDaoManager getEbookNoteRelateUserDaoManager() {
        if (null == ebookNoteRelateUserDaoManager) {
            ebookNoteRelateUserDaoManager = new EbookNoteRelateUserDaoManager(JDReadApplicationLike
                    .getInstance().getApplication());
        }
        return ebookNoteRelateUserDaoManager;
    }

    /**
     * 获取页面内容 单例对象
     */
    public static PageContentDaoManager getPageContentDaoManager() {
        if (null == pageContentDaoManager) {
            pageContentDaoManager = new PageContentDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return pageContentDaoManager;
    }

    /**
     * 获取书架表操作类 单例对象
     */
    public static synchronized BookShelfDaoManage getBookShelfDaoManage() {
        // This is the only getter declared synchronized, so it locks the CommonDaoManager class
        // and concurrent first calls get one BookShelfDaoManage. The instance-level locks of that
        // class keep shelf work in order only when every caller shares this one object.
        if (null == bookShelfDaoManage) {
            bookShelfDaoManage = new BookShelfDaoManage(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return bookShelfDaoManage;
    }

    /**
     * 获取推送引入书籍 单例对象
     */
    public static MentionBookDaoManager getMentionBookDaoManager() {
        if (mentionBookDaoManager == null) {
            mentionBookDaoManager = new MentionBookDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return mentionBookDaoManager;
    }

    /**
     * 获取推送引入人员 单例对象
     */
    public static MentionUserDaoManager getMentionUserDaoManager() {
        if (mentionUserDaoManager == null) {
            mentionUserDaoManager = new MentionUserDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return mentionUserDaoManager;
    }

    /**
     * 获取手机离线日志单例对象
     */
    public static OfflineRecordDaoManager getOfflineRecordDaoManager() {
        if (offlineRecordDaoManager == null) {
            offlineRecordDaoManager = new OfflineRecordDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return offlineRecordDaoManager;
    }

    /**
     * 获取手机离线日志异常单例对象
     */
    public static JDExceptionLogDaoManager getJDExceptionLogDaoManager() {
        if (jdExceptionLogDaoManager == null) {
            jdExceptionLogDaoManager = new JDExceptionLogDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return jdExceptionLogDaoManager;
    }

    /**
     * 获取推送消息 单例对象
     */
    public static JDPushMessageDaoManager getJDPushMessageDaoManager() {
        if (jdPushMessageDaoManager == null) {
            jdPushMessageDaoManager = new JDPushMessageDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return jdPushMessageDaoManager;
    }

    /**
     * 获取书籍接收信息 单例对象
     */
    public static BookReceiveInfoDaoManager getBookReceiveInfoDaoManager() {
        if (bookReceiveInfoDaoManager == null) {
            bookReceiveInfoDaoManager = new BookReceiveInfoDaoManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return bookReceiveInfoDaoManager;
    }

    /**
     * 获取文档绑定关系表操作类单例对象
     */
    public static DocBindDaoManager getDocBindDaoManager() {
        if (docBindDaoManager == null) {
            docBindDaoManager = new DocBindDaoManager(JDReadApplicationLike.getInstance()
                    .getApplication());
        }
        return docBindDaoManager;
    }

    /**
     * 文件夹操作相关
     */
    public static FolderDaoManage getFolderDaoManage() {
        if (folderDaoManage == null) {
            folderDaoManage = new FolderDaoManage(JDReadApplicationLike.getInstance()
                    .getApplication());
        }
        return folderDaoManage;
    }

    /**
     * Tob消息索引单例对象
     */
    public static TobMessageIndexManager getTobMessageIndexManager() {
        // No getter resets a field to null, so once built, a manager is reused for the life of the
        // process unless other code assigns the public field.
        if (null == tobMessageIndexManager) {
            tobMessageIndexManager = new TobMessageIndexManager(
                    JDReadApplicationLike.getInstance().getApplication());
        }
        return tobMessageIndexManager;
    }
}
