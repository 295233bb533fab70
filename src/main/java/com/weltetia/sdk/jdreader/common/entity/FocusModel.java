/*
 * Holds one page of the follow list as UsersList entries, exposed through a single getter and
 * never changed here.
 */
package com.weltetia.sdk.jdreader.common.entity;

import java.util.List;

/**
 * 关注列表接口的一页。
 */
public class FocusModel {
    private List<UsersList> users;

    public List<UsersList> getUsers() {
        return users;
    }
}
