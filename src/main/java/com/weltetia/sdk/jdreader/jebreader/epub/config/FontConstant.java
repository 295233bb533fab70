/*
 * Resolves and caches text typefaces, backed by font rows in the plugin config store.
 * iniSystemFont reads the enabled font row, sets the shared default face and the
 * IS_SYSTEM_FONTFACE flag, and preloads the kaiti face. The three family getters check that flag.
 * When it is false they return the default face. Otherwise they look up their own row lazily, load
 * its downloaded file once and keep the result in a static field. A missing or unloadable file
 * falls back to FONT_DEFAULT, or to Typeface.DEFAULT while that is still null. reset drops the
 * cached rows and family faces, so the next getter call queries and loads again.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.PluginsConfig;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.plugin.FontItem;

public class FontConstant {

    /**
     * Only iniSystemFont assigns this. Until it runs, every fallback below yields
     * Typeface.DEFAULT.
     */
    public static Typeface FONT_DEFAULT = null;
    public static Typeface FZ_KAITI = null;     //方正新楷体
    public static Typeface FZ_LTH = null;      //方正兰亭黑
    public static Typeface FZ_SS = null;          //方正新书宋
    /**
     * Starts true and is set back to true at the start of each iniSystemFont run. It becomes false
     * for a system-prefixed enabled font or for a downloaded one with a nonzero plugin source.
     * While false, all three family getters return the default face instead of their own.
     */
    public static boolean IS_SYSTEM_FONTFACE = true;

    /**
     * Font rows cached by the init methods below. A null value makes the next init query the store
     * again.
     */
    protected static PluginsConfig fzssFontItem = null;
    protected static PluginsConfig fzktFontItem = null;
    protected static PluginsConfig fzlthFontItem = null;

    public static Typeface getDefaultFont() {
        if (FONT_DEFAULT != null) {
            return FONT_DEFAULT;
        } else {
            return Typeface.DEFAULT;
        }
    }

    /**
     * FONT_DEFAULT and IS_SYSTEM_FONTFACE are left as they are, so a reset changes which family
     * faces get reloaded but not whether they are used.
     */
    public static void reset() {
        setFzssFontItem(null);
        setFzktFontItem(null);
        setFzlthFontItem(null);
        FZ_SS = null;
        FZ_LTH = null;
        FZ_KAITI = null;
    }

    /**
     * If the stored row for this family still points at the old-fangsong.ttf URL under FILES_URL,
     * every font row is wiped. A later init that then finds its row missing seeds the default data
     * again.
     */
    public static void updateOldFangZhengFangSongFontUrl() {
        PluginsConfig item = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋");
        if (item != null) {
            if (!TextUtils.isEmpty(item.getPluginFileUrl()) && item.getPluginFileUrl().equals(URLText.FILES_URL + "/fonts/old-fangsong.ttf")) {
                CommonDaoManager.getPluginConfigDaoManager().cleanAllFontItem();
            }
        }
    }

    /**
     * Unlike getFZKTFont, this does not check the download status, only that the file exists. A
     * failed load prints the trace and leaves FZ_KAITI unchanged.
     */
    public static void getFangZhengKaiTi() {
        PluginsConfig item = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新楷体");
        if (item != null) {
            if (!TextUtils.isEmpty(item.getPluginFilePath()) && FileUtils.isExist(item.getPluginFilePath())) {
                try {
                    FZ_KAITI = Typeface.createFromFile(item.getPluginFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the enabled font's file path, with the system prefix stripped, or an empty string
     * when no font row is enabled. In that case FONT_DEFAULT keeps whatever value it had before.
     */
    public static String iniSystemFont(Context mCtx) {
        // Runs first, so a row still holding the old URL is wiped before the enabled font is read.
        updateOldFangZhengFangSongFontUrl();

        IS_SYSTEM_FONTFACE = true;
        String pluginFilePath = "";
        // 初始化字体设置
        PluginsConfig item = CommonDaoManager.getPluginConfigDaoManager().queryEnabledFontItem();
        if (item != null) {
            pluginFilePath = item.getPluginFilePath();
            // "SYSTEM_FONT/" is 12 characters long, so "SYSTEM_FONT/a.ttf" yields "a.ttf". The
            // flag goes false, so the family getters return Typeface.DEFAULT.
            if (!TextUtils.isEmpty(pluginFilePath) && pluginFilePath.startsWith("SYSTEM_FONT/")) { // 设置系统方正字体
                FONT_DEFAULT = Typeface.DEFAULT;
                IS_SYSTEM_FONTFACE = false;
                pluginFilePath = pluginFilePath.substring(12);
            } else {
                // For a downloaded file, the flag is cleared only when the plugin source is
                // nonzero. A source of 0 keeps the family faces active.
                if (!TextUtils.isEmpty(item.getPluginFilePath()) && FileUtils.isExist(item.getPluginFilePath())) {// 设置外部下载字体
                    try {
                        FONT_DEFAULT = Typeface.createFromFile(item.getPluginFilePath());
                        if (item.getPluginSrc() != 0) {
                            IS_SYSTEM_FONTFACE = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FONT_DEFAULT = Typeface.DEFAULT;
                        ToastUtil.showToast(mCtx, mCtx.getResources().getString(R.string.font_destory));
                    }
                } else {
                    FONT_DEFAULT = Typeface.DEFAULT;
                }
                // Returns the path even when the file does not exist, the same as the value read
                // above.
                pluginFilePath = item.getPluginFilePath();
            }
        }
        // Preloads the kaiti face on each init until one has loaded.
        if (FZ_KAITI == null) {
            getFangZhengKaiTi();
        }
        return pluginFilePath;
    }

    /**
     * Looks the row up only once while it is cached. If the row is missing or has no download URL,
     * it seeds the default rows and queries again. The row can still be null afterwards.
     */
    public static void initFZSSFont() {
        if (getFzssFontItem() == null) {
            setFzssFontItem(CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋"));
        }
        if (getFzssFontItem() == null || TextUtils.isEmpty(getFzssFontItem().getPluginFileUrl())) {
            CommonDaoManager.getPluginConfigDaoManager().initDefautDbData();
            setFzssFontItem(CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋"));
        }
    }

    /**
     * Static synchronized, so it shares the class lock with the other two family getters.
     * Concurrent first calls therefore load the file only once.
     */
    public synchronized static Typeface getFZSSFont() {
        if (!IS_SYSTEM_FONTFACE) {
            return getDefaultFont();
        } else {
            if (FZ_SS != null) {
                return FZ_SS;
            } else {
                initFZSSFont();
                // The face is loaded only when the row is marked STATE_LOADED and its non-empty
                // path exists on disk. Otherwise the default face is returned and nothing is
                // cached, so each call checks again.
                if (getFzssFontItem() != null && getFzssFontItem().getPluginDownloadStatus() == FontItem.STATE_LOADED && !TextUtils.isEmpty(getFzssFontItem().getPluginFilePath()) && FileUtils.isExist(getFzssFontItem().getPluginFilePath())) {// 设置外部下载字体

                    try {
                        FZ_SS = Typeface.createFromFile(getFzssFontItem().getPluginFilePath());
                        return FZ_SS;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (FONT_DEFAULT != null) {
                        return FONT_DEFAULT;
                    } else {
                        return Typeface.DEFAULT;
                    }
                }
            }
        }
        // Reached only after createFromFile has thrown.
        if (FONT_DEFAULT != null) {
            return FONT_DEFAULT;
        } else {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Same lazy lookup and reseeding as initFZSSFont, keyed by its own display name.
     */
    public static void initFZLTHFont() {
        if (getFzlthFontItem() == null)
            setFzlthFontItem(CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正兰亭细黑"));
        if (getFzlthFontItem() == null || TextUtils.isEmpty(getFzlthFontItem().getPluginFileUrl())) {
            CommonDaoManager.getPluginConfigDaoManager().initDefautDbData();
            setFzlthFontItem(CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正兰亭细黑"));
        }
    }

    /**
     * Same flow as getFZSSFont, caching the result in FZ_LTH.
     */
    public synchronized static Typeface getFZLTHFont() {
        if (!IS_SYSTEM_FONTFACE) {
            return getDefaultFont();
        } else {
            if (FZ_LTH != null) {
                return FZ_LTH;
            } else {
                initFZLTHFont();
                if (getFzlthFontItem() != null && getFzlthFontItem().getPluginDownloadStatus() == FontItem.STATE_LOADED && !TextUtils.isEmpty(getFzlthFontItem().getPluginFilePath()) && FileUtils.isExist(getFzlthFontItem().getPluginFilePath())) {// 设置外部下载字体

                    try {
                        FZ_LTH = Typeface.createFromFile(getFzlthFontItem().getPluginFilePath());
                        return FZ_LTH;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (FONT_DEFAULT != null) {
                        return FONT_DEFAULT;
                    } else {
                        return Typeface.DEFAULT;
                    }
                }
            }
        }
        if (FONT_DEFAULT != null) {
            return FONT_DEFAULT;
        } else {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Same lazy lookup and reseeding as initFZSSFont, for the kaiti row.
     */
    public static void initFZKTFont() {
        if (getFzktFontItem() == null)
            setFzktFontItem(CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新楷体"));
        if (getFzktFontItem() == null || TextUtils.isEmpty(getFzktFontItem().getPluginFileUrl())) {
            CommonDaoManager.getPluginConfigDaoManager().initDefautDbData();
            setFzktFontItem(CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新楷体"));
        }
    }

    /**
     * Same flow as getFZSSFont, caching the result in FZ_KAITI. If iniSystemFont already preloaded
     * that face, it is returned directly.
     */
    public synchronized static Typeface getFZKTFont() {
        if (!IS_SYSTEM_FONTFACE) {
            return getDefaultFont();
        } else {
            if (FZ_KAITI != null) {
                return FZ_KAITI;
            } else {
                initFZKTFont();
                if (getFzktFontItem() != null && getFzktFontItem().getPluginDownloadStatus() == FontItem.STATE_LOADED && !TextUtils.isEmpty(getFzktFontItem().getPluginFilePath()) && FileUtils.isExist(getFzktFontItem().getPluginFilePath())) {// 设置外部下载字体

                    try {
                        FZ_KAITI = Typeface.createFromFile(getFzktFontItem().getPluginFilePath());
                        return FZ_KAITI;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (FONT_DEFAULT != null) {
                        return FONT_DEFAULT;
                    } else {
                        return Typeface.DEFAULT;
                    }
                }
            }
        }
        if (FONT_DEFAULT != null) {
            return FONT_DEFAULT;
        } else {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Plain accessors for the cached rows. Setting one to null forces the next init to query the
     * store again.
     */
    public static PluginsConfig getFzssFontItem() {
        return fzssFontItem;
    }

    public static void setFzssFontItem(PluginsConfig fzssFontItem) {
        FontConstant.fzssFontItem = fzssFontItem;
    }

    public static PluginsConfig getFzktFontItem() {
        return fzktFontItem;
    }

    public static void setFzktFontItem(PluginsConfig fzktFontItem) {
        FontConstant.fzktFontItem = fzktFontItem;
    }

    public static PluginsConfig getFzlthFontItem() {
        return fzlthFontItem;
    }

    public static void setFzlthFontItem(PluginsConfig fzlthFontItem) {
        FontConstant.fzlthFontItem = fzlthFontItem;
    }
}
