/*
 * Shows the detail of one order. init first fills the header from the Intent extras. getDetailList
 * then posts the parameters from getDetailParams. Each successful response that carries an order
 * appends one row to orderDetailLists, which OrderDetailAdapter renders between the header and
 * footer views. initHeaderFooterView must run before init, because init writes into the header
 * views and sets the adapter on the list that already holds them. An EmptyLayout over the list
 * keeps an error state that decides what a tap does, either retry the request or open login, and
 * onResume checks that state again.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.personcenter.order.bean.OriginalOrderDatailList;
import com.weltetia.app.reader.personcenter.order.bean.OriginalOrderDetail;
import com.weltetia.app.reader.personcenter.webview.ActivityUtils;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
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
import java.util.Map;

/**
 * Its right top-bar button runs the same throttled pay call as the header status button.
 */
public class OriginalOrderDetailActivity extends BaseActivityWithTopBar {

    /**
     * Header text views; order_money is first set from the Intent and then overwritten by each
     * successful response whose order mode is 10 or 3.
     */
    private TextView order_id, order_money, order_time;
    private Button order_statue;
    private TextView buyChapter;
    private TextView acceptorPin;
    private TextView acceptTime;
    private LinearLayout acceptorLayout;
    /**
     * Backing list for OrderDetailAdapter; rows are only ever appended, so each response with an
     * order adds a row.
     */
    private List<OriginalOrderDatailList> orderDetailLists = new ArrayList<OriginalOrderDatailList>();
    private Context context;
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Taken from the "order_id" extra; sent with every detail request and passed to the pay
     * action.
     */
    private String orderId;
    private View footerView;
    private TextView buyChapterContent;

    //滚动到底自动加载的参数
    private int currentSearchPage = 1;
    /**
     * Set from each successful response: true when it carries an order, false when it has none;
     * while true the scroll listener requests nothing more.
     */
    private boolean noMoreBookOnSearch = false;
    /**
     * Starts true, so the scroll listener cannot send a request before the first response has been
     * handled in onSuccess.
     */
    private boolean inLoadingMoreOnSearch = true;

    private ListView mListView = null;
    private boolean inSearch = false;
    /**
     * The most recently parsed response, replaced in every onSuccess.
     */
    private OriginalOrderDetail orderDetail;

    /**
     * Pay taps and row taps go ahead only when checkPassedClickInterval passes; a null checker
     * lets every tap through.
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
    /**
     * Read from the "order_mode" extra; 10 selects the yuedou unit string for the header amount,
     * any other value the beibi string.
     */
    private int order_mode;
    private SwipeToLoadLayout swipeToLoadLayout;
    private EmptyLayout mErrorLayout;
    /**
     * Request code for the login screen started from the error layout; after returning, onResume
     * requests the detail if the state is still 7 and the user is logged in.
     */
    private final int LOGIN = 111;

    /**
     * The list view is looked up before initHeaderFooterView adds to it, and init runs last
     * because it fills those header views and sets the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.orderdetail);
        context = this;

        getTopBarView().setTitle(getResources().getString(R.string.order_detail));
        mListView = (ListView) findViewById(R.id.swipe_target);

        initHeaderFooterView();
        initField();
        init();
    }

    /**
     * Turns off the swipe layout's own refresh and load-more, so more pages can only be requested
     * by the scroll listener set in init.
     */
    private void initHeaderFooterView()
    {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        View headerView = LayoutInflater.from(context).inflate(R.layout.orderdetail_header, null);
        order_id = (TextView) headerView.findViewById(R.id.order_id);
        order_money = (TextView) headerView.findViewById(R.id.order_money);
        order_time = (TextView) headerView.findViewById(R.id.order_time);
        order_statue = (Button) headerView.findViewById(R.id.statueButton);
        acceptorLayout = (LinearLayout) headerView.findViewById(R.id.acceptor_layout);
        acceptorPin = (TextView) headerView.findViewById(R.id.acceptor_pin);
        acceptTime = (TextView) headerView.findViewById(R.id.accept_time);
        mListView.addHeaderView(headerView);//添加头部view
        footerView = LayoutInflater.from(context).inflate(R.layout.original_orderdetail_footer, null);
        buyChapter = (TextView) footerView.findViewById(R.id.tv_buy_chapter);
        buyChapterContent = (TextView) footerView.findViewById(R.id.tv_buy_chapter_content);

        mListView.addFooterView(footerView);
    }

