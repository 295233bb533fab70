package com.weltetia.app.reader.entity;

/**
 * One entry in a file browser. Only upback has an explicit default, false.
 */
public class FileInfo {

    public long dbId;
    public String fileName;//文件名
    public long ModifiedDate;//最后修改时间
    public boolean IsDir;//是否为文件夹
    public int Count;//包含的文件和文件夹总数
    public long fileSize;//文件大小
    public String filePath;//文件路径
    public boolean Selected;//是否被选中
    public boolean isHidden;
    public boolean canRead;
    public boolean canWrite;//是否可写
    public boolean upback = false;//是否需要向上返回父文件夹
    public int folder_count;//目录下文件夹的个数
    public int file_conut;//目录下文件的个数
}
