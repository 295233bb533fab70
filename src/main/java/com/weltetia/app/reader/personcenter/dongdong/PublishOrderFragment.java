/*
 * Shows a paged list of the user's orders in one of two modes, picked by the int constructor
 * argument. Mode 0 binds rows through OrderAdapter, whose rows open an order detail screen. Mode 1
 * binds through OrderServiceAdapter, whose rows open a customer-service web page for that order.
 * searchOrder requests one page at a time, and initDataShow merges the parsed OrderEntity into the
 * shared orderLists and advances currentSearchPage; both adapters read orderLists directly.
 * Loading, empty and error states go through EmptyLayout error types and, in mode 1, an extra
 * empty panel. Pay and send-book buttons in rows hand off to other screens, and returning from the
 * send-book screen with request code 6 reloads from page one.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;
import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.personcenter.order.bean.OrderEntity;
import com.weltetia.app.reader.personcenter.order.bean.OrderList;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.MathUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for inflating without a parent, which both onCreateView and
 * OrderServiceAdapter do.
 */
@SuppressLint("InflateParams")
public class PublishOrderFragment extends CommonFragment {
    /**
     * Next page number to request. It starts at 1 and only initDataShow advances it, after a
     * successful page, so a failed or offline request retries the same page.
     */
    private int currentSearchPage = 1;
    /**
     * Page size sent with every request.
     */
    private int perSearchCount = 10;
    private EmptyLayout mEmptyLoading;
    private ListView mListView;
    private OrderEntity orderEntity;
    /**
     * Rows shown by both adapters: page 1 replaces the contents and later pages append. It starts
     * empty rather than null, so size checks work before the first load.
     */
    private List<OrderList> orderLists = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private OrderServiceAdapter mOrderServiceAdapter;
    private RelativeLayout emptylLayout;
    private TextView emptybutton;
    /**
     * Formats prices with exactly two decimals; for example, 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Shared click throttle: each guarded handler goes on only when checkPassedClickInterval
     * passes, so rapid repeat taps are dropped.
     */
    private CheckClickWithTimeImpl mICheckClickWithTime = new CheckClickWithTimeImpl();
    private LinearLayout mContactService_ll;
    private View bgView2, bgView3;
    /**
     * 0 selects the order-detail list and 1 the customer-service list; the no-argument constructor
     * leaves it at 0. Views found only in mode 1 stay null in mode 0, so later code checks the
     * mode before touching them.
     */
    private int orderOrService;

    //下拉加载
    private SwipeToLoadLayout mSwipeToLoadLayout;
    //加载状态下，滚动到底部监听接口
    protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener(){
        @Override
        public void onLoadMore() {
            // Fetches the page that currentSearchPage points to; onLoadFinish clears the layout's
            // loading state when the request ends.
            searchOrder();
        }
    };

    public PublishOrderFragment() {
    }
    /**
     * Sets the list mode used throughout the fragment; see orderOrService.
     */
    public PublishOrderFragment(int i) {
        orderOrService = i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = "BookStoreLightReadingFragment";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.onemoth_order, null);
        mEmptyLoading = (EmptyLayout) view.findViewById(R.id.empty_layout);
        // Puts the shared state layout into error type 2 while the first page loads; searchOrder
        // sets the same type again before any first-page request with an empty list.
        mEmptyLoading.setErrorType(2);

        // Only mode 1 has the contact-service bar, its own empty panel and the extra background
        // views, so these lookups and listeners exist only in this branch.
        if (orderOrService == 1) {
            emptylLayout = (RelativeLayout) view.findViewById(R.id.emptylLayout_service);
            emptybutton = (TextView) view.findViewById(R.id.emptybutton_service);
            mContactService_ll = (LinearLayout) view.findViewById(R.id.contact_service);

            bgView2 = view.findViewById(R.id.order_bg2);
            bgView3 = view.findViewById(R.id.order_bg3);
            JDThemeStyleUtils.checkViewBGColorStyle(bgView2);
            JDThemeStyleUtils.checkViewBGColorStyle(bgView3);

            mContactService_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user goes straight to the service chat page, with no order id;
                    // anyone else is sent to login and must tap again afterwards.
                    if (JDReadApplicationLike.getInstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), DDWebViewActivity.class);
                        intent.putExtra("TitleKey", "电子书客服");
                        intent.putExtra("UrlKey", URLText.url("https://chat.reader-shop.example/chat/index.action?venderId=1&entry=reader_self"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            });

