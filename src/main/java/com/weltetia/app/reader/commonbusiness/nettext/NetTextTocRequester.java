/*
 * Loads an ebook's table of contents, preferring the cached JSON file named after the ebook id in
 * its cache directory and falling back to the network. A network result is flattened into one
 * ordered list: a volume header entry (type 0) followed by its chapters (type 1), or only chapters
 * when the book has no volumes. That list is saved to the same cache file before the callback
 * receives it. The outcome always arrives through the callback.
 */
package com.weltetia.app.reader.commonbusiness.nettext;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextChapterEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextMenuEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextTocEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextVolumeEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TocEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

/**
 * 网络小说目录请求器，封装从缓存或网络加载目录的逻辑
 */
public class NetTextTocRequester {

    /**
     * The cache is used only when a callback is given and the file is non-empty. A read or parse
     * exception falls through to the network. Offline with no usable cache reports failure.
     */
    public static void loadToc(long ebookId, TocResultCallback callback) {
        File cacheDir = NetTextContentLoader.getBookCacheDir(ebookId);
        if (cacheDir != null) {
            String path = cacheDir.getAbsolutePath() + File.separator + ebookId + ".txt";
            File file = new File(path);
            if (file.exists() && callback != null) {
                try {
                    String jsonStr = FileUtils.readFile(JDReadApplicationLike.getInstance().getApplication(), path);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        NetTextTocEntity tocResult = GsonUtils.fromJson(jsonStr, NetTextTocEntity.class);
                        callback.onSuccess(tocResult);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            if (callback != null) {
                callback.onFailed();
            }
        } else {
            fetchTocFromNetwork(ebookId, callback);
        }
    }

    /**
     * Repeats the connectivity check because callers may invoke it directly, skipping the cache.
     */
    public static void fetchTocFromNetwork(final long ebookId, final TocResultCallback callback) {
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            if (callback != null) {
                callback.onFailed();
            }
        } else {
            WebRequestHelper.post(URLText.NETTEXT_URL, RequestParamsPool.getNetTextMenu(ebookId), new ResponseCallback() {
                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        int code = jsonObj.optInt("code");
                        // A response counts only with code 0 and a non-empty result string.
                        // Anything else ends in onFailed below.
                        if (code == 0 && !TextUtils.isEmpty(jsonObj.optString("result"))) {
                            File cacheDir = NetTextContentLoader.getBookCacheDir(ebookId);
                            NetTextMenuEntity menu = GsonUtils.fromJson(jsonObj.optString("result"), NetTextMenuEntity.class);
                            if (menu != null) {
                                NetTextTocEntity tocResult = new NetTextTocEntity();
                                // Volumes are used only when the hasVolume flag is set and the
                                // list is non-empty. Otherwise the flat chapter list is read.
                                if (menu.getVolumeList() != null && menu.isHasVolume() && menu.getVolumeList().size() > 0) {
                                    for (int i = 0; i < menu.getVolumeList().size(); i++) {
                                        NetTextVolumeEntity volumeObj = menu.getVolumeList().get(i);
                                        TocEntity tocObj = new TocEntity();
                                        // A volume gets its own header entry only if its
                                        // description is non-empty, but its chapters are added
                                        // either way. For example, volume A (description set, 2
                                        // chapters) and volume B (empty description, 1 chapter)
                                        // give 4 entries: A, then three chapters.
                                        if (!TextUtils.isEmpty(volumeObj.getVolumeDesc())) {
                                            tocObj.setType(0);
                                            tocObj.setVolumeEntity(volumeObj);
                                            tocResult.getTocList().add(tocObj);
                                        }
                                        if (volumeObj != null && volumeObj.getChapterList() != null && volumeObj.getChapterList().size() > 0) {
                                            for (int j = 0; j < volumeObj.getChapterList().size(); j++) {
                                                TocEntity chapterObj = new TocEntity();
                                                chapterObj.setType(1);
                                                chapterObj.setChapterEntity(volumeObj.getChapterList().get(j));
                                                tocResult.getTocList().add(chapterObj);
                                            }
                                        }
                                    }
                                } else if (menu.getChapterList() != null && menu.getChapterList().size() > 0) {
                                    for (int i = 0; i < menu.getChapterList().size(); i++) {
                                        NetTextChapterEntity chapterObj = menu.getChapterList().get(i);
                                        TocEntity tocObj = new TocEntity();
                                        tocObj.setType(1);
                                        tocObj.setChapterEntity(chapterObj);
                                        tocResult.getTocList().add(tocObj);
                                    }
                                }
                                // The write result is only logged. The callback still receives the
                                // list even if saving failed, so the next load goes to the network
                                // again.
                                if (cacheDir != null) {
                                    String path = cacheDir.getAbsolutePath() + File.separator + ebookId + ".txt";
                                    boolean success = FileUtils.writeToFile(path, GsonUtils.toJson(tocResult));
                                    Log.e(getClass().getSimpleName(), String.valueOf(success));
                                }
                                if (callback != null) {
                                    callback.onSuccess(tocResult);
                                    return;
                                }
                            }
                        }
                        // Reached for a non-zero code, an empty result, or a menu that failed to
                        // parse.
                        if (callback != null) {
                            callback.onFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }

                // A login prompt is reported as a plain failure.
                @Override
                public void onNeedLogin() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }

    /**
     * Receives the parsed contents on success. onFailed carries no reason, so offline, request,
     * parse and login failures look the same.
     */
    public interface TocResultCallback {
        void onSuccess(NetTextTocEntity tocResult);

        void onFailed();
    }
}
