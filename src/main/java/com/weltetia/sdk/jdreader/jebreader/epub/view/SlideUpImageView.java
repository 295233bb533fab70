/*
 * An ImageView that sorts touches into a horizontal drag, an upward swipe, or a tap, and reports
 * each one through OnSlideUpImageViewListener. ACTION_DOWN records mDownPoint, stops the parent
 * from intercepting, and reports the view's tag as an ElementImage. ACTION_MOVE either hands the
 * gesture back to the parent or flags an upward swipe in isSlideUp. ACTION_UP turns that flag into
 * onScrollForSlideUp, or a small movement into onSingleTopForSlideUp. The page_animation
 * preference decides whether events that are not otherwise handled are consumed.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementImage;

public class SlideUpImageView extends ImageView {

    /**
     * Holds the last ACTION_DOWN position in view coordinates; every move and up threshold is
     * measured from it.
     */
    PointF mDownPoint = new PointF();

    /**
     * Pixel limits for an upward swipe: under 40 px sideways and over 90 px upward.
     */
    private final int MENU_SLIDE_UP_X = 40;
    private final int MENU_SLIDE_UP_Y = 90;

    /**
     * Set during ACTION_MOVE when an upward swipe is seen, then consumed and cleared on ACTION_UP.
     */
    private boolean isSlideUp;

    public OnSlideUpImageViewListener getOnSlideUpImageViewListener() {
        return mOnSlideUpImageViewListener;
    }

    public void setOnSlideUpImageViewListener(OnSlideUpImageViewListener mOnSlideUpImageViewListener) {
        this.mOnSlideUpImageViewListener = mOnSlideUpImageViewListener;
    }

    private OnSlideUpImageViewListener mOnSlideUpImageViewListener ;

    public SlideUpImageView(Context context) {
        super(context);
    }

    public SlideUpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideUpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;

        // The preference defaults to 3. With 2 or 3, ACTION_DOWN returns false, so under Android
        // dispatch rules the rest of the gesture normally goes elsewhere.
        int pageAninmation = SharedPreferencesUtils.getInstance().getInt(JDReadApplicationLike.getInstance().getApplication(),
                "page_animation", 3);
        // Page animation types 2 and 3 do not consume the event by default
        if(pageAninmation == 2
                || pageAninmation == 3){
            ret = false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownPoint.x = event.getX();
                mDownPoint.y = event.getY();
                if (mOnSlideUpImageViewListener != null) {
                    // The tag must be an ElementImage or null, or the cast throws.
                    mOnSlideUpImageViewListener.onSingleTapUp((ElementImage) getTag(), this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at x=100 and a move to x=160 gives 60 > 50, so the parent may
                // intercept again, and the listener receives nulls to clear the image selection.
                if (Math.abs((int) (event.getX() - mDownPoint.x)) > 50) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (mOnSlideUpImageViewListener != null) {
                        mOnSlideUpImageViewListener.onSingleTapUp(null, null);
                    }
                    ret = true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // This is checked on every move, even after a horizontal release.
                if (toggleSlideUpToShowSettingMenu(mDownPoint, event)) {
                    isSlideUp = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An upward swipe takes precedence over a tap. A tap needs both deltas under 20
                // px, for example dx=5 and dy=8.
                if(isSlideUp
                        && mOnSlideUpImageViewListener != null){
                    isSlideUp = false;
                    mOnSlideUpImageViewListener.onScrollForSlideUp(SlideUpImageView.this);
                }else if (Math.abs(event.getX() - mDownPoint.x) < 20
                        && Math.abs(event.getY() - mDownPoint.y) < 20){
                    if (mOnSlideUpImageViewListener != null) {
                        mOnSlideUpImageViewListener.onSingleTopForSlideUp(this);
                    }
                }
                // ACTION_UP is always consumed, whatever the preference says.
                return true;
        }
        return ret;
    }




    /**
     * Example: down at (100,500) and the event at (120,380) give diffX=20<40 and diffY=120>90, and
     * 500>380 means upward, so this returns true. A null argument returns false.
     */
    private boolean toggleSlideUpToShowSettingMenu(PointF downPoint, MotionEvent event) {
        boolean ret = false;
        if(null != downPoint && null != event){
            float diffX = Math.abs(downPoint.x - event.getX());
            float diffY = Math.abs(downPoint.y - event.getY());
            if (diffX < MENU_SLIDE_UP_X && diffY > MENU_SLIDE_UP_Y
                    && downPoint.y > event.getY()) {
                ret = true;
            }
        }
        return ret;
    }


    public  interface OnSlideUpImageViewListener {
        void onSingleTapUp(ElementImage elementImage, ImageView imageView);

        void onSingleTopForSlideUp(View view);

        void onScrollForSlideUp(View view);
    }
}
