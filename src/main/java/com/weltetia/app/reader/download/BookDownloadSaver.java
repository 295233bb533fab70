/*
 * Persists books for the download module: each instance holds the calling activity, a user pin
 * and, depending on the constructor, at most one source entity whose metadata is copied into local
 * records. saveOrUpdateBookToLocal branches on the download source string: "cloud_storage_book"
 * files become Document rows, and every other source becomes an Ebook row filled from whichever
 * entity was supplied, plus DRM and download fields. When a row saves with a positive id, a
 * BookShelf row pointing at it is added. The other callbacks delete an ebook, store online card
 * data, mark a download's state, re-shelve an ebook, open a finished book, or show a card web
 * page.
 */
package com.weltetia.app.reader.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationListEntity;
import com.weltetia.app.reader.personcenter.oldchangdu.SweepCodeVerificationResponseEntity;
import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.OnlineCard;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import org.json.JSONArray;
import org.json.JSONException;

public class BookDownloadSaver implements InterfOnDownloadOperation {
    /**
     * Pin given at construction; it keys ebook lookups, deletes and Ebook.userName, while the
     * shelf rows in saveOrUpdateBookToLocal take the application's login pin instead.
     */
    private String userName;
    private Activity activity;
    private Context context;
    /**
     * Only one of these five source fields is set by any constructor, and the rest stay null;
     * saveOrUpdateBookToLocal copies metadata from whichever one is non-null.
     */
    private ReadingroomEnterprisePublicationListEntity.EnterprisePublicationEntity enterprisePublication;
    private SweepCodeVerificationResponseEntity.BookListBean bookListEntry;
    private JDBookInfo.Detail bookDetail;
    private JDEBook ebook;
    private JDCloudEBook cloudEbook;

    /**
     * With no source entity, saveOrUpdateBookToLocal sets no title or author, so the record keeps
     * only what the lookup or the download parameters supply.
     */
    public BookDownloadSaver(Activity activity, String userPin) {
        this.activity = activity;
        this.context = activity;
        this.userName = userPin;
    }

    public BookDownloadSaver(Activity activity, String userPin, SweepCodeVerificationResponseEntity.BookListBean bookListEntry) {
        this.activity = activity;
        this.context = activity;
        this.userName = userPin;
        this.bookListEntry = bookListEntry;
    }

    public BookDownloadSaver(Activity activity, String userPin, JDBookInfo.Detail bookDetail) {
        this.activity = activity;
        this.context = activity;
        this.userName = userPin;
        this.bookDetail = bookDetail;
    }

    public BookDownloadSaver(Activity activity, String userPin, JDCloudEBook cloudEbook) {
        this.activity = activity;
        this.context = activity;
        this.userName = userPin;
        this.cloudEbook = cloudEbook;
    }

    public BookDownloadSaver(Activity activity, String userPin, ReadingroomEnterprisePublicationListEntity.EnterprisePublicationEntity enterprisePublication) {
        this.activity = activity;
        this.context = activity;
        this.userName = userPin;
        this.enterprisePublication = enterprisePublication;
    }

    public BookDownloadSaver(Activity activity, String userPin, JDEBook ebook) {
        this.activity = activity;
        this.context = activity;
        this.userName = userPin;
        this.ebook = ebook;
    }

    @Override
    public void askUserIsAllowUseMobileNetwork() {

    }

    @Override
    public void readLocalBook(long ebookId) {

    }

    //根据条件，把删除ebook表中保存的本地记录信息
    @Override
    public boolean deleteLocalBook(long ebookId) {
        // Reports true whenever deleteEBook returns without throwing; any exception is swallowed
        // and turned into false, so the caller gets no cause.
        boolean delete = false;
        try {
            CommonDaoManager.getEbookDaoManager().deleteEBook(userName, ebookId);
            delete = true;
        } catch (Exception e) {
        }
        return delete;
    }

