/*
 * Shows the signed-in user's orders as a paged list fetched from the server, in one of two modes
 * chosen by orderOrService. In mode 0 each row opens an order detail screen. In mode 1 rows also
 * show a book cover, and tapping a row opens a customer-service chat page for that order.
 * onCreateView wires the views and requests page one through searchOrder. Later pages come from
 * the swipe layout's load-more or from a scroll to the bottom. Each response is parsed into
 * orderEntity, merged by initDataShow into the shared orderLists that both adapters read, and
 * currentSearchPage moves forward while more orders remain; request code 6 in onActivityResult
 * resets paging and reloads.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.order.bean.OriginalOrderEntity;
import com.weltetia.app.reader.personcenter.order.bean.OriginalOrderList;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OriginalOrderFragment extends CommonFragment {

    /**
     * Background views that are looked up and themed only in mode 1, so they stay null in mode 0.
     */
    private View bgView2;
    private View bgView3;

    /**
     * 分页查询订单的页码
     **/
    private int currentSearchPage = 1;
    /**
     * 每页加载的订单的个数
     **/
    private int perSearchCount = 10;


    /**
     * Overlay for loading, empty and error states. It is switched only through setErrorType codes:
     * 2 before the first request, 4 after a successful response, 3 for the mode-0 empty state, and
     * 1 for a retryable error.
     */
    private EmptyLayout mEmptyLoading;
    private ListView mListView;

    /**
     * Backing list shared by both adapters and by the click handlers. It is replaced when page 1
     * loads, appended to for later pages, and its size is compared with the response total to
     * decide whether paging stops.
     */
    private List<OriginalOrderList> orderLists = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private Button emptybutton;
    private RelativeLayout emptylLayout;
    private LinearLayout mContactService_ll;
    private OrderServiceAdapter mOrderServiceAdapter;
    /**
     * Most recent parsed response, overwritten by every successful request and read only by
     * initDataShow.
     */
    private OriginalOrderEntity orderEntity;
    /**
     * Selects the mode: 0 for the plain order list and 1 for the service list; the no-argument
     * constructor leaves it at 0. Any other value sets no adapter on the list.
     */
    private int orderOrService;
    /**
     * Host layout for load-more. Pull-to-refresh is turned off, and initDataShow switches
     * load-more on or off after each page.
     */
    private SwipeToLoadLayout mSwipeToLoadLayout;

    public OriginalOrderFragment() {

    }

    /**
     * Fixes the mode before onCreateView runs, because the view setup and both adapters branch on
     * this value.
     */
    public OriginalOrderFragment(int orderOrService) {
        this.orderOrService = orderOrService;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = "BookStoreLightReadingFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are resolved by the
        // fragment's container when the view is attached.
        View view = (ViewGroup) inflater.inflate(R.layout.onemoth_order, null);
        mEmptyLoading = (EmptyLayout) view.findViewById(R.id.empty_layout);
        // Puts the overlay into its loading state until the first response or failure changes it.
        mEmptyLoading.setErrorType(2);
        mListView = (ListView) view.findViewById(R.id.swipe_target);

        // Views that exist only in mode 1: the service empty layout, its button, the contact link
        // and the themed backgrounds. Later code touches emptylLayout only under an orderOrService
        // == 1 check, because these fields are null in mode 0.
        if (orderOrService == 1) {
            emptylLayout = (RelativeLayout) view.findViewById(R.id.emptylLayout_service);
            emptybutton = (Button) view.findViewById(R.id.emptybutton_service);
            mContactService_ll = (LinearLayout) view.findViewById(R.id.contact_service);
            bgView2 = view.findViewById(R.id.order_bg2);
            bgView3 = view.findViewById(R.id.order_bg3);
            JDThemeStyleUtils.checkViewBGColorStyle(bgView2);
            JDThemeStyleUtils.checkViewBGColorStyle(bgView3);

            // A general contact link with no order id. A signed-in user gets the chat page, built
            // from URLText.url plus the vendor and entry query parameters; anyone else is sent to
            // LoginActivity. FLAG_ACTIVITY_NEW_TASK is set because mContext is not necessarily an
            // Activity.
            mContactService_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (JDReadApplicationLike.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, DDWebViewActivity.class);
                        intent.putExtra("TitleKey", "示例电子书客服");
                        intent.putExtra("UrlKey", URLText.url("http://chat.example/chat/index.action?venderId=") + 1 + "&entry=reader_self_store");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            });

            // The empty-state button label depends on the app's version status: the consumer build
            // gets the bookstore text, and every other status gets the reading-room text. This
            // matches where toBookStoreClickListener navigates.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                emptybutton.setText(getActivity().getString(R.string.to_bookstore));
            } else {
                emptybutton.setText(getActivity().getString(R.string.to_readingroom));
            }
            emptybutton.setOnClickListener(toBookStoreClickListener);
            // initTheme dereferences emptybutton and mContactService_ll, so it can only run here,
            // after both were found in mode 1.
            initTheme();
        }
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(true);
        mSwipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);

        // A fallback trigger for load-more. When scrolling stops with the last row visible and the
        // list cannot scroll further down, the swipe layout is put into its loading-more state as
        // if the user had pulled up. For example, with 10 rows the check passes when
        // getLastVisiblePosition() is 9.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Each mode gets its own adapter over the same orderLists. Only the service list gets an
        // item click listener; mode-0 rows set their own click listener in getView.
        if (orderOrService == 0) {
            orderAdapter = new OrderAdapter(getActivity());
            mListView.setAdapter(orderAdapter);
        } else if (orderOrService == 1) {
            mOrderServiceAdapter = new OrderServiceAdapter(mContext);
            mListView.setAdapter(mOrderServiceAdapter);
            // Before opening chat, the handler checks that the fragment still has an activity,
            // that the click-interval throttle passes, and that position is within orderLists. The
            // bounds check matters because the list can be cleared by a reload while a click is
            // pending.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    if (getActivity() != null) {

                        if ((mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) && position >= 0 && position < orderLists.size()) {
                            if (JDReadApplicationLike.getInstance().isLogin()) {
                                toDDService(position);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }

            });
        }

        // Requests page 1 as soon as the view exists. currentSearchPage starts at 1, so the
        // loading overlay is shown.
        searchOrder();
        return view;
    }

    /**
     * Same chat URL as the contact link, with the selected order's id appended as orderId. The
     * caller has already checked that position is in range.
     */
    private void toDDService(int position) {
        Intent intent = new Intent(getActivity(), DDWebViewActivity.class);
        intent.putExtra("TitleKey", "示例电子书客服");
        intent.putExtra("UrlKey", URLText.url("http://chat.example/chat/index.action?venderId=") + 1 + "&entry=reader_self_store&orderId=" + orderLists.get(position).getOrderId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * Shared by the mode-1 empty button and the mode-0 empty overlay button, and throttled by the
     * click-interval check. The consumer build opens LauncherActivity on its bookstore tab; every
     * other version status opens TobBookStoreActivity.
     */
    protected View.OnClickListener toBookStoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
                Intent intent = new Intent();
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                    intent.setClass(getActivity(), LauncherActivity.class);

                    intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_STORE);

                } else {
                    intent.setClass(getActivity(), TobBookStoreActivity.class);
                }
                startActivity(intent);
            }
        }
    };

    /**
     * Fetches the next page. It uses currentSearchPage, which initDataShow has already advanced
     * past the last loaded page.
     */
    protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            searchOrder();
        }
    };

    /**
     * Records a statistics event whose id depends on whether the build is the enterprise version,
     * then opens the detail screen with the order fields as extras. Ids, status and mode are
     * passed as strings made by concatenation.
     */
    private void toOrderDetail(OriginalOrderList orderItem) {
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onEvent(getActivity(), R.string.sta_tob_event_pernsoncenter_orderdetail);
        } else {
            AppStatisticsManager.onEvent(getActivity(), R.string.sta_toc_event_pernsoncenter_orderdetail);

        }
        Intent intent = new Intent(getActivity(), OriginalOrderDetailActivity.class);
        intent.putExtra("order_id", orderItem.getOrderId() + "");
        // The order_money extra holds different types by mode. For mode 10 it is the numeric
        // getTotalAmont value boxed as Serializable; for any other mode it is the getTotalAmontStr
        // string. The detail screen must read it with a type that matches the mode it receives.
        intent.putExtra("order_money", orderItem.getOrderMode() == 10 ? (Serializable) orderItem.getTotalAmont() : (Serializable) orderItem.getTotalAmontStr());
        intent.putExtra("order_time", orderItem.getCreated());
        intent.putExtra("order_statue", orderItem.getOrderStatus() + "");
        intent.putExtra("order_mode", orderItem.getOrderMode() + "");
        startActivity(intent);
    }


    /**
     * Applies the current theme to the empty button and to the contact link's text and icon, which
     * must already be found.
     */
    private void initTheme() {
        JDThemeStyleUtils.checkTextViewStyle(emptybutton);
        TextView textView = (TextView) mContactService_ll.findViewById(R.id.contactdd_text);
        JDThemeStyleUtils.checkTextViewStyle(textView);
        ImageView imageView = (ImageView) mContactService_ll.findViewById(R.id.contactdd_img);
        JDThemeStyleUtils.checkImageViewStyle(imageView);
    }

    /**
     * Requests one page, using currentSearchPage and perSearchCount as string parameters, and
     * routes the outcome through the callbacks below. Page bookkeeping happens only in
     * initDataShow, so a failed request leaves the same page to be asked for again.
     */
    private void searchOrder() {

        // With no connection, no request is made. onLoadFinish still clears any load-more spinner,
        // so the swipe layout does not stay stuck in its loading state.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), getString(R.string.network_connect_error));
            onLoadFinish();
            return;
        }

        // The full loading overlay is shown only when nothing has been loaded yet. For later pages
        // the existing rows stay visible, and only the load-more spinner shows progress.
        if (currentSearchPage == 1 && orderLists != null && orderLists.size() == 0) {
            mEmptyLoading.setErrorType(2);
        }

        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getOriginalOrderParams("" + currentSearchPage, "" + perSearchCount),
                new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                // Returns before touching any views once the fragment no longer has a context, for
                // example after it was detached while the request was in flight.
                if (mContext == null) {
                    return;
                }

                onLoadFinish();
                // The overlay leaves its loading state before parsing, so initDataShow only has to
                // switch it to the empty or error state when needed.
                mEmptyLoading.setErrorType(4);
                orderEntity = GsonUtils.fromJson(response, OriginalOrderEntity.class);

                initDataShow();
            }

            @Override
            public void onFailed() {
                // The spinner is cleared before the activity check, so it is reset even when the
                // error UI cannot be shown.
                onLoadFinish();
                if (getActivity() == null) {
                    return;
                }
                showErrorLayout();
            }

            // A login-required response gets no handling here: the spinner and the overlay are
            // left unchanged.
            @Override
            public void onNeedLogin() {
            }

        });
    }

    /**
     * Ends the load-more animation only when one is running, and is safe to call before the swipe
     * layout is found.
     */
    private void onLoadFinish() {
        if (mSwipeToLoadLayout != null && mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * A response counts as successful only when its code is "0"; anything else, including a null
     * parse result, goes to showErrorLayout. On page 1 the list is replaced, and on later pages
     * rows are appended. When the list reaches the response's getTotalAmont value, load-more is
     * disabled and the page stays put; otherwise the page advances. For example, with a total of
     * 23 and 10 per page: page 1 gives 10 and the page becomes 2, then 20 and 3, then 23, where
     * paging stops.
     */
    private void initDataShow() {
        if (orderEntity != null && orderEntity.getCode().equals("0")) {

            // The empty state needs all three conditions: first page, no results, and nothing
            // already shown. An empty later page instead falls through and simply adds nothing.
            if (currentSearchPage == 1 && (orderEntity.getResultList() == null || orderEntity.getResultList().size() == 0) && orderLists.size() == 0) {
                showEmptyLayout();
            } else {
                // Hides the mode-1 empty layout in case an earlier empty result had shown it.
                if (orderOrService == 1) {
                    emptylLayout.setVisibility(View.GONE);
                }
                if (currentSearchPage == 1) {
                    if (orderLists != null) {
                        orderLists.clear();
                    } else {
                        orderLists = new ArrayList<>();
                    }
                }
                if (orderEntity.getResultList() != null && orderEntity.getResultList().size() > 0) {
                    orderLists.addAll(orderEntity.getResultList());
                }
                if (orderLists.size() >= orderEntity.getTotalAmont()) {
                    mSwipeToLoadLayout.setLoadMoreEnabled(false);
                } else {
                    currentSearchPage++;
                    mSwipeToLoadLayout.setLoadMoreEnabled(true);
                }
                if (orderOrService == 0) {
                    orderAdapter.notifyDataSetChanged();
                } else if (orderOrService == 1) {
                    mOrderServiceAdapter.notifyDataSetChanged();
                }
            }
        } else {
            showErrorLayout();
        }
    }

    /**
     * Acts only on page 1. Mode 0 uses the shared overlay with a button whose label follows the
     * same version rule as onCreateView. Mode 1 shows its own empty layout and moves the overlay
     * out of its loading state.
     */
    private void showEmptyLayout() {
        if (currentSearchPage == 1) {
            if (orderOrService == 0) {
                boolean hasReadingRoom = JDReadApplicationLike.getInstance().getVersionStatus() != LauncherActivity.VERSION_CONSUMER;
                String buttonText = hasReadingRoom ? getActivity().getString(R.string.to_readingroom) : getActivity().getString(R.string.to_bookstore);
                mEmptyLoading.setButtonInfo(buttonText, toBookStoreClickListener);
                mEmptyLoading.setErrorType(3);
            } else if (orderOrService == 1) {
                emptylLayout.setVisibility(View.VISIBLE);
                mEmptyLoading.setErrorType(4);
            }
        }
    }

    /**
     * When nothing has been loaded yet, the overlay becomes a tap-to-retry error that calls
     * searchOrder again, and in mode 1 the service empty layout is hidden so the two do not
     * overlap. When rows are already shown, they stay and only a network-error toast appears.
     */
    private void showErrorLayout() {
        if (currentSearchPage == 1 && orderLists != null && orderLists.size() == 0) {
            mEmptyLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchOrder();
                }
            });
            mEmptyLoading.setErrorType(1);
            mEmptyLoading.setVisibility(View.VISIBLE);
            if (orderOrService == 1) {
                emptylLayout.setVisibility(View.GONE);
            }

        } else {
            ToastUtil.showToast(getActivity(), getString(R.string.network_connect_error));
        }
    }

    /**
     * Request code 6 restarts paging from page 1. The list is cleared and the adapter notified
     * first, so stale rows vanish at once, and searchOrder then shows the full loading overlay
     * because the list is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                currentSearchPage = 1;
                if (orderLists != null && orderLists.size() > 0) {
                    orderLists.clear();
                    if (orderOrService == 0 && orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    } else if (orderOrService == 1 && mOrderServiceAdapter != null) {
                        mOrderServiceAdapter.notifyDataSetChanged();
                    }
                }
                searchOrder();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Row adapter for mode 0. It reads orderLists directly, so every change to that list must be
     * followed by notifyDataSetChanged on this adapter.
     */
    private class OrderAdapter extends BaseAdapter {

        private Context context;

        OrderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return orderLists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows through a ViewHolder stored in the view's tag, so the findViewById
            // lookups run only when a row is first inflated.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);

                holder = new ViewHolder();
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.order_money = (TextView) convertView.findViewById(R.id.order_money);
                holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
                holder.statueButton = (Button) convertView.findViewById(R.id.statueButton);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the row click listener below captures this row's own order rather
            // than a position that could change later.
            final OriginalOrderList orderList = orderLists.get(position);
            // statuses 1, 4 and 8 show the pay button
            if (orderList.getOrderStatus() == 1
                    || orderList.getOrderStatus() == 4
                    || orderList.getOrderStatus() == 8) {
                holder.statueButton.setText("");
                holder.statueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                Drawable drawable = EnterpriseManager.setDrawableTheme(mContext.getResources().getDrawable(R.mipmap.gotopay_btn));
                holder.statueButton.setBackgroundDrawable(drawable);
                EnterpriseManager.setTextViewTheme(holder.order_money);

            } else if (orderList.getOrderStatus() == 2) {
                holder.statueButton.setText("已取消");
                holder.statueButton.setTextColor(getResources().getColor(R.color.text_sub));
                holder.statueButton.setClickable(false);
                holder.statueButton.setBackgroundDrawable(null);
                holder.order_money.setTextColor(getResources().getColor(R.color.text_sub));
            }
            if (orderList.getOrderStatus() == 16) {
                holder.statueButton.setText("已完成");
                holder.statueButton.setTextColor(getResources().getColor(R.color.text_sub));
                holder.statueButton.setClickable(false);
                holder.statueButton.setBackgroundDrawable(null);
                holder.order_money.setTextColor(getResources().getColor(R.color.text_sub));
            }

            holder.order_id.setText(orderList.getOrderId() + "");
            // The amount text depends on the order mode. Mode 3 shows the string amount with the
            // beibi label, mode 10 shows the numeric amount with the yuedou label, and a zero
            // total in either mode shows the free text. Other modes set no amount text here.
            if (orderList.getOrderMode() == 3) {
                if (orderList.getTotalAmont() == 0) {
                    holder.order_money.setText("免费");
                } else {
                    holder.order_money.setText(orderList.getTotalAmontStr() + getString(R.string.beibi));
                }
            } else if (orderList.getOrderMode() == 10) {
                if (orderList.getTotalAmont() == 0) {
                    holder.order_money.setText("免费");
                } else {
                    holder.order_money.setText(orderList.getTotalAmont() + getString(R.string.yuedou));
                }
            }
            holder.order_time.setText(orderList.getCreatedStr());

            // A new listener is attached on every bind, so a recycled row always opens the order
            // it currently shows; the click-interval check blocks repeated taps.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {

                        if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
                            toOrderDetail(orderList);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView order_id;
            TextView order_money;
            TextView order_time;
            Button statueButton;
        }
    }

    /**
     * Row adapter for mode 1. It shows the same fields as OrderAdapter plus a status label and a
     * book cover; clicks are handled by the list's item click listener in onCreateView.
     */
    private class OrderServiceAdapter extends BaseAdapter {

        private Context context;

        public OrderServiceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {

            // Returns 0 while orderLists is null, so the adapter can be attached before any data
            // exists.
            return orderLists == null ? 0 : orderLists.size();
        }

        @Override
        public Object getItem(int position) {

            return orderLists.size();
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fragment_order_service, null);
                holder = new ViewHolder();
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.order_money = (TextView) convertView.findViewById(R.id.order_money);
                holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
                holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
                holder.order_img = (ImageView) convertView.findViewById(R.id.order_img);

                holder.bookCoverRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);

                // Fixes the cover box at 87 by 115.7 dp and pads its right and bottom edges by
                // 8/300 of the width and 9/400 of the height. For example, if dip2px gives 174 and
                // 231 pixels, the padding is (int) 4.64 = 4 on the right and (int) 5.1975 = 5 at
                // the bottom.
                int width = ScreenUtils.dip2px(context, 87);
                int height = ScreenUtils.dip2px(context, 115.7f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                holder.bookCoverRelativeLayout.setLayoutParams(layoutParams);
                holder.bookCoverRelativeLayout.setPadding(0, 0, (int) (width * 8 * 1.0f / 300), (int) (height * 9 * 1.0f / 400));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OriginalOrderList orderList = orderLists.get(position);
            holder.order_id.setText(orderList.getOrderId() + "");
            // An empty creation string clears the time explicitly, so a recycled row does not keep
            // the previous order's time.
            if (!TextUtils.isEmpty(orderList.getCreatedStr())) {
                holder.order_time.setText(orderList.getCreatedStr());
            } else {
                holder.order_time.setText("");
            }
            // The cover is requested only when the book has a non-empty image URL; getBook()
            // itself must not be null for any row.
            if (!TextUtils.isEmpty(orderList.getBook().getImageUrl())) {
                ImageLoader.loadImage(holder.order_img, orderList.getBook().getImageUrl(),
                        CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }
            if (orderList.getOrderMode() == 3) {
                if (orderList.getTotalAmont() == 0) {
                    holder.order_money.setText("免费");
                } else {
                    holder.order_money.setText(orderList.getTotalAmontStr() + getString(R.string.beibi));
                }
            } else if (orderList.getOrderMode() == 10) {
                if (orderList.getTotalAmont() == 0) {
                    holder.order_money.setText("免费");
                } else {
                    holder.order_money.setText(orderList.getTotalAmont() + getString(R.string.yuedou));
                }
            }
            // Status is read again from orderLists for this position. The pay-style background
            // applies to 1, 4 and 8, while 16 and 2 get grey, non-clickable labels.
            int orderStatus = orderLists.get(position).getOrderStatus();
            // statuses 1, 4 and 8 show the pay button
            if (orderStatus == 1
                    || orderStatus == 4
                    || orderStatus == 8) {
                holder.order_status.setText("");
                holder.order_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                Drawable drawable = EnterpriseManager.setDrawableTheme(mContext.getResources().getDrawable(R.mipmap.gotopay_btn));
                holder.order_status.setBackgroundDrawable(drawable);
                EnterpriseManager.setTextViewTheme(holder.order_money);

            } else if (orderStatus == 16) {
                holder.order_status.setText("已完成");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_sub));
                holder.order_status.setClickable(false);
                holder.order_status.setBackgroundDrawable(null);
                holder.order_money.setTextColor(getResources().getColor(R.color.text_sub));
            } else if (orderStatus == 2) {
                holder.order_status.setText("已取消");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_sub));
                holder.order_status.setClickable(false);
                holder.order_status.setBackgroundDrawable(null);
                holder.order_money.setTextColor(getResources().getColor(R.color.text_sub));
            }
            return convertView;

        }

        class ViewHolder {
            TextView order_id;
            TextView order_money;
            TextView order_time;
            TextView order_status;
            ImageView order_img;
            RelativeLayout bookCoverRelativeLayout;
        }
    }

}
