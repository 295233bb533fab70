/*
 * Shows the recent reading list for the user whose userPin and userId arrive as intent extras,
 * inside a root layout with a top bar that has a back button. onCreate builds the list view and
 * passes it to the overridden setContentView. That method wraps the view in the root layout and
 * creates the top bar. onCreate then sets the title and asks the view to load its data.
 */
package com.weltetia.app.reader.personcenter.readdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class UserReadBooksActivity extends BaseActivity implements TopBarView.TopBarViewListener {
    private TopBarView mTopBarView = null;
    private View mRootView = null;
    CustomUserReadBooksView mCustomUserReadBooksView;
    private String userPin;
    private String userId;
    private View mView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras leave both ids null, and the view is still built with them.
        if (getIntent() != null) {
            userPin = getIntent().getStringExtra("userPin");
            userId = getIntent().getStringExtra("userId");

        }
        mCustomUserReadBooksView = new CustomUserReadBooksView(UserReadBooksActivity.this, userPin, userId);
        mView = mCustomUserReadBooksView.getView();
        setContentView(mView);
        // Must follow setContentView, since mTopBarView is assigned only there and is null before
        // it.
        getTopBarView().setTitle("最近阅读");
        mCustomUserReadBooksView.getData();

    }


    @Override
    public void setContentView(View view) {
        // 设置根布局
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_root_layout, null);
        mTopBarView = (TopBarView) mRootView.findViewById(R.id.topbar);
        initTopbarView();
        LinearLayout mBaseRootContainerLayout = (LinearLayout) mRootView.findViewById(R.id.base_root_container);
        // addView throws if the view already has a parent, so the view is detached first.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        mBaseRootContainerLayout.addView(view);

        // The root layout, not the passed view, becomes the activity's content.
        super.setContentView(mRootView);
    }

    /**
     * 设置topbar样式
     */
    private void initTopbarView() {
        if (mTopBarView != null) {
            List<String> list = new ArrayList<String>();
            // The top bar starts with the activity's label as its title item.
            list.add(CommonUtil.getActivityLabel(UserReadBooksActivity.this));
            mTopBarView.setTitleItem(list);
            mTopBarView.setListener(this);
            mTopBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);
            mTopBarView.updateTopBarView();
        }
    }

    @Override
    public void onLeftMenuClick() {
        // The back button closes this screen.
        this.finish();
    }

    @Override
    public void onLeftAlertClick() {

    }

    @Override
    public void onCenterMenuItemClick(int itemId) {

    }

    @Override
    public void onRightMenuOneClick() {

    }

    @Override
    public void onRightMenuTwoClick() {

    }

    public TopBarView getTopBarView() {
        return mTopBarView;
    }

    public View getRootView() {
        return mRootView;
    }
}
