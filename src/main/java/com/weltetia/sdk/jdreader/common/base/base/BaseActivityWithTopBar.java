/*
 * Wraps each page's content in a vertical LinearLayout whose first child is a TopBarView, so
 * subclasses call setContentView as usual and get the bar on top. ensureRoot builds that root
 * once, from onCreate or from whichever setContentView call comes first.
 */
package com.weltetia.sdk.jdreader.common.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

/**
 * 带顶栏的页面：setContentView 的内容放在 TopBarView 之下。顶栏标题默认为清单中的页面名，
 * 左侧返回键关闭页面。
 */
public class BaseActivityWithTopBar extends BaseActivity implements TopBarView.TopBarViewListener {

    private TopBarView topBarView;
    private LinearLayout rootContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureRoot();
    }

    private void ensureRoot() {
        if (rootContainer != null) {
            return;
        }
        rootContainer = new LinearLayout(this);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        topBarView = new TopBarView(this);
        topBarView.setListener(this);
        topBarView.setLeftMenuVisiable(true, 0);
        topBarView.setTitle(CommonUtil.getActivityLabel(this));
        rootContainer.addView(topBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A super call goes to the parent's setContentView, not to the overrides below, so
        // installing the root does not recurse into them.
        super.setContentView(rootContainer);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the root as parent but not attached resolves the layout's attributes as
        // LinearLayout parameters; setContentView(View) then adds the view with its own
        // parameters.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, rootOrNew(), false));
    }

    @Override
    public void setContentView(View view) {
        ensureRoot();
        // Child 0 is the top bar; every child after it is earlier content, removed so that a
        // second call replaces the content instead of stacking it.
        if (rootContainer.getChildCount() > 1) {
            rootContainer.removeViews(1, rootContainer.getChildCount() - 1);
        }
        // Height 0 with weight 1 makes the content fill the space left below the bar.
        rootContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private ViewGroup rootOrNew() {
        ensureRoot();
        return rootContainer;
    }

    public TopBarView getTopBarView() {
        return topBarView;
    }

    /** 顶栏和内容所在的根视图 */
    public View getRootView() {
        return rootOrNew();
    }

    @Override
    public void onLeftMenuClick() {
        finish();
    }

    @Override
    public void onLeftAlertClick() {
    }

    @Override
    public void onRightMenuOneClick() {
    }

    @Override
    public void onRightMenuTwoClick() {
    }

    @Override
    public void onCenterMenuItemClick(int index) {
    }
}
