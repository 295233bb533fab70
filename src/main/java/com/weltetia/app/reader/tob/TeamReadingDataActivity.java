/*
 * Shows a team reading-statistics screen: a company header, a category pie chart, a strip of top
 * books, a bookworm ranking, reading-duration and time-of-day line charts, a weekly feedback
 * column chart, and custom and magazine book lists. onCreate binds the views and hides most
 * sections, then requestDatas asks a TeamReadingDataProvider, created with this activity, for each
 * block. The overridden TeamReadingDataInterface init* methods take each result, reveal the
 * matching section and fill it. A scroll touch listener fades the title bar in as the header
 * scrolls away, using mCompanyInfoLayoutHeight as its threshold. Share taps render the visible
 * sections into one tall bitmap, also written to external files, and pass it to WXShareHelper,
 * WBShareHelper or the popup's More action.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.BookwormEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.personcenter.readdata.CustomModeInfoEntity;
import com.weltetia.app.reader.personcenter.readdata.MagazineReadingBookEntity;
import com.weltetia.app.reader.personcenter.readdata.SharePopupWindowReadingData;
import com.weltetia.app.reader.personcenter.readdata.TeamReadingDataInterface;
import com.weltetia.app.reader.personcenter.readdata.TeamReadingDataProvider;
import com.weltetia.app.reader.personcenter.readdata.TobLikeReadBookEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileGuider;
import com.weltetia.sdk.jdreader.common.base.utils.ImageSizeUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamReadingDataActivity extends BaseActivity implements View.OnClickListener, SharePopupWindowReadingData.onPopupWindowItemClickListener, TeamReadingDataInterface {

    /**
     * Holds this activity itself; it is set in onCreate before initView, so every listener,
     * inflater and resource lookup below can use it.
     */
    private Context mContext;

    // 公司头像
    private ImageView mCompanyIcon = null;
    // 公司名
    private TextView mCompanyName = null;
    // 加入团队时间
    private TextView mUserDay = null;
    // 团队总人数
    private TextView mTeamPerson = null;
    // 总阅读量
    private TextView mTotalReadNum = null;
    // 标语
    private TextView mReadingSlogans = null;

    // 团队爱读布局
    private RelativeLayout mTeamLikeLayout = null;

    // 同事最爱布局
    private RelativeLayout mSort1Layout = null;
    private RelativeLayout mSort2Layout = null;
    private RelativeLayout mSort3Layout = null;
    private RelativeLayout mSort4Layout = null;

    // 团队爱读饼状图
    private RelativeLayout team_like_layout = null;
    private PieChartView mTeamLikePiechart;
    /**
     * Built and configured only inside initLikeReadInfo, which then hands it to mTeamLikePiechart.
     */
    private PieChartData pieChartData;
    // 团队爱读书籍总数
    private TextView mTeamLikeReadNum = null;

    // 团队爱读书籍名称
    private TextView mSort1Name = null;
    private TextView mSort2Name = null;
    private TextView mSort3Name = null;
    private TextView mSort4Name = null;
    // 团队爱读书籍百分哈比
    private TextView mSort1Percentage = null;
    private TextView mSort2Percentage = null;
    private TextView mSort3Percentage = null;
    private TextView mSort4Percentage = null;

    // 团队爱读列表
    private LinearLayout mLikeReadLayout = null;
    // 团队阅读时长
    private LineChartView mTeamReadTimeLineChart;
    // 团队阅读时段
    private LineChartView mTeamReadTimeIntervalLineChart;
    /**
     * Row of time labels under the interval chart, filled by initReadTimeIntervalChartXlayout with
     * one equal-weight column per time slot.
     */
    private LinearLayout mTimeContainer;
    private ColumnChartView mTeamReadFeelColumnChart;

    //自定已模块
    private LinearLayout customBookTitleLayout;
    /**
     * Receives the custom column sections from initCustomModeInfo; every column after index 0 is
     * preceded by a separator view.
     */
    private LinearLayout mCustomContainerLayout = null;
    /**
     * Y-axis tick positions and their labels for the reading-duration chart, plus the top of its
     * viewport. setYShaftDataArrWithMaxYValue rebuilds all three and initTeamReadTimeLineChart
     * reads them right after, so that call must come first.
     */
    private List<Float> yShaftDataArr;
    private List<String> yShaftLabelArr;
    private float maxYValue;

    /**
     * Screen width in pixels from ScreenUtils.getWidthJust, read once in onCreate; initView
     * derives the card sizes from it.
     */
    private int mScreenWidth = 0;
    /**
     * Scroll offset at which the title bar becomes fully opaque: half of companyInfoLayout's
     * height, computed on the first touch because the layout has no size before it is measured.
     * While it is 0, any scroll offset of 0 or more counts as past the threshold, so the bar is
     * drawn opaque.
     */
    private int mCompanyInfoLayoutHeight = 0;

    private RelativeLayout mTitleLayout;
    private ImageView mBackicon;
    private ImageView mShareicon;
    private TextView mTitleTextview;
    private TextView mLookMoreRanking;

    /**
     * Created on the first share tap in onClick and reused for every later tap.
     */
    private SharePopupWindowReadingData sharePopupWindow;

    /**
     * Gates the share buttons: the share handlers that consult it proceed only when
     * checkPassedClickInterval reports enough time since the last accepted tap.
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    /**
     * Running total of the section bitmap heights. getShareBitmap resets it, each successful
     * getBitmapByView call adds its view's height, and the sum sets the height of the combined
     * image.
     */
    private int shareBitmapHeight;

    /**
     * Created with this activity in onCreate; requestDatas issues every fetch through it, and
     * initLikeReadInfo also asks it for the liked-book list.
     */
    private TeamReadingDataProvider dataProvider;
    /**
     * Supplies the per-item cover width and height that the custom and magazine rows scale down to
     * 80 percent.
     */
    private ImageSizeUtils utils;

    /**
     * Screen density factor that turns the dp margins in initView into pixels; for example, 15 dp
     * becomes 45 px at density 3.
     */
    private float density;

    /**
     * The fields must be set before initView, because initView sizes cards from mScreenWidth and
     * density and ends by starting the data requests that go through dataProvider.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_readingdata_activity);
        mContext = TeamReadingDataActivity.this;

        dataProvider = new TeamReadingDataProvider(this);
        utils = new ImageSizeUtils(this);

        mScreenWidth = (int) ScreenUtils.getWidthJust();
        density = ScreenUtils.getScreenDensity(mContext);

        initView();
    }

    /**
     * Binds views, fixes card sizes, hides the data-driven sections, attaches listeners and then
     * starts the requests. Hiding comes before requestDatas so that each init* callback is the
     * step that reveals its section.
     */
    private void initView() {

        mCompanyIcon = (ImageView) findViewById(R.id.mCompanyIcon);
        mCompanyName = (TextView) findViewById(R.id.mCompanyName);
        mUserDay = (TextView) findViewById(R.id.mUserDay);
        mTeamPerson = (TextView) findViewById(R.id.mTeamPerson);
        mTotalReadNum = (TextView) findViewById(R.id.mTotalReadNum);
        mReadingSlogans = (TextView) findViewById(R.id.mReadingSlogans);

        // 团队爱读布局
        mTeamLikeLayout = (RelativeLayout) findViewById(R.id.team_like_layout);
        // 同事最爱布局
        mSort1Layout = (RelativeLayout) findViewById(R.id.sort1_layout);
        mSort2Layout = (RelativeLayout) findViewById(R.id.sort2_layout);
        mSort3Layout = (RelativeLayout) findViewById(R.id.sort3_layout);
        mSort4Layout = (RelativeLayout) findViewById(R.id.sort4_layout);
        // 同事最爱书籍名称
        mSort1Name = (TextView) findViewById(R.id.mSort1Name);
        mSort2Name = (TextView) findViewById(R.id.mSort2Name);
        mSort3Name = (TextView) findViewById(R.id.mSort3Name);
        mSort4Name = (TextView) findViewById(R.id.mSort4Name);

        // 团队爱读书籍百分哈比
        mSort1Percentage = (TextView) findViewById(R.id.mSort1Percentage);
        mSort2Percentage = (TextView) findViewById(R.id.mSort2Percentage);
        mSort3Percentage = (TextView) findViewById(R.id.mSort3Percentage);
        mSort4Percentage = (TextView) findViewById(R.id.mSort4Percentage);

        //团队爱读书籍列表线性布局
        mLikeReadLayout = (LinearLayout) findViewById(R.id.mLikeReadLayout);

        customBookTitleLayout = (LinearLayout) findViewById(R.id.custom_book_title_layout);
        mCustomContainerLayout = (LinearLayout) findViewById(R.id.custom_container);

        mLookMoreRanking = (TextView) findViewById(R.id.mLookMoreRanking);

        // top titlelayout
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        mTitleTextview = (TextView) findViewById(R.id.title);
        mBackicon = (ImageView) findViewById(R.id.backicon);
        mShareicon = (ImageView) findViewById(R.id.shareicon);

        mTeamLikePiechart = (PieChartView) findViewById(R.id.team_like_piechart);
        // The pie keeps a fixed 90 degree rotation, and touches cannot turn it.
        mTeamLikePiechart.setChartRotation(90, false);
        mTeamLikePiechart.setChartRotationEnabled(false);

        mTeamReadTimeLineChart = (LineChartView) findViewById(R.id.team_read_time_linechart);
        mTeamReadTimeIntervalLineChart = (LineChartView) findViewById(R.id.team_read_time_interval_linechart);
        mTimeContainer = (LinearLayout) findViewById(R.id.time_container);

        mTeamReadFeelColumnChart = (ColumnChartView) findViewById(R.id.team_read_feel_columnchart);

        // Cards span the screen minus 15 dp on each side, matching the margins set below. For
        // example, a width of 1080 px at density 3 gives 990 px, so the read-time card is 316 px
        // tall (0.32 of the width) and the duration card is 504 px (0.51).
        int mCardWidth = (int) (mScreenWidth - 30 * density);
        View readTime = findViewById(R.id.mReadTime);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mCardWidth, (int) (0.32f * mCardWidth));
        params1.setMargins((int) (15 * density), (int) (20 * density), (int) (15 * density), 0);
        readTime.setLayoutParams(params1);
        View readDurationTime = findViewById(R.id.mReadDuration);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(mCardWidth, (int) (0.51f * mCardWidth));
        params2.setMargins((int) (15 * density), (int) (20 * density), (int) (15 * density), 0);
        readDurationTime.setLayoutParams(params2);

        // These five sections start hidden. The matching init* methods make them visible once
        // their data arrives, and sections whose requests are skipped stay hidden.
        mTeamLikeLayout.setVisibility(View.GONE);
        findViewById(R.id.team_read_time_layout).setVisibility(View.GONE);
        findViewById(R.id.team_bookworm_layout).setVisibility(View.GONE);
        findViewById(R.id.teamread_timeinterval_layout).setVisibility(View.GONE);
        findViewById(R.id.teamread_readingfeel_layout).setVisibility(View.GONE);

        initListener();

        requestDatas();
    }

    /**
     * Team info is always requested. Every other block is requested only when the application
     * holds a company entity whose days count exceeds 7, so a newer team, or a missing entity,
     * shows only the header.
     */
    private void requestDatas() {

        dataProvider.requestTeamInfo();

        if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null && JDReadApplicationLike.getInstance().getCompanInfoEntity().days > 7) {
            dataProvider.requestLikeReadInfo();

            dataProvider.requestBookwormList();

            dataProvider.requestTeamReadTimeInfo();

            dataProvider.requestTeamReadTimeIntervalInfo();

            dataProvider.requestTeamReadFeelInfo();

            dataProvider.requestCustomMode();

            dataProvider.requestInnerMagazine();
        }
    }


    /**
     * Wires the click targets handled in onClick and installs the scroll-driven title bar fade.
     * The title background starts fully transparent, so the header shows through until the user
     * scrolls.
     */
    private void initListener() {
        mLookMoreRanking.setOnClickListener(this);
        findViewById(R.id.mBackBtn).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);

        mTitleLayout.getBackground().setAlpha(0);

        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;

            // Used only as the what value that marks the polling messages posted below and checked
            // in handleMessage.
            private int touchEventId = -9983761;
            int count = 0;
            // Polls the scroll position after a touch. While getScrollY differs from lastY, it
            // reposts itself every 200 ms and reapplies the title-bar styling, so the fade keeps
            // up with a fling that continues after the finger lifts; once two readings match, it
            // stops posting. The no-argument constructor binds it to the thread that runs
            // initListener, the main thread here.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroolView = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY != scroolView.getScrollY()) {
                            count = 0;
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroolView), 200);
                            lastY = scroolView.getScrollY();
                            // Applies the same threshold and linear fade as onTouch, but to the
                            // polled offset instead of the one seen during the touch.
                            if (lastY >= mCompanyInfoLayoutHeight) {
                                mTitleLayout.getBackground().setAlpha(255);
                                mBackicon.setColorFilter(EnterpriseManager.ENTERPRISE_COLOR);
                                mShareicon.setColorFilter(EnterpriseManager.ENTERPRISE_COLOR);
                                mTitleTextview.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                if (lastY < 0) {
                                    lastY = 0;
                                }
                                double alpha = 0;
                                if (mCompanyInfoLayoutHeight != 0) {
                                    alpha = lastY * 1d / mCompanyInfoLayoutHeight;
                                }
                                if (alpha > 1) {
                                    alpha = 1;
                                } else if (alpha < 0) {
                                    alpha = 0;
                                }
                                mTitleLayout.getBackground().setAlpha((int) (255 * alpha));
                                mBackicon.setColorFilter(null);
                                mShareicon.setColorFilter(null);
                                mTitleTextview.setTextColor(mContext.getResources().getColor(R.color.white));
                            }
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Measured lazily on the first touch, by which time layout has finished; half the
                // header height is the offset at which the bar becomes opaque.
                if (mCompanyInfoLayoutHeight == 0) {
                    mCompanyInfoLayoutHeight = findViewById(R.id.companyInfoLayout).getHeight() / 2;
                }

                int action = event.getAction();

                int scrollY = v.getScrollY();

                switch (action) {
                    // ACTION_UP does no styling itself, but it still reaches the post below, which
                    // starts the polling that follows any fling.
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Past the threshold, the bar is opaque with tinted icons and a black
                        // title. Below it, alpha grows linearly: a threshold of 300 and a scrollY
                        // of 150 give alpha 0.5 and setAlpha(127), with the icons untinted and the
                        // title white.
                        if (scrollY >= mCompanyInfoLayoutHeight) {
                            mTitleLayout.getBackground().setAlpha(255);
                            mBackicon.setColorFilter(EnterpriseManager.ENTERPRISE_COLOR);
                            mShareicon.setColorFilter(EnterpriseManager.ENTERPRISE_COLOR);
                            mTitleTextview.setTextColor(mContext.getResources().getColor(R.color.black));
                        } else {
                            if (scrollY < 0) {
                                scrollY = 0;
                            }
                            double alpha = 0;
                            if (mCompanyInfoLayoutHeight != 0) {
                                alpha = scrollY * 1d / mCompanyInfoLayoutHeight;
                            }
                            if (alpha > 1) {
                                alpha = 1;
                            } else if (alpha < 0) {
                                alpha = 0;
                            }
                            mTitleLayout.getBackground().setAlpha((int) (255 * alpha));
                            mBackicon.setColorFilter(null);
                            mShareicon.setColorFilter(null);
                            mTitleTextview.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                        break;
                    // Other actions, such as ACTION_DOWN, return here without posting a poll.
                    default:
                        return false;
                }
                // The 5 ms post hands control to the handler, which keeps sampling. Returning
                // false leaves the touch unconsumed, so the scroll view still scrolls.
                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                return false;
            }

        });
    }

    /**
     * Fills the header from the team JSON. optString yields an empty string for a missing key, so
     * an absent field shows as a bare unit such as 人. A null response leaves the header as laid
     * out.
     */
    @Override
    public void initTeamInfo(JSONObject response) {
        if (response != null) {
            mCompanyName.setText(response.optString("shortName"));
            mUserDay.setText("入驻天数:" + response.optString("days") + "天 ｜ ");
            mTeamPerson.setText(response.optString("personCount") + "人");
            mTotalReadNum.setText(response.optString("bookCount") + "本");
            //显示团队文案数据
            mReadingSlogans.setText(response.optString("bookCountDesc"));
            String companyIcon = response.optString("logo");
            ImageLoader.loadImage(mCompanyIcon, companyIcon, ImageConfigUtils.getTeamIconImageConfig(), null);
        }
    }

    /**
     * Builds the category pie and its legend rows from scaleList. The liked-book list is requested
     * for any non-null response, even when totalBook is 0 and the section stays hidden.
     */
    @Override
    public void initLikeReadInfo(JSONObject response) {
        if (response != null) {
            dataProvider.requestTeamLikeBookList();

            if (response.optInt("totalBook") == 0) {
                mTeamLikeLayout.setVisibility(View.GONE);
            } else {
                mTeamLikeLayout.setVisibility(View.VISIBLE);

                List<SliceValue> values = new ArrayList<SliceValue>();
                SliceValue sliceValue = null;
                JSONArray contentArray = response.optJSONArray("scaleList");

                if (contentArray != null) {
                    for (int item = 0; item < contentArray.length(); item++) {
                        JSONObject scaleItem = (JSONObject) contentArray.opt(item);
                        if (scaleItem != null) {
                            String name = scaleItem.optString("secondCatidName");
                            int percentage = scaleItem.optInt("percent");

                            // Entries map to legend rows by position, not in layout order: entry 0
                            // fills the sort3 row, entry 1 sort1 and entry 2 sort2, while entry 3
                            // fills sort4 under the fixed label 其它 whatever its name. Each entry's
                            // percent becomes its slice weight.
                            if (item == 0) {
                                sliceValue = new SliceValue(percentage, Color.parseColor("#60c8db"));
                                mSort3Name.setText(name);
                                mSort3Percentage.setText(percentage + "%");
                                mSort3Layout.setVisibility(View.VISIBLE);
                            } else if (1 == item) {
                                sliceValue = new SliceValue(percentage, Color.parseColor("#7d95ed"));
                                mSort1Name.setText(name);
                                mSort1Percentage.setText(percentage + "%");
                                mSort1Layout.setVisibility(View.VISIBLE);
                            } else if (2 == item) {
                                sliceValue = new SliceValue(percentage, Color.parseColor("#e683b2"));
                                mSort2Name.setText(name);
                                mSort2Percentage.setText(percentage + "%");
                                mSort2Layout.setVisibility(View.VISIBLE);
                            } else if (3 == item) {
                                sliceValue = new SliceValue(percentage, Color.parseColor("#4ab8eb"));
                                mSort4Name.setText("其它");
                                mSort4Percentage.setText(percentage + "%");
                                mSort4Layout.setVisibility(View.VISIBLE);
                            }
                            values.add(sliceValue);
                        }
                    }

                    pieChartData = new PieChartData(values);
                    // 是否显示数字
                    pieChartData.setHasLabels(false);
                    // 选中时候才显示数字
                    pieChartData.setHasLabelsOnlyForSelected(false);
                    // 数字在table外面
                    pieChartData.setHasLabelsOutside(false);
                    // 显示中心圆
                    pieChartData.setHasCenterCircle(true);
                    // 中心圆比例
                    pieChartData.setCenterCircleScale(0.8f);
                    // 可选择
                    mTeamLikePiechart.setValueSelectionEnabled(true);

                    // The centre shows a fixed title over the totalBook count, for example 120本,
                    // inside the centre circle set above.
                    pieChartData.setCenterText1("团队爱读");
                    pieChartData.setCenterText1FontSize(16);
                    pieChartData.setCenterText1Typeface(Typeface.DEFAULT_BOLD);
                    pieChartData.setCenterText2(response.optInt("totalBook") + "本");
                    pieChartData.setCenterText2FontSize(12);
                    pieChartData.setCenterText2Color(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.community_color_content));
                    mTeamLikePiechart.setPieChartData(pieChartData);

                    // Tapping anywhere on the chart opens EverybodyLoveReadListActivity with type
                    // 1 and the same title as the chart centre.
                    mTeamLikePiechart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("title", "团队爱读");
                            mContext.startActivity(intent);
                        }
                    });

                }
            }
        }
    }


    /**
     * Adds up to six book cards to mLikeReadLayout. bookEntity must not be null, since getBookList
     * is called on it; a null or empty list adds nothing. Cards are appended, so a second call
     * adds more cards after the first set.
     */
    @Override
    public void initLikeReadBookList(TobLikeReadBookEntity bookEntity) {
        final List<TobLikeReadBookEntity.BookListBean> bookList = bookEntity.getBookList();

        if (null != bookList && bookList.size() != 0) {

            int numColumns = BooksViewStyleController.getGridColumnOfBookstore();
            int maxSize = bookList.size();
            if (maxSize > 6) {
                maxSize = 6;
            }

            float totalLength = ScreenUtils.getWidthJust();

            //左右空白卡片的宽度(注意：和BooksViewStyleController相关)

            int leftPadding = ScreenUtils.dip2px(mContext, 16);
            int rightPadding = ScreenUtils.dip2px(mContext, 16);

            //相邻卡片之间的间距
            int cardDivider = ScreenUtils.dip2px(mContext, 11);

            // Card width divides the screen among the columns after both 16 dp paddings and the 11
            // dp gaps. For example, 1080 px at density 3 with 3 columns gives (1080 - 48 - 48 - 2
            // * 33) / 3 = 306 px, and covers are four thirds as tall, 408 px.
            int itemWidth = (int) ((totalLength - leftPadding - rightPadding - (numColumns - 1) * cardDivider) / numColumns);
            int itemHeight = itemWidth * 4 / 3;
            for (int i = 0; i < maxSize; ++i) {
                //附加参数
                LinearLayout.LayoutParams bookItemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Inflated with no parent, so the root's own layout parameters are replaced by
                // bookItemParams below.
                LinearLayout book = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tob_bookstore_style_book_horizenal_item, null);
                // With more books than columns, cards are separated by half a divider and the last
                // card gets the right padding. With no more books than columns, the gaps are a
                // full divider and the last card has no right margin.
                if (i < (maxSize - 1)) {
                    if (maxSize > numColumns) {
                        bookItemParams.rightMargin = cardDivider / 2;
                    } else if (maxSize <= numColumns) {
                        bookItemParams.rightMargin = cardDivider;
                    }
                } else if (i == maxSize - 1) {
                    if (maxSize > numColumns) {
                        bookItemParams.rightMargin = rightPadding;
                    }
                }
                //设置附加参数
                book.setLayoutParams(bookItemParams);

                final int position = i;
                //设置点击事件
                book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bookId", bookList.get(position).getEbookId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }
                });

                ImageView bkpic = (ImageView) book.findViewById(R.id.book_cover);
                ImageView mIcon = (ImageView) book.findViewById(R.id.mIcon);
                TextView bkName = (TextView) book.findViewById(R.id.book_name);
                TextView mAuthor = (TextView) book.findViewById(R.id.author);

                // Only the first three cards get a rank badge; the others keep mIcon as the layout
                // defines it.
                if (i == 0) {
                    mIcon.setVisibility(View.VISIBLE);
                    mIcon.setImageResource(R.mipmap.list_ranking_icon_bg1);
                } else if (1 == i) {
                    mIcon.setVisibility(View.VISIBLE);
                    mIcon.setImageResource(R.mipmap.list_ranking_icon_bg2);
                } else if (2 == i) {
                    mIcon.setVisibility(View.VISIBLE);
                    mIcon.setImageResource(R.mipmap.list_ranking_icon_bg3);
                }

                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bkpic.setLayoutParams(imageParams);
                ImageLoader.loadImage(bkpic, bookList.get(i).getNewImageUrl(), ImageConfigUtils.getImageLoadConfig(this), null);

                mAuthor.setText(bookList.get(i).getAuthor());
                bkName.setText(bookList.get(i).getName() + "\n");

                mLikeReadLayout.addView(book);

            }
        }
    }

    /**
     * Shows up to five bookworm rows. With no entity or no data, the method returns without
     * touching the section, which initView left hidden; a totalCount below 3 hides it explicitly.
     */
    @Override
    public void initBookwormList(BookwormEntity entity) {
        if (entity == null || entity.tobReadDurationDatas == null || entity.tobReadDurationDatas.size() == 0) {
            return;
        }

        if (entity.totalCount < 3) {
            findViewById(R.id.team_bookworm_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.team_bookworm_layout).setVisibility(View.VISIBLE);

            List<RoundNetworkImageView> mPersonPhotoList = new ArrayList<>();
            mPersonPhotoList.add((RoundNetworkImageView) findViewById(R.id.photo1));
            mPersonPhotoList.add((RoundNetworkImageView) findViewById(R.id.photo2));
            mPersonPhotoList.add((RoundNetworkImageView) findViewById(R.id.photo3));
            mPersonPhotoList.add((RoundNetworkImageView) findViewById(R.id.photo4));
            mPersonPhotoList.add((RoundNetworkImageView) findViewById(R.id.photo5));

            List<TextView> mPersonNameList = new ArrayList<>();
            mPersonNameList.add((TextView) findViewById(R.id.name1));
            mPersonNameList.add((TextView) findViewById(R.id.name2));
            mPersonNameList.add((TextView) findViewById(R.id.name3));
            mPersonNameList.add((TextView) findViewById(R.id.name4));
            mPersonNameList.add((TextView) findViewById(R.id.name5));

            List<TextView> mTimeList = new ArrayList<>();
            mTimeList.add((TextView) findViewById(R.id.time1));
            mTimeList.add((TextView) findViewById(R.id.time2));
            mTimeList.add((TextView) findViewById(R.id.time3));
            mTimeList.add((TextView) findViewById(R.id.time4));
            mTimeList.add((TextView) findViewById(R.id.time5));

            for (int i = 0; i < entity.tobReadDurationDatas.size() - 1; i++) {
                final BookwormEntity.TobReadDurationDatas tobReadDurationData = entity.tobReadDurationDatas.get(i);
                ImageLoader.loadImage(mPersonPhotoList.get(i), tobReadDurationData.photo,
                        ImageConfigUtils.getDefaultAvatarDisplayConfig(this), null);
                // The real name is shown when it is present, otherwise the pin.
                String name = TextUtils.isEmpty(tobReadDurationData.realName) ?
                        tobReadDurationData.pin : tobReadDurationData.realName;
                mPersonNameList.get(i).setText(name);
                // durationCount is in seconds; getShowTextFromSecond turns it into hours and
                // minutes.
                mTimeList.get(i).setText(getShowTextFromSecond(tobReadDurationData.durationCount));

                // Rows four and five carry a progress bar whose width can be set only after layout
                // gives its track a width. The listener removes itself after its first run, so the
                // width is computed once. For example, a 600 px track and 36000 s give a 300 px
                // bar.
                if (i == 3) {
                    findViewById(R.id.week_total_time4).getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int width = findViewById(R.id.week_total_time4).getWidth();
                                    // 按20小时满格计算进度条宽度
                                    int value = (int) (width * (tobReadDurationData.durationCount / 72000.0));
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(value, FrameLayout.LayoutParams.MATCH_PARENT);
                                    findViewById(R.id.person_time4).setLayoutParams(layoutParams);
                                    findViewById(R.id.week_total_time4).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                }
                if (i == 4) {
                    findViewById(R.id.week_total_time5).getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int width = findViewById(R.id.week_total_time5).getWidth();
                                    int value = (int) (width * (tobReadDurationData.durationCount / 72000.0));
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(value, FrameLayout.LayoutParams.MATCH_PARENT);
                                    findViewById(R.id.person_time5).setLayoutParams(layoutParams);
                                    findViewById(R.id.week_total_time5).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                }
                            });
                }
            }

            // Rows beyond totalCount are hidden, and the more-ranking link appears only when
            // totalCount exceeds 5.
            if (entity.totalCount == 3) {
                findViewById(R.id.layout4).setVisibility(View.GONE);
                findViewById(R.id.layout5).setVisibility(View.GONE);
                mLookMoreRanking.setVisibility(View.GONE);
            } else if (entity.totalCount == 4) {
                findViewById(R.id.layout5).setVisibility(View.GONE);
                mLookMoreRanking.setVisibility(View.GONE);
            } else if (entity.totalCount == 5) {
                mLookMoreRanking.setVisibility(View.GONE);
            }

            // Replaces the listener set in initListener. After this call, the link opens the
            // ranking without the statistics event that onClick sends.
            mLookMoreRanking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TeamReadingDataActivity.this, TobBookwormRankingsActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Splits seconds into whole hours and rounded-up minutes. The cast comes before the division,
     * so hours are truncated; minutes are the ceiling of the remainder over 60, and a result of 60
     * rolls into the hour. For example, 5430 s gives 1 hour and ceil(2030 / 60) = 34 minutes, and
     * 3599 s gives 0 hours and 60 minutes, shown as 1小时0分.
     */
    private String getShowTextFromSecond(double time) {
        int hour = (int) time / 60 / 60;
        int minute = (int) Math.ceil(time % 3600 / 60);
        if (minute == 60) {
            hour = hour + 1;
            minute = 0;
        }
        return hour + "小时" + minute + "分";
    }

    /**
     * Builds one section per custom column: a header, one row per book, and a separator before
     * every column after index 0, all appended to mCustomContainerLayout. A column with no books
     * is skipped after its view is inflated, so that view is never added.
     */
    @Override
    public void initCustomModeInfo(CustomModeInfoEntity info) {
        if (info != null && info.getColumnBookList() != null) {
            for (int item = 0; item < info.getColumnBookList().size(); item++) {

                final CustomModeInfoEntity.ColumnBookListBean mColumnBookListBean = info.getColumnBookList().get(item);

                if (mColumnBookListBean != null) {
                    List<CustomModeInfoEntity.ColumnBookListBean.BookListBean> bookList = mColumnBookListBean.getBookList();
                    View customBookView = LayoutInflater.from(this).inflate(R.layout.teamread_custommode, null);
                    LinearLayout mCustomLayout = (LinearLayout) customBookView.findViewById(R.id.mCustomModeLayout);
                    TextView mCustomModeName = (TextView) customBookView.findViewById(R.id.mCustomModeName);
                    final TextView mLookMoreBook = (TextView) customBookView.findViewById(R.id.mLookMoreBook);
                    mCustomModeName.setText(mColumnBookListBean.getColumnName());

                    if (bookList == null || bookList.size() == 0) {
                        continue;
                    }

                    // The more link is hidden when the column's total is under 4; otherwise it
                    // opens CustomModeActivity with this column's name and id.
                    if (mColumnBookListBean.getTotal() < 4) {
                        mLookMoreBook.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < bookList.size(); i++) {
                        final CustomModeInfoEntity.ColumnBookListBean.BookListBean bookListBean = bookList.get(i);
                        if (bookListBean != null) {
                            View customModeInfo = LayoutInflater.from(this).inflate(R.layout.teamread_custommode_info, null);
                            ImageView mBookIcon = (ImageView) customModeInfo.findViewById(R.id.mBookIcon);
                            TextView mBookName = (TextView) customModeInfo.findViewById(R.id.mBookName);
                            TextView mReadingNum = (TextView) customModeInfo.findViewById(R.id.mReadingNum);
                            TextView mReadedNum = (TextView) customModeInfo.findViewById(R.id.mReadedNum);
                            TextView mReadingExponent = (TextView) customModeInfo.findViewById(R.id.mReadingExponent);

                            mBookName.setText(bookListBean.getEbookName()); //书名
                            mReadingNum.setText(bookListBean.getReading() + "人在读，" + "占比" + bookListBean.getReadingPercent()); //阅读人数，占比
                            mReadedNum.setText(bookListBean.getReaded() + "人读完，" + "占比" + bookListBean.getReadedPercent()); //读完人数，占比
                            mReadingExponent.setText("推荐时间：" + bookListBean.getCreated());
                            // Covers are 80 percent of the store item size that ImageSizeUtils
                            // gives, centred vertically in the row.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(utils.getPerItemImageWidth() * 0.8f), (int) (utils.getPerItemImageHeight()*0.8f));
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            mBookIcon.setLayoutParams(params);
                            ImageLoader.loadImage(mBookIcon, bookListBean.getNewImageUrl(), ImageConfigUtils.getImageLoadConfig(this), null);
                            customModeInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TeamReadingDataActivity.this, BookDetailActivity.class);
                                    intent.putExtra("bookId", bookListBean.getEbookId());
                                    startActivity(intent);
                                    TeamReadingDataActivity.this.overridePendingTransition(R.anim.bottom_in, 0);
                                }
                            });

                            mLookMoreBook.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TeamReadingDataActivity.this, CustomModeActivity.class);
                                    intent.putExtra("title", mColumnBookListBean.getColumnName());
                                    intent.putExtra("columnId", mColumnBookListBean.getColumnId());
                                    startActivity(intent);
                                }
                            });

                            mCustomLayout.addView(customModeInfo);
                        }
                    }
                    if (item != 0) {
                        mCustomContainerLayout.addView(getLineView());
                    }
                    mCustomContainerLayout.addView(customBookView);
                }
            }
        }
    }

    /**
     * Inflates a new separator on each call, because a view can have only one parent.
     */
    public View getLineView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tob_lineview, null);
    }

    /**
     * Adds a single magazine section, using the same templates as the custom columns, to
     * magezine_container after a separator. A null entity, a null list or an empty list adds
     * nothing.
     */
    @Override
    public void initInnerMagazine(MagazineReadingBookEntity magazineReadingBookEntity) {

        if (magazineReadingBookEntity == null || magazineReadingBookEntity.getMagazineList() == null) {
            return;
        }

        final List<MagazineReadingBookEntity.MagazineListBean> magazineList = magazineReadingBookEntity.getMagazineList();

        if (magazineList == null || magazineList.size() == 0) {
            return;
        }

        View magazineBookView = LayoutInflater.from(this).inflate(R.layout.teamread_custommode, null);
        LinearLayout mCustomLayout = (LinearLayout) magazineBookView.findViewById(R.id.mCustomModeLayout);
        TextView mCustomModeName = (TextView) magazineBookView.findViewById(R.id.mCustomModeName);
        TextView mLookMoreBook = (TextView) magazineBookView.findViewById(R.id.mLookMoreBook);
        mCustomModeName.setText(magazineReadingBookEntity.getModuleName());
        if (magazineReadingBookEntity.getTotal() < 4) {
            mLookMoreBook.setVisibility(View.GONE);
        }
        for (int i = 0; i < magazineList.size(); i++) {
            final MagazineReadingBookEntity.MagazineListBean bean = magazineList.get(i);
            if (bean != null) {
                View customModeInfo = LayoutInflater.from(this).inflate(R.layout.teamread_custommode_info, null);
                ImageView mBookIcon = (ImageView) customModeInfo.findViewById(R.id.mBookIcon);
                TextView mBookName = (TextView) customModeInfo.findViewById(R.id.mBookName);
                TextView mReadingNum = (TextView) customModeInfo.findViewById(R.id.mReadingNum);
                TextView mReadedNum = (TextView) customModeInfo.findViewById(R.id.mReadedNum);
                TextView mReadingExponent = (TextView) customModeInfo.findViewById(R.id.mReadingExponent);

                customModeInfo.setBackgroundColor(mContext.getResources().getColor(R.color.book_store_bg));

                mBookName.setText(bean.getTitle());
                mReadingNum.setText(bean.getReading() + "人在读，" + "占比" + bean.getReadingPercent());
                mReadedNum.setText(bean.getReaded() + "人读完，" + "占比" + bean.getReadedPercent());
                // Any T in the created value is replaced by a space, so a timestamp with T between
                // the date and time shows them separated by a space. getCreated must not return
                // null here.
                mReadingExponent.setText("上传时间：" + bean.getCreated().replace("T", " "));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int)(utils.getPerItemImageWidth() * 0.8f), (int) (utils.getPerItemImageHeight()*0.8f));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                mBookIcon.setLayoutParams(params);
                ImageLoader.loadImage(mBookIcon, bean.getCoverImage(), ImageConfigUtils.getImageLoadConfig(this), null);
                customModeInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The more link, shown when total is 4 or more, opens InnerMagazineListActivity
                // titled with the module name. It is set once per magazine, each time with the
                // same target.
                mLookMoreBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamReadingDataActivity.this, InnerMagazineListActivity.class);
                        intent.putExtra("title", magazineReadingBookEntity.getModuleName());
                        startActivity(intent);
                    }
                });

                mCustomLayout.addView(customModeInfo);

            }
        }

        ((LinearLayout) findViewById(R.id.magezine_container)).addView(getLineView());

        ((LinearLayout) findViewById(R.id.magezine_container)).addView(magazineBookView);
    }

    /**
     * Shows the total-time summary and draws the per-day duration line; time is in seconds. The
     * summary is filled before the emptiness check, so it appears even when the chart is hidden.
     */
    @Override
    public void initTeamReadTimeLineChart(List<String> dataArr, float[] lineArr, String tips, int time) {

        findViewById(R.id.team_read_time_layout).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.read_tips)).setText(tips);

        // For example, time 93784 gives day 1, hour (93784 mod 86400) / 3600 = 2 after truncation,
        // and minutes ceil((93784 - 86400 - 7200) / 60) = ceil(3.07) = 4.
        int day = time / 60 / 60 / 24;
        int hour = (int) (time % 86400.0 / 3600.0);
        double minute = Math.ceil((time - day * 60.0 * 60.0 * 24.0 - hour * 60.0 * 60.0) / 60.0);
        ((TextView) findViewById(R.id.read_day)).setText(String.valueOf(day));
        ((TextView) findViewById(R.id.read_hour)).setText(String.valueOf(hour));
        ((TextView) findViewById(R.id.read_minute)).setText(String.valueOf((int) minute));

        if (dataArr.size() == 0 || lineArr.length == 0) {
            mTeamReadTimeLineChart.setVisibility(View.GONE);
            return;
        }

        int lineChartSize = dataArr.size();

        // calculateMaxNumber returns -1 for an empty array and a negative number when every value
        // is negative; in either case the chart data is left unset.
        float maxNumber = calculateMaxNumber(lineArr);

        //Criticality state, maxNumber may return a negtive number
        if (maxNumber < 0) {
            return;
        }
        // Must run before the axis is built, because it fills yShaftDataArr, yShaftLabelArr and
        // maxYValue, which are used below.
        setYShaftDataArrWithMaxYValue(maxNumber);

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();

        // Point i is placed at x = i - 0.5 so each value sits in the middle of its unit slot; with
        // 7 values, the points run from 0.5 to 6.5 in a 0 to 7 viewport.
        for (int i = 1; i < lineChartSize + 1; i++) {
            values.add(new PointValue(i - 0.5f, lineArr[i - 1]));
        }

        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_BLUE);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);// 是否显示圆点

        lines.add(line);

        LineChartData data = new LineChartData(lines);

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Seven x labels are placed at the same half-unit centres, so dataArr needs at least seven
        // entries.
        for (int i = 0; i < 7; i++) {
            axisValues.add(new AxisValue(0.5f + i, dataArr.get(i).toCharArray()));
        }

        List<AxisValue> yValues = new ArrayList<AxisValue>();
        for (int i = 0; i < 5; i++) {
            yValues.add(new AxisValue(yShaftDataArr.get(i), yShaftLabelArr.get(i).toCharArray()));
        }

        Axis axisX = new Axis().setHasSeparationLine(false);
        axisX.setMaxLabelChars(3);
        axisX.setValues(axisValues);

        Axis axisY = new Axis().setHasLines(false).setHasSeparationLine(false);

        axisY.setMaxLabelChars(yShaftLabelArr.get(yShaftLabelArr.size() - 1).toCharArray().length); // 设置最大label，保证所有y轴label显示一致
        axisY.setValues(yValues);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        mTeamReadTimeLineChart.setLineChartData(data);

        // Set visible viewport(显示区域) and maximum viewport(最大显示区域).
        mTeamReadTimeLineChart.setViewportCalculationEnabled(false);

        // Automatic viewport calculation is off, so this fixed box, 0 to maxYValue vertically and
        // 0 to lineChartSize horizontally, serves as both the maximum and the current viewport;
        // its top matches the last y tick.
        Viewport v = new Viewport(mTeamReadTimeLineChart.getMaximumViewport());
        v.bottom = 0;
        v.top = maxYValue;
        v.left = 0;
        v.right = lineChartSize;
        mTeamReadTimeLineChart.setMaximumViewport(v);
        mTeamReadTimeLineChart.setCurrentViewport(v);

        mTeamReadTimeLineChart.setZoomEnabled(false);
    }

    /**
     * 查出数组中最大值，数组为空时返回-1
     */
    private float calculateMaxNumber(float[] arr) {

        // Scans linearly for the largest element, starting from arr[0]; for example, {1.5, 3.5, 2}
        // gives 3.5.
        float temp;

        if (arr != null && arr.length >= 1) {
            temp = arr[0];
        } else {
            return -1;
        }
        for (int i = 1; i < arr.length; i++) {
            if (temp < arr[i])
                temp = arr[i];
        }
        return temp;
    }

    /**
     * 设置y轴坐标值
     */
    private void setYShaftDataArrWithMaxYValue(float max) {
        // Picks a round axis top and five evenly spaced ticks. max is scaled by 100, its power of
        // ten is found, and the leading part (result, up to 10) is rounded up to 2, 4, 6, 8 or 10,
        // with a step of a quarter of that. For example, for max 3.5: 350 has magnitude 2 and
        // divisor 100, result 3.5 falls in (2, 4], so maxYValue is 4, the step is 1 and the ticks
        // 0 to 4 are labelled 0H to 4H.
        yShaftDataArr = new ArrayList<Float>();
        yShaftLabelArr = new ArrayList<String>();

        int magnitude;

        float coefficient = 0;

        magnitude = getMagnitudeWith(max * 100);

        int magnitudeChoiceNumber = 1;

        for (int i = 0; i < magnitude; i++) {
            magnitudeChoiceNumber *= 10;
        }

        float result = (max * 100 / magnitudeChoiceNumber);

        // 刻度步长为整数时标签少显示一位小数
        boolean wholeStep = false;


        // When max is 0, result is 0 and no branch matches: coefficient stays 0, so all five ticks
        // are 0, and maxYValue keeps its previous value.
        if (result > 0.0f && result <= 2) {
            maxYValue = 2.0f * magnitudeChoiceNumber / 100;
            coefficient = 2 / 4.0f;
            wholeStep = false;

        } else if (result > 2.0f && result <= 4) {
            maxYValue = 4.0f * magnitudeChoiceNumber / 100;
            coefficient = 4 / 4.0f;
            wholeStep = true;
        } else if (result > 4.0f && result <= 6) {
            maxYValue = 6.0f * magnitudeChoiceNumber / 100;
            coefficient = 6 / 4.0f;
            wholeStep = false;
        } else if (result > 6.0f && result <= 8) {
            maxYValue = 8.0f * magnitudeChoiceNumber / 100;
            coefficient = 8 / 4.0f;
            wholeStep = true;
        } else if (result > 8.0f && result <= 10) {
            maxYValue = 10.0f * magnitudeChoiceNumber / 100;
            coefficient = 10 / 4.0f;
            wholeStep = false;
        }

        // Label precision depends on scale. Divisors above 100000 show thousands with KH; exactly
        // 100000 shows KH with one decimal unless the step is whole; smaller divisors show H with
        // fewer decimals as magnitude grows. For example, max 0.05 gives magnitude 0, result 5, a
        // top of 0.06, a step of 0.015 and labels such as 0.015H.
        for (int i = 0; i < 5; i++) {
            yShaftDataArr.add(i * coefficient * magnitudeChoiceNumber / 100);
            if (i == 0) {
                yShaftLabelArr.add("0H");
            } else {
                if (magnitudeChoiceNumber > 100000) {
                    yShaftLabelArr.add(String.format("%.0fKH", i * coefficient * magnitudeChoiceNumber / 100 / 1000));
                } else if (magnitudeChoiceNumber == 100000) {
                    if (wholeStep) {
                        yShaftLabelArr.add(String.format("%.0fKH", i * coefficient * magnitudeChoiceNumber / 100 / 1000));
                    } else {
                        yShaftLabelArr.add(String.format("%.1fKH", i * coefficient * magnitudeChoiceNumber / 100 / 1000));
                    }
                } else if (magnitudeChoiceNumber < 100000) {
                    if (magnitude == 0) {
                        if (wholeStep) {
                            yShaftLabelArr.add(String.format("%.2fH", i * coefficient * magnitudeChoiceNumber / 100));
                        } else {
                            yShaftLabelArr.add(String.format("%.3fH", i * coefficient * magnitudeChoiceNumber / 100));
                        }
                    } else if (magnitude == 1) {
                        if (wholeStep) {
                            yShaftLabelArr.add(String.format("%.1fH", i * coefficient * magnitudeChoiceNumber / 100));
                        } else {
                            yShaftLabelArr.add(String.format("%.2fH", i * coefficient * magnitudeChoiceNumber / 100));
                        }
                    } else if (magnitude == 2) {
                        if (wholeStep) {
                            yShaftLabelArr.add(String.format("%.0fH", i * coefficient * magnitudeChoiceNumber / 100));
                        } else {
                            yShaftLabelArr.add(String.format("%.1fH", i * coefficient * magnitudeChoiceNumber / 100));
                        }
                    } else {
                        yShaftLabelArr.add(String.format("%.0fH", i * coefficient * magnitudeChoiceNumber / 100));
                    }
                }
            }

        }
    }

    /**
     * 得到一个数的数量级
     */
    private int getMagnitudeWith(float number) {
        // Counts how many times number can be divided by 10 while staying at least 1. For example,
        // 350 gives 2 and 9.9 gives 0; values below 10, including 0 and negatives, give 0.
        int magnitude = 0;
        float basic = 10.0f;

        while (true) {
            if ((number / basic) < 1) {
                break;
            }
            number = number / basic;
            magnitude++;
        }

        return magnitude;
    }

    /**
     * Shows the favourite-hour text and a smooth line of reading counts per time slot, then builds
     * the tappable time labels under it. The hour text is set even when the chart is hidden
     * because the data is empty.
     */
    @Override
    public void initTeamReadTimeIntervalLineChart(List<String> readTimeIntervalLineArr, List<Integer> dataArr,
                                                  String hour) {

        findViewById(R.id.teamread_timeinterval_layout).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.team_favorite_time_textview)).setText(hour);

        if (readTimeIntervalLineArr.size() == 0 || dataArr.size() == 0) {
            mTeamReadTimeIntervalLineChart.setVisibility(View.GONE);
            return;
        }

        int lineChartSize = readTimeIntervalLineArr.size();
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();

        // Extra points at x = 0 and x = dataArr.size() repeat the first and last counts, so the
        // filled curve reaches both edges of the 0 to lineChartSize viewport. The real points sit
        // at 0.5 + i, and because of the leading point, slot i is point index i + 1.
        values.add(new PointValue(0, dataArr.get(0)));

        // The loop reads dataArr for every label index, so dataArr must be at least as long as
        // readTimeIntervalLineArr.
        int maxYData = dataArr.get(0);
        for (int i = 0; i < lineChartSize; i++) {
            PointValue point = new PointValue(0.5f + i, dataArr.get(i));
            point.setLabel((int) point.getY() + " 人次");
            values.add(point);

            maxYData = dataArr.get(i) > maxYData ? dataArr.get(i) : maxYData;
        }

        values.add(new PointValue(dataArr.size(), dataArr.get(dataArr.size() - 1)));

        // Points are drawn with radius 0, and labels such as 12 人次 appear only for a selected
        // value.
        mTeamReadTimeIntervalLineChart.setValueSelectionEnabled(true);

        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_BLUE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setPointRadius(0);

        lines.add(line);

        LineChartData data = new LineChartData(lines);

        data.setAxisXBottom(null);
        data.setAxisYLeft(null);

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        mTeamReadTimeIntervalLineChart.setLineChartData(data);

        // Set visible viewport(显示区域) and maximum viewport(最大显示区域).
        mTeamReadTimeIntervalLineChart.setViewportCalculationEnabled(false);

        Viewport v = new Viewport(mTeamReadTimeIntervalLineChart.getMaximumViewport());

        // Leaves 20 percent of the peak as room below zero and above the top, keeping the curve
        // off the edges; for example, a peak of 50 gives a viewport from -10 to 60.
        v.bottom = 0 - maxYData * 0.2f;
        v.top = maxYData * 1.2f;
        v.left = 0;
        v.right = lineChartSize;
        mTeamReadTimeIntervalLineChart.setMaximumViewport(v);
        mTeamReadTimeIntervalLineChart.setCurrentViewport(v);
        mTeamReadTimeIntervalLineChart.setZoomEnabled(false);

        initReadTimeIntervalChartXlayout(readTimeIntervalLineArr);
    }

    /**
     * Adds one equal-weight column per time label to mTimeContainer, so the columns line up with
     * the chart's 0.5 + i point centres. Icons appear only at indexes 0, 3 and 6; the other icons
     * are INVISIBLE, which keeps their space. Tapping a column selects point position + 1 on the
     * first line, past the padding point at x = 0, which shows that slot's label.
     */
    private void initReadTimeIntervalChartXlayout(List<String> dataArr) {
        for (int i = 0; i < dataArr.size(); i++) {
            LinearLayout tempLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.teamread_timeinterval_bottom,
                    null);

            ImageView timeIcon = (ImageView) tempLayout.findViewById(R.id.time_icon);
            TextView timeText = (TextView) tempLayout.findViewById(R.id.time_text);
            timeText.setText(dataArr.get(i));

            if (i == 0) {
                timeIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_night));
            } else if (i == 3) {
                timeIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_sun));
            } else if (i == 6) {
                timeIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_night));

            } else {
                timeIcon.setVisibility(View.INVISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            tempLayout.setLayoutParams(layoutParams);

            final int position = i;
            tempLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTeamReadTimeIntervalLineChart.selectValue(new SelectedValue(0, position + 1, SelectedValue.SelectedValueType.LINE));
                }
            });
            mTimeContainer.addView(tempLayout);
        }
    }

    /**
     * Fills the totals, this-week counts, trend arrows against the earlier period, and a column
     * chart of per-key counts. Any count of 10000 or more shows as 9999+, and a missing
     * beforeSenseData or numData counts as zeros.
     */
    @Override
    public void initTeamReadFeelColumnChart(JSONObject jsonObject) {

        if (jsonObject == null) {
            findViewById(R.id.teamread_readingfeel_layout).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.teamread_readingfeel_layout).setVisibility(View.VISIBLE);
        }

        int commentsNum = jsonObject.optInt("commentsNum");
        ((TextView) findViewById(R.id.book_comment_count)).setText(commentsNum >= 10000 ? "9999+" : String.valueOf(commentsNum));

        int tweetsNum = jsonObject.optInt("tweetsNum");
        ((TextView) findViewById(R.id.tweet_count)).setText(tweetsNum >= 10000 ? "9999+" : String.valueOf(tweetsNum));

        int notesNum = jsonObject.optInt("notesNum");
        ((TextView) findViewById(R.id.note_count)).setText(notesNum >= 10000 ? "9999+" : String.valueOf(notesNum));

        JSONObject preObject = jsonObject.optJSONObject("beforeSenseData");
        JSONObject currentObject = jsonObject.optJSONObject("numData");

        int commentPreWeek = 0;
        int notePreWeek = 0;
        int tweetPreWeek = 0;
        if (preObject != null) {
            commentPreWeek = preObject.optInt("comment");
            notePreWeek = preObject.optInt("note");
            tweetPreWeek = preObject.optInt("tweet");
        }

        int commentThisWeek = 0;
        int noteThisWeek = 0;
        int tweetThisWeek = 0;
        if (currentObject != null) {
            commentThisWeek = currentObject.optInt("comment");
            noteThisWeek = currentObject.optInt("note");
            tweetThisWeek = currentObject.optInt("tweet");
        }

        ((TextView) findViewById(R.id.this_week_book_comment)).setText("书评" + (commentThisWeek >= 10000 ? "9999+" : String.valueOf(commentThisWeek)) + "条");
        ((TextView) findViewById(R.id.this_week_note)).setText("笔记" + (noteThisWeek >= 10000 ? "9999+" : String.valueOf(noteThisWeek)) + "条");
        ((TextView) findViewById(R.id.this_week_tweet)).setText("杂谈" + (tweetThisWeek >= 10000 ? "9999+" : String.valueOf(tweetThisWeek)) + "条");

        // 书评、笔记、杂谈与之前数据的对比趋势
        setTeamReadFellCompareData(findViewById(R.id.book_comment_trend_view),
                (TextView) findViewById(R.id.book_comment_trend_percent),
                commentPreWeek, commentThisWeek);

        setTeamReadFellCompareData(findViewById(R.id.note_trend_view),
                (TextView) findViewById(R.id.note_trend_percent),
                notePreWeek, noteThisWeek);

        setTeamReadFellCompareData(findViewById(R.id.tweet_trend_view),
                (TextView) findViewById(R.id.tweet_trend_percent),
                tweetPreWeek, tweetThisWeek);

        List<Integer> mBarChartDataArr = new ArrayList<>();
        List<String> listX = new ArrayList<>();

        // weekKey lists the keys in display order; weekData maps each key to its axis label and
        // senseData maps it to its count, with a missing entry giving an empty label or 0. A key
        // that cannot be read is skipped in both lists, so the lists stay the same length.
        JSONArray weekkeyArray = jsonObject.optJSONArray("weekKey");
        JSONObject weekDataObj = jsonObject.optJSONObject("weekData");
        JSONObject senseDataObj = jsonObject.optJSONObject("senseData");

        if (weekkeyArray == null || weekDataObj == null || senseDataObj == null) {
            mTeamReadFeelColumnChart.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < weekkeyArray.length(); i++) {
            String weekkey = null;
            try {
                weekkey = weekkeyArray.get(i).toString();
                listX.add(weekDataObj.optString(weekkey, ""));
                mBarChartDataArr.add(senseDataObj.optInt(weekkey, 0));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (listX.size() == 0 || mBarChartDataArr.size() == 0) {

            mTeamReadFeelColumnChart.setVisibility(View.GONE);
            return;
        }

        int numSubcolumns = 1;
        int numColumns = listX.size();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        // maxData starts at the first count and ends as the largest. The viewport top is 1.35
        // times it (40 gives 54), which leaves headroom above the tallest column.
        int maxData = mBarChartDataArr.get(0);
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                SubcolumnValue value = new SubcolumnValue(mBarChartDataArr.get(i), JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.category_driver));
                value.setLabel(mBarChartDataArr.get(i) + "条");
                values.add(value);
                maxData = mBarChartDataArr.get(i) > maxData ? mBarChartDataArr.get(i) : maxData;
            }

            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }

        ColumnChartData data = new ColumnChartData(columns);

        Axis axisX = new Axis().setHasSeparationLine(false);
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();

        // Only the first and last columns, at x 0 and n - 1, get x-axis labels.
        axisXValues.add(new AxisValue(0, listX.get(0).toCharArray()));
        axisXValues.add(new AxisValue(numColumns - 1, listX.get(numColumns - 1).toCharArray()));

        axisX.setValues(axisXValues);

        data.setAxisXBottom(axisX);

        data.setAxisYLeft(null);

        mTeamReadFeelColumnChart.setValueSelectionEnabled(true);
        mTeamReadFeelColumnChart.setColumnChartData(data);
        mTeamReadFeelColumnChart.setZoomEnabled(false);

        // Set visible viewport(显示区域) and maximum viewport(最大显示区域).
        Viewport v = new Viewport(mTeamReadTimeLineChart.getMaximumViewport());
        v.bottom = 0;
        v.top = maxData * 1.35f;
        // A left edge of -1 and a right edge of n - 0.5 frame the columns at x 0 to n - 1.
        v.left = -1;
        v.right = numColumns - 0.5f;
        mTeamReadFeelColumnChart.setMaximumViewport(v);
        mTeamReadFeelColumnChart.setCurrentViewport(v);

    }

    /**
     * @param trendView 趋势箭头
     * @param tv        百分比文字
     * @param data1     之前的数据
     * @param data2     现在的数据
     */
    private void setTeamReadFellCompareData(View trendView, TextView tv, int data1, int data2) {
        // Sets the arrow and percentage for the change from data1 to data2. When data1 is 0 there
        // is no base to divide by, so the up arrow and 0% are shown whatever data2 is. Otherwise
        // the change ratio is truncated to a whole percent: 40 to 50 gives an up arrow and 25%,
        // and 50 to 40 gives a down arrow and 20%.
        if (data1 == 0 && data2 == 0) {
            trendView.setBackgroundResource(R.mipmap.teamread_icon_up);
            tv.setText("0%");
            return;
        } else if (data1 == 0 && data2 != 0) {
            trendView.setBackgroundResource(R.mipmap.teamread_icon_up);
            tv.setText("0%");
            return;
        } else {
            double precent = ((double) (data2 - data1)) / (double) data1;

            if (precent >= 0) {

                trendView.setBackgroundResource(R.mipmap.teamread_icon_up);
                String num = precent > 99 ? "99+" : String.valueOf((int) (precent * 100));
                tv.setText(num + "%");

            } else {

                trendView.setBackgroundResource(R.mipmap.teamread_icon_down);
                String num = precent < -99 ? "99+" : String.valueOf((int) (-precent * 100));
                tv.setText(num + "%");

            }
        }
    }

    /**
     * Renders the shareable sections into one image. The array must be built before createBitmap,
     * because each successful getBitmapByView call adds to shareBitmapHeight, which is reset
     * first. Sections with zero width or height come back null, add no height and are skipped when
     * drawing, so hidden sections leave no gap.
     */
    private Bitmap getShareBitmap() {
        shareBitmapHeight = 0;
        Bitmap[] bitmapArr = {
                getBitmapByView(findViewById(R.id.companyInfoLayout), "1"),
                getBitmapByView(mTeamLikeLayout, "2"),
                getBitmapByView(findViewById(R.id.team_read_time_layout),"4"),
                getBitmapByView(findViewById(R.id.teamread_timeinterval_layout),"5"),
                getBitmapByView(findViewById(R.id.teamread_readingfeel_layout),"6"),

        };
        // RGB_565 has no alpha channel. Every section is drawn at x 0 and stacked downward in
        // array order, with temp tracking the next top edge.
        Bitmap bmp = Bitmap.createBitmap((int) ScreenUtils.getWidthJust(), shareBitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        paint.setAntiAlias(true);  //抗锯齿

        int temp = 0;

        for (int i = 0; i < bitmapArr.length; i++) {
            if (bitmapArr[i] != null) {
                canvas.drawBitmap(bitmapArr[i], 0, temp, paint);
                temp += bitmapArr[i].getHeight();
            }
        }

        // The combined image is also written as a quality-100 JPEG to the path FileGuider gives
        // for the share_total name. If the path or the stream cannot be obtained, no file is
        // written and the bitmap is still returned.
        FileOutputStream fos = null;
        try {
            FileGuider fileGuider = new FileGuider(FileGuider.SPACE_PRIORITY_EXTERNAL);

            fileGuider.setImmutable(true);
            fileGuider.setChildDirName("/Image/share" + "_total" + ".JPG");

            File saveFile = null;
            try {
                saveFile = new File(fileGuider.getParentPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (saveFile != null) {
                fos = new FileOutputStream(saveFile);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

            } catch (IOException e) {
            }
        }

        return bmp;
    }


    /**
     * view转化为bitmap
     *
     * @param view (想要转化的布局)
     * @return Bitmap
     */
    public Bitmap getBitmapByView(View view,String type) {
        // Draws a laid-out view into a new bitmap of its size, adds its height to
        // shareBitmapHeight and writes it as a JPEG named after type. Returns null for a null view
        // or one with zero width or height. For every type except 1, it first sets the view's
        // background colour, and that colour stays on the on-screen view after the capture.
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            if(!type.equals("1")){
                view.setBackgroundColor(mContext.getResources().getColor(R.color.custom_top_bar_menu_red_dot_font_color));
            }
            Bitmap mBitmap = Bitmap.createBitmap(
                    view.getWidth(),
                    view.getHeight(),
                    Bitmap.Config.RGB_565);

            shareBitmapHeight += view.getHeight();

            Canvas mCanvas = new Canvas(mBitmap);
            view.draw(mCanvas);

            FileOutputStream fos = null;
            try {
                FileGuider fileGuider = new FileGuider(FileGuider.SPACE_PRIORITY_EXTERNAL);

                fileGuider.setImmutable(true);
                fileGuider.setChildDirName("/Image/share" + type + ".JPG");

                File saveFile = null;
                try {
                    saveFile = new File(fileGuider.getParentPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (saveFile != null) {
                    fos = new FileOutputStream(saveFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fos != null) {
                try {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }

            return mBitmap;
        }
        return null;
    }

    /**
     * Handles the back button, the ranking link and the share button registered in initListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackBtn:
                finish();
                break;
            case R.id.mLookMoreRanking: {
                AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_teamreaddata_bookworm);
                Intent intent = new Intent(this, TobBookwormRankingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.share_layout:
                AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_teamreaddata_share);
                // The popup is created on first use with the scroll view's height at that moment
                // and the status bar height, then reused.
                if (sharePopupWindow == null) {
                    sharePopupWindow = new SharePopupWindowReadingData(this, findViewById(R.id.scrollView).getHeight());
                    sharePopupWindow.setListener(this);
                    sharePopupWindow.setStatusBarHeight(getStatusBarHeight());
                }
                sharePopupWindow.show(findViewById(R.id.scrollView));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each share action is gated by mICheckClickWithTime, builds the combined image and closes the
     * popup after handing it off. This one passes 0 to shareImage, where onPopupWindowWeixinFriend
     * passes 1.
     */
    @Override
    public void onPopupWindowWeixinClick() {

        if (mICheckClickWithTime.checkPassedClickInterval()) {

            Bitmap bitmap = getShareBitmap();
            if (bitmap != null) {
                WXShareHelper.getInstance().shareImage(this, bitmap, 0, new CommonShareResultListener(getApplicationContext()));
                if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                }
            } else {
                ToastUtil.showToast(this, "暂无可分享数据，请稍后再试");
            }
        }
    }

    /**
     * Uses the same gating and image as the other shares, but sends them through WBShareHelper
     * together with a fixed share text.
     */
    @Override
    public void onPopupWindowSinaClick() {
        if (mICheckClickWithTime.checkPassedClickInterval()) {
            Bitmap bitmap = getShareBitmap();
            if (bitmap != null) {
                WBShareHelper.WBShareEntity shareEntity = new WBShareHelper.WBShareEntity();
                shareEntity.shareContent = "我的阅历 http://reader.example";
                shareEntity.shareBitmap = bitmap;
                WBShareHelper.getInstance().doShare(this, shareEntity, new CommonShareResultListener(getApplicationContext()));
                if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                }
            } else {
                ToastUtil.showToast(this, "暂无可分享数据，请稍后再试");
            }
        }
    }

    /**
     * Same flow as onPopupWindowWeixinClick, but passes 1 as the second argument to shareImage.
     */
    @Override
    public void onPopupWindowWeixinFriend() {

        if (mICheckClickWithTime.checkPassedClickInterval()) {

            Bitmap bitmap = getShareBitmap();
            if (bitmap != null) {
                WXShareHelper.getInstance().shareImage(this, bitmap, 1, new CommonShareResultListener(getApplicationContext()));
                if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                }
            } else {
                ToastUtil.showToast(this, "暂无可分享数据，请稍后再试");
            }
        }

    }

    @Override
    public void onPopupWindowCancel() {

        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }

    }

    /**
     * Unlike the other share handlers, it does not consult mICheckClickWithTime and does not
     * dismiss the popup.
     */
    @Override
    public void onPopupWindowMore() {
        Bitmap bitmap = getShareBitmap();
        if (bitmap != null) {
            sharePopupWindow.More(this, "我的阅历", "", bitmap, URLText.url("http://reader.example"));
        } else {
            ToastUtil.showToast(this, "暂无可分享数据，请稍后再试");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    // 获取状态栏高度
    private int getStatusBarHeight() {
        // The top of the window's visible display frame is the height the status bar takes;
        // onClick passes it to the share popup.
        View v = getWindow().getDecorView();
        Rect rect = new Rect();
        v.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}
