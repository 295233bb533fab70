/*
 * Turns notes into grouped rows: collectChapterNames gathers the distinct group names in
 * first-seen order, then buildRows writes each name followed by its items.
 */
package com.weltetia.app.reader.me.notes;

import com.weltetia.app.reader.timeline.model.core.TimelineItem;

import java.util.List;

/**
 * 笔记按章节分组：先按出现的顺序收集章节名，再排成行——每个章节名一行（String），其后是它的笔记
 */
public class NoteGrouping {

    public static void collectChapterNames(List<String> chapterNames, List<TimelineItem> items) {
        for (TimelineItem item : items) {
            String name = item.getGroupName();
            if (!chapterNames.contains(name)) {
                chapterNames.add(name);
            }
        }
    }

    /**
     * Items A(ch1), B(ch2), C(ch1) give names [ch1, ch2] and rows [ch1, A, C, ch2, B]; an item
     * whose name is not in chapterNames gets no row.
     */
    public static void buildRows(List<Object> rows, List<String> chapterNames, List<TimelineItem> items) {
        for (String name : chapterNames) {
            rows.add(name);
            for (TimelineItem item : items) {
                if (name.equals(item.getGroupName())) {
                    rows.add(item);
                }
            }
        }
    }
}
