/*
 * Callbacks reporting a rank list result, a failure, or an error state code.
 */
package com.weltetia.app.reader.bookstore.view;

public interface RankView {
    void onRankLoaded(String result);

    void showErrorState(int errorType);

    void onRankLoadFailed(String result);
}
