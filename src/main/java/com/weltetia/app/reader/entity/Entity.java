package com.weltetia.app.reader.entity;

/**
 * An item of the old version's lists that has pictures.
 */
public abstract class Entity {

    public abstract String getImageUrl();

    /**
     * The picture shown on the home page, or null when there is none.
     */
    public abstract String getHomeImageUrl();
}
