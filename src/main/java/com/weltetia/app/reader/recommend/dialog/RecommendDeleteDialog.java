/*
 * Bottom-anchored confirmation dialog whose delete and cancel buttons only forward clicks to
 * listeners set by the caller. It never dismisses itself, so each listener must close it. The
 * caller has to set the listeners before a click for it to have any effect. Night mode shows a
 * gray overlay.
 */
package com.weltetia.app.reader.recommend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class RecommendDeleteDialog extends Dialog {

    private TextView deleteButton;
    private TextView cancelButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * The left listener is bound to the delete button in bindListeners.
     */
    public void setClickLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    /**
     * The right listener is bound to the cancel button.
     */
    public void setClickRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }


    public RecommendDeleteDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, because feature requests are
        // refused after content is set.
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.recommend_delete_columns);

        // The window fills the screen width, wraps its content height, sits at the bottom with no
        // decor padding and uses the bottom-dialog animation.
        Window window = getWindow();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.BottomDialogAnim);

        initViews();
        bindListeners();
    }

    private void initViews() {
        deleteButton = (TextView) findViewById(R.id.recommend_delete_delete);
        cancelButton = (TextView) findViewById(R.id.recommend_delete_cancel);
        // The gray overlay's visibility is set from the night setting when the view is built.
        boolean isNight = LocalUserSettingUtils.isNight();
        if (isNight){
             View grayNightView = findViewById(R.id.gray_night);
             grayNightView.setVisibility(View.VISIBLE);
        }else {
            View grayNightView = findViewById(R.id.gray_night);
            grayNightView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button closes the dialog here. The caller's listener decides whether to
                // dismiss, and a button without a listener does nothing.
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }
}
