/*
 * Carries one plug-in record as nine boxed fields, with a no-argument constructor, an id-only
 * constructor, a full constructor and a getter and setter for each field. Nothing here validates,
 * converts or derives values, so null and any number pass straight through to whatever code reads
 * or persists the object.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A reader plug-in such as a font, with its download state, mapped to table "PLUGINS_CONFIG" by PluginsConfigDao.
 */
public class PluginsConfig {

    /**
     * All fields are wrapper types, so each starts as null after the no-argument constructor and
     * any getter can return null; callers that unbox a value must check it first.
     */
    private Long id;
    private Integer pluginSrc;
    private Integer pluginEnable;
    private String pluginName;
    /**
     * The class keeps no relation between the two sizes, so nothing stops the current size from
     * exceeding the total or either one from being negative.
     */
    private Long pluginTotalSize;
    private Long pluginCurrentSize;
    private Integer pluginDownloadStatus;
    private String pluginFilePath;
    private String pluginFileUrl;

    public PluginsConfig() {
    }

    public PluginsConfig(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in field order, and several neighbours share a type (pluginSrc and
     * pluginEnable, the two sizes, the path and URL), so a swapped pair compiles and silently
     * stores values in the wrong fields.
     */
    public PluginsConfig(Long id, Integer pluginSrc, Integer pluginEnable, String pluginName, Long pluginTotalSize, Long pluginCurrentSize, Integer pluginDownloadStatus, String pluginFilePath, String pluginFileUrl) {
        this.id = id;
        this.pluginSrc = pluginSrc;
        this.pluginEnable = pluginEnable;
        this.pluginName = pluginName;
        this.pluginTotalSize = pluginTotalSize;
        this.pluginCurrentSize = pluginCurrentSize;
        this.pluginDownloadStatus = pluginDownloadStatus;
        this.pluginFilePath = pluginFilePath;
        this.pluginFileUrl = pluginFileUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPluginSrc() {
        return pluginSrc;
    }

    public void setPluginSrc(Integer pluginSrc) {
        this.pluginSrc = pluginSrc;
    }

    public Integer getPluginEnable() {
        return pluginEnable;
    }

    public void setPluginEnable(Integer pluginEnable) {
        this.pluginEnable = pluginEnable;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public Long getPluginTotalSize() {
        return pluginTotalSize;
    }

    public void setPluginTotalSize(Long pluginTotalSize) {
        this.pluginTotalSize = pluginTotalSize;
    }

    public Long getPluginCurrentSize() {
        return pluginCurrentSize;
    }

    public void setPluginCurrentSize(Long pluginCurrentSize) {
        this.pluginCurrentSize = pluginCurrentSize;
    }

    public Integer getPluginDownloadStatus() {
        return pluginDownloadStatus;
    }

    public void setPluginDownloadStatus(Integer pluginDownloadStatus) {
        this.pluginDownloadStatus = pluginDownloadStatus;
    }

    public String getPluginFilePath() {
        return pluginFilePath;
    }

    public void setPluginFilePath(String pluginFilePath) {
        this.pluginFilePath = pluginFilePath;
    }

    public String getPluginFileUrl() {
        return pluginFileUrl;
    }

    public void setPluginFileUrl(String pluginFileUrl) {
        this.pluginFileUrl = pluginFileUrl;
    }
}
