/*
 * Shares note text as a file. It first writes the text under a fixed external-storage directory,
 * using the title as the file name. It then offers that file through an ACTION_SEND chooser, with
 * the subject taken from the title. Sharing happens only when both creating and writing the file
 * succeed.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.weltetia.sdk.jdreader.common.utils.FileOperation;

import java.io.File;

public class SendNoteToOther {
    /**
     * This path is computed once, when the class is loaded.
     */
    public final static String NOTEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MoyeShelf/NoteBookTemp/";

    public void rendToOther(Activity activity, String title, String content) {
        //先保存成txt文件
        if (createTxtFile(title, content)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("*/*");
            // The file path uses the title before ".txt" is stripped. So "notes.txt" attaches
            // .../NoteBookTemp/notes.txt, while the subject becomes "notes".
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SendNoteToOther.NOTEPATH + title)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (title != null) {
                title = title.replace(".txt", "");
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent = Intent.createChooser(intent, "Choose a tool to share you note");
            try {
                // If no app can handle the chooser, the exception is only printed and the user
                // sees nothing.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String getMimeType(String filePath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        String type = "*/*";
        if (filePath != null) {
            try {
                retr.setDataSource(filePath);
                type = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException ex) {
                //读取失败时保留默认类型
            } catch (IllegalArgumentException e) {
                //读取失败时保留默认类型
            } catch (RuntimeException e) {
                //读取失败时保留默认类型
            }
        }
        return type;
    }

    /**
     * Returns true only when FileOperation reports that the file was both created and written. Any
     * exception is printed and yields false.
     */
    private boolean createTxtFile(String fileName, String noteContent) {
        boolean flag = false;
        File dir = new File(NOTEPATH);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so the parent directories must already
            // exist.
            dir.mkdir();
        }
        try {
            if (FileOperation.createFile(new File(NOTEPATH + fileName))) {
                if (FileOperation.writeTxtFile(noteContent, new File(NOTEPATH + fileName.toString()))) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
