/*
 * Background task that downloads font files still missing on the device. The pre-execute hook
 * caches the plugin DAO and records whether the network state equals 1; doInBackground goes on
 * only if that flag and the auto-download preference both hold. downloadMissingFonts first calls
 * initDefautDbData when the enabled font has no local file path or the named default font has no
 * download URL, then starts a download for every font row in one of four pending states.
 */
package com.weltetia.app.reader.download;

import android.text.TextUtils;

import com.artifex.mupdfdemo.AsyncTask;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.PluginsConfig;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.PluginConfigDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.CommonDonwloadFileManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.interf.OnCommonDownloadFileListener;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.transferip.NetUtil;
import com.weltetia.sdk.jdreader.jebreader.plugin.FontItem;

import java.util.List;

public class FontDownloadTask extends AsyncTask<Object,Void,Object> {

    private PluginConfigDaoManager pluginConfigDaoManager;

    /**
     * Set only in onPreExecute; left false otherwise, which makes doInBackground skip all
     * downloads.
     */
    private boolean netConnected;

    @Override
    protected void onPreExecute() {
        pluginConfigDaoManager = CommonDaoManager.getPluginConfigDaoManager();
        if (NetUtil.getNetWrokState(JDReadApplicationLike.getInstance().getApplication()) == 1) {
            netConnected = true;
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The preference defaults to true when it was never saved, so auto-download is on by
        // default.
        boolean wifiAutoDownloadType = SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "wifi_auto_download_typeface", true);
        if (netConnected && wifiAutoDownloadType) {//如果连接上wifi 且自动下载字体打开
            downloadMissingFonts();
        }
        return null;
    }

    private void downloadMissingFonts() {
        final PluginsConfig currentUseFontTypeFace = CommonDaoManager.getPluginConfigDaoManager().queryEnabledFontItem();
        PluginsConfig defaultTypeFace = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋");
        // The two checks exclude each other: the default-font check runs only when the enabled
        // font is absent or has a path.
        if (currentUseFontTypeFace != null && TextUtils.isEmpty(currentUseFontTypeFace.getPluginFilePath())) {
            //如果用户当前使用做字体没有下载文件，将其置为默认字体
            CommonDaoManager.getPluginConfigDaoManager().initDefautDbData();
        } else if (defaultTypeFace != null && TextUtils.isEmpty(defaultTypeFace.getPluginFileUrl())) {
            //如果默认的字体没有文件url 也要更新字体表中的默认字体
            CommonDaoManager.getPluginConfigDaoManager().initDefautDbData();
        }

        // The list is read after the possible initDefautDbData call, so it reflects that update.
        List<PluginsConfig> pluginItemList = pluginConfigDaoManager.queryPluginItemList();
        if (pluginItemList == null || pluginItemList.size() == 0) {
            return;
        }
        for (PluginsConfig bean : pluginItemList) {
            // Rows without a status are skipped, since unboxing null in the comparisons below
            // would throw.
            if (bean.getPluginDownloadStatus() == null) {
                continue;
            }

            if (bean.getPluginDownloadStatus() == FontItem.STATE_UNLOAD
                    || bean.getPluginDownloadStatus() == FontItem.STATE_LOAD_FAILED
                    || bean.getPluginDownloadStatus() == FontItem.STATE_LOAD_PAUSED
                    || bean.getPluginDownloadStatus() == FontItem.STATE_LOAD_READY) {
                String[] srr = null;
                String filePath = bean.getPluginFilePath();
                if (filePath != null) {
                    srr = filePath.split("/");
                }
                // This is continue, so one bad path skips only its own row and the remaining rows
                // are still downloaded.
                if (srr == null || srr.length < 2) {
                    //bean中保存的数据是有问题的
                    continue;
                }
                // Splits the stored path into folder and file name: for "/sdcard/fonts/a.ttf" the
                // last piece is "a.ttf" (length 5) and the folder is "/sdcard/fonts/". A path with
                // no slash gives one piece and was skipped above.
                int len = srr[srr.length - 1].length();

                JDLog.d("FontDownloadTask", "-----------下载字体开始--------" + bean.getPluginName());
                // One download is started per row without waiting; the listener only logs the
                // outcome and does not update the row's status.
                CommonDonwloadFileManager.commonDownloadFileStart(bean.getPluginFileUrl(),
                        srr[srr.length - 1], filePath.substring(0, filePath.length() - len),
                        new OnCommonDownloadFileListener() {
                            @Override
                            public void executeDownloadSuccessed(int requestCode) {
                                JDLog.d("FontDownloadTask", "-----------下载字体成功--------");
                            }

                            @Override
                            public void executeDownloadFailed(int requestCode) {
                                JDLog.d("FontDownloadTask", "-----------下载字体失败--------");
                            }
                        });
            }
        }
    }
}
