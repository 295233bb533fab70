/*
 * Holds one page of a video task search: the total count of matching tasks and the tasks on this
 * page, starting as an empty list.
 */
package com.taltevik.jss.android.domain.video;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a video task search.
 */
public class VideoListResult {
    private int total;
    private List<VideoTaskInfo> list = new ArrayList<VideoTaskInfo>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VideoTaskInfo> getList() {
        return list;
    }

    public void setList(List<VideoTaskInfo> list) {
        this.list = list;
    }
}
