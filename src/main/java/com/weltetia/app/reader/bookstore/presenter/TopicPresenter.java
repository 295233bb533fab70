/*
 * Declares loading one topic by its numeric id.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface TopicPresenter {

    void loadTopic(long topicId);

}
