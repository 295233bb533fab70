/*
 * Callback for flowing e-book search results, or a numeric state on failure.
 */
package com.weltetia.app.reader.search.callback;

public interface FluentSearchView {
    void showFluentResults(String result, String keyword);

    void setFluentState(int state);
}
