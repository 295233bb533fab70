/*
 * Declares loading the rank lists of a type and loading the books of one rank.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface RankPresenter {

    void loadRankList(int type);

    void loadRankBooks(int rankId, int rankType, int depth, int number);

}
