/*
 * Gives one session access to every DAO of the schema. The constructor copies each DaoConfig from
 * the master's map and gives the copy a fresh identity scope of the requested type. It then builds
 * the DAO on that copy and registers it under its entity class. Callers either fetch a typed DAO
 * through a getter or use the inherited generic methods, which find the DAO through that
 * registration. DaoMaster.newSession builds these sessions from its own db and daoConfigMap, and
 * clear() empties the entity caches of all DAOs at once.
 */
package com.weltetia.sdk.jdreader.common;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A new session starts with empty caches, independent of any other session from the same master.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs. Each holds the identity scope its DAO
     * uses as an entity cache, which is what clear() works on.
     */
    private final DaoConfig splashDaoConfig;
    private final DaoConfig ebookDaoConfig;
    private final DaoConfig documentDaoConfig;
    private final DaoConfig docBindDaoConfig;
    private final DaoConfig progressDaoConfig;
    private final DaoConfig sendBookReceiveInfoDaoConfig;
    private final DaoConfig bookMarkDaoConfig;
    private final DaoConfig bookMarkSyncDaoConfig;
    private final DaoConfig readingDataDaoConfig;
    private final DaoConfig onlineCardDaoConfig;
    private final DaoConfig pluginsConfigDaoConfig;
    private final DaoConfig bookShelfDaoConfig;
    private final DaoConfig ebookNoteDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig mentionBookDaoConfig;
    private final DaoConfig mentionUserDaoConfig;
    private final DaoConfig ebookNoteRelateUserDaoConfig;
    private final DaoConfig pageContentDaoConfig;
    private final DaoConfig bookPageDaoConfig;
    private final DaoConfig offlineRecordDaoConfig;
    private final DaoConfig jDExceptionLogDaoConfig;
    private final DaoConfig jDPushMessageDaoConfig;
    private final DaoConfig eBookErrorLogDaoConfig;
    private final DaoConfig readingTimeDataDaoConfig;
    private final DaoConfig tobMessageIndexDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so repeated getter
     * calls on one session yield the same DAO instance.
     */
    private final SplashDao splashDao;
    private final EbookDao ebookDao;
    private final DocumentDao documentDao;
    private final DocBindDao docBindDao;
    private final ProgressDao progressDao;
    private final SendBookReceiveInfoDao sendBookReceiveInfoDao;
    private final BookMarkDao bookMarkDao;
    private final BookMarkSyncDao bookMarkSyncDao;
    private final ReadingDataDao readingDataDao;
    private final OnlineCardDao onlineCardDao;
    private final PluginsConfigDao pluginsConfigDao;
    private final BookShelfDao bookShelfDao;
    private final EbookNoteDao ebookNoteDao;
    private final FolderDao folderDao;
    private final MentionBookDao mentionBookDao;
    private final MentionUserDao mentionUserDao;
    private final EbookNoteRelateUserDao ebookNoteRelateUserDao;
    private final PageContentDao pageContentDao;
    private final BookPageDao bookPageDao;
    private final OfflineRecordDao offlineRecordDao;
    private final JDExceptionLogDao jDExceptionLogDao;
    private final JDPushMessageDao jDPushMessageDao;
    private final EBookErrorLogDao eBookErrorLogDao;
    private final ReadingTimeDataDao readingTimeDataDao;
    private final TobMessageIndexDao tobMessageIndexDao;

    /**
     * type sets the caching for every DAO in the session at once. daoConfigMap must hold a config
     * for each DAO class looked up below, as DaoMaster's constructor provides.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for the generic session methods.
        super(db);

        // clone() is needed because daoConfigMap belongs to the DaoMaster and is passed to every
        // session it opens; initializing the shared object would make those sessions share one
        // entity cache. If a DAO class was never registered in DaoMaster, get returns null and
        // this line throws NullPointerException.
        splashDaoConfig = daoConfigMap.get(SplashDao.class).clone();
        // With IdentityScopeType.Session this creates an empty cache keyed by primary key. With
        // None no cache is created, so each load reads the row again.
        splashDaoConfig.initIdentityScope(type);

        ebookDaoConfig = daoConfigMap.get(EbookDao.class).clone();
        ebookDaoConfig.initIdentityScope(type);

        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        docBindDaoConfig = daoConfigMap.get(DocBindDao.class).clone();
        docBindDaoConfig.initIdentityScope(type);

        progressDaoConfig = daoConfigMap.get(ProgressDao.class).clone();
        progressDaoConfig.initIdentityScope(type);

        sendBookReceiveInfoDaoConfig = daoConfigMap.get(SendBookReceiveInfoDao.class).clone();
        sendBookReceiveInfoDaoConfig.initIdentityScope(type);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).clone();
        bookMarkDaoConfig.initIdentityScope(type);

        bookMarkSyncDaoConfig = daoConfigMap.get(BookMarkSyncDao.class).clone();
        bookMarkSyncDaoConfig.initIdentityScope(type);

        readingDataDaoConfig = daoConfigMap.get(ReadingDataDao.class).clone();
        readingDataDaoConfig.initIdentityScope(type);

        onlineCardDaoConfig = daoConfigMap.get(OnlineCardDao.class).clone();
        onlineCardDaoConfig.initIdentityScope(type);

        pluginsConfigDaoConfig = daoConfigMap.get(PluginsConfigDao.class).clone();
        pluginsConfigDaoConfig.initIdentityScope(type);

        bookShelfDaoConfig = daoConfigMap.get(BookShelfDao.class).clone();
        bookShelfDaoConfig.initIdentityScope(type);

        ebookNoteDaoConfig = daoConfigMap.get(EbookNoteDao.class).clone();
        ebookNoteDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        mentionBookDaoConfig = daoConfigMap.get(MentionBookDao.class).clone();
        mentionBookDaoConfig.initIdentityScope(type);

        mentionUserDaoConfig = daoConfigMap.get(MentionUserDao.class).clone();
        mentionUserDaoConfig.initIdentityScope(type);

        ebookNoteRelateUserDaoConfig = daoConfigMap.get(EbookNoteRelateUserDao.class).clone();
        ebookNoteRelateUserDaoConfig.initIdentityScope(type);

        pageContentDaoConfig = daoConfigMap.get(PageContentDao.class).clone();
        pageContentDaoConfig.initIdentityScope(type);

        bookPageDaoConfig = daoConfigMap.get(BookPageDao.class).clone();
        bookPageDaoConfig.initIdentityScope(type);

        offlineRecordDaoConfig = daoConfigMap.get(OfflineRecordDao.class).clone();
        offlineRecordDaoConfig.initIdentityScope(type);

        jDExceptionLogDaoConfig = daoConfigMap.get(JDExceptionLogDao.class).clone();
        jDExceptionLogDaoConfig.initIdentityScope(type);

        jDPushMessageDaoConfig = daoConfigMap.get(JDPushMessageDao.class).clone();
        jDPushMessageDaoConfig.initIdentityScope(type);

        eBookErrorLogDaoConfig = daoConfigMap.get(EBookErrorLogDao.class).clone();
        eBookErrorLogDaoConfig.initIdentityScope(type);

        readingTimeDataDaoConfig = daoConfigMap.get(ReadingTimeDataDao.class).clone();
        readingTimeDataDaoConfig.initIdentityScope(type);

        // The same clone-then-initialize pair repeats for each DAO. A DAO added to the schema also
        // needs its own field, construction and registration below.
        tobMessageIndexDaoConfig = daoConfigMap.get(TobMessageIndexDao.class).clone();
        tobMessageIndexDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config and this session, so its cached entities live in
        // this session's scope and it can reach the session itself.
        splashDao = new SplashDao(splashDaoConfig, this);
        ebookDao = new EbookDao(ebookDaoConfig, this);
        documentDao = new DocumentDao(documentDaoConfig, this);
        docBindDao = new DocBindDao(docBindDaoConfig, this);
        progressDao = new ProgressDao(progressDaoConfig, this);
        sendBookReceiveInfoDao = new SendBookReceiveInfoDao(sendBookReceiveInfoDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        bookMarkSyncDao = new BookMarkSyncDao(bookMarkSyncDaoConfig, this);
        readingDataDao = new ReadingDataDao(readingDataDaoConfig, this);
        onlineCardDao = new OnlineCardDao(onlineCardDaoConfig, this);
        pluginsConfigDao = new PluginsConfigDao(pluginsConfigDaoConfig, this);
        bookShelfDao = new BookShelfDao(bookShelfDaoConfig, this);
        ebookNoteDao = new EbookNoteDao(ebookNoteDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        mentionBookDao = new MentionBookDao(mentionBookDaoConfig, this);
        mentionUserDao = new MentionUserDao(mentionUserDaoConfig, this);
        ebookNoteRelateUserDao = new EbookNoteRelateUserDao(ebookNoteRelateUserDaoConfig, this);
        pageContentDao = new PageContentDao(pageContentDaoConfig, this);
        bookPageDao = new BookPageDao(bookPageDaoConfig, this);
        offlineRecordDao = new OfflineRecordDao(offlineRecordDaoConfig, this);
        jDExceptionLogDao = new JDExceptionLogDao(jDExceptionLogDaoConfig, this);
        jDPushMessageDao = new JDPushMessageDao(jDPushMessageDaoConfig, this);
        eBookErrorLogDao = new EBookErrorLogDao(eBookErrorLogDaoConfig, this);
        readingTimeDataDao = new ReadingTimeDataDao(readingTimeDataDaoConfig, this);
        tobMessageIndexDao = new TobMessageIndexDao(tobMessageIndexDaoConfig, this);

        // Maps each entity class to its DAO. Inherited generic methods such as insert(entity) or
        // loadAll(Class) look the DAO up here, so an entity class left out of this list would make
        // those calls fail for it.
        registerDao(Splash.class, splashDao);
        registerDao(Ebook.class, ebookDao);
        registerDao(Document.class, documentDao);
        registerDao(DocBind.class, docBindDao);
        registerDao(Progress.class, progressDao);
        registerDao(SendBookReceiveInfo.class, sendBookReceiveInfoDao);
        registerDao(BookMark.class, bookMarkDao);
        registerDao(BookMarkSync.class, bookMarkSyncDao);
        registerDao(ReadingData.class, readingDataDao);
        registerDao(OnlineCard.class, onlineCardDao);
        registerDao(PluginsConfig.class, pluginsConfigDao);
        registerDao(BookShelf.class, bookShelfDao);
        registerDao(EbookNote.class, ebookNoteDao);
        registerDao(Folder.class, folderDao);
        registerDao(MentionBook.class, mentionBookDao);
        registerDao(MentionUser.class, mentionUserDao);
        registerDao(EbookNoteRelateUser.class, ebookNoteRelateUserDao);
        registerDao(PageContent.class, pageContentDao);
        registerDao(BookPage.class, bookPageDao);
        registerDao(OfflineRecord.class, offlineRecordDao);
        registerDao(JDExceptionLog.class, jDExceptionLogDao);
        registerDao(JDPushMessage.class, jDPushMessageDao);
        registerDao(EBookErrorLog.class, eBookErrorLogDao);
        registerDao(ReadingTimeData.class, readingTimeDataDao);
        registerDao(TobMessageIndex.class, tobMessageIndexDao);
    }
    
    /**
     * Empties every DAO's identity scope. Objects callers already hold are untouched, but the next
     * load of the same key builds a new object from the database. A session opened with
     * IdentityScopeType.None has no cache here to empty.
     */
    public void clear() {
        splashDaoConfig.clearIdentityScope();
        ebookDaoConfig.clearIdentityScope();
        documentDaoConfig.clearIdentityScope();
        docBindDaoConfig.clearIdentityScope();
        progressDaoConfig.clearIdentityScope();
        sendBookReceiveInfoDaoConfig.clearIdentityScope();
        bookMarkDaoConfig.clearIdentityScope();
        bookMarkSyncDaoConfig.clearIdentityScope();
        readingDataDaoConfig.clearIdentityScope();
        onlineCardDaoConfig.clearIdentityScope();
        pluginsConfigDaoConfig.clearIdentityScope();
        bookShelfDaoConfig.clearIdentityScope();
        ebookNoteDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        mentionBookDaoConfig.clearIdentityScope();
        mentionUserDaoConfig.clearIdentityScope();
        ebookNoteRelateUserDaoConfig.clearIdentityScope();
        pageContentDaoConfig.clearIdentityScope();
        bookPageDaoConfig.clearIdentityScope();
        offlineRecordDaoConfig.clearIdentityScope();
        jDExceptionLogDaoConfig.clearIdentityScope();
        jDPushMessageDaoConfig.clearIdentityScope();
        eBookErrorLogDaoConfig.clearIdentityScope();
        readingTimeDataDaoConfig.clearIdentityScope();
        tobMessageIndexDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor. The same row loaded through
     * getEbookDao() on two different sessions comes back as two separate objects, since each
     * session keeps its own identity scope.
     */
    public SplashDao getSplashDao() {
        return splashDao;
    }

    public EbookDao getEbookDao() {
        return ebookDao;
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public DocBindDao getDocBindDao() {
        return docBindDao;
    }

    public ProgressDao getProgressDao() {
        return progressDao;
    }

    public SendBookReceiveInfoDao getSendBookReceiveInfoDao() {
        return sendBookReceiveInfoDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public BookMarkSyncDao getBookMarkSyncDao() {
        return bookMarkSyncDao;
    }

    public ReadingDataDao getReadingDataDao() {
        return readingDataDao;
    }

    public OnlineCardDao getOnlineCardDao() {
        return onlineCardDao;
    }

    public PluginsConfigDao getPluginsConfigDao() {
        return pluginsConfigDao;
    }

    public BookShelfDao getBookShelfDao() {
        return bookShelfDao;
    }

    public EbookNoteDao getEbookNoteDao() {
        return ebookNoteDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public MentionBookDao getMentionBookDao() {
        return mentionBookDao;
    }

    public MentionUserDao getMentionUserDao() {
        return mentionUserDao;
    }

    public EbookNoteRelateUserDao getEbookNoteRelateUserDao() {
        return ebookNoteRelateUserDao;
    }

    public PageContentDao getPageContentDao() {
        return pageContentDao;
    }

    public BookPageDao getBookPageDao() {
        return bookPageDao;
    }

    public OfflineRecordDao getOfflineRecordDao() {
        return offlineRecordDao;
    }

    public JDExceptionLogDao getJDExceptionLogDao() {
        return jDExceptionLogDao;
    }

    public JDPushMessageDao getJDPushMessageDao() {
        return jDPushMessageDao;
    }

    public EBookErrorLogDao getEBookErrorLogDao() {
        return eBookErrorLogDao;
    }

    public ReadingTimeDataDao getReadingTimeDataDao() {
        return readingTimeDataDao;
    }

    public TobMessageIndexDao getTobMessageIndexDao() {
        return tobMessageIndexDao;
    }

}