    //点击去购买，进入网页
    @Override
    public void goBuyOnlineCard(int expiredType) {
        // startActivity needs the activity; without one the call does nothing.
        if (null == this.activity) {
            return;
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("UrlKey", URLText.url("http://reader.example/viva_faq.action"));
        intent.putExtra("TopbarKey", true);
        intent.putExtra("TitleKey", "了解畅读卡");
        activity.startActivity(intent);
    }

    //保存畅读追加信息
    @Override
    public void saveOnlineCard(String onlineCardName, String onlineCardEndTime, int expiretype) {
        OnlineCard onlineCard = new OnlineCard();
        onlineCard.setCardNum(onlineCardName);
        onlineCard.setEnd(onlineCardEndTime);
        // The pin comes from the current login, not from userName; when nobody is logged in the
        // card is stored without a pin.
        String userName = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (!TextUtils.isEmpty(userName)) {
            onlineCard.setUserPin(userName);
        }

        // Only expiretype 1 marks the card expired; 0, 2 or any other value stores it as not
        // expired.
        if (1 == expiretype) {
            onlineCard.setIsExpire(true);
        } else {
            onlineCard.setIsExpire(false);
        }

        // Version status 1 stores from-type 1 and the company id as a bare string, and leaves cid
        // unset if there is no company info; any other status stores "tocversion" with from-type
        // 0, unlike appendCompanyId, which builds JSON arrays.
        if (1 == JDReadApplicationLike.getInstance().getVersionStatus()) {
            onlineCard.setFromType(1);
            String companyId = null;
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                onlineCard.setCid(companyId);
            }
        } else {
            onlineCard.setCid("tocversion");
            onlineCard.setFromType(0);
        }

        CommonDaoManager.getOnlineCardDaoManager().insertOrUpdateOnlineCard(onlineCard);
    }

