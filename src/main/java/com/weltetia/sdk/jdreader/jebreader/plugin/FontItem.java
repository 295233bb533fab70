package com.weltetia.sdk.jdreader.jebreader.plugin;

/**
 * Download states of a font plugin, as stored in PluginsConfig.pluginDownloadStatus.
 */
public class FontItem {
    public static final int STATE_UNLOAD = 0;
    public static final int STATE_LOAD_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_LOAD_PAUSED = 3;
    public static final int STATE_LOADED = 4;
    public static final int STATE_LOAD_FAILED = 5;
}
