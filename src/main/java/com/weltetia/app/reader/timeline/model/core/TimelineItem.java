package com.weltetia.app.reader.timeline.model.core;

/**
 * 时间线上的一项。按 getGroupName 分组显示（笔记按章节名分组）。
 */
public abstract class TimelineItem {

    /** 所在分组的名字，没有时为空串 */
    public abstract String getGroupName();
}
