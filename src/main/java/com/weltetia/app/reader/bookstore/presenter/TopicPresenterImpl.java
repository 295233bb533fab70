/*
 * Fetches a topic through a TopicRequest and maps the JSON result to a TopicEntity for a
 * TopicView. The entity is shown only when the string is non-empty and parsing returns non-null.
 * An empty or null string, a null parse or a failed request each end in showEmpty.
 */
package com.weltetia.app.reader.bookstore.presenter;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.TopicRequest;
import com.weltetia.app.reader.bookstore.view.TopicView;
import com.weltetia.app.reader.entity.bookstore.TopicEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

public class TopicPresenterImpl implements TopicPresenter {

    private TopicView view;
    private TopicRequest model;

    public TopicPresenterImpl(TopicView view) {
        this.view = view;
        model = new TopicRequest();
    }

    @Override
    public void loadTopic(long topicId) {
        model.getTopic(topicId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // TextUtils.isEmpty covers both null and "", so GsonUtils is never handed either
                // one.
                if (!TextUtils.isEmpty(result)) {
                    TopicEntity topicEntity = GsonUtils.fromJson(result, TopicEntity.class);
                    if (topicEntity != null) {
                        view.showTopic(topicEntity);
                    } else {
                        view.showEmpty();
                    }
                }else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError() {
                view.showEmpty();
            }
        });
    }

}
