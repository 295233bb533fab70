/*
 * Fetches rank lists and rank books through one RankRequest and reports to a RankView. Each
 * success passes the raw result string to the view unparsed, and each method uses its own view
 * callback. Both failure paths make the identical showErrorState call with the same fixed
 * argument, so any change to that value must be made in both places.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.RankRequest;
import com.weltetia.app.reader.bookstore.view.RankView;

public class RankPresenterImpl implements RankPresenter {

    private RankView view;
    private RankRequest model;

    public RankPresenterImpl(RankView view) {
        this.view = view;
        model = new RankRequest();
    }

    @Override
    public void loadRankList(int type) {
        model.getRankList(type, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.onRankLoaded(result);
            }

            @Override
            public void onError() {
                view.showErrorState(8);
            }
        });
    }

    @Override
    public void loadRankBooks(int rankId, int rankType, int depth, int number) {
        model.getRankBooks(rankId, rankType, depth, number, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.onRankLoadFailed(result);
            }

            @Override
            public void onError() {
                view.showErrorState(8);
            }
        });
    }
}