    /**
     * Fills the header, styles the status button by order status, wires scrolling and the adapter,
     * then either requests the first page, shows the offline state with a retry button, or shows
     * state 7 and opens login.
     */
    private void init()
    {
        Intent intent = getIntent();
        order_id.setText(intent.getStringExtra("order_id"));
        order_time.setText(intent.getStringExtra("order_time"));
        orderId = intent.getStringExtra("order_id");
        // The "order_statue" and "order_mode" extras must be numeric strings; Integer.parseInt
        // throws NumberFormatException on null or other text, which ends onCreate.
        int orderStatus = Integer.parseInt(intent.getStringExtra("order_statue"));
        order_mode = Integer.parseInt(intent.getStringExtra("order_mode"));
        int price = intent.getIntExtra("order_money", 0);//购买书籍的面额
        // Example: price 30 with order_mode 10 shows 30 followed by the yuedou string, and mode 3
        // shows 30 with the beibi string; a later response may replace this text.
        order_money.setText(price + (order_mode == 10 ? getString(R.string.yuedou) : getString(R.string.beibi)));
        switch (orderStatus)
        {
            // Statuses 1, 4 and 8 get a pay button with empty text over a themed drawable, and
            // each throttled tap opens payment for orderId; other statuses, apart from 2 and 16,
            // keep the button as inflated.
            case 1:
            case 4:
            case 8:
                order_statue.setText("");
                order_statue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
                            BookPayHelper.payFromContext(OriginalOrderDetailActivity.this, orderId);
                        }
                    }
                });
                Drawable drawable = EnterpriseManager.setDrawableTheme(getResources().getDrawable(R.mipmap.gotopay_btn));
                order_statue.setBackgroundDrawable(drawable);
                JDThemeStyleUtils.checkTextViewStyle(order_money);

                break;
            case 2:
                // Status 2 greys the button and the amount and removes the button background,
                // leaving no tap action.
                order_statue.setText("已取消");
                order_statue.setTextColor(getResources().getColor(R.color.text_sub));
                order_statue.setClickable(false);
                order_statue.setBackgroundDrawable(null);
                order_money.setTextColor(getResources().getColor(R.color.text_sub));
                break;
        }
        //订单完成
        if (orderStatus == 16)
        {
            // Status 16 is checked after the switch and styled like status 2; the switch has no
            // case for 16, so the two never overlap.
            order_statue.setText("已完成");
            order_statue.setTextColor(getResources().getColor(R.color.text_sub));
            order_statue.setClickable(false);
            order_statue.setBackgroundDrawable(null);
            order_money.setTextColor(getResources().getColor(R.color.text_sub));
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Header and footer count in totalItemCount, so one row gives 3, and the bottom is
                // reached when firstVisibleItem + visibleItemCount equals 3.
                if (totalItemCount == 0) {
                    return;
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The in-flight flag is set before the call, so repeated onScroll callbacks at
                    // the bottom do not send the same page twice.
                    if (!noMoreBookOnSearch && inSearch && !inLoadingMoreOnSearch) {
                        inLoadingMoreOnSearch = true;
                        getDetailList();
                    }
                }
            }
        });

        orderDetailAdapter = new OrderDetailAdapter(this);
        mListView.setAdapter(orderDetailAdapter);

        // Logged in and online requests at once; logged in but offline shows state 1 with a retry
        // button; not logged in shows state 7 and starts the login screen straight away.
        if (JDReadApplicationLike.getInstance().isLogin()) {
            if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
                // The swipe layout stays hidden until a response with code "0" makes it visible.
                swipeToLoadLayout.setVisibility(View.GONE);
                getDetailList();
            } else
            {
                swipeToLoadLayout.setVisibility(View.GONE);
                mErrorLayout.setErrorType(1);
                // In state 1, the retry button shows state 2 for 500 ms while still offline,
                // requests again when online and logged in, or moves to state 7; in state 7 it
                // falls back to state 1 when offline and otherwise starts login with request code
                // LOGIN.
                mErrorLayout.setButtonStatus(true, "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == mErrorLayout.mErrorState) {
                            if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                                mErrorLayout.setErrorType(2);
                                mErrorLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mErrorLayout.setErrorType(1);
                                    }
                                }, 500);
                                return;
                            }
                            if (JDReadApplicationLike.getInstance().isLogin()) {
                                getDetailList();
                            } else {
                                mErrorLayout.setErrorType(7);
                            }
                        } else if (7 == mErrorLayout.mErrorState) {
                            if (!NetWorkUtils.isNetworkConnected(getContext())) {
                                mErrorLayout.setErrorType(1);
                                return;
                            }
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivityForResult(intent, LOGIN);
                        }
                    }
                });
            }
        } else {
            mErrorLayout.setErrorType(7);
            ActivityUtils.startLoginActivity(getContext());
        }

        // A tap anywhere on the error layout runs the same state-driven steps as its retry button,
        // so both reach getDetailList or login under the same conditions.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == mErrorLayout.mErrorState) {
                    if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                        mErrorLayout.setErrorType(2);
                        mErrorLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mErrorLayout.setErrorType(1);
                            }
                        }, 500);
                        return;
                    }
                    if (JDReadApplicationLike.getInstance().isLogin()) {
                        getDetailList();
                    } else {
                        mErrorLayout.setErrorType(7);
                    }
                } else if (7 == mErrorLayout.mErrorState) {
                    if (!NetWorkUtils.isNetworkConnected(getContext())) {
                        mErrorLayout.setErrorType(1);
                        return;
                    }
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN);
                }
            }
        });
    }

    /**
     * Resets paging to page 1 with a request counted as in flight, which blocks scroll loading
     * until the first response is handled.
     */
    public void initField() {
        //滚动到底自动加载的参数
        currentSearchPage = 1;
        noMoreBookOnSearch = false;
        inLoadingMoreOnSearch = true;
    }

    /** 详情请求的参数：小说订单；出版书订单详情页改用出版订单的接口 */
    protected Map<String, String> getDetailParams(String orderId, String page) {
        return RequestParamsPool.getOriginalOrderDetailParams(orderId, page);
    }

    /**
     * Shows state 2 while the request runs and posts the parameters for orderId and the current
     * page; onSuccess gets the response body in the parameter named url.
     */
    private void getDetailList()
    {
        mErrorLayout.setErrorType(2);
        WebRequestHelper.post(URLText.JD_BASE_URL, getDetailParams(orderId, currentSearchPage + ""), new ResponseCallback() {

            @Override
            public void onSuccess(String url) {
                orderDetail = GsonUtils.fromJson(url, OriginalOrderDetail.class);
                // A null parse result skips all updates and only shows the network error toast.
                if (orderDetail != null)
                {
                    // Only code "0" counts as success: state 4, visible list and page advanced;
                    // any other code shows state 1.
                    if (orderDetail.getCode().equals("0"))
                    {
                        mErrorLayout.setErrorType(4);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        currentSearchPage++;
                        // Example: page 1 returns an order, so the flag becomes true, one row is
                        // added and currentSearchPage becomes 2; a reply without an order adds no
                        // row and returns after clearing the in-flight flag.
                        noMoreBookOnSearch = orderDetail.getOrder() == null ? false : true;
                        if (orderDetail.getOrder() == null) { inLoadingMoreOnSearch = false; return; }
                        // Each successful response that carries an order adds one row, built from
                        // the order and book details of that response.
                        OriginalOrderDatailList list = new OriginalOrderDatailList();
                        // Whenever an order is present, getBookDetails() must be non-null, since
                        // its author, info, pass flag, price and image are read without a check.
                        list.setAuthor(orderDetail.getBookDetails().getAuthor());
                        list.setBookName(orderDetail.getOrder().getEbookName());
                        list.setBuyChapters(orderDetail.getOrder().getDesc());
                        list.setInfo(orderDetail.getBookDetails().getInfo());
                        list.setOrderId(orderDetail.getOrder().getOrderId());
                        list.setPrice(orderDetail.getOrder().getTotalAmont());
                        list.setStatus(orderDetail.getOrder().getOrderStatus());
                        list.setOrderMode(orderDetail.getOrder().getOrderMode());
                        list.setTime(orderDetail.getOrder().getCreated());
                        list.setPass(orderDetail.getBookDetails().isPass());//下架状态
                        list.setDetailPrice(orderDetail.getBookDetails().getJdPrice());
                        list.setImageUrll(orderDetail.getBookDetails().getImageUrl());
                        list.setEbookId(orderDetail.getOrder().getEbookId());
                        orderDetailLists.add(list);
                        // Redraws the rows from orderDetailLists; the footer chapter text and the
                        // header amount are then taken from the same response.
                        orderDetailAdapter.notifyDataSetChanged();
                        buyChapterContent.setText(orderDetail.getOrder().getDesc());
                        // Mode 10 shows the numeric total with yuedou, mode 3 the preformatted
                        // total string with beibi; any other mode keeps the text set in init.
                        if(orderDetail.getOrder().getOrderMode() == 10){
                            order_money.setText(orderDetail.getOrder().getTotalAmont()+getString(R.string.yuedou));
                        }else if(orderDetail.getOrder().getOrderMode() == 3){
                            order_money.setText(orderDetail.getOrder().getTotalAmontStr()+getString(R.string.beibi));
                        }
                    } else {
                        mErrorLayout.setErrorType(1);
                    }
                }else{
                    if(orderDetail == null){
                        ToastUtil.showToast(OriginalOrderDetailActivity.this, getString(R.string.network_connect_error));
                    }
                }
                inLoadingMoreOnSearch = false;
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                // Failure shows state 1, so a tap on the layout or on its retry button calls
                // getDetailList again.
                mErrorLayout.setErrorType(1);
                ToastUtil.showToast(OriginalOrderDetailActivity.this, getString(R.string.network_connect_error));
            }
        });

    }

    @Override
    public void onRightMenuOneClick() {
        super.onRightMenuOneClick();
        if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
            BookPayHelper.payFromContext(this, orderId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the user is logged in while the layout is still in state 7, the detail is requested
        // again; any other state leaves the screen as it is.
        if (mErrorLayout != null && 7 == mErrorLayout.mErrorState && JDReadApplicationLike.getInstance().isLogin()) {
            getDetailList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Renders orderDetailLists; getItem returns the position itself, so rows are read from the
     * list directly, as getView does.
     */
    private class OrderDetailAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public OrderDetailAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orderDetailLists.size();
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
            // Reuses convertView through its ViewHolder tag; cover size and padding are set only
            // when a row view is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.from(context).inflate(R.layout.orderdetail_list_item, null);
                holder = new ViewHolder();
                holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
                holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
                holder.author = (TextView) convertView.findViewById(R.id.book_author);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.beibi = (TextView) convertView.findViewById(R.id.beibi);

                holder.bookCoverRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
                //动态设置标签位置
                int width = ScreenUtils.dip2px(context, 87);
                int height = ScreenUtils.dip2px(context, (float) 115.7);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                holder.bookCoverRelativeLayout.setLayoutParams(params);
                // Right padding is 8/300 of the width and bottom padding 9/400 of the height; for
                // 174 by 231 px this gives (int)4.64 = 4 and (int)5.1975 = 5.
                holder.bookCoverRelativeLayout.setPadding(0, 0, (int) (8 * (width / 300f)), (int) (height * 9 / 400f));
                JDThemeStyleUtils.checkTextViewStyle(holder.money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A local that shadows the activity field; it is final so the click listener below
            // keeps this row's item.
            final OriginalOrderDatailList orderDetail = orderDetailLists.get(position);
            // A null or empty image URL shows the bundled loading cover instead.
            if (!TextUtils.isEmpty(orderDetail.getImageUrll()))
            {
                ImageLoader.loadImage(holder.bookCover, orderDetail.getImageUrll(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else
            {
                holder.bookCover.setImageResource(R.mipmap.bookcover_loading_icon);
            }
            String author = orderDetail.getAuthor();
            try {
                // The text "null" counts as a missing author, just like null or empty.
                if (author == null || "null".equals(author) || "".equals(author)) {

                    holder.author.setText(getResources().getString(R.string.author_unknown));
                } else {
                    holder.author.setText(orderDetail.getAuthor());
                }
                holder.book_name.setText(orderDetail.getBookName());
                // A false pass flag hides both price views; price 0 shows only the free text;
                // otherwise a fixed per-thousand-characters rate is shown, 5.0 with yuedou for
                // mode 10 and 0.05 with beibi for other modes, not the order's price.
                if (!orderDetail.isPass()) {//已下架
                    holder.money.setVisibility(View.GONE);
                    holder.beibi.setVisibility(View.GONE);
                } else if (orderDetail.getPrice() == 0) {//免费
                    holder.money.setVisibility(View.VISIBLE);
                    holder.beibi.setVisibility(View.GONE);
                    holder.money.setText("免费");
                } else {//有价格
                    holder.money.setVisibility(View.VISIBLE);
                    holder.beibi.setVisibility(View.VISIBLE);
                    holder.money.setText((orderDetail.getOrderMode() == 10 ? 5.0 : 0.05) + "");
                    holder.beibi.setText((orderDetail.getOrderMode() == 10 ? getString(R.string.yuedou) : getString(R.string.beibi)) + "/千字");
                }
            } catch (Resources.NotFoundException e) {
                // A missing resource is logged and the row keeps what was set before it, and the
                // click listener below is still attached.
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind, so a recycled view opens its current row's book
            // by ebook id, throttled like the pay button and with the bottom-in animation.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
                        Intent intent = new Intent(OriginalOrderDetailActivity.this, BookDetailActivity.class);
                        intent.putExtra("bookId", orderDetail.getEbookId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views in the view tag, so findViewById runs once per inflated row view.
         */
        class ViewHolder {
            ImageView bookCover;
            TextView book_name;
            TextView author;
            TextView money;
            TextView beibi;
            RelativeLayout bookCoverRelativeLayout;
        }
    }
}
