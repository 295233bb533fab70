/*
 * Copies an already opened input stream into a file on a background thread and reports whether the
 * number of bytes written equals the expected size. doInBackground creates the file if it is
 * missing, copies through an 8 KB buffer until end of stream or thread interruption, and closes
 * both streams in finally. onPostExecute only calls super, so callers override it to act on the
 * result.
 */
package com.weltetia.sdk.jdreader.common.hotfix.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownLoadAsynTask extends AsyncTask<String, Integer, Boolean> {

    private String filePath;
    private InputStream stream;
    private long fileSize;

    public DownLoadAsynTask(InputStream stream, long fileSize, String filePath) {
        this.stream = stream;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        OutputStream file = null;
        File file1 = new File(filePath);
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            file = new FileOutputStream(file1);
            int count = 0;
            byte[] b = new byte[8 * 1024];
            // Thread.interrupted also clears the flag; an interrupt ends the copy early, so the
            // byte count falls short and the result is usually false.
            while (!Thread.interrupted()) {
                int reads = stream.read(b, 0, b.length);
                if (reads == -1) {
                    //未读数据提示结束
                    break;
                }
                //写入当前buffer长度
                file.write(b, 0, reads);
                //已读总长度
                count += reads;
            }
            file.flush();
            // The size must match exactly: 10240 expected and 10240 read gives true, while a
            // negative expected size can never equal the count and gives false.
            return count == fileSize;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (this.stream != null) {
                    this.stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Reached only after an exception; by then the finally block has closed both streams.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }


}
