/*
 * An Entity subtype for an alert that points at either a user or another entity, depending on
 * linkType. link holds the target's id or guid, and content holds the text.
 */
package com.weltetia.app.reader.personcenter.home;

import com.weltetia.app.reader.entity.find.Entity;

/**
 * 一条提醒：链到一个用户（linkType "/users/"，link 为用户 id）或一条动态（"/entities/s/"，link 为动态 guid）
 */
public class Alert extends Entity {

    /**
     * Compare linkType against these two constants to tell which kind of value link holds. Any
     * other linkType matches neither.
     */
    public static final String LINK_TYPE_USER = "/users/";
    public static final String LINK_TYPE_ENTITY = "/entities/s/";

    private String linkType;
    private String link;
    private String content;

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
