/*
 * PtrFrameLayout drives this header through its PtrUIHandler callbacks, each of which sets the
 * spinner's visibility and the status line. Reset and prepare show the pull prompt with no
 * spinner. Refresh begin shows the spinner and the refreshing text, and complete hides the spinner
 * and shows the done text. While the finger is still down in the prepare state, position changes
 * switch between the release prompt and the pull prompt.
 */
package com.weltetia.app.reader.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh header of the app's lists: a spinner and a line that says whether letting
 * go will refresh.
 */
public class PullRefreshHeadView extends LinearLayout implements PtrUIHandler {
    private ProgressBar progressBar;
    private TextView textView;

    public PullRefreshHeadView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels serves both as the header's top and bottom padding and as the
        // gap between spinner and text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        // Passing the small style as the default style attribute gives a compact indeterminate
        // spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner stays hidden until a refresh begins.
        progressBar.setVisibility(GONE);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(pad, 0, 0, 0);
        textView.setText("下拉刷新");
        addView(textView);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        textView.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Prompts change only while pulling in the prepare state. This keeps position changes
        // after release from overwriting the refreshing or done text.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            return;
        }
        int offset = frame.getOffsetToRefresh();
        int current = indicator.getCurrentPosY();
        // With a refresh offset of 120 px, a header pulled to 130 px shows the release prompt, and
        // one pulled to 100 px shows the pull prompt.
        textView.setText(current >= offset ? "松开刷新" : "下拉刷新");
    }
}
