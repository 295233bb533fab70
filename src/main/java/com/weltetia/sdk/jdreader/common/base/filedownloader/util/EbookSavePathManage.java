/*
 * Works out where a downloaded ebook is stored and packages that location for the downloader. The
 * constructor reads format, book id, custom path, pin and local-book flag from the download
 * parameters and picks a root folder. It then derives the file name, book folder and full file
 * path in that order, because the folder and path builders refuse to run without a name. Any
 * existing file, or empty folder, at the derived locations is deleted during construction.
 * getDownloadFileParameters then bundles these values, once, into the object handed to the
 * download core.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;

import java.io.File;

public class EbookSavePathManage {
    private String cusrtomSavePath; //自定义下载位置
    private String currentFormatDir; //图书格式目录
    private String ebookSaveDir;
    private String ebookSavePath;
    private String ebookSaveName;
    private long ebookId;
    private int ebookFormat;
    private String ebookDownloadUrl;
    private boolean hasDownload;

    private String EPUB_DIR = "epub"; // epub 图书的保存目录
    private String PDF_DIR = "pdf"; // pdf 图书的保存目录

    private Context mContext;
    private String pin;

    private InterfDownloadFileParameters mDownloadFileParameters;
    private boolean immutable; // 是否是不可变的文件
    private String childDirName;

    /* 外部存储单元 */
    private long TotalSize; // 总存储容量
    private long AvailableSize; // 可用存储容量

    /**
     * 优先级存储空间
     */
    private int currentSpacesad;

    /**
     * 获取url中的文件后缀（去掉?后的参数）
     *
     * @param url
     * @return
     */
    public static String getSuffix(String url) {
        int indexOf = url.indexOf("?");
        String path = indexOf >= 0 ? url.substring(0, indexOf) : url;
        int dot = path.lastIndexOf(".");
        int lastSlash = path.lastIndexOf("/");
        int schemeEnd = path.indexOf("://");
        // Only a dot in the last path segment, after the host, marks a suffix; otherwise there is none.
        if (dot > lastSlash && (schemeEnd < 0 || lastSlash > schemeEnd + 2)) {
            return path.substring(dot);
        } else {
            return "";
        }
    }

    /**
     * 保存图书的根目录
     */
    private File root;

    /**
     * 仅仅从内置存储中查询
     */
    public static int SPACE_ONLY_INTERNAL = 0;
    /**
     * 仅仅从卡上查询
     */
    public static int SPACE_ONLY_EXTERNAL = 1;
    /**
     * 优先从内置存储中查询，找不到的话从外置存储中查询
     */
    public static int SPACE_PRIORITY_INTERNAL = 2;
    /**
     * 优先外置存储
     */
    public static int SPACE_PRIORITY_EXTERNAL = 3;

    /**
     * -1 matches none of the SPACE_ constants, so createRoot uses its fallback branch while this
     * value holds.
     */
    private int space = -1;

    public EbookSavePathManage(Context mContext, InterfOnDownloadParameters interfOnDownloadParameters, String ebookDownloadUrl) {
        this.mContext = mContext;
        this.ebookFormat = interfOnDownloadParameters.getDownloadEbookFormat();
        this.cusrtomSavePath = interfOnDownloadParameters.getCustomSavePath();
        this.ebookId = interfOnDownloadParameters.getDownloadBookId();
        // Runs while space still holds -1 (it is set on the next line), so with no custom path the
        // root is the app's external files folder; assigning space afterwards does not re-run
        // this.
        this.root = createRoot(mContext, cusrtomSavePath);
        this.space = 3;
        this.pin = interfOnDownloadParameters.getPin();
        this.ebookDownloadUrl = ebookDownloadUrl;
        this.hasDownload = interfOnDownloadParameters.hasLocalBook();


        // Must run before initParameters, because the path builders embed currentFormatDir in
        // every path.
        initEbookFormatDir(ebookFormat);
        initParameters(this.ebookDownloadUrl, ebookId, pin);

        // The custom folder is created only after the paths were derived; mkdirs reports failure
        // by returning false, which is ignored, so the paths can point into a folder that does not
        // exist.
        try {
            if (!TextUtils.isEmpty(cusrtomSavePath)) {
                File path = new File(cusrtomSavePath);
                if (!path.exists()) {
                    path.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps format 1 to the pdf folder and 2 to the epub folder; any other value leaves
     * currentFormatDir null.
     */
    private void initEbookFormatDir(int ebookFormat) {
        if (ebookFormat == 1) {
            currentFormatDir = PDF_DIR;
        } else if (ebookFormat == 2) {
            currentFormatDir = EPUB_DIR;
        }
    }

    private void initParameters(String ebookDownloadUrl, long ebookId, String pin) {
        // Needs a non-empty url and a positive id; otherwise name, folder and path all stay null.
        // The name is set first because both builders below read it through getEbookSaveName and
        // return null when it is empty.
        if (!TextUtils.isEmpty(ebookDownloadUrl) && ebookId > 0) {
            setEbookSaveName(initEbookSaveName(ebookDownloadUrl, ebookId));
            setEbookSaveDir(initEbookSaveDir(root, ebookDownloadUrl, ebookId, pin));
            setEbookSavePath(initEbookSavePath(root, ebookDownloadUrl, ebookId, pin));
        }
    }

    /**
     * 传入url 和书的id 为书生成文件名，id + url后缀
     *
     * @param ebookDownloadUrl
     * @param ebookId
     * @return
     */
    private String initEbookSaveName(String ebookDownloadUrl, long ebookId) {
        if (TextUtils.isEmpty(ebookDownloadUrl) || ebookId <= 0) {
            return null;
        }
        // Example: id 12345 with url ".../book.epub?x=1" gives "12345.epub"; a url with no suffix
        // gives just "12345".
        return new StringBuilder().append(ebookId).append(getSuffix(ebookDownloadUrl)).toString();
    }

    /**
     * 生成保存书的地址的， 即文件
     *
     * @param root
     * @param ebookDownloadUrl
     * @param ebookId
     * @return
     */
    private String initEbookSavePath(File root, String ebookDownloadUrl, long ebookId, String pin) {
        // root is null when no custom path is set and the external files folder is unavailable,
        // and then no path is produced.
        if (root == null || TextUtils.isEmpty(ebookDownloadUrl) || ebookId < 0 || TextUtils.isEmpty(getEbookSaveName())) {
            return null;
        }
        try {
            // Layout is root/<format dir>/[pin/]<id>/<name>, e.g. root/epub/u1/12345/12345.epub
            // with pin "u1", or root/epub/12345/12345.epub without one.
            File bookFileName;
            //没有pin时路径中不含pin目录
            if (TextUtils.isEmpty(pin)) {
                bookFileName = new File(root, File.separator + currentFormatDir + File.separator + String.valueOf(ebookId) + File.separator + getEbookSaveName());
            } else {
                bookFileName = new File(root, File.separator + currentFormatDir + File.separator + pin + File.separator + String.valueOf(ebookId) + File.separator + getEbookSaveName());
            }
            // An existing file at the target is removed, so each construction with valid
            // parameters clears an earlier copy of this book whatever hasDownload says; the result
            // of delete is ignored.
            if (bookFileName.exists()) {
                /* 如果已经存在，则先删除 */
                bookFileName.delete();

            }
            return bookFileName.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 生成下载路径，文件夹
     *
     * @param root
     * @param ebookDownloadUrl
     * @param ebookId
     * @return
     */
    private String initEbookSaveDir(File root, String ebookDownloadUrl, long ebookId, String pin) {
        if (root == null || TextUtils.isEmpty(ebookDownloadUrl) || ebookId < 0 || TextUtils.isEmpty(getEbookSaveName())) {
            return null;
        }
        try {
            File bookDirFileName;
            if (!TextUtils.isEmpty(pin)) {
                bookDirFileName = new File(root, File.separator + currentFormatDir + File.separator + pin + File.separator + String.valueOf(ebookId));
            } else {
                bookDirFileName = new File(root, File.separator + currentFormatDir + File.separator + String.valueOf(ebookId));
            }
            // File.delete only removes a folder when it is empty, so a folder still holding
            // earlier files survives this step.
            if (bookDirFileName.exists()) {
                /* 如果已经存在此目录，则先删除该目录 */
                bookDirFileName.delete();
            }

            return bookDirFileName.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 构建保存图书的根目录：有自定义路径时使用自定义路径，否则按存储空间选择
     *
     * @param context
     * @param defineSavePath
     * @return
     */
    private File createRoot(Context context, String defineSavePath) {
        File root = null;
        // A non-empty custom path always wins over the space setting.
        if (!TextUtils.isEmpty(defineSavePath)) {
            root = new File(defineSavePath);
        } else {
            // Internal choices use the app's private files folder; external choices and the
            // fallback use the app-specific external files folder, which can be null when shared
            // storage is unavailable.
            if (SPACE_ONLY_INTERNAL == space) {
                root = context.getFilesDir();
            } else if (SPACE_ONLY_EXTERNAL == space) {
                root = context.getExternalFilesDir(null);
            } else if (SPACE_PRIORITY_INTERNAL == space) {
                root = context.getFilesDir();
            } else if (SPACE_PRIORITY_EXTERNAL == space) {
                root = context.getExternalFilesDir(null);
            } else {
                root = context.getExternalFilesDir(null);
            }
        }
        return root;
    }


    private boolean externalMemoryAvailable() {
        // True only when the shared storage state is MEDIA_MOUNTED; a read-only mount counts as
        // unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取手机外部可用空间大小
     *
     * @return 以字节为单位的容量，外部存储不可用时为-1
     */
    private long getAvailableExternalMemorySize() {
        long availableSpace = -1;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            long blockSize = stat.getBlockSize();

            // blockSize is a long, so the product is computed in long; e.g. 2,000,000 blocks of
            // 4096 bytes give 8,192,000,000 bytes without overflow.
            availableSpace = stat.getAvailableBlocks() * blockSize;
        }
        return availableSpace;

    }

    public String getEbookSaveDir() {
        return ebookSaveDir;
    }

    public void setEbookSaveDir(String ebookSaveDir) {
        this.ebookSaveDir = ebookSaveDir;
    }

    public String getEbookSavePath() {
        return ebookSavePath;
    }

    public void setEbookSavePath(String ebookSavePath) {
        this.ebookSavePath = ebookSavePath;
    }

    public String getEbookSaveName() {
        return ebookSaveName;
    }

    public void setEbookSaveName(String ebookSaveName) {
        this.ebookSaveName = ebookSaveName;
    }

    public InterfDownloadFileParameters getDownloadFileParameters() {
        // Built once, on first call, from the field values at that moment; later setter calls for
        // name, path or folder do not reach the cached object unless setDownloadFileParameters
        // replaces it.
        if (mDownloadFileParameters == null) {
            mDownloadFileParameters = new DownloadFileParametersImpl(ebookDownloadUrl, ebookSaveName, ebookSavePath, ebookSaveDir, cusrtomSavePath, hasDownload);
        }
        return mDownloadFileParameters;
    }

    public void setDownloadFileParameters(InterfDownloadFileParameters mDownloadFileParameters) {
        this.mDownloadFileParameters = mDownloadFileParameters;
    }

}