    @Override
    public void saveOrUpdateBookToLocal(InterfOnDownloadResponseParameters downloadResponseParams) {


        // The download id is looked up as an ebook id in the document table, and an existing row
        // is reused so insertOrUpdateEBook updates it rather than adding a second one.
        if (downloadResponseParams.getDownloadBookSource().equals("cloud_storage_book")) {
            Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(downloadResponseParams.getDownloadBookId());
            if (document == null) {
                document = new Document();
            }

            // Without a cloudEbook, only the path fields below change on the document.
            if (cloudEbook != null) {
                document.setServerId(cloudEbook.getId());
                document.setBookName(cloudEbook.getName());
                document.setSize(cloudEbook.getSize());
                document.setAddAt(System.currentTimeMillis());
                document.setModTime(System.currentTimeMillis());
                // "epub" gives book type 2; every other entity type gives 1.
                if (cloudEbook.getEntityType().equals("epub")) {
                    document.setBookType(2);
                } else {
                    document.setBookType(1);
                }
                document.setFileState(0);
                document.setFromCloudDisk(0);
                document.setUserPin(JDReadApplicationLike.getInstance().getLoginUserPin());
                document.setDownloadUrl(downloadResponseParams.getDownloadBookDownloadUrl());
                document.setOpfMd5(cloudEbook.getSign());
                // Merges the current company or consumer marker into the document's existing cid
                // JSON array.
                document.setCid(appendCompanyId(document.getCid()));
            }

            String savePath = downloadResponseParams.getDownloadEbookSavePath();
            // Book path is the folder including its trailing slash: "/sdcard/books/a.epub" gives
            // "/sdcard/books/"; a path without "/" gives lastIndexOf -1, so substring(0, 0) is "".
            // The full path goes to bookSource.
            if (TextUtils.isEmpty(savePath)) {
                document.setBookPath("");
            } else {
                document.setBookPath(savePath.substring(0, savePath.lastIndexOf("/") + 1));
            }
            document.setBookSource(savePath);
            long documentRawId = CommonDaoManager.getDocumentDaoManager().insertOrUpdateEBook(document);
            // A shelf row is added only for a positive row id; here ebookRowId is -1 because the
            // row points at a document, the reverse of the ebook branch below.
            if (documentRawId > 0) {
                long maxReorderId = CommonDaoManager.getBookShelfDaoManage()
                        .getLargerReorderId(JDReadApplicationLike.getInstance().getLoginUserPin());
                BookShelf bookShelf = new BookShelf();
                bookShelf.setEbookRowId(-1L);
                bookShelf.setDocumentId(documentRawId);
                bookShelf.setReorderId(maxReorderId);
                bookShelf.setFolderDirId(-1L);
                bookShelf.setFolderReorderId(-1L);
                bookShelf.setUserId(JDReadApplicationLike.getInstance().getLoginUserPin());
                bookShelf.setChangeTime(System.currentTimeMillis());
                CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(bookShelf);
            }
        } else {

            // Every non-cloud source is stored as an Ebook, looked up by the download id together
            // with this saver's userName.
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(downloadResponseParams.getDownloadBookId(), userName);
            if (ebook == null) {
                ebook = new Ebook();
            }
            // An enterprise download with no entity returns here, so nothing is saved or shelved.
            if (downloadResponseParams.getDownloadBookSource().equals("enterprise_publication")) {
                if (enterprisePublication == null) {
                    return;
                }
                ebook.setBookId((long) enterprisePublication.getEbookId());
                ebook.setBookName(enterprisePublication.getTitle());
                ebook.setAuthor(enterprisePublication.getAuthor());
                ebook.setSize((long) enterprisePublication.getSize());
                ebook.setAddTime(System.currentTimeMillis());
                ebook.setModTime(System.currentTimeMillis());
                ebook.setSmallImageUrl(enterprisePublication.getCoverImage());
                ebook.setBigImageUrl(enterprisePublication.getCoverImage());
                // Format 1 is named "pdf" and any other value "epub"; the numeric format is stored
                // unchanged.
                ebook.setFormatName(enterprisePublication.getFormat() == 1 ? "pdf" : "epub");
                ebook.setFormat(enterprisePublication.getFormat());
                ebook.setTypeId(1);
                ebook.setFileState(0);

            } else {
                // The following three blocks don't exclude each other in code, but since any
                // constructor sets at most one source, at most one runs.
                if (bookDetail != null) {
                    ebook.setBookId(bookDetail.ebookId);
                    ebook.setBookName(bookDetail.bookName);
                    ebook.setAuthor(bookDetail.author);
                    // Size is scaled by 1024*1024, so 2.5 becomes 2621440 bytes.
                    ebook.setSize((long) (bookDetail.size * 1024.0 * 1024));
                    ebook.setAddTime(System.currentTimeMillis());
                    ebook.setModTime(System.currentTimeMillis());
                    ebook.setSmallImageUrl(bookDetail.newLogo);
                    ebook.setBigImageUrl(bookDetail.largeLogo);
                    ebook.setFormatName(bookDetail.format);
                    // "epub" maps to 2, "pdf" to 1 (as in the enterprise branch) and any other
                    // format name to 3.
                    if (bookDetail.format.equals("epub")) {
                        ebook.setFormat(2);
                    } else if (bookDetail.format.equals("pdf")) {
                        ebook.setFormat(1);
                    } else {
                        ebook.setFormat(3);
                    }
                    ebook.setTypeId(1);
                    ebook.setFileState(0);

                }

                if (bookListEntry != null) {
                    ebook.setBookId(bookListEntry.getEbookId());
                    ebook.setBookName(bookListEntry.getName());
                    ebook.setAuthor(bookListEntry.getAuthor());
                    ebook.setSize((long) (bookListEntry.getFileSize() * 1024.0 * 1024));
                    ebook.setAddTime(System.currentTimeMillis());
                    ebook.setModTime(System.currentTimeMillis());
                    ebook.setSmallImageUrl(bookListEntry.getImageUrl());
                    ebook.setBigImageUrl(bookListEntry.getLargeImageUrl());
                    ebook.setFormatName(bookListEntry.getFormat());
                    if (bookListEntry.getFormat().equals("epub")) {
                        ebook.setFormat(2);
                    } else if (bookListEntry.getFormat().equals("pdf")) {
                        ebook.setFormat(1);
                    } else {
                        ebook.setFormat(3);
                    }
                    ebook.setTypeId(1);
                    ebook.setFileState(0);
                }

                if (this.ebook != null) {
                    ebook.setBookId(this.ebook.getBookId());
                    ebook.setBookName(this.ebook.getName());
                    ebook.setAuthor(this.ebook.author);
                    // The order id is copied only in this branch; the others leave any stored
                    // order code as it was.
                    ebook.setSize((long) (this.ebook.size * 1024f * 1024));
                    ebook.setAddTime(System.currentTimeMillis());
                    ebook.setModTime(System.currentTimeMillis());
                    ebook.setSmallImageUrl(this.ebook.getNewImgUrl());
                    ebook.setBigImageUrl(this.ebook.getNewLargeImageUrl());
                    ebook.setFormatName(this.ebook.getFormatMeaning());
                    ebook.setFormat(this.ebook.getFormat());
                    ebook.setTypeId(1);
                    ebook.setFileState(0);
                    ebook.setOrderCode(this.ebook.orderId);
                }

            }

            // cid is merged rather than replaced, so company ids already on a reused record stay.
            String cid = ebook.getCid();
            ebook.setCid(appendCompanyId(cid));
            // A uuid is generated only once; a record reused from the lookup keeps the one it
            // already has.
            if (TextUtils.isEmpty(ebook.getUuid())) {
                String uuid = DrmTools.getUuid();
                // A fresh uuid without the prefix is replaced by the prefix plus
                // SecretKeyUtil.encrypt over the book id string, the login pin and the raw uuid;
                // if encryption throws, the raw uuid is kept.
                if (!uuid.contains("ibyxt270")) {
                    try {
                        uuid = "ibyxt270" + SecretKeyUtil.encrypt(ebook.getBookId() + "", JDReadApplicationLike.getInstance().getLoginUserPin(), uuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ebook.setUuid(uuid);
            }
            ebook.setUserName(userName);
            ebook.setSource(downloadResponseParams.getDownloadBookSource());

            // A null or empty card number is stored as "" rather than null.
            String cardNumber = downloadResponseParams.getOnlineCardNo();
            if (TextUtils.isEmpty(cardNumber)) {
                ebook.setCard_num("");
            } else {
                ebook.setCard_num(cardNumber);
            }

            // dir holds the folder with its trailing slash and bookPath the full file path; an
            // empty save path clears both.
            String savePath = downloadResponseParams.getDownloadEbookSavePath();
            if (TextUtils.isEmpty(savePath)) {
                ebook.setDir("");
                ebook.setBookPath("");
            } else {
                ebook.setDir(savePath.substring(0, savePath.lastIndexOf("/") + 1));
                ebook.setBookPath(savePath);
            }
            // URL, random value and key from the download response overwrite whatever the record
            // held.
            ebook.setUrl(downloadResponseParams.getDownloadBookDownloadUrl());
            ebook.setRandom(downloadResponseParams.getDownloadBookRandom());
            ebook.setCert(downloadResponseParams.getDownloadBookKey());

            if (TextUtils.isEmpty(ebook.getUrl())) {
                ebook.setUrl(downloadResponseParams.getDownloadBookDownloadUrl());
            }
            if (TextUtils.isEmpty(ebook.getCard_num()) && !TextUtils.isEmpty(downloadResponseParams.getOnlineCardNo())) {
                ebook.setCard_num(downloadResponseParams.getOnlineCardNo());
            }

            // "tryread_book" downloads are saved but never get a shelf row; every other source
            // with a positive row id is shelved.
            long ebookRawId = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
            if (ebookRawId > 0) {
                if (!downloadResponseParams.getDownloadBookSource().equals("tryread_book")) {
                    long maxReorderId = CommonDaoManager.getBookShelfDaoManage()
                            .getLargerReorderId(JDReadApplicationLike.getInstance().getLoginUserPin());
                    BookShelf bookShelf = new BookShelf();
                    bookShelf.setEbookRowId(ebookRawId);
                    bookShelf.setDocumentId(-1L);
                    // The reorder id comes from getLargerReorderId for the logged-in pin, and the
                    // -1 folder values are the same ones every shelf row in this class uses.
                    bookShelf.setReorderId(maxReorderId);
                    bookShelf.setFolderDirId(-1L);
                    bookShelf.setFolderReorderId(-1L);
                    bookShelf.setUserId(JDReadApplicationLike.getInstance().getLoginUserPin());
                    bookShelf.setChangeTime(System.currentTimeMillis());
                    CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(bookShelf);
                }
            }

            MZLog.eOutConsole(BookDownloadSaver.class.getSimpleName(), ebook.toString());
        }

    }


    @Override
    public void saveBookToBookShlefAndRefresh(long ebookId) {

        // Needs context and a non-empty userName; without them no lookup or shelf change happens.
        if (context == null || TextUtils.isEmpty(userName)) {
            return;
        }


        // The shelf row links to the ebook's database row id, not the book id passed in; if no
        // record exists for this id and user, nothing is added.
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, userName);
        if (ebook != null) {
            BookShelf bookShelf = new BookShelf();
            bookShelf.setEbookRowId(ebook.getId());
            bookShelf.setDocumentId(-1L);
            // Reorder id is looked up for the login pin while userId below is this saver's
            // userName, so the two may refer to different users.
            bookShelf.setReorderId(CommonDaoManager.getBookShelfDaoManage()
                    .getLargerReorderId(JDReadApplicationLike.getInstance().getLoginUserPin()));
            bookShelf.setFolderDirId(-1L);
            bookShelf.setFolderReorderId(-1L);
            bookShelf.setUserId(userName);
            bookShelf.setChangeTime(System.currentTimeMillis());
            CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(bookShelf);
        }

    }

    @Override
    public void toOpenDownloadBook(long ebookRawId) {
        //下载完成后直接打开阅读页
        if (null == activity) {
            // Opening needs the activity as the launching context; without it the call is ignored.
            return;
        }

        // The value passed in is a database row id, such as the one insertOrUpdateEBook returns,
        // not a book id.
        OpenBookInfo openBookInfo = new OpenBookInfo(ebookRawId);
        OpenBookHelper.openDocument(activity, openBookInfo, null);
    }

    @Override
    public void updateDownloadStaus(InterfOnDownloadResponseParameters downloadResponseParams) {
        // Only an existing record for this id and userName is updated, with book state 100; a
        // missing record is left missing.
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(downloadResponseParams.getDownloadBookId(), userName);
        if (ebook != null) {
            ebook.setBookState(100);
            CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
        }
    }

    // Adds the current company id (or the "tocversion" flag) to the JSON array of company ids
    private String appendCompanyId(String cid) {
        // Consumer builds append "tocversion" unless the string already contains it, so null
        // becomes ["tocversion"] and ["c1"] becomes ["c1","tocversion"]; other builds append the
        // company id if no element equals it exactly. With no company info, or when cid isn't
        // valid JSON, cid comes back unchanged.
        try {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                if (!TextUtils.isEmpty(cid)) {
                    if (!cid.contains("tocversion")) {
                        JSONArray jsonArray = new JSONArray(cid);
                        jsonArray.put("tocversion");
                        cid = jsonArray.toString();
                    }
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put("tocversion");
                    cid = jsonArray.toString();
                }
            } else if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                if (!TextUtils.isEmpty(cid)) {
                    JSONArray jsonArray = new JSONArray(cid);
                    if (!containsId(jsonArray, companyId)) {
                        jsonArray.put(companyId);
                        cid = jsonArray.toString();
                    }
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(companyId);
                    cid = jsonArray.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cid;
    }

    /**
     * Exact element match via optString, unlike the substring test used for "tocversion".
     */
    private static boolean containsId(JSONArray jsonArray, String id) {
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

}
