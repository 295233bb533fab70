/*
 * Manages font entries in the greenDAO PluginsConfig table, including lookups by name, download
 * URL or file path, deletion, and status updates. queryPluginItemList reconciles rows with the
 * files on external storage and ensures that one row is flagged enabled.
 * updateDownloadStatusToPause builds on that listing, so it has the same side effects.
 * initDefautDbData seeds built-in entries from the fonts that FontManager enumerates, plus four
 * downloadable entries. It looks up existing rows by name so that insertOrReplace overwrites them
 * instead of adding duplicates. PluginSrc is 0 for the seeded built-ins and -1 for the
 * downloadable fonts. Rows with PluginSrc 1 are dropped from the table when their file is missing.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.PluginsConfig;
import com.weltetia.sdk.jdreader.common.PluginsConfigDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.utils.FileGuider;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.FontManager;
import com.weltetia.sdk.jdreader.common.base.utils.FontParser;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PluginConfigDaoManager extends BaseDao<PluginsConfig> {
    public PluginConfigDaoManager(Context context) {
        super(context);
    }

    /**
     * Never returns null. When no row has this name, the result is a new, unsaved PluginsConfig
     * with a null id, so callers test getId() == null to detect "not found".
     */
    public PluginsConfig queryFontItemByName(String fontName) {
        QueryBuilder<PluginsConfig> builder = daoSession.getPluginsConfigDao().queryBuilder();
        builder.where(PluginsConfigDao.Properties.PluginName.eq(fontName));
        List<PluginsConfig> pluginsConfigs = builder.build().list();
        if (pluginsConfigs != null && pluginsConfigs.size() > 0) {
            return pluginsConfigs.get(0);
        }
        return new PluginsConfig();
    }

    /**
     * Returns the name of the first row with exactly this download URL, or null when there is
     * none.
     */
    public String queryFontItemByUrl(String url) {
        QueryBuilder<PluginsConfig> builder = daoSession.getPluginsConfigDao().queryBuilder();
        builder.where(PluginsConfigDao.Properties.PluginFileUrl.eq(url));
        List<PluginsConfig> pluginsConfigs = builder.build().list();
        if (pluginsConfigs != null && pluginsConfigs.size() > 0) {
            return pluginsConfigs.get(0).getPluginName();
        }
        return null;
    }

    /**
     * True when at least one row has exactly this file path. The query is the same one
     * fontIsImported runs.
     */
    public boolean checkFontExists(String filePath) {
        boolean result = false;
        QueryBuilder<PluginsConfig> builder = daoSession.getPluginsConfigDao().queryBuilder();
        builder.where(PluginsConfigDao.Properties.PluginFilePath.eq(filePath));
        List<PluginsConfig> mList = builder.build().list();
        if (mList != null && mList.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Deletes every font row, including the seeded ones. They are not recreated until
     * initDefautDbData runs again.
     */
    public void cleanAllFontItem() {
        daoSession.getPluginsConfigDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the first row whose PluginEnable is 1, or null when none is enabled.
     */
    public PluginsConfig queryEnabledFontItem() {
        PluginsConfig pluginsConfig = null;
        QueryBuilder<PluginsConfig> builder = daoSession.getPluginsConfigDao().queryBuilder();
        builder.where(PluginsConfigDao.Properties.PluginEnable.eq(1));
        List<PluginsConfig> pluginsConfigs = builder.build().list();
        if (pluginsConfigs != null && pluginsConfigs.size() > 0) {
            pluginsConfig = pluginsConfigs.get(0);
        }
        return pluginsConfig;

    }

    /**
     * Returns the font list after making it consistent with storage, and it may delete or update
     * rows while doing so.
     */
    public List<PluginsConfig> queryPluginItemList() {
        List<PluginsConfig> result = new ArrayList<>();

        // Files are checked only when external storage is mounted. Otherwise every row is returned
        // unchanged, because a missing file cannot be told apart from unmounted storage.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        List<PluginsConfig> pluginsConfigsTemp = daoSession.getPluginsConfigDao().queryBuilder().build().list();
        if (pluginsConfigsTemp != null && pluginsConfigsTemp.size() > 0) {
            if (sdCardExist) {
                for (int i = 0; i < pluginsConfigsTemp.size(); i++) {
                    PluginsConfig temp = pluginsConfigsTemp.get(i);
                    // Rows whose file is present are kept unchanged.
                    if (temp.getPluginFilePath() != null && FileUtils.isExist(temp.getPluginFilePath())) {
                        result.add(temp);
                    } else {
                        // A PluginSrc 1 row whose file is missing is removed from the table and
                        // left out of the result.
                        if (temp.getPluginSrc() == 1) {
                            daoSession.getPluginsConfigDao().delete(temp);
                        } else if (temp.getPluginDownloadStatus() != null && temp.getPluginSrc() == -1 && temp.getPluginDownloadStatus() == GlobalVariables.STATE_LOADED) {
                            temp.setPluginDownloadStatus(GlobalVariables.STATE_NO_LOAD);
                            temp.setPluginEnable(0);
                            daoSession.getPluginsConfigDao().update(temp);
                            result.add(temp);
                        } else {
                            result.add(temp);
                        }
                    }
                }
            } else {
                for (int i = 0; i < pluginsConfigsTemp.size(); i++) {
                    PluginsConfig temp = pluginsConfigsTemp.get(i);
                    result.add(temp);
                }
            }


        }
        // This check runs after the resets above. So if the enabled font's file has vanished, the
        // first listed row gets enabled instead. For example, if the list is [默认, 系统字体] and no row
        // is enabled, 默认 gets PluginEnable 1 and is saved.
        PluginsConfig pluginsConfig = queryEnabledFontItem();
        if (pluginsConfig == null || TextUtils.isEmpty(pluginsConfig.getPluginFilePath())) {
            if (result.size() > 0) {
                result.get(0).setPluginEnable(1);
                daoSession.getPluginsConfigDao().update(result.get(0));
            }
        }
        return result;
    }

    /**
     * Deletes every row with exactly this path. The font file itself is left on disk.
     */
    public void fontDelete(String path) {
        daoSession.getPluginsConfigDao().queryBuilder().where(PluginsConfigDao.Properties.PluginFilePath.eq(path)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * True when a row with this exact path exists.
     */
    public boolean fontIsImported(String path) {
        boolean isImport = false;
        QueryBuilder<PluginsConfig> builder = daoSession.getPluginsConfigDao().queryBuilder();
        builder.where(PluginsConfigDao.Properties.PluginFilePath.eq(path));
        List<PluginsConfig> mList = builder.build().list();
        if (mList != null && mList.size() > 0) {
            isImport = true;
        }
        return isImport;
    }

    /**
     * Only the first row with this path is changed, and the row itself is kept. Its status and
     * current size are reset so that it reads as not downloaded, and then its download record and
     * file are deleted.
     */
    public void buildInFontDelete(String path) {
        QueryBuilder<PluginsConfig> builder = daoSession.getPluginsConfigDao().queryBuilder();
        builder.where(PluginsConfigDao.Properties.PluginFilePath.eq(path));
        List<PluginsConfig> mList = builder.build().list();
        if (mList != null && mList.size() > 0) {
            PluginsConfig pluginsConfig = mList.get(0);
            pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_NO_LOAD);
            pluginsConfig.setPluginCurrentSize(0L);
            daoSession.getPluginsConfigDao().update(pluginsConfig);
            // A download record is removed only when the row has a URL. Seeded built-ins have a
            // null URL and skip this step, but their file is still deleted.
            if (!TextUtils.isEmpty(pluginsConfig.getPluginFileUrl()))
                FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(pluginsConfig.getPluginFileUrl()));
            FileUtils.delFile(path);
        }
    }

    /**
     * Marks downloads that were in progress as paused. Because it lists through
     * queryPluginItemList, it also applies the reconciliation that method does.
     */
    public void updateDownloadStatusToPause() {

        List<PluginsConfig> pluginsConfigList = queryPluginItemList();
        if (pluginsConfigList != null) {

            for (int i = 0; i < pluginsConfigList.size(); i++) {
                PluginsConfig pluginsConfigtemp = pluginsConfigList.get(i);
                // The null check guards the unboxing comparison. Every listed row is written back
                // afterwards, even when its status did not change.
                if (pluginsConfigtemp.getPluginDownloadStatus() != null && pluginsConfigtemp.getPluginDownloadStatus() == GlobalVariables.STATE_LOADING) {
                    pluginsConfigtemp.setPluginDownloadStatus(GlobalVariables.STATE_LOAD_PAUSED);
                }
                daoSession.getPluginsConfigDao().update(pluginsConfigtemp);
            }
        }
    }

    /**
     * Does nothing when FontManager.enumerateFonts returns null. Otherwise it collects the new or
     * refreshed rows in mList and writes them all at the end.
     */
    public void initDefautDbData() {
        List<PluginsConfig> mList = new ArrayList<>();
        FileGuider fileGuider = new FileGuider(FileGuider.SPACE_PRIORITY_EXTERNAL);
        // Each key is used as a file path. Each value is split on "===", where part 0 is a file
        // name and part 1 is a decimal size. For example, "a.ttf===1234" sets a total size of
        // 1234. A value without "===" would make values[1] throw.
        HashMap<String, String> hashMap = FontManager.enumerateFonts();
        if (hashMap != null) {
            Iterator iterator = hashMap.keySet().iterator();
            PluginsConfig pluginsConfig = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("默认");
            // The 默认 entry is created only once. It uses the map's first entry, is enabled, and
            // counts as already loaded.
            if (pluginsConfig.getId() == null) {

                if (iterator.hasNext()) {
                    pluginsConfig = new PluginsConfig();
                    String name = (String) iterator.next();
                    String value = hashMap.get(name);
                    String values[] = value.split("===");
                    fileGuider.setFileName(values[0]);
                    pluginsConfig.setPluginFilePath(name);
                    pluginsConfig.setPluginCurrentSize(0L);
                    pluginsConfig.setPluginName("默认");
                    pluginsConfig.setPluginEnable(1);
                    pluginsConfig.setPluginSrc(0);
                    pluginsConfig.setPluginTotalSize(Long.parseLong(values[1]));
                    pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_LOADED);
                    pluginsConfig.setPluginFileUrl(null);
                    mList.add(pluginsConfig);
                }
                if (mList.size() > 0) {
                    mList.get(0).setPluginEnable(1);
                }
            }
            // fileGuider is reused for the downloadable font paths below.
            fileGuider.setChildDirName("fontExt");

            // The 系统字体 entry is also created only once. It again takes the first key of the map,
            // fresh iterator and all, and prefixes the path with "SYSTEM_FONT/".
            pluginsConfig = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("系统字体");
            if (pluginsConfig.getId() == null) {
                iterator = hashMap.keySet().iterator();
                if (iterator.hasNext()) {
                    pluginsConfig = new PluginsConfig();
                    String name = (String) iterator.next();
                    pluginsConfig.setPluginFilePath("SYSTEM_FONT/" + name);
                    pluginsConfig.setPluginCurrentSize(0L);
                    pluginsConfig.setPluginName("系统字体");
                    pluginsConfig.setPluginEnable(0);
                    pluginsConfig.setPluginSrc(0);
                    pluginsConfig.setPluginTotalSize(0L);
                    pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_LOADED);
                    pluginsConfig.setPluginFileUrl(null);
                    mList.add(pluginsConfig);
                }
            }

            // Unlike the entries above, each downloadable font is refreshed on every call. An
            // existing row is reused so that its id makes insertOrReplace overwrite it, and all of
            // its fields are reset, so PluginEnable goes back to 0 even if the user had enabled
            // it.
            pluginsConfig = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋");
            if (pluginsConfig.getId() == null) {
                pluginsConfig = new PluginsConfig();
            }
            pluginsConfig.setPluginName("方正新书宋");
            fileGuider.setFileName("FZXSS_GB18030.ttf");
            pluginsConfig.setPluginFilePath(fileGuider.getFilePath());
            pluginsConfig.setPluginCurrentSize(0L);
            pluginsConfig.setPluginEnable(0);
            // The status becomes loaded only when the file exists under the fontExt directory and
            // FontParser accepts it. Otherwise it is left as not loaded.
            pluginsConfig.setPluginSrc(-1);
            pluginsConfig.setPluginTotalSize(11611272L);
            pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_NO_LOAD);
            if (fileGuider.getFilePath() != null && FileUtils.isExist(fileGuider.getFilePath())) {
                boolean result = FontParser.getInstance().parse(fileGuider.getFilePath());
                if (result) {
                    pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_LOADED);
                }
            }
            // The download URL is built on the URLText.FILES_URL base.
            pluginsConfig.setPluginFileUrl(URLText.FILES_URL + "/epub/_fontowner267632FA9B2CDDBFB1649E1B630B2540.ttf?Expires=3066427308&AccessKey=ACCESS_KEY_PLACEHOLDER" +
                    "&Signature=SIGNATURE_PLACEHOLDER");
            mList.add(pluginsConfig);

            // Same refresh sequence as above, with this font's own file name, total size and URL.
            pluginsConfig = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正兰亭细黑");
            if (pluginsConfig.getId() == null) {
                pluginsConfig = new PluginsConfig();
            }
            pluginsConfig.setPluginName("方正兰亭细黑");
            fileGuider.setFileName("FZLTXIH_GB18030.ttf");
            pluginsConfig.setPluginFilePath(fileGuider.getFilePath());
            pluginsConfig.setPluginCurrentSize(0L);
            pluginsConfig.setPluginEnable(0);
            pluginsConfig.setPluginSrc(-1);
            pluginsConfig.setPluginTotalSize(8185296L);
            pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_NO_LOAD);
            if (fileGuider.getFilePath() != null && FileUtils.isExist(fileGuider.getFilePath())) {
                boolean result = FontParser.getInstance().parse(fileGuider.getFilePath());
                if (result) {
                    pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_LOADED);
                }
            }
            pluginsConfig.setPluginFileUrl(URLText.FILES_URL + "/epub/_fontowner13C3ED12DB1EFD2A3985CACC4A3ED366.ttf?Expires=3066427264&AccessKey=ACCESS_KEY_PLACEHOLDER" +
                    "&Signature=SIGNATURE_PLACEHOLDER");

            mList.add(pluginsConfig);

            // Same refresh sequence, for the third downloadable font.
            pluginsConfig = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新楷体");
            if (pluginsConfig.getId() == null) {
                pluginsConfig = new PluginsConfig();
            }
            pluginsConfig.setPluginName("方正新楷体");
            fileGuider.setFileName("FZXKT_GB18030.ttf");
            pluginsConfig.setPluginFilePath(fileGuider.getFilePath());
            pluginsConfig.setPluginCurrentSize(0L);
            pluginsConfig.setPluginEnable(0);
            pluginsConfig.setPluginSrc(-1);
            pluginsConfig.setPluginTotalSize(20553300L);
            pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_NO_LOAD);
            if (fileGuider.getFilePath() != null && FileUtils.isExist(fileGuider.getFilePath())) {
                boolean result = FontParser.getInstance().parse(fileGuider.getFilePath());
                if (result) {
                    pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_LOADED);
                }
            }
            pluginsConfig.setPluginFileUrl(URLText.FILES_URL + "/epub/_fontownerF2D7412D1EA225D27F36FC091710AF05.ttf?Expires=3066427292&AccessKey=ACCESS_KEY_PLACEHOLDER" +
                    "&Signature=SIGNATURE_PLACEHOLDER");

            mList.add(pluginsConfig);

            // Same refresh sequence, for the fourth downloadable font.
            pluginsConfig = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正喵呜黑");
            if (pluginsConfig.getId() == null) {
                pluginsConfig = new PluginsConfig();
            }
            pluginsConfig.setPluginName("方正喵呜黑");
            fileGuider.setFileName("FZMWFont.ttf");
            pluginsConfig.setPluginFilePath(fileGuider.getFilePath());
            pluginsConfig.setPluginCurrentSize(0L);
            pluginsConfig.setPluginEnable(0);
            pluginsConfig.setPluginSrc(-1);
            pluginsConfig.setPluginTotalSize(19404784L);
            pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_NO_LOAD);
            if (fileGuider.getFilePath() != null && FileUtils.isExist(fileGuider.getFilePath())) {
                boolean result = FontParser.getInstance().parse(fileGuider.getFilePath());
                if (result) {
                    pluginsConfig.setPluginDownloadStatus(GlobalVariables.STATE_LOADED);
                }
            }
            pluginsConfig.setPluginFileUrl(URLText.FILES_URL + "/epub/_fontowner808E2BEA4FC6226AA55A8003EF5B8186.ttf?Expires=3044074483&AccessKey=ACCESS_KEY_PLACEHOLDER" +
                    "&Signature=SIGNATURE_PLACEHOLDER");
            mList.add(pluginsConfig);
            // insertOrReplace updates rows that already have an id and inserts rows with a null
            // id. A refreshed font therefore keeps a single row across repeated calls.
            for (int i = 0; i < mList.size(); i++)
                daoSession.getPluginsConfigDao().insertOrReplace(mList.get(i));
        }
    }

}
