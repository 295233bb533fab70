/*
 * Drives the community tab of the search screen through three modes kept in tabIndex: history with
 * hot words (0), type-ahead suggestions (1) and paged results (2). updateSearch records the
 * keyword and mode, switchMode resets paging, and then initData, refreshData or initAdapters sends
 * the first presenter request. The presenter answers through the SearchResultView callbacks, and
 * each callback drops the reply unless tabIndex still matches its own mode and an activity is
 * attached. Some callbacks then send the next request in the chain. Users and timeline entities
 * parsed from the JSON replies fill lists that the list adapters share, so the code refreshes
 * those adapters after every change.
 */
package com.weltetia.app.reader.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.square.entity.UserBaseInfoEntity;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.personcenter.home.Alert;
import com.weltetia.app.reader.personcenter.old.MZLog;
import com.weltetia.app.reader.search.adapter.CommunityThinkSearchAdapter;
import com.weltetia.app.reader.search.adapter.SearchCommunityAdapter;
import com.weltetia.app.reader.search.adapter.SearchHistoryAdapter;
import com.weltetia.app.reader.search.presenter.SearchPresenter;
import com.weltetia.app.reader.search.presenter.SearchPresenterImpl;
import com.weltetia.app.reader.search.callback.SearchResultView;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.EncryptUtil;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields used without a declaration here, such as keyword, tabIndex, pageIndex, activity, the
 * views and the history helpers, come from SearchBaseFragment.
 */
public class SearchCommunityFragment extends SearchBaseFragment implements SearchResultView {
    public static final String TAG = SearchCommunityFragment.class.getSimpleName();
    public static  String USER_TYPE = "user";
    public static  String TIMELINE_TYPE = "timeline";
    /**
     * One row of the suggestion list. For a user row, type is USER_TYPE, id is the user's pin and
     * name is the nickname. For a timeline row, id is the entity guid, name is the author's name,
     * and content or quoteText holds the text.
     */
    public class CommunityResult {
        public String id;
        public String name;
        public String content;
        public String type; // 类型(user 用户 timeline 社区)
        public String renderType;
        public int rating;
        public String quoteText;
    }

    private String historyKey;

    /**
     * Matched users shown in results mode. The click handler treats a non-empty list as one extra
     * row ahead of the entities.
     */
    private List<UserBaseInfoEntity> users = new ArrayList<>();
    private static final int MODE_HISTORY = 0;
    private static final int MODE_THINK = 1;
    private static final int PAGE_SIZE_LARGE = 20;
    private static final int PAGE_SIZE_SMALL = 10;
    /**
     * Result entities shared with communityAdapter. initData replaces the list, so results from an
     * earlier search never carry over.
     */
    private List<Entity> entities;
    /**
     * Suggestion rows shared with thinkAdapter2. User rows are added first and timeline rows are
     * appended after them.
     */
    private ArrayList<CommunityResult> communityResults = new ArrayList<>();
    private CommunityThinkSearchAdapter thinkAdapter2;
    private SearchPresenter presenter;
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    private SearchCommunityAdapter communityAdapter;
    /**
     * Only what == 0 is handled. It replays a deferred updateSearch call with the keyword in obj
     * and the mode in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateSearch(msg.obj.toString(), msg.arg1);
            }
        }
    };


    @Override
    public void initListeners() {
        // Loads the stored history list, calls saveHistory with a null keyword, and then asks for
        // the hot words through clearData.
        searchHistory = loadHistory(historyKey);
        saveHistory(null, false, historyKey);

        clearData();
    }

    /**
     * All history for this tab is stored under the "community_history" key, and the presenter
     * reports back to this fragment.
     */
    public SearchCommunityFragment() {
        historyKey = "community_history";
        presenter = new SearchPresenterImpl(this);
    }

