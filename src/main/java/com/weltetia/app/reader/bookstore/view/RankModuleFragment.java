/*
 * Shows the list of rank categories for the rank mode passed in the fragment arguments and opens a
 * category's book list on tap. onCreateView reads the mode, builds the views and presenter, and
 * for a non-zero mode calls loadRank. loadRank puts emptyLayout into state 2 and asks the
 * presenter for the list. The presenter reports back through onRankLoaded with a JSON string: code
 * 0 with a non-empty rankModules array fills the adapter, while other outcomes go to
 * showErrorState with 3 or 1. States 1 and 8 install a retry that calls loadRank again.
 */
package com.weltetia.app.reader.bookstore.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.RankBookActivity;
import com.weltetia.app.reader.bookstore.adapter.RankAdapter;
import com.weltetia.app.reader.bookstore.presenter.RankPresenter;
import com.weltetia.app.reader.bookstore.presenter.RankPresenterImpl;
import com.weltetia.app.reader.entity.bookstore.RankModulesEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankModuleFragment extends Fragment implements RankView, AdapterView.OnItemClickListener {
    /**
     * Argument key for the rank mode; a missing key reads as 0, which builds the views but loads
     * nothing.
     */
    public static final String RANK_MODE_KEY = "rank_mode";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    private EmptyLayout emptyLayout;
    private ListView listView;
    private SwipeToLoadLayout swipeLayout;

    private RankAdapter adapter;
    private RankPresenter presenter;
    private List<RankModulesEntity> rankModules;
    private int rankMode;

    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_module, null);
        // Without arguments initViews is skipped and every view field stays null.
        if (getArguments() != null) {
            rankMode = getArguments().getInt(RANK_MODE_KEY, 0);
            initViews(view);
            if (rankMode != 0) {
                loadRank();
            }
        }
        return view;
    }

    private void initViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
        presenter = new RankPresenterImpl(this);
        // rankModules is still null here; the parsed list arrives later through updateRankModules.
        adapter = new RankAdapter(getActivity(), rankModules, rankMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadRank() {
        emptyLayout.setErrorType(2);
        presenter.loadRankList(rankMode);
    }

    @Override
    public void onRankLoaded(String result) {
        // State 4 is set before parsing; every failure path below replaces it with 3 or 1.
        emptyLayout.setErrorType(4);
        try {
            JSONObject jo = new JSONObject(result);
            // optInt yields 0 when code is absent, so a response without a code is parsed as a
            // success.
            if (jo.optInt("code") == 0) {
                // optString yields an empty string for a missing key, so a missing or empty
                // rankModules field leads to state 3.
                if (!TextUtils.isEmpty(jo.optString("rankModules"))) {
                    Gson gson = new Gson();
                    rankModules = gson.fromJson(jo.optString("rankModules").toString(),
                            new TypeToken<List<RankModulesEntity>>() {
                            }.getType());
                    // An empty JSON array parses to an empty list and likewise leads to state 3.
                    if (null == rankModules || rankModules.size() <= 0) {
                        showErrorState(3);
                    } else {
                        adapter.updateRankModules(rankModules);
                    }
                } else {
                    showErrorState(3);
                }
            } else {
                showErrorState(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorState(1);
        }
    }

    @Override
    public void onRankLoadFailed(String result) {

    }

    @Override
    public void showErrorState(int errorType) {
        // Only states 1 and 8 get a tap-to-retry listener, and each retry still has to pass the
        // click-interval check.
        if (errorType == 1 || errorType == 8) {
            emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker.checkPassedClickInterval()) {
                        loadRank();
                    }
                }
            });
        }
        emptyLayout.setErrorType(errorType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
            Intent intent = new Intent(getActivity(), RankBookActivity.class);
            // position indexes the fragment's rankModules, the same list handed to the adapter, so
            // rows and entries line up.
            intent.putExtra("module_type", rankModules.get(position).getModuleType());
            intent.putExtra("module_type_name", rankModules.get(position).getShowName());
            StatisticsUtils.getInstance().setIntentStatistic(intent);
            startActivity(intent);

            // The click statistic is recorded after the launch, labelled with the module's show
            // name.
            StatisticsUtils.getInstance().onActionClick(getActivity(), 0, rankModules.get(position).getShowName());
        }
    }
}
