/*
 * Builds the parameter set that the download layer reads through InterfOnDownloadParameters, from
 * one of seven book records: shelf Ebook, cloud Document, JDEBook, JDBookInfo.Detail, scan-code
 * BookListBean, JDCloudEBook or enterprise publication. Each constructor calls one private or
 * public from* method, which copies and normalises fields, derives format codes, order ids and
 * borrow flags, and reads the user's save directory. Getters then hand these values back
 * unchanged, except the size, which is converted to whole megabytes. Login state, pin and version
 * values are not stored; they are read from the application or LoginUser on every call.
 */
package com.weltetia.app.reader.download;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationListEntity;
import com.weltetia.app.reader.personcenter.dongdong.LocalUserSetting;
import com.weltetia.app.reader.personcenter.oldchangdu.SweepCodeVerificationResponseEntity;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

/**
 * Each from* method assigns only the fields it knows, so fields it skips keep their Java defaults
 * (null, 0 or false) unless a setter or an earlier call filled them.
 */
public class BookDownloadInfo implements InterfOnDownloadParameters {

    //书籍ID
    private long bookId;
    //书籍类型
    private int bookType;
    //pdf和epub等
    private String formatName;
    //文件格式
    private int format;
    //文件大小
    private long size;
    //订单ID
    private long orderId;
    /**
     * Stays 0 except in fromDetail, where a free purchased book sets it to 2; there is no setter
     * for it.
     */
    private int orderType = 0;
    //书籍来源
    private String source;
    //标记该书籍是否在本地下载过
    private boolean hasLocalBook;
    //标记该书籍的下载状态
    private int bookState;
    //标记随书赠送
    private boolean bookWelfare;
    //是否免费
    private boolean isFree = false;
    //该书籍是否在本地书架中
    private boolean fromLocalShelf;
    /**
     * Set by four of the from* methods from the source string: true for "user_borrowed_book",
     * while isBorrow is true for "borrowed_book". fromCloudEBook and fromEnterpriseEntity leave
     * both unchanged.
     */
    private boolean borrowedBuy;
    private boolean isBorrow;
    //校验秘钥
    private String key;
    //随机秘钥
    private String random;
    //试读下载地址
    private String downloadTryUrl;
    //下载地址
    private String downloadUrl;
    /**
     * Changed only through setRecived; none of the from* methods touch it.
     */
    private boolean isRecived;
    /**
     * Filled by every from* method from LocalUserSetting.getSaveBookDir for the current
     * application.
     */
    private String customSavePath;
    /**
     * Set only by fromEbook and fromDocument, from the record's own path fields.
     */
    private String ebookSavePath;
    /**
     * Last path segment of the download URL, set only by fromEbook and fromDocument.
     */
    private String ebookName;

    /**
     * Leaves every field at its default, for example bookState 0 and all strings null, so callers
     * must fill it through the setters.
     */
    public BookDownloadInfo() {
    }

    public BookDownloadInfo(JDEBook ebook, String bookFromType) {
        fromJDEBook(ebook, bookFromType);
    }

    public BookDownloadInfo(JDBookInfo.Detail bookDetail, String bookFromType) {
        fromDetail(bookDetail, bookFromType);
    }

    public BookDownloadInfo(Ebook ebook) {
        fromEbook(ebook);
    }

    public BookDownloadInfo(Document ebook) {
        fromDocument(ebook);
    }

    public BookDownloadInfo(SweepCodeVerificationResponseEntity.BookListBean ebook, String bookFromType) {
        fromBookListBean(ebook, bookFromType);
    }

    public BookDownloadInfo(JDCloudEBook ebook, String bookFromType) {
        fromCloudEBook(ebook, bookFromType);
    }

    public BookDownloadInfo(ReadingroomEnterprisePublicationListEntity.EnterprisePublicationEntity ebook, String bookFromType) {
        fromEnterpriseEntity(ebook, bookFromType);
    }

