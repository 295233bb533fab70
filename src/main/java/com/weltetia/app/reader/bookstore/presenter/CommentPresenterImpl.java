/*
 * Sends comment reads and posts through one CommentRequest and reports each outcome to a
 * ProgressView. Both success paths call the same updateProgress method and are told apart by its
 * first argument: the posted content after a post, and null after a load.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.CommentRequest;
import com.weltetia.app.reader.bookstore.view.ProgressView;

public class CommentPresenterImpl implements CommentPresenter {

    private ProgressView view;
    private CommentRequest model;

    public CommentPresenterImpl(ProgressView view) {
        this.view = view;
        model = new CommentRequest();
    }

    @Override
    public void postComment(String content, long commentId, int pageSize, int pageIndex) {
        model.postComment(content, commentId, pageSize, pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // content and commentId are captured from the enclosing call, so they must stay
                // effectively final for the anonymous callback to read them.
                view.updateProgress(content, commentId, result);
            }

            @Override
            public void onError() {
                view.showProgress();
            }
        });
    }

    @Override
    public void loadComments(long commentId, int pageSize, int pageIndex) {
        model.getComments(commentId, pageSize, pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.updateProgress(null, commentId, result);
            }

            @Override
            public void onError() {
                view.showProgress();
            }
        });
    }

}
