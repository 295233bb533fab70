/*
 * Shows a recommendation page with a quote and its author read from intent extras, falling back to
 * built-in text when either is missing or empty. onCreate inflates the layout, binds both text
 * views, builds the fling detector and then fills the text; setData must run after initView
 * because it writes into the bound views. Touch events pass through the detector, where a mostly
 * horizontal leftward fling closes the page with a slide-out animation. Pressing back closes the
 * page with result code 223.
 */
package com.weltetia.sdk.jdreader.jebreader.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.jebreader.R;

public class RecommendTitlePageActivity extends BaseActivity{

    /**
     * Callers put the quote and author under these keys; a missing or empty value is replaced in
     * setData.
     */
    public static String RECOMMEND_TITLE_MSG_KEY = "RECOMMEND_TITLE_MSG_KEY";
    public static String RECOMMEND_TITLE_AUTHOR_KEY = "RECOMMEND_TITLE_AUTHOR_KEY";


    private TextView recommendTitlePageMsg;
    private TextView recommendTitlePageAuthor;
    /**
     * Action codes passed to doResult; only LEFT has a case there, so a right fling does nothing.
     */
    final int RIGHT = 0;         //手势向右
    final int LEFT = 1;       //手势向左

    //监听手势
    private GestureDetector.OnGestureListener onGestureListener;
    private GestureDetector gestureDetector;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_title_page);
        initView();
        initListener();
        setData();
    }

    private void setData() {
        String message = getIntent().getStringExtra(RECOMMEND_TITLE_MSG_KEY);
        String author = getIntent().getStringExtra(RECOMMEND_TITLE_AUTHOR_KEY);
        if(TextUtils.isEmpty(message)){
            message = "至乐无如读书 养心莫若寡欲莫若寡欲";
        }
        if(TextUtils.isEmpty(author)){
            author = "书香文库";
        }
        recommendTitlePageMsg.setText(message);
        // The author is shown after a dash and a space.
        recommendTitlePageAuthor.setText("— " + author);
    }

    private void initView() {
        recommendTitlePageMsg = (TextView) findViewById(R.id.recommend_title_page_msg);
        recommendTitlePageAuthor = (TextView) findViewById(R.id.recommend_title_page_author);
    }

    private void initListener() {
        onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // A positive horizontal distance counts as a right fling and a negative
                        // one as left; flings that are not mostly horizontal trigger nothing.
                        float diffX = e2.getX() - e1.getX();
                        float diffY = e2.getY() - e1.getY();
                        if (diffX > 0 && Math.abs(diffX) > Math.abs(diffY)) {
                            doResult(RIGHT);
                        } else if (diffX < 0 && Math.abs(diffX) > Math.abs(diffY)) {
                            doResult(LEFT);
                        }
                        // Every fling is reported as handled, including ones that trigger no
                        // action.
                        return true;
            }
        };

        gestureDetector = new GestureDetector(this, onGestureListener);
    }

    public void doResult(int action) {
        switch (action) {
            case LEFT:      // to left
                finish();
                // The exit animation is set right after finish, with no enter animation for the
                // screen underneath.
                overridePendingTransition(0, R.anim.left_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 223 is set before finishing so the calling screen receives it.
        setResult(223);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Builds the detector here if it does not exist yet, creating the listener first because
        // the detector needs it.
        if (gestureDetector == null) {
            if (onGestureListener == null) {
                initListener();
            }
            gestureDetector = new GestureDetector(this, onGestureListener);
        }
        return gestureDetector.onTouchEvent(event);
    }
}