    /**
     * The welfare flag is set first; fromEbook never writes bookWelfare, so the value survives the
     * copy.
     */
    public BookDownloadInfo(Ebook ebook, boolean arg) {
        setBookWelfare(arg);
        fromEbook(ebook);
    }

    public BookDownloadInfo(JDBookInfo.Detail bookDetail, String bookFromType, boolean arg) {
        setBookWelfare(arg);
        fromDetail(bookDetail, bookFromType);
    }

    /**
     * A null ebook leaves the object untouched. Nullable wrapper getters are replaced by defaults:
     * type 1, format 2, size 0, state -1 and empty strings.
     */
    private void fromEbook(Ebook ebook) {
        if (ebook != null) {
            bookId = ebook.getBookId();
            bookType = ebook.getTypeId() == null ? 1 : ebook.getTypeId();
            formatName = ebook.getFormatName() == null ? "" : ebook.getFormatName();
            format = ebook.getFormat() == null ? 2 : ebook.getFormat();
            size = ebook.getSize() == null ? 0 : ebook.getSize();
            source = ebook.getSource() == null ? "" : ebook.getSource();
            hasLocalBook = ebook.getProgress() != null && ebook.getProgress() > 0;
            bookState = ebook.getBookState() == null ? -1 : ebook.getBookState();
            // Queries the bookshelf table under the current pin at construction time; a row for
            // this bookId means the book is on the local shelf.
            fromLocalShelf = CommonDaoManager.getBookShelfDaoManage().getBookShelf(LoginUser.getpin(), bookId) != null;
            if (ebook.getSource() != null) {
                borrowedBuy = ebook.getSource().equals("user_borrowed_book");
                isBorrow = ebook.getSource().equals("borrowed_book");
            } else {
                borrowedBuy = false;
                isBorrow = false;
            }
            // source was already turned into "" when null, so this comparison cannot see null.
            // Only "buyed_book" takes the order code, with 0 when it is missing; every other
            // source reuses the bookId as orderId.
            if (source.equals("buyed_book")) {
                orderId = ebook.getOrderCode() != null ? ebook.getOrderCode() : 0;
            } else {
                orderId = ebook.getBookId();
            }
            key = ebook.getCert() == null ? "" : ebook.getCert();
            random = ebook.getRandom() == null ? "" : ebook.getRandom();

            downloadUrl = ebook.getUrl() == null ? "" : ebook.getUrl();
            ebookSavePath = ebook.getBookPath() == null ? "" : ebook.getBookPath();
            // A state above 10 is reset to 0, and key and random are cleared, so getHasRandom
            // returns false afterwards.
            if (bookState > 10) {
                bookState = 0;
                key = "";
                random = "";
            }
            // Takes the text after the last slash, so "a/b/book.epub" gives "book.epub"; with no
            // slash, lastIndexOf returns -1 and the whole URL is kept.
            String bookName = ebook.getUrl();
            if (!TextUtils.isEmpty(bookName)) {
                this.ebookName = bookName.substring(bookName.lastIndexOf("/") + 1);
            }
            // A non-empty directory overrides the book path assigned a few lines above.
            String savePath = ebook.getDir();
            if (!TextUtils.isEmpty(savePath)) {
                this.ebookSavePath = savePath;
            }
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    /**
     * Does nothing unless bookDetail is non-null and bookFromType is non-empty. Being public, it
     * can also be called again to overwrite the values of an existing object.
     */
    public void fromDetail(JDBookInfo.Detail bookDetail, String bookFromType) {
        if (bookDetail != null && !TextUtils.isEmpty(bookFromType)) {
            bookId = bookDetail.ebookId;
            bookType = 1;
            formatName = bookDetail.format;
            // Only "epub" gives format 2; any other text, including "pdf", gives 1.
            if (bookDetail.format.equals("epub")) {
                format = 2;
            } else {
                format = 1;
            }
            // The detail size is in megabytes and is stored in bytes: 2.5 becomes 2621440, which
            // getDownloadBookSize turns back into 2.
            size = (long) (bookDetail.size * 1024.0 * 1024.0);
            // Only purchased books carry a real order id and the free flag. Other sources use the
            // ebookId as orderId and leave isFree and orderType as they were.
            if (bookFromType.equals("buyed_book")) {
                orderId = bookDetail.orderId;
                if (bookDetail.isFree) {
                    orderType = 2;
                }
                isFree = bookDetail.isFree;
            } else {
                orderId = bookDetail.ebookId;
            }
            // The try URL is replaced only by a non-empty value, so one set earlier survives an
            // empty detail field.
            if (!TextUtils.isEmpty(bookDetail.tryDownLoadUrl)) {
                downloadTryUrl = bookDetail.tryDownLoadUrl;
            }
            source = bookFromType;
            hasLocalBook = false;
            fromLocalShelf = false;
            borrowedBuy = bookFromType.equals("user_borrowed_book");
            isBorrow = bookFromType.equals("borrowed_book");
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    public void fromJDEBook(JDEBook book, String bookFromType){
        if (book != null && !TextUtils.isEmpty(bookFromType)) {
            bookId = book.getBookId();
            bookType = 1;
            format = book.format;
            formatName = book.formatMeaning;
            // Same megabyte-to-byte conversion as fromDetail, done in float arithmetic here.
            size = (long) (book.size * 1024.0f * 1024.0f);
            if (bookFromType.equals("buyed_book")) {
                // For purchased books an orderId of 0 falls back to the bookId, which matches what
                // other sources use.
                if (0 == book.orderId) {
                    orderId = book.getBookId();
                    //没有orderId时，将该参数设置为bookId
                } else {
                    orderId = book.orderId;
                }
            } else {
                orderId = book.getBookId();
            }
            this.source = bookFromType;
            this.hasLocalBook = false;
            this.fromLocalShelf = false;
            this.borrowedBuy = bookFromType.equals("user_borrowed_book");
            this.isBorrow = bookFromType.equals("borrowed_book");
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    public void fromBookListBean(SweepCodeVerificationResponseEntity.BookListBean book, String bookFromType) {
        if (book != null && !TextUtils.isEmpty(bookFromType)) {
            bookId = book.getEbookId();
            bookType = 1;
            // An empty format string gives format -1, while formatName keeps the empty or null
            // value as given.
            if (!TextUtils.isEmpty(book.getFormat())) {
                format = book.getFormat().equals("epub") ? 2 : 1;
            } else {
                format = -1;
            }
            formatName = book.getFormat();
            size = (long) (book.getFileSize() * 1024.0 * 1024.0);
            // The order id is copied whatever the source, unlike fromDetail and fromJDEBook.
            orderId = book.getOrderId();
            source = bookFromType;
            hasLocalBook = false;
            fromLocalShelf = false;
            borrowedBuy = bookFromType.equals("user_borrowed_book");
            isBorrow = bookFromType.equals("borrowed_book");
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    /**
     * Used for cloud-storage documents. source is fixed to "cloud_storage_book" whatever the
     * caller passes elsewhere.
     */
    private void fromDocument(Document ebook) {
        if (ebook != null) {
            // The server id comes from the document binding of the logged-in pin; with no binding,
            // or no server id, bookId becomes 0.
            DocBind docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(ebook.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            bookId = docBind != null && docBind.getServerId() != null ? docBind.getServerId() : 0;
            bookType = 1;
            // A book type of 2 is named epub and any other value pdf, while format keeps the raw
            // book type number.
            if (ebook.getBookType() == 2) {
                formatName = "epub";
            } else {
                formatName = "pdf";
            }
            format = ebook.getBookType();
            size = ebook.getSize() != null ? ebook.getSize() : 0;
            // The same URL serves as both the try and the full download URL, and both are left
            // unchanged when it is empty.
            if (!TextUtils.isEmpty(ebook.getDownloadUrl())) {
                downloadTryUrl = ebook.getDownloadUrl();
                downloadUrl = ebook.getDownloadUrl();
            }
            source = "cloud_storage_book";
            hasLocalBook = ebook.getProgress() != null && ebook.getProgress() > 0;
            fromLocalShelf = false;
            bookState = ebook.getBookState() == null ? -1 : ebook.getBookState();
            // Same reset as fromEbook for states above 10, except that key and random are not
            // touched here.
            if (bookState > 10) {
                bookState = 0;
            }
            String bookName = ebook.getDownloadUrl();
            if (!TextUtils.isEmpty(bookName)) {
                this.ebookName = bookName.substring(bookName.lastIndexOf("/") + 1);
            }

            String savePath = ebook.getBookPath();
            if (!TextUtils.isEmpty(savePath)) {
                this.ebookSavePath = savePath;
            }
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    /**
     * The format comes from the URL. If the entity type is non-empty and appears in the URL, it
     * decides; otherwise the query string is dropped and the lower-cased suffix decides. For
     * example, "x/Book.EPUB?sig=1" becomes "x/book.epub" and gives 2. When neither check matches,
     * format keeps its earlier value.
     */
    private void fromCloudEBook(JDCloudEBook ebook, String bookFromType) {
        if (ebook != null && !TextUtils.isEmpty(bookFromType)) {
            bookId = ebook.getId();
            bookType = 1;
            if (!TextUtils.isEmpty(ebook.getUrl())) {
                if (!TextUtils.isEmpty(ebook.getEntityType()) && ebook.getUrl().contains(ebook.getEntityType())) {
                    if (ebook.getEntityType().equals("epub")) {
                        format = 2;
                    } else if (ebook.getEntityType().equals("pdf")) {
                        format = 1;
                    }
                } else {
                    String url;
                    if (ebook.getUrl().contains("?")) {
                        url = ebook.getUrl().substring(0, ebook.getUrl().indexOf("?")).toLowerCase();
                    } else {
                        url = ebook.getUrl().toLowerCase();
                    }
                    if (url.endsWith("epub")) {
                        format = 2;
                    } else if (url.endsWith("pdf")) {
                        format = 1;
                    }
                }
            }
            // formatName comes from getType, which is separate from the entity type used above to
            // pick format.
            formatName = ebook.getType();
            size = ebook.getSize();
            // The cloud URL is stored only as the try URL; downloadUrl is not set here.
            if (!TextUtils.isEmpty(ebook.getUrl())) {
                downloadTryUrl = ebook.getUrl();
            }
            source = bookFromType;
            hasLocalBook = false;
            fromLocalShelf = false;
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    /**
     * Follows fromDocument's book-type naming but takes bookId, size and URL straight from the
     * entity. Only the try URL is filled.
     */
    private void fromEnterpriseEntity(ReadingroomEnterprisePublicationListEntity.EnterprisePublicationEntity ebook, String bookFromType) {
        if (ebook != null && !TextUtils.isEmpty(bookFromType)) {
            bookId = ebook.getEbookId();
            bookType = 1;
            if (ebook.getBookType() == 2) {
                formatName = "epub";
            } else {
                formatName = "pdf";
            }
            format = ebook.getBookType();
            size = ebook.getSize();
            if (!TextUtils.isEmpty(ebook.getFileUrl())) {
                downloadTryUrl = ebook.getFileUrl();
            }
            source = bookFromType;
            hasLocalBook = false;
            fromLocalShelf = false;
            customSavePath = LocalUserSetting.getSaveBookDir(JDReadApplicationLike.getInstance().getApplication());
        }
    }

    @Override
    public boolean getIsLogin() {
        return JDReadApplicationLike.getInstance().isLogin();
    }

    @Override
    public long getDownloadBookId() {
        return bookId;
    }

    @Override
    public int getDownloadBookType() {
        return bookType;
    }

    @Override
    public String getDownloadFromatName() {
        return formatName;
    }

    @Override
    public int getDownloadEbookFormat() {
        return format;
    }

    /**
     * Integer division turns bytes into whole megabytes and drops the remainder; anything under
     * 1048576 bytes reports 0.
     */
    @Override
    public long getDownloadBookSize() {
        return size / 1024 / 1024;
    }

    @Override
    public long getDownloadBookOrderId() {
        return orderId;
    }

    @Override
    public String getLocalBookSource() {
        return source;
    }

    @Override
    public boolean hasLocalBook() {
        return hasLocalBook;
    }

    @Override
    public String getPin() {
        // getpin is called twice; a null pin is returned as an empty string.
        return LoginUser.getpin() == null ? "" : LoginUser.getpin();
    }

    @Override
    public int getLocalBookDownloadState() {
        return bookState;
    }

    @Override
    public int getIsCompanyVersion() {
        // Returns the same integer status as getVersionStatus, while getHasCompanyVersion returns
        // the application's boolean flag.
        return JDReadApplicationLike.getInstance().getVersionStatus();
    }

    @Override
    public boolean getHasCompanyVersion() {
        return JDReadApplicationLike.getInstance().getIsCompanyVersion();
    }

    @Override
    public String getJDS() {
        return JDReadApplicationLike.jds;
    }

    @Override
    public int getVersionStatus() {
        return JDReadApplicationLike.getInstance().getVersionStatus();
    }

    @Override
    public boolean getFromLocalShelf() {
        return fromLocalShelf;
    }

    public void setFromLocalShelf(boolean isFromLocalShelf) {
        this.fromLocalShelf = isFromLocalShelf;
    }

    @Override
    public boolean getBorrowedBuy() {
        return borrowedBuy;
    }

    @Override
    public boolean getIsBorrow() {
        return isBorrow;
    }

    @Override
    public boolean getHasRandom() {
        // True only for a non-null, non-empty random; fromEbook clears it when the state is above
        // 10.
        return !TextUtils.isEmpty(random);
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getDownloadTryUrl() {
        return downloadTryUrl;
    }

    public void setDownloadTryUrl(String downloadTryUrl) {
        this.downloadTryUrl = downloadTryUrl;
    }

    @Override
    public boolean getIsRecived() {
        return isRecived;
    }

    @Override
    public String getCustomSavePath() {
        return customSavePath;
    }

    public void setCustomSavePath(String customSavePath) {
        this.customSavePath = customSavePath;
    }

    @Override
    public String getEbookSavePath() {
        return ebookSavePath;
    }

    public void setEbookSavePath(String ebookSavePath) {
        this.ebookSavePath = ebookSavePath;
    }

    @Override
    public String getDownloadEBookName() {
        // May return null when the source record had no URL or was built by a from* method that
        // does not set the name.
        return this.getEbookName();
    }

    @Override
    public int getOrderType() {
        return orderType;
    }

    @Override
    public boolean getIsFree() {
        return isFree;
    }

    @Override
    public boolean isTobVersion() {
        // True only when the application's version status equals 1.
        return 1 == JDReadApplicationLike.getInstance().getVersionStatus();
    }

    @Override
    public boolean getIsBookWelfare() {
        // Returns the value given to the two welfare constructors or to setBookWelfare, false
        // otherwise.
        return getBookWelfare();
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setHasLocalBook(boolean hasLocalBook) {
        this.hasLocalBook = hasLocalBook;
    }

    public void setBookState(int bookState) {
        this.bookState = bookState;
    }

    public void setBorrowedBuy(boolean borrowedBuy) {
        this.borrowedBuy = borrowedBuy;
    }

    public void setBorrow(boolean borrow) {
        isBorrow = borrow;
    }

    public void setRecived(boolean recived) {
        isRecived = recived;
    }

    public String getEbookName() {
        return ebookName;
    }

    public void setEbookName(String ebookName) {
        this.ebookName = ebookName;
    }

    public boolean getBookWelfare() {
        return bookWelfare;
    }

    public void setBookWelfare(boolean bookWelfare) {
        this.bookWelfare = bookWelfare;
    }
}
