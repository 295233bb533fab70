/*
 * Callbacks that show a topic entity or an empty state instead.
 */
package com.weltetia.app.reader.bookstore.view;

import com.weltetia.app.reader.entity.bookstore.TopicEntity;

/**
 * 专题
 */
public interface TopicView {
    void showEmpty();

    void showTopic(TopicEntity entity);
}
