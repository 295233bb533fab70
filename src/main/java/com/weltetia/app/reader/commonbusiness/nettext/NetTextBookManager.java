/*
 * Manages network-novel books stored for the logged-in user: it creates a local book record from a
 * detail object, shelves it, removes it with its cached files, asks whether to keep a book when
 * the reader leaves, and reads the cached table of contents. Every record lookup is keyed by the
 * ebook id plus the current user pin, so the same id can belong to different users. Creating a
 * record while logged in first goes through the device-binding check, and shelving builds on
 * creating. The contents cache is a JSON file named after the ebook id inside the book's cache
 * directory, which NetTextTocRequester writes. Chapter text is expected under a content
 * subdirectory of that same directory.
 */
package com.weltetia.app.reader.commonbusiness.nettext;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.R;
import com.weltetia.app.reader.commonbusiness.b.BookCoverLoader;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextTocEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TocEntity;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBottom;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.login.LoginHelper;
import com.weltetia.sdk.jdreader.common.utils.FileManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络小说书籍管理器，封装加入书架、删除书籍、目录加载等操作
 */
public class NetTextBookManager {

    /**
     * Acts only when no local record exists yet. It loads the contents from cache or network and
     * prefetches the text of the first entry. A volume entry (type 0) passes its id in the volume
     * slot and a chapter entry (type 1) passes it in the chapter slot. Any other type, an empty
     * list or a failed load does nothing.
     */
    public static void downloadFirstTocItem(final long ebookId) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        if (ebook == null) {
            NetTextTocRequester.loadToc(ebookId, new NetTextTocRequester.TocResultCallback() {
                @Override
                public void onSuccess(NetTextTocEntity entity) {
                    if (entity != null && entity.getTocList() != null && entity.getTocList().size() > 0) {
                        TocEntity tocItem = entity.getTocList().get(0);
                        if (tocItem != null) {
                            if (tocItem.getType() == 0 && tocItem.getVolumeEntity() != null) {
                                NetTextContentLoader.loadChapterContent(ebookId, new long[]{tocItem.getVolumeEntity().getVolumeId()}, null, null, false);
                            } else if (tocItem.getType() == 1 && tocItem.getChapterEntity() != null) {
                                NetTextContentLoader.loadChapterContent(ebookId, null, new long[]{tocItem.getChapterEntity().getChapterId()}, null, false);
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Resolves to success at once if the record already exists, and the detail is not read in that
     * case. Without a record, a null detail fails. When logged in, the insert and success wait for
     * checkDeviceBinding, which refuses only on the server codes it handles. When logged out, the
     * record is inserted directly.
     */
    public static void addEbookFromDetail(final long ebookId, final JDBookInfo.Detail detail,final BookOperationListener listener) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        if (ebook == null) {
            if (detail == null) {
                if (listener != null) listener.onFailure2();
                return;
            }
            if (JDReadApplicationLike.getInstance().isLogin()) {
                checkDeviceBinding(new LoginHelper.CheckBindListener() {
                    @Override
                    public void onSuccess() {
                        insertEbookRecord(detail);
                        if (listener != null) listener.onSuccess2();
                    }

                    @Override
                    public void onFailure() {
                        if (listener != null) listener.onFailure2();
                    }
                });
            } else {
                insertEbookRecord(detail);
                if (listener != null) listener.onSuccess2();
            }
        } else {
            if (listener != null) listener.onSuccess2();
        }
    }

    /**
     * Builds a record that has no downloaded file: url, bookPath, source and cert are empty,
     * format is 4 and the format name is "nettext". Its directory points at the cache folder where
     * the contents and chapter files live. Because the url is empty, deleteEbookData later skips
     * its file-deletion branch for records made here.
     */
    private static void insertEbookRecord(JDBookInfo.Detail detail) {
        Ebook ebook = new Ebook();
        ebook.setBookId(detail.ebookId);
        ebook.setOrderCode(0L);
        ebook.setSize(detail.wordCount);
        ebook.setUrl("");
        ebook.setAuthor(detail.author);
        ebook.setUserName(JDReadApplicationLike.getInstance().getLoginUserPin());
        ebook.setBookName(detail.bookName);
        ebook.setSource("");
        ebook.setCert("");
        ebook.setRandom("");
        ebook.setTypeId(1);
        ebook.setProgress(0L);
        ebook.setStateLoad(0);
        ebook.setBookState(5);
        ebook.setAddTime(System.currentTimeMillis());
        ebook.setModTime(System.currentTimeMillis());
        ebook.setBookPath("");
        ebook.setBigImageUrl(detail.newLogo);
        ebook.setSmallImageUrl(detail.newLogo);
        File cacheDir = NetTextContentLoader.getBookCacheDir(detail.ebookId);
        ebook.setDir(cacheDir.getAbsolutePath());
        ebook.setOperatingState("");
        ebook.setFormat(4);
        ebook.setFormatName("nettext");
        ebook.setBorrow_end_time("");
        ebook.setCard_num(null);
        ebook.setFileState(0);
        ebook.setUuid(StatisticsReportUtil.readDeviceUUID());
        CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
    }

    /**
     * The shelf lookup result is dereferenced directly, so a shelf row whose id is null counts as
     * not shelved. A book without a local record is never reported as shelved.
     */
    public static boolean isOnBookShelf(long ebookId) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        if (ebook == null) {
            return false;
        }
        return CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(ebook.getId()).getId() != null;
    }

    /**
     * When the book has no local record, it is created first and then read back from the database,
     * because the shelf entry needs the row id that the insert produced. If the book is already
     * shelved, the method returns without calling either listener method.
     */
    public static void addToBookShelf(final long ebookId, JDBookInfo.Detail detail,final BookOperationListener listener) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        if (ebook == null) {
            addEbookFromDetail(ebookId, detail, new BookOperationListener() {
                @Override
                public void onSuccess2() {
                    Ebook mEbook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
                    CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(mEbook.getId(), System.currentTimeMillis(), 0, JDReadApplicationLike.getInstance().getLoginUserPin());
                    if (listener != null) {
                        listener.onSuccess2();
                    }
                }

                @Override
                public void onFailure2() {
                    if (listener != null) {
                        listener.onFailure2();
                    }
                }
            });
        } else {
            if (CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(ebook.getId()).getId() != null) {
                return;
            }
            CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(ebook.getId(), System.currentTimeMillis(), 0, JDReadApplicationLike.getInstance().getLoginUserPin());
            if (listener != null) {
                listener.onSuccess2();
            }
            // The cover notification is shown only on this path, where the record already existed.
            // It is not shown after the create-then-shelve path above.
            if (ebook.getId() != null) {
                showBookNotification(ebook.getBookName(), ebook.getBigImageUrl());
            }
        }
    }

    /**
     * Shows nothing when the cover url is null or the title is empty. Otherwise the cover loader's
     * load2 does the work.
     */
    public static void showBookNotification(String title, String iconUrl) {
        if (iconUrl != null && !TextUtils.isEmpty(title)) {
            BookCoverLoader coverLoader = new BookCoverLoader(JDReadApplicationLike.getInstance().getApplication(), iconUrl, title);
            coverLoader.load2();
        }
    }

    /**
     * The record is read before deletion because the name and cover url are needed afterwards for
     * the cover loader, which is called here with the extra argument 2. Book and progress rows are
     * deleted even if no record was found, and the cache directory is removed if it exists.
     */
    public static void removeEbook(final long ebookId) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        CommonDaoManager.getEbookDaoManager().deleteEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookId);
        CommonDaoManager.getProgressDaoManager().deleteEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookId);
        File cacheDir = NetTextContentLoader.getBookCacheDir(ebookId);
        if (cacheDir.exists()) {
            FileUtils.deleteFile(cacheDir);
        }

        if (ebook != null) {
            BookCoverLoader coverLoader = new BookCoverLoader(JDReadApplicationLike.getInstance().getApplication(), ebook.getBigImageUrl(), ebook.getBookName(), 2);
            coverLoader.load2();
        }
    }

    /**
     * Index 1 is the fourth button label, which adds the book to the shelf. The shelf call passes
     * a null detail, so it only succeeds when a local record already exists. Otherwise
     * addEbookFromDetail reports failure and nothing is added or shown. On any other choice,
     * removal takes precedence over data deletion. The activity is finished after every click.
     */
    public static void showAddToShelfDialog(final Activity activity, final long ebookId, final boolean isRemoveNeed, final boolean isDeleteNeed) {
        AlertDialogBottom alertDialog = new AlertDialogBottom(activity, AlertDialogBottom.ADD_BOOKSHELF, "是否加入书架？", "", "暂不加入", "加入书架", new DialogClickListener() {

            @Override
            public void onClick(AlertDialogBase dialog, int index) {
                dialog.dismiss();
                if (1 == index) {
                    addToBookShelf(ebookId, null, new BookOperationListener() {
                        @Override
                        public void onSuccess2() {
                            ToastUtil.showToast(activity, activity.getString(R.string.add_bookshelf_success));
                        }

                        @Override
                        public void onFailure2() {

                        }
                    });
                } else {
                    if(isRemoveNeed){
                        removeEbook(ebookId);
                    }else if(isDeleteNeed){
                        deleteEbookData(ebookId);
                    }
                }
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing when no record exists. Page content and page rows are cleared only for the
     * current screen orientation. For a downloaded book, the directory removed is the parent of
     * bookPath: "/a/b/book.epub" gives "/a/b". A path without '/' makes substring throw, and the
     * catch swallows it like any other failure.
     */
    public static void deleteEbookData(long ebookId) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        if(ebook!=null){
            CommonDaoManager.getEbookDaoManager().deleteEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookId);
            CommonDaoManager.getProgressDaoManager().deleteEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookId);
            CommonDaoManager.getPageContentDaoManager().deletePageContent(ebook.getBookId(), 0L, JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
            CommonDaoManager.getBookPageDaoManager().deleteBookPage(ebook.getBookId(), 0L, JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
            if(!TextUtils.isEmpty(ebook.getUrl())){
                try {
                    FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(ebook.getUrl()));
                    String bookPath = ebook.getBookPath();
                    String dirPath = bookPath.substring(0, bookPath.lastIndexOf("/"));
                    FileManagerUtils.deleteDirectory(dirPath);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every outcome except a refusal from the server calls onSuccess, so callers proceed. This
     * covers being offline, a failed request, a login prompt and unparsable JSON.
     */
    public static void checkDeviceBinding(final LoginHelper.CheckBindListener listener) {

        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            // The offline toast is shown only when a listener is given.
            if (listener != null) {
                ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(),
                        JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.network_connect_error));
                listener.onSuccess();
            }
        } else {
            WebRequestHelper.post(URLText.BIND_URL, RequestParamsPool.getCheckAndBindDeviceParams(),
                    new ResponseCallback() {

                        @Override
                        public void onFailed() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onSuccess(String data) {
                            boolean isCanBought = true;

                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.optString("code");

                                // Codes 100 and 199 mean too many bound devices and -1 a system
                                // error. These are the only codes that refuse. Any other code
                                // allows the operation.
                                if (Integer.parseInt(code) == 100 || Integer.parseInt(code) == 199) {
                                    ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), "设备超出限制10台，请解绑后重试！");
                                    isCanBought = false;
                                } else if (Integer.parseInt(code) == -1) {
                                    ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), "系统异常，请稍后再试");
                                    isCanBought = false;
                                } else {
                                    isCanBought = true;
                                }

                                // The application-wide overflow flag is updated on every parsed
                                // response, including being reset to false when allowed.
                                JDReadApplicationLike.getInstance().setBindDeviceOverflow(!isCanBought);

                                if (isCanBought) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        }

                        @Override
                        public void onNeedLogin() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
        }

    }

    /**
     * Returns an empty list when the directory is missing, the file holds no entries, or reading
     * or parsing throws. Each purchased id marks at most the first chapter entry with that id as
     * bought. The file is rewritten only if something changed, so the flag persists for later
     * reads. For example, ids {7} and a contents list containing chapter 7 marks it bought and
     * saves the file.
     */
    public static List<TocEntity> readLocalToc(String basePath, long ebookId, long[] purchasedIds) {
        List<TocEntity> tocList = new ArrayList<>();
        File mBookDir = new File(basePath);
        if (mBookDir.exists()) {
            try {
                String chapterPath = basePath + File.separator + ebookId + ".txt";
                String chapterStr = FileUtils.readFile(JDReadApplicationLike.getInstance().getApplication(), chapterPath);
                NetTextTocEntity chapterEntiy = GsonUtils.fromJson(chapterStr, NetTextTocEntity.class);
                if (chapterEntiy != null && chapterEntiy.getTocList() != null && chapterEntiy.getTocList().size() > 0) {
                    boolean isNeedUpdate = false;
                    if (purchasedIds != null && purchasedIds.length > 0) {
                        for (long id : purchasedIds) {
                            for (int i = 0; i < chapterEntiy.getTocList().size(); i++) {
                                TocEntity tocObj = chapterEntiy.getTocList().get(i);
                                if (tocObj.getChapterEntity() != null && tocObj.getChapterEntity().getChapterId() == id) {
                                    tocObj.getChapterEntity().setBuy(true);
                                    isNeedUpdate = true;
                                    break;
                                }
                            }
                        }
                        if (isNeedUpdate) {
                            FileUtils.writeToFile(chapterPath, GsonUtils.toJson(chapterEntiy));
                        }
                    }
                    tocList = chapterEntiy.getTocList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tocList;
    }

    /**
     * Volumes become level 0 and are always marked bought. Chapters become level 1 and count as
     * bought when purchased, not VIP (flag not 1), or priced at zero or less: VIP flag 1 with
     * amount 0 gives true. Entries whose volume or chapter object is null are still added, with no
     * label or path.
     */
    public static List<TOCItem> buildTocItems(List<TocEntity> tocList, String basePath) {
        List<TOCItem> allItemList = new ArrayList<>();
        if (tocList != null && tocList.size() > 0) {
            String contentDirPath = basePath + File.separator + "content";
            for (TocEntity tocObj : tocList) {
                TOCItem item = new TOCItem();
                if (tocObj.getType() == 0) {
                    item.level = 0;
                    if (tocObj.getVolumeEntity() != null) {
                        item.navLabel = tocObj.getVolumeEntity().getVolumeName();
                        item.contentSrc = contentDirPath + File.separator + tocObj.getVolumeEntity().getVolumeId() + ".txt";
                        item.buy = true;
                    }
                } else {
                    item.level = 1;
                    if (tocObj.getChapterEntity() != null) {
                        item.navLabel = tocObj.getChapterEntity().getChapterTitle();
                        item.contentSrc = contentDirPath + File.separator + tocObj.getChapterEntity().getChapterId() + ".txt";
                        // The content path is <basePath>/content/<id>.txt, matching the chapter
                        // cache layout.
                        item.buy = tocObj.getChapterEntity().isBuy() || tocObj.getChapterEntity().getVipFlag() != 1 || tocObj.getChapterEntity().getAmount() <= 0;
                    }
                }
                item.pageNumber = 0;
                allItemList.add(item);
            }
        }
        return allItemList;
    }

    /**
     * Counts every cached entry, volume headers included, so a book with one volume header and
     * three chapters reports 4. A missing directory, empty list or read error gives 0.
     */
    public static int countLocalChapters(String basePath, long ebookId) {
        File mBookDir = new File(basePath);
        if (mBookDir.exists()) {
            try {
                String chapterPath = basePath + File.separator + ebookId + ".txt";
                String chapterStr = FileUtils.readFile(JDReadApplicationLike.getInstance().getApplication(), chapterPath);
                NetTextTocEntity chapterEntiy = GsonUtils.fromJson(chapterStr, NetTextTocEntity.class);
                if (chapterEntiy != null && chapterEntiy.getTocList() != null && chapterEntiy.getTocList().size() > 0) {
                    return chapterEntiy.getTocList().size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Result of book creation and shelving. In the shelving path, neither method is called when
     * the book is already on the shelf.
     */
    public interface BookOperationListener {
        void onSuccess2();

        void onFailure2();
    }
}
