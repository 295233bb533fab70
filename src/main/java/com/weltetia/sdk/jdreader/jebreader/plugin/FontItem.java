package com.weltetia.sdk.jdreader.jebreader.plugin;

import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;

/**
 * Download states of a font plugin, as stored in PluginsConfig.pluginDownloadStatus: the values of
 * GlobalVariables, which PluginConfigDaoManager writes.
 */
public class FontItem {
    public static final int STATE_UNLOAD = GlobalVariables.STATE_NO_LOAD;
    public static final int STATE_LOAD_READY = GlobalVariables.STATE_LOAD_READY;
    public static final int STATE_LOADING = GlobalVariables.STATE_LOADING;
    public static final int STATE_LOAD_PAUSED = GlobalVariables.STATE_LOAD_PAUSED;
    public static final int STATE_LOADED = GlobalVariables.STATE_LOADED;
    public static final int STATE_LOAD_FAILED = GlobalVariables.STATE_LOAD_FAILED;
}
