/*
 * Upload filter callback that returns a boolean decision for a local file and its directory
 * StorageObject.
 */
package com.taltevik.jss.android.support;

import com.taltevik.jss.android.domain.StorageObject;

import java.io.File;

/**
 * 提供用户根据文件的属性来确定该文件是否需要被上传的过滤机制
 */
public interface DirectoryUploadFilter {

    boolean filter(File file, StorageObject directory);

}
