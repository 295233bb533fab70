/*
 * Popup menu with refresh, open-in-browser, share and cancel actions. Each tap is forwarded to the
 * MoreMenuListener, if one was given, and the popup then closes. It is focusable and
 * outside-touchable, with a touch interceptor, so a touch outside the popup also closes it.
 */
package com.weltetia.app.reader.personcenter.webview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weltetia.app.reader.R;

/**
 * 更多菜单项弹出框
 */
public class MoreMenuPopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener
{
    /**
     * May be null; every click still closes the popup, just without a callback.
     */
    private MoreMenuListener listener;
    private Activity activity = null;

    public MoreMenuPopupWindow(Activity activity, MoreMenuListener listener)
    {
        this.listener = listener;
        this.activity = activity;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.webview_more_pop_window, null);

        view.findViewById(R.id.refresh).setOnClickListener(this);
        view.findViewById(R.id.open_with_browser).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // A non-null background is set so that outside touches and the back key can dismiss the
        // popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // Every touch on the window goes to onTouch first, which only handles outside touches.
        this.setTouchInterceptor(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean flag = false;
        // ACTION_OUTSIDE arrives because the window is outside-touchable; that touch is consumed
        // and the popup closed, and all other touches pass through.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            this.dismiss();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.refresh:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case R.id.open_with_browser:
                if (listener != null) {
                    listener.onOpenWithBrowser();
                }
                break;
            case R.id.share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
        // The popup is dismissed after every click, including ids not matched above.
        this.dismiss();
    }

    /**
     * The host implements this to act on the menu choices; each method runs just before the popup
     * is dismissed.
     */
    public interface MoreMenuListener {

        void onRefresh();

        void onOpenWithBrowser();

        void onShare();

        void onCancel();
    }
}
