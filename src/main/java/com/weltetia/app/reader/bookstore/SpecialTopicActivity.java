/*
 * Lists the entries of one book-store module, passed in as the "module" extra, by requesting pages
 * through a ModuleListPresenter and reacting to its results through the ChildModuleView callbacks.
 * onCreate turns the extra into a ModuleEntity. Type 8 modules get paged loading, a share menu and
 * a share URL, while other types switch load-more off before their first request. Results land
 * either in bindModule, which swaps in a whole list, or in showModuleDetail, which appends a page
 * and advances page; both feed childList, which TopicItemAdapter renders as full-width images.
 * Item taps open a topic detail screen for type 8 or route the link for type 5, throttled by
 * clickChecker.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenter;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenterImpl;
import com.weltetia.app.reader.bookstore.view.ChildModuleView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.dialog.BookShelfBottomDialog;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicActivity extends BaseActivityWithTopBar implements
        ChildModuleView {
    protected SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private TopicItemAdapter adapter;
    private ModuleListPresenter presenter;
    private List<ModuleLinkChildList> childList;
    /**
     * Next page to request, counting from 1; showModuleDetail advances it after every result, and
     * refreshData resets it for type 8.
     */
    private int page = 1;
    private int pageSize = 20;
    private BookStoreChildModule.ModuleBookChild topicModule;
    /**
     * Set only for type 8 modules, and embedded in every share message.
     */
    private  String shareUrl=null;
    private Context context;
    private EmptyLayout emptyLayout;
    private ModuleEntity moduleEntity;
    /**
     * Shared throttle for share, item and retry taps; a tap that fails its interval check is
     * dropped.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    /**
     * Attached to the swipe layout in initViews; it is also reached when the scroll listener
     * forces the loading-more state at the end of the list.
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    protected OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic_list);
        // Created before initViews and before any request, since every request below goes through
        // it and its results call back into this view.
        presenter = new ModuleListPresenterImpl(this);
        initViews();
        context = this;
        if (getIntent() != null) {
            topicModule = (BookStoreChildModule.ModuleBookChild) getIntent().getSerializableExtra("module");
            if (topicModule != null) {
                String title;
                if (!TextUtils.isEmpty(topicModule.showName)) {
                    title=topicModule.showName;
                    getTopBarView().setTitle(topicModule.showName);
                } else {
                    title=getString(R.string.app_name);
                    getTopBarView().setTitle(getString(R.string.app_name));
                }
                StatisticsUtils.getInstance().onCreat(this,title+"P");
                moduleEntity = new ModuleEntity();
                moduleEntity.setModuleType(topicModule.ftype);
                moduleEntity.setId(topicModule.id);
                // Type 8 keeps load-more as the layout has it and shows sharing; every other type
                // disables load-more before its first request.
                if(moduleEntity.getModuleType() == 8){
                    shareUrl = URLText.BASE_M_URL+"/reversion_list.action?moduleId="+topicModule.id;
                    requestModule();
                    showShareButton();
                }else{
                    enableLoadMore(false);
                    loadFirstPage();
                }
            } else {
                finish();
            }
        }
    }
    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Puts the empty layout into state 2 before the request; the result callbacks later move
        // it to 4, 3 or 1.
        emptyLayout.setErrorType(2);
        presenter.saveModule(page, pageSize, moduleEntity);
    }
    private void showShareButton() {
        getTopBarView().setRightMenuOneVisiable(true, R.mipmap.nav_detail_share, false);
    }

    @Override
    public void onRightMenuOneClick() {
        super.onRightMenuOneClick();
        // Declared final so the dialog listener below can capture it.
        final Bitmap bitmap= BitmapFactory.decodeResource(JDReadApplicationLike.getInstance().getApplication().getResources(), R.mipmap.share_icon);
        if (clickChecker != null&&!clickChecker.checkPassedClickInterval()) {
            return;
        }
        new BookShelfBottomDialog(this, false, false, new BookShelfBottomDialog.BookShelfDialogShareClickListener() {
            @Override
            public void CLick(BookShelfBottomDialog dialog, int id) {
                StatisticsUtils.getInstance().onActionClick(SpecialTopicActivity.this, 0, "分享AN");
                switch (id) {
                    case 0:
                        WXShareHelper.getInstance().doShare(SpecialTopicActivity.this,"示例书城：推荐专题","拒绝快餐读物，一大波书单袭来--资深书虫推荐，在阅读这件事上宁缺毋滥。",bitmap,shareUrl,0, new CommonShareResultListener(getApplicationContext()));

                        break;
                    case 1:
                        WXShareHelper.getInstance().doShare(SpecialTopicActivity.this,"示例书城：推荐专题","拒绝快餐读物，一大波书单袭来--资深书虫推荐，在阅读这件事上宁缺毋滥。",bitmap,shareUrl,1, new CommonShareResultListener(getApplicationContext()));

                        break;
                    case 2:
                        WBShareHelper.WBShareEntity entity = new WBShareHelper.WBShareEntity();
                        entity.shareContent = "拒绝快餐读物，一大波书单袭来--资深书虫推荐，在阅读这件事上宁缺毋滥。" + "_@示例书城 阅世界，悦知己，越自己！"  +shareUrl;
                        entity.shareBitmap = bitmap;
                        WBShareHelper.getInstance().doShare(SpecialTopicActivity.this, entity, new CommonShareResultListener(getApplicationContext()));
                        break;
                    default:
                        break;
                }

                dialog.dismiss();

            }
        }).show();
    }

    private void initViews() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) findViewById(R.id.swipe_target);
        // Pull-down refresh is switched off; only load-more is used.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(loadMoreListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once the list settles with its last row visible and no room left to scroll
                // down, putting the layout into its loading-more state without a pull-up gesture.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        childList = new ArrayList<>();
        adapter = new TopicItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (clickChecker != null&&!clickChecker.checkPassedClickInterval()) {
                    return;
                }
                if (listView == null) {
                    return;
                }
                // Adapter positions include header views, so the header count is subtracted to
                // index childList; with no headers, position 0 reads entry 0 and logs "MK1".
                if(moduleEntity.getModuleType() == 8){
                    Intent intent = new Intent(SpecialTopicActivity.this,TopicDetailActivity.class);
                    StatisticsUtils.getInstance().onActionClick(SpecialTopicActivity.this, 0, "MK"+(position-listView.getHeaderViewsCount()+1));
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    intent.putExtra("subjectId",childList.get(position - listView.getHeaderViewsCount()).id);
                    startActivity(intent);
                }else if(moduleEntity.getModuleType() == 5){
                    ModuleLinkChildList temp = childList.get(position - listView.getHeaderViewsCount());
                    ModuleLinkRouter.getInstance().openModuleLink(SpecialTopicActivity.this, temp, 5, false);
                }

            }
        });
    }

    private void requestModule() {
        // 请求模块的列表数据
        presenter.saveModule(page, pageSize, moduleEntity);
    }

    public void refreshData() {
        if (moduleEntity != null) {
            // Type 8 restarts at page 1 so that showModuleDetail clears the list before appending;
            // other types resend the current page unchanged.
            if (moduleEntity.getModuleType() == 8) {
                page = 1;
                presenter.saveModule(page, pageSize, moduleEntity);
            } else {
                presenter.saveModule(page, pageSize, moduleEntity);
            }
        } else {
            // With no module there is nothing to request, so only the loading indicator is
            // stopped.
            stopLoading();
        }
    }

    public void loadMore() {
        if (moduleEntity != null) {
            // page already points one past the last loaded page, because showModuleDetail advances
            // it.
            presenter.saveModule(page, pageSize, moduleEntity);
        } else {
            stopLoading();
        }
    }

    @Override
    public void bindModule(BookStoreChildModule childModule) {
        // Replaces the whole list reference instead of appending. The adapter reads the field on
        // every call, so notifyDataSetChanged sees the new list. A null or empty list leaves state
        // 3 instead.
        emptyLayout.setErrorType(4);
        childList = childModule.getModuleLinkChildList();
        if (childList != null && childList.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setErrorType(3);
        }
        stopLoading();
    }

    @Override
    public void showEmpty2() {
        // Retry reuses loadFirstPage with the current page value and goes through the same click
        // throttle.
        emptyLayout.setImageStatus(R.mipmap.icon_network_failure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker != null&&!clickChecker.checkPassedClickInterval()) {
                    return;
                }
                loadFirstPage();
            }
        });
        emptyLayout.setErrorType(1);
    }

    @Override
    public void showModuleDetail(BookStoreChildModule childModule) {
        emptyLayout.setErrorType(4);
        if (childModule.getList() != null) {
            // The first page replaces earlier entries and later pages append to them; a null page
            // list appends nothing.
            if(page == 1){
                childList.clear();
            }
            childList.addAll(childModule.getList());
        }
        // page advances even when the list is null. With getTotalPage() at 3, page becomes 2 after
        // the first page and load-more stays on; after the third page it becomes 4, 4 > 3, and
        // load-more is turned off.
        page ++;
        if(page>childModule.getTotalPage()){
           enableLoadMore(false);
        }else{
            enableLoadMore(true);
        }
        // An empty list after merging means there are no entries at all, so the no-topics
        // placeholder replaces the list.
        if (childList != null && childList.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
        stopLoading();

    }

    // 暂无数据
    private void showEmptyState() {
        emptyLayout.setImageStatus(R.mipmap.lackofbooks, null);
        emptyLayout.setAlertText("暂无专题信息");
        emptyLayout.setButtonStatus(false, null, null);
        emptyLayout.setErrorType(3);
    }

    @Override
    public void hideEmpty() {
        // A failure on the first page replaces the screen with state 1; on later pages the loaded
        // entries stay and only a toast is shown.
        if(page == 1){
            emptyLayout.setErrorType(1);
        }else{
            ToastUtil.showToast(this, getString(R.string.loadFailedPleaseRetry));
        }
        stopLoading();

    }

    /**
     * 停止刷新状态
     */
    private void stopLoading() {
        // Clears whichever loading state is active, checking load-more first. bindModule,
        // showModuleDetail and hideEmpty call it last so the indicator does not stay on.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 是否加载更多
     */
    private void enableLoadMore(boolean enable){
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }

    /**
     * Reads childList on every call instead of holding a copy, so reassigning or changing that
     * field and then calling notifyDataSetChanged is enough to update the rows.
     */
    class TopicItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childList == null ? 0 : childList.size();
        }

        @Override
        public Object getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ImageView itself is stored as the row's tag and serves as the holder for
            // recycled rows.
            ImageView logo = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SpecialTopicActivity.this).inflate(R.layout.item_special_topic, null);
                logo = (ImageView) convertView.findViewById(R.id.topic_image);
                // Height is half the screen width (540/1080); a width of 720 gives 720*540/1080 =
                // 360, with the multiplication done before the integer division.
                logo.setLayoutParams(new LinearLayout.LayoutParams((int) ScreenUtils.getWidthJust(SpecialTopicActivity.this),(int) ScreenUtils.getWidthJust(SpecialTopicActivity.this)*540/1080));
                convertView.setTag(logo);
            } else {
                logo = (ImageView) convertView.getTag();
            }
            ModuleLinkChildList temp = childList.get(position);
            // Rows without a picture address skip the image load.
            if (!TextUtils.isEmpty(temp.picAddressAll)) {
                ImageLoader.loadImage(logo, temp.picAddressAll, null, null);
            }
            return convertView;
        }
    }
}
