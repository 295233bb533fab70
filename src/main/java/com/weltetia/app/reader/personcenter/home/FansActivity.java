/*
 * Reuses the inherited follow-list screen and overrides only three hooks: the title, the
 * empty-list text chosen by the self flag, and the address the list is requested from.
 */
package com.weltetia.app.reader.personcenter.home;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * 粉丝：与关注页同样的列表，取关注该用户的人。额外参数同关注页（user_id、jd_user_name）。
 */
public class FansActivity extends FocusActivity {

    @Override
    protected String getPageTitle() {
        return "粉丝";
    }

    @Override
    protected String getEmptyText(boolean self) {
        return self ? "暂时还没有粉丝哦" : "他还没有粉丝";
    }

    @Override
    protected String getListUrl() {
        return URLText.Follows_URL;
    }
}
