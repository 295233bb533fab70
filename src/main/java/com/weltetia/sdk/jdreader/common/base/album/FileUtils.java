/*
 * Static file helpers for the album: measure a file's size, copy one file to another path, and
 * shrink an image file in place by re-encoding it as JPEG through a temp file. Each helper prints
 * or ignores its I/O errors instead of throwing them.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.weltetia.app.reader.application.JDReadApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
     * 获取指定文件大小
     */
    public static long getFileSize(String path) {
        // Returns 0 for a missing file or on any exception; otherwise the size comes from
        // FileInputStream.available(), which returns an int.
        long size = 0;
        try {
			File file = new File(path);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return size;
    }
    
    /**
	 * 复制单个文件
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath) {
		// Returns silently when the source is missing; an existing target file is overwritten, and
		// failures are only printed.
		InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
				return;
			}
            inputStream = new FileInputStream(oldPath);
            fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteread = 0; //读取的字节数
            // Writes only byteread bytes, since the last read may fill just part of the 1024-byte
            // buffer.
            while ((byteread = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * 压缩图片
	 * @param filePath
	 *            String 旧图路径
	 * @return true if success
	 */
	public static boolean compressImage(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		if (!file.exists()) {
			return result;
		}
		// Every call writes the same temp.jpg, in the current login user's drafts folder on
		// external storage.
		String tempFilePath = Environment.getExternalStorageDirectory() + "/JDReader/DraftsBox/" + File.separator
				+ JDReadApplicationLike.getInstance().getLoginUserPin() + File.separator + "temp.jpg";
		try {
			Bitmap bm = BitmapFactory.decodeFile(filePath);
			if (bm != null) {
				FileOutputStream fos = new FileOutputStream(tempFilePath);
				if (fos != null) {
					// The bitmap is recycled and the stream closed even if compress or flush
					// throws.
					try {
						bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
					} finally {
						bm.recycle();
						fos.close();
					}
					File tempOutFile = new File(tempFilePath);
					if (tempOutFile.exists()) {
						result = tempOutFile.renameTo(file);
					}
					// True only once the JPEG has replaced the original; the rename replaces it, so
					// a failed rename leaves the original in place.
				}
			}
		} catch (OutOfMemoryError e) {
		} catch (FileNotFoundException e1) {
		} catch (IOException e) {
		}
		return result;
	}
}
