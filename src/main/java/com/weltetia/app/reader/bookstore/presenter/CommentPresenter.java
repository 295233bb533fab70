/*
 * Declares loading a page of comments and posting a comment with paging arguments.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface CommentPresenter {

    void loadComments(long commentId, int pageSize, int pageIndex);

    void postComment(String content, long commentId, int pageSize, int pageIndex);

}
