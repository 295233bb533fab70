/*
 * Fetches the text of networked-book chapters or volumes, caches each one as a small JSON file and
 * turns cached files into XHTML pages. loadChapterContent checks the cache and, on a miss, calls
 * requestChapter or requestChapterSync. Both post to the net-text URL, retry once when the server
 * answers code "-1", and hand the reply to saveChapterContent. That method writes one <id>.txt
 * file per volume or chapter under the per-user, per-book folder from getBookCacheDir, then
 * reports to the callback. buildChapterHtml later reads such a file and decrypts chapter content
 * through NetTextDecryptor; loadNoBuyChapter separately fetches unpurchased-chapter data from the
 * base URL.
 */
package com.weltetia.app.reader.commonbusiness.nettext;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextChapterContent;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextContentEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.ChapterNoBuyEntity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTextContentLoader {
    /**
     * Outcome of a content load: onSuccess once the files are found in the cache or written,
     * onFailed for no network, a transport failure or a code other than "0", and onNeedLogin when
     * the request layer asks for login.
     */
    public interface ChapterContentCallback {
        void onSuccess();
        void onFailed();
        void onNeedLogin();
    }
    /**
     * onSuccess receives the parsed data of an unpurchased chapter; a login demand is reported
     * through onFailed.
     */
    public interface ChapterNoBuyCallback {
        void onSuccess(ChapterNoBuyEntity.DataBean model);
        void onFailed();
    }
    /**
     * Counts as cached only when a file exists for every requested id. Non-empty chapterIds win
     * and volumeList is then ignored; with both null or empty nothing counts as cached and the
     * request is always sent. Example: chapterIds {11, 12} with only 11.txt on disk gives false,
     * and both ids are requested again.
     */
    public static void loadChapterContent(long bookId, long[] chapterIds, long[] volumeList, ChapterContentCallback callback, boolean sync) {
        boolean cached = false;
        File dir = getBookCacheDir(bookId);
        if (dir != null) {
            // Cache layout is <net-text dir>/<user pin or
            // jdr_default_user>/<bookId>/content/<id>.txt, the same paths saveChapterContent
            // writes.
            String contentPath = dir.getAbsolutePath() + File.separator +  "content";
            if (chapterIds != null && 0 < chapterIds.length) {
                cached = true;
                for (long id : chapterIds) {
                    String contentFilePath = contentPath + File.separator + id + ".txt";
                    if (!new File(contentFilePath).exists()) {
                        cached = false;
                        break;
                    }
                }
            } else if (volumeList != null && 0 < volumeList.length) {
                cached = true;
                for (long id : volumeList) {
                    String contentFilePath = contentPath + File.separator + id + ".txt";
                    if (!new File(contentFilePath).exists()) {
                        cached = false;
                        break;
                    }
                }
            }
        }
        if (!cached) {
            // sync chooses WebRequestHelper.postSync over post; the retry and save steps are the
            // same either way.
            if (sync) {
                requestChapterSync(bookId, chapterIds, volumeList, false,callback);
            } else {
                requestChapter(bookId, chapterIds, volumeList, false,callback);
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * isRetry is false on the first call and true on the single retry. Without network onFailed is
     * reported at once and nothing is sent.
     */
    private static void requestChapterSync(final long bookId, final long[] chapterIds, final long[] volumeList, final boolean isRetry,final ChapterContentCallback callback) {
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())){
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        WebRequestHelper.postSync(URLText.NETTEXT_URL, RequestParamsPool.getBookContentParams(bookId, chapterIds,volumeList), new ResponseCallback() {
            @Override
            public void onSuccess(String arg0) {
                // A first reply with code "-1" is requested once more with isRetry true; the reply
                // to that retry is saved whatever its code, so a second "-1" ends in onFailed from
                // saveChapterContent. An empty reply skips the check and also ends in onFailed,
                // because parsing it throws.
                if (!isRetry && !TextUtils.isEmpty(arg0)) {
                    String code = null;
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        code = jsonObject.optString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ( "-1".equals(code)) {  // code 为 -1 时重试一次
                        requestChapterSync(bookId, chapterIds,volumeList, true,callback);
                    } else {
                        saveChapterContent(bookId, arg0, callback);
                    }
                } else {
                    saveChapterContent(bookId, arg0, callback);
                }
            }

            @Override
            public void onNeedLogin() {
                if (callback != null) {
                    callback.onNeedLogin();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
    /**
     * Asynchronous twin of requestChapterSync, with the same single retry on code "-1".
     */
    private static void requestChapter(final long bookId,final long[] chapterIds,final long[] volumeList,final boolean isRetry,final ChapterContentCallback callback) {
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())){
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        WebRequestHelper.post(URLText.NETTEXT_URL, RequestParamsPool.getBookContentParams(bookId, chapterIds,volumeList), new ResponseCallback() {
            @Override
            public void onSuccess(String arg0) {
                if (!isRetry && !TextUtils.isEmpty(arg0)) {
                    String code = null;
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        code = jsonObject.optString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ( "-1".equals(code)) {
                        requestChapter(bookId, chapterIds,volumeList, true,callback);
                    } else {
                        saveChapterContent(bookId, arg0, callback);
                    }
                } else {
                    saveChapterContent(bookId, arg0,callback);
                }
            }

            @Override
            public void onNeedLogin() {
                if (callback != null) {
                    callback.onNeedLogin();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Writes files only for code "0". A non-empty volume list takes precedence, and the chapter
     * list is then ignored. Existing files with the same id are overwritten. onSuccess comes after
     * all writes, and even when both lists are empty; other codes and parse errors report
     * onFailed.
     */
    private static void saveChapterContent(final long bookId, String arg0,final ChapterContentCallback callback) {
        try {

            JSONObject jsonObject = new JSONObject(arg0);
            String code = jsonObject.optString("code");
            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                NetTextContentEntity entity = GsonUtils.fromJson(arg0, NetTextContentEntity.class);
                // getBookCacheDir recreates the book folder if needed; the content subfolder is
                // made here before the first write.
                String contentPathFile = getBookCacheDir(bookId).getAbsolutePath() + File.separator + "content";
                if (!new File(contentPathFile).exists()) {
                    new File(contentPathFile).mkdirs();
                }
                if (entity.getVolumeList() != null && entity.getVolumeList().size() > 0) {
                    for (int i = 0; i < entity.getVolumeList().size(); i++) {
                        NetTextContentEntity.VolumeListBean bean = entity.getVolumeList().get(i);
                        long idVolume = bean.getVolumeId();
                        String volume = bean.getVolumeDesc();
                        NetTextChapterContent content = new NetTextChapterContent();
                        content.chapterId = idVolume;
                        // buildChapterHtml reads type 0 back without decrypting and ignores the
                        // key, which stays unset here.
                        content.type = 0;                           // 目录原始未 encode 内容
                        content.content = volume;
                        String contentFilePath = contentPathFile + File.separator + idVolume + ".txt";
                        FileUtils.writeToFile(contentFilePath, GsonUtils.toJson(content));
                    }
                } else if (entity.getChapterList() != null && entity.getChapterList().size() > 0) {
                    for (int i = 0; i < entity.getChapterList().size(); i++) {
                        NetTextContentEntity.ChapterListBean bean = entity.getChapterList().get(i);
                        long idChapter = bean.getChapterId();
                        String chapter = bean.getContent();
                        NetTextChapterContent content = new NetTextChapterContent();
                        content.chapterId = idChapter;
                        content.type = 1;                   // 章节 encode 内容
                        // The key belongs to the response as a whole and is copied into every
                        // chapter file, since buildChapterHtml needs it next to the content to
                        // decrypt.
                        content.key = entity.getKey();
                        content.content = chapter;
                        String contentFilePath = contentPathFile + File.separator + idChapter + ".txt";
                        FileUtils.writeToFile(contentFilePath, GsonUtils.toJson(content));
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Returns <net-text dir>/<login pin>/<bookId>, with jdr_default_user in place of the pin when
     * nobody is logged in, so each user's cache stays apart. A plain file at that path is deleted
     * and replaced by a folder. If the first mkdirs fails, whatever exists is deleted and mkdirs
     * is tried once more; that result is not checked, so the returned File may not exist.
     */
    public static File getBookCacheDir(long bookId) {
        File dir = null;
        if (!TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin())) {
            dir = new File(StoragePath.getNetTextDir(JDReadApplicationLike.getInstance().getApplication()), JDReadApplicationLike.getInstance().getLoginUserPin()
                    + File.separator + String.valueOf(bookId));
        } else {
            dir = new File(StoragePath.getNetTextDir(JDReadApplicationLike.getInstance().getApplication()), "jdr_default_user"
                    + File.separator + String.valueOf(bookId));
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                if (dir.exists()) {
                    dir.delete();
                }
                dir.mkdirs();
            }
        } else {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Returns null when the file is empty or unreadable, its type is neither 0 nor 1, decryption
     * yields nothing, or any exception is thrown. Type 1 content is decrypted with the key stored
     * beside it.
     */
    public static String buildChapterHtml(String file, String title) {
        String str = null;
        String content = null;
        try
        {
            String strJson = FileUtils.readFile(JDReadApplicationLike.getInstance().getApplication(), file);
            if (!TextUtils.isEmpty(strJson)) {
                NetTextChapterContent chapter = GsonUtils.fromJson(strJson, NetTextChapterContent.class);
                if (chapter != null) {
                    if (chapter.type == 1) {
                        content = NetTextDecryptor.decryptWithUserKey(chapter.content, chapter.key);
                    } else if (chapter.type == 0) {
                        content = chapter.content;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(content)) {
            // Makes sure the text starts with a two ideographic-space indent and drops one such
            // pair at the very end; lastIndexOf finds that final pair because endsWith has just
            // matched it.
            if(!content.startsWith("\u3000\u3000")) {
                content = "\u3000\u3000" + content;
            }
            if (content.endsWith("\u3000\u3000")) {
                content = content.substring(0, content.lastIndexOf("\u3000\u3000"));
            }
            // CRLF is replaced before lone LF and CR, so each such line break gives one paragraph
            // break, not two. Example: A, CRLF, B becomes <p>A</p><p>B</p> (indent left out); only
            // the first paragraph carries the added indent.
            String tContent = "<p>" + content.replaceAll("\\r\\n", "</p><p>").
                    replaceAll("\\n", "</p><p>").
                    replaceAll("\\r", "</p><p>") + "</p>";
            // Text ending in a line break leaves an empty trailing paragraph; exactly one is cut
            // off here.
            if (tContent.endsWith("<p></p>")) {
                int endIndex = tContent.length() - "<p></p>".length();
                tContent = tContent.substring(0,endIndex);
            }

            // tIndex greater than the length of <p> means the first paragraph is not empty. Its
            // text is compared with the title after all \s whitespace is removed from both.
            // Example: <p>Ch1</p><p>Text</p> with title "Ch 1" gives tIndex 6, the texts match,
            // and only <p>Text</p> remains.
            int tIndex = tContent.indexOf("</p>");
            if (tContent.length() > "<p>".length() && tIndex > "<p>".length()) {
                if (title != null && tContent.substring("<p>".length(), tIndex).replaceAll("\\s*", "").equals(title.replaceAll("\\s*", ""))) {      // 首行与标题相同,去除首行
                    tContent = tContent.substring(tIndex + "</p>".length());
                }
            }
            // 加 title
            title = title == null ? "" : "<h2><b>" + title + "</b></h2>";
            // The page is an XHTML 1.1 document whose body holds the heading and then the
            // paragraphs.
            str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" "
                    + " \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><body>"
                    + title + tContent + "</body></html>";
        }
        return str;
    }

    /**
     * Posts to the base URL rather than the net-text URL. With a null callback nothing is sent;
     * without network onFailed is reported. A first reply with code "-1" reloads once with isRetry
     * true and the same sync mode.
     */
    public static void loadNoBuyChapter(final long bookId, final long chapterId, final boolean isRetry, final boolean sync,final ChapterNoBuyCallback callback) {

        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())){
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        if(callback!=null){
            if(sync){
                WebRequestHelper.postSync(URLText.JD_BASE_URL, RequestParamsPool.getNoBuyChapterContentInfoAndPriceInfoParams(bookId, chapterId), new ResponseCallback() {
                    @Override
                    public void onSuccess(String arg0) {
                        if (!isRetry && !TextUtils.isEmpty(arg0)) {
                            String code = null;
                            try {
                                JSONObject jsonObject = new JSONObject(arg0);
                                code = jsonObject.optString("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("-1".equals(code)) {
                                loadNoBuyChapter(bookId, chapterId,  true, sync, callback);
                            } else {
                                parseNoBuyChapter(bookId, chapterId, arg0, callback);
                            }
                        } else {
                            parseNoBuyChapter(bookId, chapterId, arg0, callback);
                        }
                    }

                    // ChapterNoBuyCallback has no login method, so a login demand becomes an
                    // ordinary failure.
                    @Override
                    public void onNeedLogin() {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if(callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }else {
                WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getNoBuyChapterContentInfoAndPriceInfoParams(bookId, chapterId), new ResponseCallback() {
                    @Override
                    public void onSuccess(String arg0) {
                        if (!isRetry && !TextUtils.isEmpty(arg0)) {
                            String code = null;
                            try {
                                JSONObject jsonObject = new JSONObject(arg0);
                                code = jsonObject.optString("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("-1".equals(code)) {
                                loadNoBuyChapter(bookId, chapterId,  true, sync, callback);
                            } else {
                                parseNoBuyChapter(bookId, chapterId, arg0, callback);
                            }
                        } else {
                            parseNoBuyChapter(bookId, chapterId, arg0, callback);
                        }
                    }

                    @Override
                    public void onNeedLogin() {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if(callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }
        }
    }
    /**
     * Needs a non-null callback, which loadNoBuyChapter ensures. Success requires code "0" and
     * non-null data; an empty reply, any other code, or any exception while parsing, including a
     * missing code, is reported as onFailed.
     */
    private static void parseNoBuyChapter(long bookId, long chapterId, String arg0, ChapterNoBuyCallback callback) {
        if (TextUtils.isEmpty(arg0)) {
            callback.onFailed();
        } else {
            try {
                ChapterNoBuyEntity chapterNoBuyEntity = GsonUtils.fromJson(arg0, ChapterNoBuyEntity.class);
                if (chapterNoBuyEntity.getCode().equals("0") && chapterNoBuyEntity.getData() != null) {
                    callback.onSuccess(chapterNoBuyEntity.getData());
                }else{
                    callback.onFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed();
            }
        }
    }
}