            // The empty panel's button goes to the bookstore or reading room, and its label
            // follows the same consumer-versus-other version check as toBookStoreClickListener.
            emptybutton.setOnClickListener(toBookStoreClickListener);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                emptybutton.setText(getActivity().getString(R.string.to_bookstore));
            } else {
                emptybutton.setText(getActivity().getString(R.string.to_readingroom));
            }
            // The theme is applied only after emptybutton and the contact bar are found, because
            // initTheme reads both.
            initTheme();
        }

        mListView = (ListView) view.findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // Only pull-up loading is used. With pull-down refresh off, page 1 is reloaded only
        // through onActivityResult or the error-layout retry.
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(true);
        mSwipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible and the list cannot scroll
                // further down, the layout enters its loading state so the load-more listener
                // fetches the next page without a manual pull.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if(!ViewCompat.canScrollVertically(view, 1)) {
                            mSwipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount,
                                 int totalItemCount) {

            }
        });

        // Exactly one adapter is created to match the mode; any other mode value leaves the list
        // without an adapter.
        if (orderOrService == 0) {
            orderAdapter = new OrderAdapter(getActivity());
            mListView.setAdapter(orderAdapter);
        } else if (orderOrService == 1) {
            mOrderServiceAdapter = new OrderServiceAdapter(getActivity());
            mListView.setAdapter(mOrderServiceAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getActivity is checked because the click may arrive after the fragment is
                // detached. Item clicks go to toDDService, which uses position as an index into
                // orderLists.
                if (getActivity() != null) {
                    if (mICheckClickWithTime == null || mICheckClickWithTime
                            .checkPassedClickInterval()) {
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

        // Starts loading page 1 as soon as the view exists.
        searchOrder();
        return view;
    }

    /**
     * Builds the chat URL from URLText.url and appends this row's order id, so position must index
     * a row now in orderLists.
     */
    private void toDDService(int position) {
        Intent intent = new Intent(getActivity(), DDWebViewActivity.class);
        intent.putExtra("TitleKey", "电子书客服");
        intent.putExtra("UrlKey", URLText.url("https://chat.reader-shop.example/chat/index.action?venderId=1&entry=reader_self&orderId=") + orderLists.get(position).getOrderId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * Records a statistics event chosen by app version, then opens OrderDetailActivity with the
     * order's fields. Every extra except order_time is made a String by concatenating with an
     * empty string, so numbers arrive as text; for example, price 12.5 arrives as "12.5".
     */
    private void toOrderDetail(OrderList orderList) {
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onEvent(getActivity(), R.string.sta_tob_event_pernsoncenter_orderdetail);
        } else {
            AppStatisticsManager.onEvent(getActivity(), R.string.sta_toc_event_pernsoncenter_orderdetail);
        }
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order_id", "" + orderList.getOrderId());
        intent.putExtra("order_money", "" + orderList.getPrice());
        intent.putExtra("order_time", orderList.getOrderTime());
        intent.putExtra("order_statue", "" + orderList.getOrderStatus());
        intent.putExtra("order_mode", "" + orderList.getOrderMode());
        intent.putExtra("send_status", "" + orderList.getSentStatus());
        startActivity(intent);
    }

    /**
     * Applies the current theme to the empty-panel button and, in mode 1, to the contact-service
     * text and icon. It is called only from the mode 1 setup, since emptybutton is null otherwise.
     */
    private void initTheme() {
        JDThemeStyleUtils.checkTextViewStyle(emptybutton);
        if (orderOrService == 1) {
            JDThemeStyleUtils.checkTextViewStyle((TextView) mContactService_ll.findViewById(R.id.contactdd_text));
            JDThemeStyleUtils.checkImageViewStyle((ImageView) mContactService_ll.findViewById(R.id.contactdd_img));
        }
    }

    /**
     * Sends one GET request for page currentSearchPage with perSearchCount rows. Without a network
     * connection it shows a toast and ends any load-more spinner, but leaves the page counter
     * unchanged.
     */
    private void searchOrder() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(),
                    getString(R.string.network_connect_error));
            onLoadFinish();
            return;
        }
        // The loading state is set only when nothing is on screen yet; later pages rely on the
        // swipe layout's own footer instead.
        if (currentSearchPage == 1 && orderLists != null && orderLists.size() == 0) {
            mEmptyLoading.setErrorType(2);
        }
        WebRequestHelper.get(URLText.JD_BASE_URL,
                RequestParamsPool.getOrderParams(currentSearchPage + "", perSearchCount + ""),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The response can arrive after the fragment is detached; in that case it
                        // is dropped and no view is touched.
                        if (getActivity() != null) {
                            onLoadFinish();
                            // Error type 4 is set before parsing; initDataShow may then switch to
                            // the empty or error layout.
                            mEmptyLoading.setErrorType(4);
                            orderEntity = GsonUtils.fromJson(json, OrderEntity.class);
                            initDataShow();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // The load-more spinner is cleared even when detached, while the error
                        // layout is shown only when there is an activity.
                        onLoadFinish();
                        if (getActivity() != null) {
                            showErrorLayout();
                        }
                    }

                    @Override
                    public void onNeedLogin() {
                    }
                });
    }

    /**
     * Merges the parsed response into orderLists and updates paging. A null entity or any code
     * other than "0" goes to showErrorLayout. On page 1, no results with nothing shown yet goes to
     * the empty layout; otherwise page 1 replaces the list and later pages append.
     */
    private void initDataShow() {
        if (orderEntity != null && orderEntity.getCode().equals("0")) {
            if (currentSearchPage == 1
                    && (orderEntity.getResultList() == null || orderEntity.getResultList()
                    .size() == 0) && orderLists.size() == 0) {
                showEmptyLayout();
            } else {
                if (currentSearchPage == 1) {
                    if (orderLists != null) {
                        orderLists.clear();
                    } else {
                        orderLists = new ArrayList<OrderList>();
                    }
                }

                if (orderEntity.getResultList() != null && orderEntity
                        .getResultList().size() > 0) {
                    orderLists.addAll(orderEntity.getResultList());
                }

                // Example with getTotalPage() of 3: page 1 moves the counter to 2 and keeps
                // load-more on, and page 2 moves it to 3. Page 3 then meets 3 >= 3, so load-more
                // is turned off and the counter stays at 3.
                if (currentSearchPage >= orderEntity.getTotalPage()) {
                    mSwipeToLoadLayout.setLoadMoreEnabled(false);
                } else {
                    currentSearchPage++;
                    mSwipeToLoadLayout.setLoadMoreEnabled(true);
                }

                // Only the adapter for the current mode exists, so only that one is notified.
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
     * Opens the launcher on its bookstore tab for the consumer version, or TobBookStoreActivity
     * for any other version status. Both the mode 1 empty panel and the mode 0 empty-layout button
     * use it, and the click throttle guards it.
     */
    protected View.OnClickListener toBookStoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mICheckClickWithTime == null || mICheckClickWithTime
                    .checkPassedClickInterval()) {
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
     * Mode 0 reuses the shared EmptyLayout with a button (error type 3), labelled reading room for
     * non-consumer versions and bookstore otherwise. Mode 1 shows its own empty panel and sets the
     * shared layout to type 4.
     */
    private void showEmptyLayout() {
        if (orderOrService == 0) {
            boolean isRoom = JDReadApplicationLike.getInstance
                    ().getVersionStatus() != LauncherActivity.VERSION_CONSUMER;
            mEmptyLoading.setButtonInfo(isRoom ? getActivity().
                    getString(R.string.to_readingroom) : getActivity().getString(R.string
                    .to_bookstore), toBookStoreClickListener);
            mEmptyLoading.setErrorType(3);
        } else if (orderOrService == 1) {
            emptylLayout.setVisibility(View.VISIBLE);
            mEmptyLoading.setErrorType(4);
        }
    }

    /**
     * When nothing has been loaded yet, the shared layout becomes a tap-to-retry screen (type 1)
     * and the mode 1 empty panel is hidden. Once rows exist, only a long toast is shown and the
     * list stays as it is.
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
            ToastUtil.showToastWithContext(getActivity(),
                    getString(R.string.network_connect_error), Toast.LENGTH_LONG);
        }
    }

    /**
     * Request code 6 is the one used when a row opens the send-book page. On return, any shown
     * rows are cleared and the adapter notified before page 1 reloads, so the first-page loading,
     * empty and replace rules apply again. resultCode is not checked, so any return reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                if (orderLists != null && orderLists.size() > 0) {
                    orderLists.clear();
                    if (orderOrService == 0) {
                        orderAdapter.notifyDataSetChanged();
                    } else if (orderOrService == 1) {
                        mOrderServiceAdapter.notifyDataSetChanged();
                    }
                }
                // Reset after clearing so the next request is page 1, whatever page had been
                // reached.
                currentSearchPage = 1;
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
     * Row adapter for mode 1. It reads orderLists directly, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private class OrderServiceAdapter extends BaseAdapter {
        private Context context;

        public OrderServiceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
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

        /**
         * Builds a row, or reuses one through the ViewHolder kept as the view's tag, then binds
         * the order at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fragment_order_service, null);
                mViewHolder = new ViewHolder();
                mViewHolder.order_id = (TextView) convertView.findViewById
                        (R.id.order_id);
                mViewHolder.order_money = (TextView) convertView.findViewById
                        (R.id.order_money);
                mViewHolder.order_time = (TextView) convertView.findViewById
                        (R.id.order_time);
                mViewHolder.order_status = (TextView) convertView.findViewById
                        (R.id.order_status);
                mViewHolder.order_img = (ImageView) convertView.findViewById
                        (R.id.order_img);

                mViewHolder.bookCoverRelativeLayout = (RelativeLayout) convertView.findViewById
                        (R.id.book_cover_layout);

                // The cover box is 87 by 115.7 dp. Right padding is 8/300 of the pixel width and
                // bottom padding 9/400 of the pixel height; with 261 and 347 pixels, right padding
                // is (int) 6.96 = 6 and bottom is (int) 7.8075 = 7.
                int densityWidth = ScreenUtils.dip2px(context, 87.0F);
                int densityHeight = ScreenUtils.dip2px(context, 115.7F);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(densityWidth, densityHeight);
                mViewHolder.bookCoverRelativeLayout.setLayoutParams(layoutParams);
                mViewHolder.bookCoverRelativeLayout.setPadding(0, 0, (int) (8.0F * (densityWidth / 300.0F)), (int) (densityHeight * 9 / 400.0f));
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            final OrderList order = orderLists.get(position);
            mViewHolder.order_id.setText("" + order.getOrderId());
            mViewHolder.order_time.setText(order.getOrderTime());
            // Only a non-empty image URL is passed to the image loader.
            if (!TextUtils.isEmpty(order.getImgUrl())) {
                ImageLoader.loadImage(mViewHolder.order_img, order.getImgUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }

            // A price of 0 shows the free label in every mode. Modes 0, 4 and 6 show a yen sign
            // and two decimals (12.5 gives "¥12.50"). Mode 3 appends the beibi string. Modes 10
            // and 11 multiply by 100 first, so 1.5 is passed as 150.0 with 0 decimals, followed by
            // the yuedou string. Other modes leave the text as it was.
            if (order.getPrice() == 0) {
                mViewHolder.order_money.setText("免费");
            } else if (order.getOrderMode() == 0 || order.getOrderMode() == 4 || order
                    .getOrderMode() == 6) {
                mViewHolder.order_money.setText("\u00A5" + decimalFormat.format(order
                        .getPrice()));
            } else if (order.getOrderMode() == 3) {
                mViewHolder.order_money.setText(decimalFormat.format(order
                        .getPrice()) + getString(R.string.beibi));
            } else if (order.getOrderMode() == 10 || order.getOrderMode() == 11) {
                mViewHolder.order_money.setText(MathUtils.showDecimalNum(order.getPrice()
                        * 100, 0) + getString(R.string.yuedou));
            }

            // Statuses 1, 4 and 8 get a pay button. Send-book modes 6 and 11 ask BookPayHelper for
            // a pay URL, other modes pay through payFromContext. The button drawable and the price
            // text take the enterprise theme.
            if (order.getOrderStatus() == 1 || order.getOrderStatus() == 4 || order
                    .getOrderStatus() == 8) {// 待支付
                mViewHolder.order_status.setText("");
                mViewHolder.order_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order.getOrderMode() == 6 || order.getOrderMode() == 11) {
                            BookPayHelper.requestOrderPayUrl(getActivity(), order.getOrderId
                                    () + "");
                        } else {
                            BookPayHelper.payFromContext((Context) getActivity(), order
                                    .getOrderId() + "");
                        }
                    }
                });
                Drawable orderDrawable = getActivity().getResources().getDrawable(R.mipmap
                        .gotopay_btn);
                orderDrawable = EnterpriseManager.setDrawableTheme(orderDrawable);
                mViewHolder.order_status.setBackgroundDrawable(orderDrawable);
                EnterpriseManager.setTextViewTheme(mViewHolder.order_money);
            } else if (order.getOrderStatus() == 2) {// 取消
                mViewHolder.order_status.setText("已取消");
                mViewHolder.order_status.setTextColor(getResources().getColor(R.color
                        .text_sub));
                mViewHolder.order_status.setClickable(false);
                mViewHolder.order_status.setBackgroundDrawable(null);
                mViewHolder.order_money
                        .setTextColor(getResources().getColor(R.color.text_sub));
            } else if (order.getOrderStatus() == 16) {// 支付成功
                // Paid send-book orders branch on getSentStatus: 0 offers the send-book page,
                // while 1 or 3, and 2, show fixed texts on greyed, non-clickable labels. Paid
                // orders in any other mode show the completed text.
                if (order.getOrderMode() == 6 || order.getOrderMode() == 11) {// 送书状态
                    if (order.getSentStatus() == 0) {// 待发货
                        mViewHolder.order_status.setText("");
                        mViewHolder.order_status.setOnClickListener(new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order id is appended to the send-book URL. The page starts
                                // for result with code 6, so onActivityResult reloads the list
                                // when it closes.
                                String sendbook_url = URLText.url("https://order.reader-shop.example/buySendBook/buySendBook_toPage.action?client=android&showTitle=true&send_order_id=")
                                        + order.getOrderId();
                                Intent intent = new Intent(context, OnlinePayActivity
                                        .class);
                                intent.putExtra("url", sendbook_url);
                                intent.putExtra("title", "送书");
                                PublishOrderFragment.this.startActivityForResult
                                        (intent, 6);
                            }
                        });
                        mViewHolder.order_status.setBackgroundResource(R.mipmap
                                .sendbook_btn);
                        mViewHolder.order_money.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                    } else if (order.getSentStatus() == 1 || order.getSentStatus
                            () == 3) {// 已发货
                        mViewHolder.order_status.setText("等待领取");
                        mViewHolder.order_status.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                        mViewHolder.order_status.setClickable(false);
                        mViewHolder.order_status.setBackgroundDrawable(null);
                        mViewHolder.order_money.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                    } else if (order.getSentStatus() == 2) {// 已领取
                        mViewHolder.order_status.setText("已领取");
                        mViewHolder.order_status.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                        mViewHolder.order_status.setClickable(false);
                        mViewHolder.order_status.setBackgroundDrawable(null);
                        mViewHolder.order_money
                                .setTextColor(getResources().getColor(R.color.text_sub));
                    }
                } else { // 已完成
                    mViewHolder.order_status.setText("已完成");
                    mViewHolder.order_status.setTextColor(getResources().getColor
                            (R.color.text_sub));
                    mViewHolder.order_status.setClickable(false);
                    mViewHolder.order_status.setBackgroundDrawable(null);
                    mViewHolder.order_money
                            .setTextColor(getResources().getColor(R.color.text_sub));
                }
            }
            return convertView;
        }

        /**
         * Holds the looked-up row views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView order_id;
            TextView order_money;
            TextView order_time;
            TextView order_status;
            ImageView order_img;
            RelativeLayout bookCoverRelativeLayout;
        }
    }

    /**
     * Row adapter for mode 0. Binding follows the same status and price rules as
     * OrderServiceAdapter, and adds a send-book marker and a row click that opens the order
     * detail.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_item,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                viewHolder.order_money = (TextView) convertView.findViewById(R.id
                        .order_money);
                viewHolder.order_time = (TextView) convertView.findViewById(R.id
                        .order_time);
                viewHolder.statueButton = (Button) convertView.findViewById(R.id
                        .statueButton);
                viewHolder.sendbookTipImg = (ImageView) convertView.findViewById(R.id
                        .sendbook_tip);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final OrderList order = orderLists.get(position);

            // The send-book marker is shown for modes 6 and 11 and hidden for all others, so a
            // recycled row does not keep it.
            if (order.getOrderMode() == 6 || order.getOrderMode() == 11) {
                viewHolder.sendbookTipImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sendbookTipImg.setVisibility(View.GONE);
            }

            // Same pay-button rules as in the mode 1 adapter, here applied to a Button.
            if (order.getOrderStatus() == 1 || order.getOrderStatus() == 4 || order
                    .getOrderStatus() == 8) {// 待支付
                viewHolder.statueButton.setText("");
                viewHolder.statueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order.getOrderMode() == 6 || order.getOrderMode() == 11) {
                            BookPayHelper.requestOrderPayUrl(getActivity(), order
                                    .getOrderId() + "");
                        } else {
                            BookPayHelper.payFromContext((Context) getActivity(), order
                                    .getOrderId() + "");
                        }
                    }
                });

                Drawable orderDrawable = getActivity().getResources().getDrawable(R.mipmap
                        .gotopay_btn);
                orderDrawable = EnterpriseManager.setDrawableTheme(orderDrawable);
                viewHolder.statueButton.setBackgroundDrawable(orderDrawable);
                EnterpriseManager.setTextViewTheme(viewHolder.order_money);
            } else if (order.getOrderStatus() == 2) {// 取消
                viewHolder.statueButton.setText("已取消");
                viewHolder.statueButton.setTextColor(getResources().getColor(R.color.text_sub));
                viewHolder.statueButton.setClickable(false);
                viewHolder.statueButton.setBackgroundDrawable(null);
                viewHolder.order_money.setTextColor(getResources().getColor(R.color.text_sub));
            }

            // This check is separate from the chain above: that chain handles statuses 1, 4, 8 and
            // 2, and this one handles 16.
            if (order.getOrderStatus() == 16) {// 支付成功
                if (order.getOrderMode() == 6 || order.getOrderMode() == 11) {// 送书状态
                    if (orderLists.get(position).getSentStatus() == 0) {// 待发货
                        viewHolder.statueButton.setText("");
                        viewHolder.statueButton.setOnClickListener(new View
                                .OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The statistics event for the send-book tap is chosen by version,
                                // as in toOrderDetail.
                                if (JDReadApplicationLike
                                        .getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                    AppStatisticsManager.onEvent(context, R
                                            .string.sta_tob_event_pernsoncenter_sendbook);
                                } else {
                                    AppStatisticsManager.onEvent(context, R
                                            .string.sta_toc_event_pernsoncenter_sendbook);
                                }
                                String sendbook_url = URLText.url("https://order.reader-shop.example/buySendBook/buySendBook_toPage.action?client=android&showTitle=true&send_order_id=")
                                        + order.getOrderId();
                                Intent intent = new Intent(context, OnlinePayActivity
                                        .class);
                                intent.putExtra("url", sendbook_url);
                                intent.putExtra("title", "送书");
                                PublishOrderFragment.this.startActivityForResult
                                        (intent, 6);
                            }
                        });

                        viewHolder.statueButton.setBackgroundResource(R.mipmap
                                .sendbook_btn);
                        viewHolder.order_money.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                    } else if (orderLists.get(position).getSentStatus() == 1 ||
                            orderLists
                                    .get(position).getSentStatus() == 3) {// 已发货
                        viewHolder.statueButton.setText("等待领取");
                        viewHolder.statueButton.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                        viewHolder.statueButton.setClickable(false);
                        viewHolder.statueButton.setBackgroundDrawable(null);
                        viewHolder.order_money.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                    } else if (orderLists.get(position).getSentStatus() == 2) {// 已领取
                        viewHolder.statueButton.setText("已领取");
                        viewHolder.statueButton.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                        viewHolder.statueButton.setClickable(false);
                        viewHolder.statueButton.setBackgroundDrawable(null);
                        viewHolder.order_money.setTextColor(getResources()
                                .getColor(R.color.text_sub));
                    }
                } else {// 已完成
                    viewHolder.statueButton.setText("已完成");
                    viewHolder.statueButton.setTextColor(getResources().getColor(R.color
                            .text_sub));
                    viewHolder.statueButton.setClickable(false);
                    viewHolder.statueButton.setBackgroundDrawable(null);
                    viewHolder.order_money.setTextColor(getResources().getColor(R.color
                            .text_sub));
                }
            }

            viewHolder.order_id.setText("" + order.getOrderId());

            if (order.getPrice() == 0) {
                viewHolder.order_money.setText("免费");
            } else if (order.getOrderMode() == 0 || order.getOrderMode() == 4 || order
                    .getOrderMode() == 6) {
                viewHolder.order_money.setText("\u00A5" + decimalFormat.format(order
                        .getPrice()));
            } else if (order.getOrderMode() == 3) {
                // Unit labels here are literal text, where OrderServiceAdapter reads
                // R.string.beibi and R.string.yuedou.
                viewHolder.order_money.setText(decimalFormat.format(order.getPrice()) +
                        "贝币");
            } else if (order.getOrderMode() == 10 || order.getOrderMode() == 11) {
                viewHolder.order_money.setText(MathUtils.showDecimalNum(order.getPrice()
                        * 100, 0) + "阅豆");
            }
            viewHolder.order_time.setText(order.getOrderTime());

            // A new listener per bind captures this row's order, so a recycled view opens the
            // order it now shows. The activity check and throttle match the list item handler.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        if (mICheckClickWithTime == null || mICheckClickWithTime
                                .checkPassedClickInterval()) {
                            toOrderDetail(order);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView order_id, order_money, order_time;
            Button statueButton;
            ImageView sendbookTipImg;

        }
    }

    /**
     * Ends the pull-up spinner only while one is running; the null check lets this be called
     * before onCreateView has found the layout.
     */
    private void onLoadFinish() {
        if (mSwipeToLoadLayout != null && mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }
}