    /**
     * The comparison uses the same 40-character cut that initAdapters applies before sending. For
     * example, with a 50-character keyword, a reply tagged with its first 40 characters counts as
     * current.
     */
    private boolean isCurrentKeyword(String keyword1) {
        if (keyword == null) {
            return false;
        }
        String shortKeyword = keyword;
        if (keyword.length() > 40) {
            shortKeyword = keyword.substring(0, 40);
        }
        if (shortKeyword.equals(keyword1)) {
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        // History mode layout: the history scroll is shown, and the suggestion list and the swipe
        // results list are hidden.
        fluentRelativeLayout.setVisibility(View.GONE);
        tabIndex = MODE_HISTORY;
        historyScroll.setVisibility(View.VISIBLE);
        thinkListView.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        // The history adapter and its click listener are created only once. A history tap sets the
        // keyword with pending submit on, which starts the search.
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(activity, searchHistory, new SearchHistoryAdapter.DeleteClickListener() {

                @Override
                public void deleteClick(int position) {
                    saveHistory(searchHistory.get(position), true, historyKey);
                }
            });
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    activity.setPendingSubmit(true);
                    activity.setKeyword(searchHistory.get(i));
                }
            });
        }

        // Removes the persisted history key and clears the in-memory list, so the hidden layout
        // stays consistent with storage.
        deleteHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesUtils.getInstance().remove(activity, historyKey(historyKey));
                searchHistory.clear();
                historyLayout.setVisibility(View.GONE);
            }
        });

        // A new suggestion adapter is bound to the shared communityResults list each time initData
        // runs.
        thinkAdapter2 = new CommunityThinkSearchAdapter(activity, communityResults);
        thinkListView.setAdapter(thinkAdapter2);

        // A user row searches by the user's name. A timeline row searches by its content, or by
        // its quote text when the content is empty. When the row type is null, only pending submit
        // is set.
        thinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (communityResults != null && position < communityResults.size()) {
                }
                activity.setPendingSubmit(true);
                if (communityResults.get(position).type != null) {
                    if (communityResults.get(position).type.equals("user")) {
                        activity.setKeyword(communityResults.get(position).name);
                    } else {
                        if (!TextUtils.isEmpty(communityResults.get(position).content)) {
                            activity.setKeyword(communityResults.get(position).content);
                        } else if (!TextUtils.isEmpty(communityResults.get(position).quoteText)) {
                            activity.setKeyword(communityResults.get(position).quoteText);

                        }
                    }
                }
            }

        });

        // Tapping a hot word searches for it at once. The statistic label uses a 1-based index, so
        // the first cell logs "关键词1".
        bookstoreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                activity.setPendingSubmit(true);
                activity.setKeyword(hotWords.get(i));
                StatisticsUtils.getInstance().onActionClick(activity, 1, "关键词" + (i + 1));
            }
        });

        // A fresh entity list and adapter replace the earlier ones, and the old adapter is
        // notified first.
        entities = new ArrayList<Entity>();
        if (communityAdapter != null) {
            communityAdapter.notifyDataSetChanged();
        }
        communityAdapter = new SearchCommunityAdapter(activity, entities, false, this);
        swipeTarget.setAdapter(communityAdapter);
        // Result taps are throttled by clickChecker, so rapid repeated taps open at most one
        // screen.
        swipeTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!clickChecker.checkPassedClickInterval()) {
                    return;
                }
                // Maps the list position to an index in entities by removing the header rows and,
                // when users exist, the single user row. For example, with 1 header, users present
                // and position 3, pos becomes 1. Positions outside entities are ignored.
                int offset = swipeTarget.getHeaderViewsCount();
                int pos = position - offset;
                if (users != null && users.size() > 0) {
                    pos--;
                }
                if (pos < 0 || pos >= entities.size()) {
                    return;
                }

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Entity entity = entities.get(pos);
                // For an Alert, the link type decides the target: "/users/" parses the link as a
                // numeric user id and opens that user's home. "/entities/s/" opens the timeline
                // detail. Any other link type does nothing. Entries that are not Alerts always
                // open the timeline detail.
                if (entity instanceof Alert) {
                    Alert alert = ((Alert) entity);
                    if ("/users/".equals(alert.getLinkType())) {
                        long userId = Long.parseLong(((Alert)entity).getLink());
                        intent.putExtra("user_id", userId);
                        intent.setClass(getActivity(), UserHomeActivity.class);
                        startActivity(intent);
                    } else if ("/entities/s/".equals(alert.getLinkType())) {
                        openTimelineTweet(intent, entity);
                    }

                } else {
                    openTimelineTweet(intent, entity);
                }
            }
        });
        initListeners();
    }

    /**
     * When the entity has no guid of its own, the guid comes from the entity nested inside its
     * render body. The author's name goes along as "nick_name".
     */
    private void openTimelineTweet(Intent intent, Entity entity) {
        String guid = entity.getGuid();
        if(TextUtils.isEmpty(guid)) {
            guid = entity.getRenderBody().getEntity().getGuid();
        }
        intent.putExtra("index", guid);
        intent.putExtra("nick_name",
                entity.getUser().getName());
        intent.setClass(getActivity(), TimelineTweetActivity.class);
        // The detail screen is started from the outermost parent fragment with request code 100.
        getRootFragment().startActivityForResult(intent, 100);
    }

    @Override
    public void initAdapters() {
        // Results mode, first step: an empty keyword sends nothing. The request uses page
        // pageIndex, the small page size and the keyword cut to 40 characters, with a final
        // argument of 0.
        if (!TextUtils.isEmpty(keyword)) {
            communityAdapter.setKeyword(keyword);
            // The first page shows error type 2 while the request is pending. Later pages keep
            // whatever the empty layout already shows.
            if(pageIndex == 1) emptyLayout.setErrorType(2);
            String shortKeyword = keyword;
            if (keyword.length() > 40) {
                shortKeyword = keyword.substring(0, 40);
            }
            presenter.searchBookStore(pageIndex, PAGE_SIZE_SMALL, shortKeyword, 0);
        }
    }

    @Override
    public void refreshData() {
        // Suggestion mode: the old suggestions are cleared and the list refreshed before the
        // request, so no stale rows stay visible while waiting.
        String shortKeyword = keyword;
        if (keyword.length() > 40) {
            shortKeyword = keyword.substring(0, 40);
        }
        if (communityResults != null && communityResults.size() > 0) {
            communityResults.clear();
            if (thinkAdapter2 != null) {
                thinkAdapter2.notifyDataSetChanged();
            }
        }

        // Starts the suggestion chain with the cut keyword and a final argument of 0.
        // showStoreResults and showStoreError then go on to searchBookshelf with argument 1.
        presenter.searchBookshelf(shortKeyword, 0);
    }

    @Override
    public void clearData() {
        // Requests the "communityHotword" category sized by columnCount. In history mode the reply
        // is shown by showThinkResults.
        presenter.searchByCategory(columnCount, "communityHotword");
    }

    private void stopLoadingMore() {
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void showStoreBooks(String result, String keyword1) {
        // Results mode only. The users reply is accepted only for the current keyword, using the
        // 40-character comparison.
        if (tabIndex != 2 || activity == null) {
            return;
        }
        if(isCurrentKeyword(keyword1)) {
            MZLog.eOutConsole(TAG, "showSearchUser**************************************result:[" + result + "]");
            try {
                // The first page clears users. parseUsers also replaces the list with a new one
                // for every non-empty reply.
                if(pageIndex == 1){
                    users.clear();
                }
                JSONObject obj = new JSONObject(result);
                if(obj.optString("code").equals("0")) {
                    JSONArray array = obj.optJSONArray("result");
                    if(array.length() > 0) {
                        parseUsers(array);
                        updateUserList();
                    }
                }
                // After the users are handled, the entity page is requested with the large page
                // size, the full keyword and a final argument of 1. The request is still sent when
                // the code is not "0" or the array is empty. It is skipped only when parsing
                // throws.
                presenter.searchBookStore(pageIndex, PAGE_SIZE_LARGE, keyword, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showShelfBooks(String result, String keyword1) {
        if (tabIndex != 2 || activity == null) {
            return;
        }
        // A full-keyword match is used here, which fits the requests sent with the uncut keyword.
        if(keyword1.equals(keyword)) {
            stopLoadingMore();
            emptyLayout.setErrorType(4);
            MZLog.eOutConsole(TAG, "showSearchContainer**********************************result:[" + result + "]");
            try {
                if(!TextUtils.isEmpty(result)){
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("entities");
                    if(array.length() > 0) {
                        swipeLayout.setLoadMoreEnabled(true);
                        // Page 1 replaces the list and later pages append to it. pageIndex goes up
                        // only after a non-empty page. For example, a first page of 20 sets
                        // pageIndex to 2, so loadMore asks for page 2.
                        if (pageIndex == 1 ){
                            entities.clear();
                        }
                        pageIndex++;
                        for (int i = 0; i < array.length(); i++) {
                            Entity entity = new Entity();
                            entity.parseJson(array.getJSONObject(i), false);
                            // Entities whose render body is marked deleted are skipped, so a page
                            // can add fewer rows than the server sent.
                            if(!entity.getRenderBody().isDeleted()){
                                entities.add(entity);
                            }
                        }
                        communityAdapter.notifyDataSetChanged();
                    }else{
                        // An empty first page clears the results. The "no content" empty state
                        // shows only when no users matched either, so a users-only result still
                        // shows the user row.
                        if(pageIndex == 1) {
                            entities.clear();
                            communityAdapter.notifyDataSetChanged();
                            if(users != null && users.size() == 0){
                                emptyLayout.setErrorType(3);
                                emptyLayout.setAlertText("社区中暂无您搜索的内容");
                                emptyLayout.setButtonStatus(false, null, null);
                            }
                        }
                        // An empty page of any number turns off load-more, because no further
                        // pages are expected.
                        swipeLayout.setLoadMoreEnabled(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseEntities(String result) {
        try {
        // Builds a timeline suggestion row for each entity whose "deleted" field is 0, which
        // includes entities without that field. Any JSONException stops the parse and calls
        // showShelfEmpty. Rows added before the exception remain.
        JSONObject obj = new JSONObject(result);
        if (obj != null) {
            JSONArray entities = obj.getJSONArray("entities");
            if (entities != null) {
                for (int i = 0; i < entities.length(); i++) {
                    JSONObject entity = entities.getJSONObject(i);
                    if(entity.optInt("deleted") == 0) {
                        CommunityResult r = new CommunityResult();
                        r.type = TIMELINE_TYPE;

                        String guid = entity.optString("guid");
                        JSONObject renderBody = entity.getJSONObject("render_body");
                        // The guid falls back to the one inside render_body.entity, the same
                        // fallback openTimelineTweet uses.
                        if(TextUtils.isEmpty(guid) && renderBody != null){
                            JSONObject nestEntity = renderBody.getJSONObject("entity");
                            if(nestEntity != null){
                                guid = nestEntity.optString("guid");
                            }
                        }
                        r.id = guid;

                        JSONObject user = entity.getJSONObject("user");
                        if (user != null) {
                            r.name = user.optString("name");
                        }

                        String renderType = entity.optString("render_type");
                        r.renderType = renderType;
                        if (renderBody != null) {
                            // Only "BookComment" entities carry a rating. Other types keep the
                            // default of 0.
                            if (renderType.equals("BookComment")) {
                                r.rating = renderBody.optInt("rating");
                            }

                            r.content = renderBody.optString("content");
                            // quote_text is read only when content is empty, so at most one text
                            // field is used for display and for the click keyword.
                            if (TextUtils.isEmpty(r.content)) {
                                r.quoteText = renderBody.optString("quote_text");
                            }
                        }
                        communityResults.add(r);
                    }
                }
            }
        }
        } catch (JSONException e) {
            showShelfEmpty();
        }
    }
    private void parseUsers(JSONArray array){
        if(array != null){
            try {
                // Each call starts a new users list, so users from the previous reply never mix
                // with these.
                users = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    UserBaseInfoEntity entity = GsonUtils.fromJson(array.getJSONObject(i).toString(), UserBaseInfoEntity.class);
                    if(entity != null){
                        users.add(entity);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    private void updateUserList() {
        if(users != null && users.size() > 0) {
            // The adapter gets the list only when it is non-empty, so an empty reply keeps the
            // adapter's earlier user list.
            communityAdapter.setUsersList(users);
            communityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showStoreEmpty() {
        if (tabIndex != 2 || activity == null) {
            return;
        }
        // If the users step comes back empty, the chain continues straight to the entity page
        // request, the same as after a normal users reply.
        presenter.searchBookStore(pageIndex, PAGE_SIZE_LARGE, keyword, 1);
    }

    @Override
    public void showShelfEmpty() {
        if (tabIndex != 2 || activity == null) {
            return;
        }
        stopLoadingMore();
        // On the first page, a tap on the empty layout restarts the chain: error type 2, pageIndex
        // reset to 1, then the first request with the small page size and the cut keyword. The
        // error type shown depends on whether the device has a network connection.
        if (pageIndex == 1) {
            emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    emptyLayout.setErrorType(2);
                    pageIndex = 1;
                    presenter.searchBookStore(pageIndex, PAGE_SIZE_SMALL, keyword.length() > 40 ? keyword.substring(0, 40) : keyword, 0);
                }
            });
            if(NetWorkUtils.isNetworkConnected(getActivity())){
                emptyLayout.setErrorType(1);
            } else {
                emptyLayout.setErrorType(8);
            }
        }

        if(users != null && users.size() > 0) {
        }

    }

    @Override
    public void showStoreResults(String result, String keyword1) {
        // Suggestion mode, user step. A reply may wrap its payload in a non-empty "encrypted"
        // field. The payload is then decrypted and parsed again as the real result.
        if (tabIndex != MODE_THINK || activity == null) {
            return;
        }
        if(keyword1.equals(keyword)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("encrypted") && !TextUtils.isEmpty(obj.optString("encrypted"))) { // 解密返回的密文
                    result = EncryptUtil.decrypt(obj.optString("encrypted"), null);
                }
                obj = new JSONObject(result);
                if(obj.optString("code").equals("0")) {
                    JSONArray array = obj.optJSONArray("result");
                    parseUserSuggestions(array);
                }
            } catch (Exception e) {
            }
            // Any exception above is swallowed, and the timeline suggestions are requested with
            // the full keyword anyway. The user and timeline rows always arrive in that order.
            presenter.searchBookshelf(keyword, 1);
        }
    }

    @Override
    public void showStoreError() {
        if (tabIndex != MODE_THINK || activity == null) {
            return;
        }
        // A failed user step still goes on to the timeline step, so timeline suggestions can show
        // without user rows.
        presenter.searchBookshelf(keyword, 1);
    }

    @Override
    public void showShelfResults(String result, String keyword1) {
        if (tabIndex != MODE_THINK || activity == null) {
            return;
        }
        if(keyword1.equals(keyword)) {
            if (result != null) {
                // Appends timeline rows after the user rows left by parseUserSuggestions. The
                // adapter is refreshed even when result is null.
                parseEntities(result);
            }
            thinkAdapter2.notifyDataSetChanged();
        }
    }

    private void parseUserSuggestions(JSONArray array){
        if(array != null){
            try {
                // Clearing here starts the combined list for this keyword. The signed-in user's
                // own pin is left out of the suggestions.
                communityResults.clear();
                for (int i = 0; i < array.length(); i++) {
                    UserBaseInfoEntity entity = GsonUtils.fromJson(array.getJSONObject(i).toString(), UserBaseInfoEntity.class);
                    if(entity != null && !entity.pin.equals(JDReadApplicationLike.getInstance().getLoginUserPin())){
                        CommunityResult r = new CommunityResult();
                        r.type = USER_TYPE;
                        r.id = entity.pin;
                        r.name = entity.nickName;
                        communityResults.add(r);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
    @Override
    public void showShelfError() {
        if (tabIndex != MODE_THINK || activity == null) {
            return;
        }
        emptyLayout.setErrorType(4);
    }

    @Override
    public void showThinkResults(String result) {
        // History mode only: the hot-word reply replaces hotWords when "code" is 0 and the
        // "keywords" array is non-empty. An empty array leaves the earlier hot words in place.
        if (tabIndex != MODE_HISTORY || activity == null) {
            return;
        }
        emptyLayout.setErrorType(4);
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("code");
            if (code == 0) {
                bookstoreGrid.setVisibility(View.VISIBLE);
                JSONArray keywords = obj.getJSONArray("keywords");
                if (keywords != null && keywords.length() > 0) {
                    hotWords.clear();
                    for (int i = 0; i < keywords.length(); i++) {
                        hotWords.add(keywords.getString(i));
                    }
                    if(hotWords.size() > 0){
                        bookstoreGrid.setVisibility(View.VISIBLE);
                        hotWordAdapter.setHotWordList(hotWords);
                        hotWordAdapter.notifyDataSetChanged();
                        bookstoreGrid.invalidate();
                    } else {
                        bookstoreGrid.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCategoryEmpty() {
        if (tabIndex != MODE_HISTORY || activity == null) {
            return;
        }
        emptyLayout.setErrorType(4);
    }

    public void updateSearch(String keyword, int tabIndex) {
        // A repeat of the current mode and keyword is ignored, which also ends the chain of
        // deferred retries.
        if(this.tabIndex == tabIndex  && this.keyword.equals(keyword)){
            return;
        }

        // views not ready yet: retry later
        if(!viewCreated){
            // While the views are not created, the call is posted again after 500 ms through
            // handler, and this repeats until the views exist.
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = tabIndex;
            message.obj = keyword;
            handler.sendMessageDelayed(message, 500);
        } else {
            // The keyword and mode are stored before switchMode and the mode handlers run, because
            // all of them read these fields.
            this.keyword = keyword;
            this.tabIndex = tabIndex;

            switchMode(tabIndex);

            // Modes 0, 1 and 2 map to history setup, suggestion refresh and the first results
            // request. Any other value only switches the page.
            switch(tabIndex){
                case MODE_HISTORY:
                    initData();
                    break;
                case MODE_THINK:
                    refreshData();
                    break;
                case 2:
                    initAdapters();
                    break;
            }
        }

    }

    @Override
    public void loadMore() {
        // Requests the next entity page. pageIndex was already advanced by the last non-empty page
        // in showShelfBooks.
        presenter.searchBookStore(pageIndex, PAGE_SIZE_LARGE, keyword, 1);
    }

    private void switchMode(int tabIndex) {
        this.tabIndex = tabIndex;
        showPage(tabIndex);

        // Every mode switch starts paging again at page 1.
        this.pageIndex = 1;

        // Only entering results mode stores the keyword in this tab's history.
        if(tabIndex == 2) {
            saveHistory(keyword, false, historyKey);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 adjusts counts after a comment or praise. Codes 20 and 100 share
        // handling by result code: 11 removes the entity named by "delete_entity", and 12 either
        // removes or updates the entity named by "index".
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int position = entities.indexOf(bundle.getString("entityGuid"));
                    Entity entity = entities.get(position);
                    boolean isComment = bundle.getBoolean("isComment");
                    boolean isPraise = bundle.getBoolean("checked");
                    if (isComment || isPraise) {
                        int commentCount = entity.getCommentNumber();
                        commentCount++;
                        entity.setCommentNumber(commentCount);
                        int recommendCount = entity.getRecommendsCount();
                        entity.setRecommendsCount(recommendCount);
                        communityAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case 20:
            case 100:
                switch (resultCode) {
                    case 11:
                        Entity e = new Entity();
                        e.setGuid(data.getStringExtra("delete_entity"));
                        // Removal compares against a probe Entity that carries only the guid.
                        entities.remove(e);
                        communityAdapter.notifyDataSetChanged();
                        break;
                    case 12:
                        final String entityGuid = data.getStringExtra("index");
                        final boolean isDeleted = data.getBooleanExtra("delete", false);
                        // When the "delete" extra is true, the entity is removed. Otherwise its
                        // counts are updated in place.
                        if (isDeleted) {
                            removeEntityByGuid(entityGuid);
                        } else {
                            Entity probe = new Entity();
                            probe.setGuid(entityGuid);
                            int position = entities.indexOf(probe);
                            if (position >= 0) {
                                Entity mEntity = entities.get(position);
                                int commentNum = mEntity.getCommentNumber();
                                int recommendNum = mEntity.getRecommendsCount();
                                // The defaults are the current values, so missing extras leave the
                                // counts as they are. The adapter is refreshed only when a count
                                // actually changed.
                                int newCommentNum = data.getIntExtra("comments_count", commentNum);
                                int newRecommentNum = data.getIntExtra("recommends_count", recommendNum);
                                if ((commentNum != newCommentNum) || (recommendNum != newRecommentNum)) {
                                    Entity mEntity2 = entities.get(position);
                                    mEntity2.setCommentNumber(newCommentNum);
                                    mEntity2.setRecommendsCount(newRecommentNum);
                                    mEntity2.setViewerRecommended(data.getBooleanExtra("viewer_recommended", false));
                                    communityAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    default:
                        break;
                }
                break;

        }
    }

    private void removeEntityByGuid(String entityGuid) {

        // Removes the entity that matches a probe holding only the given guid, then refreshes the
        // results list.
        Entity entity = new Entity();
        entity.setGuid(entityGuid);
        entities.remove(entity);
        communityAdapter.notifyDataSetChanged();
    }

    /**
     * Climbs getParentFragment to the outermost fragment, or returns this fragment when it has no
     * parent.
     */
    private Fragment getRootFragment() {
        Fragment fragment = this;
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            while (parentFragment.getParentFragment() != null){
                parentFragment = parentFragment.getParentFragment();
            }
            fragment = parentFragment;
        }
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page statistics start when the tab becomes visible and end when it is hidden. Enterprise
        // builds use the sta_tob string, and all other builds use sta_toc.
        if(isVisibleToUser) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_searchcommunity);
            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_searchcommunity);
            }
        }else{
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_searchcommunity);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_searchcommunity);
            }
        }
    }
}
