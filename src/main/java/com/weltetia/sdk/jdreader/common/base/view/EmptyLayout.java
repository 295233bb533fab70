/*
 * Full-area overlay for list pages. Depending on the state passed to setErrorType, it shows either
 * a loading spinner or an image, a message and an optional button. Callers can store a custom
 * no-data message, a replacement image and button settings; these stay in fields and are reapplied
 * by each later setErrorType. Taps on the overlay, its image and its button go to separately
 * stored listeners through internal dispatchers installed once in init.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.R;

/**
 * 列表页的空状态/加载中/出错提示层。
 * 状态：1 网络错误，2 加载中，3 无数据，4 隐藏，7 未登录，8 数据错误，9 没有找到图书，
 * 10 分类已载入（隐藏：分类页在分类和图片都绑定之后设它，BookCategoryListActivity.showNoData）。
 */
public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NEED_LOGIN = 7;
    public static final int DATA_ERROR = 8;
    public static final int LACK_BOOK = 9;
    public static final int CATEGORIES_LOADED = 10;

    /** 当前状态 */
    public int mErrorState = HIDE_LAYOUT;

    private ImageView mErrorImage;
    private TextView mAlertText;
    private Button mButton;
    private ProgressBar mLoading;

    private String mAlertTextStr;
    private String mButtonText;
    private boolean mButtonVisible = false;
    private View.OnClickListener mButtonListener;
    private View.OnClickListener mLayoutListener;
    private View.OnClickListener mImageListener;
    /**
     * Zero means no replacement image; any other value overrides the per-state image.
     */
    private int mImageResId = 0;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels, truncating the result; at density 3, dp(40) is 120.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.bg_main));

        // Children stack vertically in this order: spinner, image, message, button.
        mLoading = new ProgressBar(context);
        addView(mLoading, new LayoutParams(dp(40), dp(40)));

        mErrorImage = new ImageView(context);
        mErrorImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mErrorImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mAlertText = new TextView(context);
        mAlertText.setGravity(Gravity.CENTER);
        mAlertText.setTextColor(getResources().getColor(R.color.text_sub));
        mAlertText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        addView(mAlertText, textParams);

        mButton = new Button(context);
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(getResources().getColor(R.color.red_main));
        LayoutParams buttonParams = new LayoutParams(dp(140), dp(40));
        buttonParams.topMargin = dp(20);
        addView(mButton, buttonParams);

        // This dispatcher is the layout's own click listener. Replacing it through
        // setOnClickListener would drop the loading check, so setOnLayoutClickListener is the way
        // to attach a handler.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutListener != null && mErrorState != NETWORK_LOADING) {
                    mLayoutListener.onClick(v);
                }
            }
        });
        mErrorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image listener takes priority. Without one, an image tap behaves like a tap
                // on the layout and is ignored while loading.
                if (mImageListener != null) {
                    mImageListener.onClick(v);
                } else if (mLayoutListener != null && mErrorState != NETWORK_LOADING) {
                    mLayoutListener.onClick(v);
                }
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonListener != null) {
                    mButtonListener.onClick(v);
                }
            }
        });
        // The overlay starts hidden.
        setErrorType(HIDE_LAYOUT);
    }

    public void setErrorType(int type) {
        // mErrorState is a public field. It is recorded before anything else so getErrorState also
        // reports the hide states, but writing the field directly skips every visibility change
        // made below.
        mErrorState = type;
        // Both hide states make the whole overlay gone, and the children keep whatever visibility
        // they had.
        if (type == HIDE_LAYOUT || type == CATEGORIES_LOADED) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Loading shows only the spinner and a fixed message. The stored button and image settings
        // are left as they are and apply again at the next non-loading state.
        if (type == NETWORK_LOADING) {
            mLoading.setVisibility(View.VISIBLE);
            mErrorImage.setVisibility(View.GONE);
            mAlertText.setVisibility(View.VISIBLE);
            mAlertText.setText("加载中...");
            mButton.setVisibility(View.GONE);
            return;
        }
        mLoading.setVisibility(View.GONE);
        mErrorImage.setVisibility(View.VISIBLE);
        mAlertText.setVisibility(View.VISIBLE);
        String text;
        int image;
        // Any unlisted state value, such as 5, gets the default no-data message and image. Only
        // NODATA itself uses the custom text from setAlertText.
        switch (type) {
            case NETWORK_ERROR:
                text = "网络不给力，点击屏幕重新加载";
                image = R.mipmap.pic_internet_error;
                break;
            case NEED_LOGIN:
                text = "登录后才能查看哦";
                image = R.mipmap.icon_empty;
                break;
            case DATA_ERROR:
                text = "数据加载失败，点击屏幕重新加载";
                image = R.mipmap.pic_internet_error;
                break;
            case LACK_BOOK:
                text = "没有找到相关图书";
                image = R.mipmap.icon_empty;
                break;
            case NODATA:
            default:
                text = "暂无数据";
                image = R.mipmap.icon_empty;
                break;
        }
        if (type == NODATA && mAlertTextStr != null) {
            text = mAlertTextStr;
        }
        // A replacement image from setImageStatus or setErrorImagAndMsg overrides the image for
        // every state.
        if (mImageResId != 0) {
            image = mImageResId;
        }
        mAlertText.setText(text);
        mErrorImage.setImageResource(image);
        // Button visibility follows setButtonStatus; a null button text keeps whatever text the
        // button already had.
        mButton.setVisibility(mButtonVisible ? View.VISIBLE : View.GONE);
        if (mButtonText != null) {
            mButton.setText(mButtonText);
        }
    }

    public int getErrorState() {
        return mErrorState;
    }

    public void dismiss() {
        setErrorType(HIDE_LAYOUT);
    }

    /** 点击整个提示层（加载中除外） */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        mLayoutListener = listener;
    }

    /** 无数据时的提示文字 */
    public void setAlertText(String text) {
        mAlertTextStr = text;
        // The message changes on screen only while NODATA is showing; otherwise it is just stored
        // for the next NODATA.
        if (mErrorState == NODATA) {
            mAlertText.setText(text);
        }
    }

    public void setButtonStatus(boolean visible, String text, View.OnClickListener listener) {
        mButtonVisible = visible;
        mButtonText = text;
        mButtonListener = listener;
        if (text != null) {
            mButton.setText(text);
        }
        // While hidden through HIDE_LAYOUT or while loading, the visibility is only stored, and
        // the next setErrorType applies it.
        if (mErrorState != HIDE_LAYOUT && mErrorState != NETWORK_LOADING) {
            mButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 显示按钮并设置文字和点击 */
    public void setButtonInfo(String text, View.OnClickListener listener) {
        setButtonStatus(true, text, listener);
    }

    /** 替换出错图片；listener 为图片的点击 */
    public void setImageStatus(int resId, View.OnClickListener listener) {
        // The image stays for all later states. Passing 0 clears the current image and restores
        // the per-state images at the next setErrorType.
        mImageResId = resId;
        mImageListener = listener;
        mErrorImage.setImageResource(resId);
    }

    public void setErrorImagAndMsg(int resId, String msg) {
        // Both values stay: the image overrides every later state, and the message becomes the
        // custom NODATA text. Both are also shown at once, whatever the current state.
        mImageResId = resId;
        mAlertTextStr = msg;
        mErrorImage.setImageResource(resId);
        mAlertText.setText(msg);
    }

    public void setErrorImageOnClickListener(View.OnClickListener listener) {
        // Unlike setImageStatus, this keeps the current image.
        mImageListener = listener;
    }
}
