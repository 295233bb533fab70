/*
 * Builds the reader's "more" popup menu from a layout and passes taps on its entries to a
 * ReadBookInfoClickListener. The book info must be set with setEbookInfo before showMorePop,
 * because showMorePop uses it to decide which entries stay visible. showMorePop only builds and
 * configures the window, so the caller still has to show it. After the views are found, initTheme
 * repaints them for night mode. onClick closes the window and then calls the listener, checking
 * the network first for comments, detail and about.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.domain.EBookInfo;

/**
 * 更多PopWindow
 */

public class ReadHeadMorePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used to inflate the layout, check the network, build toasts and resolve the gray icon tint.
     */
    private Context mContext;

    private View rootView;

    /**
     * May be null, in which case a tap only closes the window.
     */
    private ReadBookInfoClickListener clickListener;

    /**
     * Read only by showMorePop; when it is null, only the search entry is left visible.
     */
    private EBookInfo eBookInfo;

    private LinearLayout mContainerLl;
    private LinearLayout mSearchContentLl;
    private LinearLayout mBookCommentLl;
    private LinearLayout mShareLl;
    private LinearLayout mBookDetailLl;
    private LinearLayout mBookAboutLl;

    private TextView mSearchContentTv;
    private TextView mBookCommentTv;
    private TextView mShareTv;
    private TextView mBookDetailTv;
    private TextView mBookAboutTv;

    public ReadHeadMorePopWindow(Context context) {
        super(context);
        mContext = context;
    }

    public void showMorePop() {
        // Inflated anew on every call, so all view fields below point at the views from the latest
        // call.
        rootView = View.inflate(mContext, R.layout.view_read_head_more_pop, null);
        mContainerLl = (LinearLayout) rootView.findViewById(R.id.pop_container_ll);
        mSearchContentLl = (LinearLayout) rootView.findViewById(R.id.search_context_ll);
        mBookCommentLl = (LinearLayout) rootView.findViewById(R.id.book_comments_ll);
        mShareLl = (LinearLayout) rootView.findViewById(R.id.book_share_ll);
        mBookDetailLl = (LinearLayout) rootView.findViewById(R.id.book_detail_ll);
        mBookAboutLl = (LinearLayout) rootView.findViewById(R.id.book_about_ll);

        mSearchContentTv = (TextView) rootView.findViewById(R.id.search_context);
        mBookCommentTv = (TextView) rootView.findViewById(R.id.book_comments_tv);
        mShareTv = (TextView) rootView.findViewById(R.id.book_share_tv);
        mBookDetailTv = (TextView) rootView.findViewById(R.id.book_detail_tv);
        mBookAboutTv = (TextView) rootView.findViewById(R.id.book_about_tv);

        setBackgroundDrawable(new BitmapDrawable());
        // All entries stay only for a book with a positive id whose source is exactly "buyed_book"
        // or "online_book"; for example, id 0 or source "local" takes the first branch and hides
        // every row except search.
        if (null == eBookInfo || null == eBookInfo.getJdEBook() || eBookInfo.getJdEBook().getBookId() <= 0 || null == eBookInfo.getJdEBook().getSource() || !(eBookInfo.getJdEBook().getSource().equals("buyed_book") || eBookInfo.getJdEBook().getSource().equals("online_book"))) {
            //显示搜索，其它隐藏
            mBookCommentLl.setVisibility(View.GONE);
            mShareLl.setVisibility(View.GONE);
            mBookDetailLl.setVisibility(View.GONE);
            mBookAboutLl.setVisibility(View.GONE);
        } else {
            // This branch makes the text views visible, not their row containers, so each row
            // keeps whatever visibility the layout gives it.
            mBookCommentTv.setVisibility(View.VISIBLE);
            mBookDetailTv.setVisibility(View.VISIBLE);
            mBookAboutTv.setVisibility(View.VISIBLE);
            mShareTv.setVisibility(View.VISIBLE);
        }
        // Must run after the lookups above, because it paints those fields and finds the icons
        // through rootView.
        initTheme();

        // Listeners sit on the text views, so onClick matches the text view ids, not the row ids.
        mSearchContentTv.setOnClickListener(this);
        mBookCommentTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mBookDetailTv.setOnClickListener(this);
        mBookAboutTv.setOnClickListener(this);

        setContentView(rootView);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable and outside-touchable both set, a touch outside the window dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.popmenu_updown_animation);
    }

    private void initTheme() {
        // Night mode is read from the boolean preference "nigth_model"; when it is false nothing
        // is repainted and the layout's own colors remain.
        if (SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "nigth_model")) {
            setNightModelBg(mContainerLl);
            setNightModelBg(mSearchContentTv);
            setNightModelBg(mBookCommentTv);
            setNightModelBg(mShareTv);
            setNightModelBg(mBookDetailTv);
            setNightModelBg(mBookAboutTv);
            setNightModelBg(mSearchContentLl);
            setNightModelBg(mBookCommentLl);
            setNightModelBg(mShareLl);
            setNightModelBg(mBookDetailLl);
            setNightModelBg(mBookAboutLl);
            // The icons have no fields, so each one is looked up in rootView here.
            setNightModelBg((ImageView) rootView.findViewById(R.id.search_context_iv));
            setNightModelBg((ImageView) rootView.findViewById(R.id.book_comments_iv));
            setNightModelBg((ImageView) rootView.findViewById(R.id.book_share_iv));
            setNightModelBg((ImageView) rootView.findViewById(R.id.book_detail_iv));
            setNightModelBg((ImageView) rootView.findViewById(R.id.book_about_iv));
        }
    }

    /**
     * Every view gets the night background; a TextView also gets the night text color, and an
     * ImageView gets a gray color filter.
     */
    private void setNightModelBg(View v) {
        v.setBackgroundColor(rootView.getResources().getColor(R.color.n_bg_main));
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(rootView.getResources().getColor(R.color.n_text_main));
        }
        if (v instanceof ImageView) {
            ((ImageView) v).setColorFilter(mContext.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so the window closes even when no listener is set or the network check
        // fails.
        this.dismiss();
        if (clickListener == null) return;
        if (view.getId() == R.id.search_context) { //搜索内容
            clickListener.toSearchContent();
        } else if (view.getId() == R.id.book_comments_tv) { //点评
            // Comments, detail and about need the network: without it a connection-error toast is
            // shown and the listener is not called, while search and share are called without a
            // check.
            if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
            } else {
                clickListener.toBookComments();
            }
        } else if (view.getId() == R.id.book_share_tv) { //分享
            clickListener.toShareBook();
        } else if (view.getId() == R.id.book_detail_tv) { //详情
            if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
            } else {
                clickListener.toBookDetail();
            }
        } else if (view.getId() == R.id.book_about_tv) { //关于
            if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
            } else {
                clickListener.toBookAbout();
            }
        }
    }

    public interface ReadBookInfoClickListener {
        void toSearchContent();

        void toBookComments();

        void toShareBook();

        void toBookDetail();

        void toBookAbout();
    }

    public void setBookInfoClickListener(ReadBookInfoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only affects later calls to showMorePop; a window that is already built keeps its entries.
     */
    public void setEbookInfo(EBookInfo eBookInfo) {
        this.eBookInfo = eBookInfo;
    }
}
