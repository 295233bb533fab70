package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.os.Environment;

import com.weltetia.app.reader.application.JDReadApplicationLike;

import java.io.File;
import java.io.IOException;

/**
 * 按存储空间策略确定文件路径：根目录 + 子目录 + 文件名。
 */
public class FileGuider {

    /** 优先外部存储，不可用时用内部存储 */
    public static final int SPACE_PRIORITY_EXTERNAL = 1;
    /** 只用内部存储 */
    public static final int SPACE_ONLY_INTERNAL = 2;

    private final int space;
    /** 为 true 时文件放在应用的持久目录，否则放在缓存目录 */
    private boolean immutable = false;
    private String childDirName = "";
    private String fileName = "";

    public FileGuider(int space) {
        this.space = space;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public void setChildDirName(String childDirName) {
        this.childDirName = childDirName == null ? "" : childDirName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    private File rootDir() {
        Context context = JDReadApplicationLike.getInstance().getApplication();
        if (space == SPACE_PRIORITY_EXTERNAL
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = immutable ? context.getExternalFilesDir(null) : context.getExternalCacheDir();
            if (dir != null) {
                return dir;
            }
        }
        return immutable ? context.getFilesDir() : context.getCacheDir();
    }

    /** 根目录加子目录（子目录名也可以是文件名）；其上级目录不存在时创建 */
    public String getParentPath() throws IOException {
        File path = new File(rootDir(), childDirName);
        File up = path.getParentFile();
        if (up != null && !up.exists() && !up.mkdirs()) {
            throw new IOException("cannot create " + up);
        }
        return path.getAbsolutePath();
    }

    /** 完整文件路径（子目录不存在时创建），失败返回 null */
    public String getFilePath() {
        try {
            File dir = new File(getParentPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, fileName).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
