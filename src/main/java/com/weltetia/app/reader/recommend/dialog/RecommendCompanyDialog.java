/*
 * Bottom-anchored dialog with two buttons, internal and external. Each button closes the dialog
 * and then runs the matching listener passed to the constructor. A gray overlay is shown in night
 * mode.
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

public class RecommendCompanyDialog extends Dialog {

    /**
     * Listeners are fixed at construction, and either may be null, in which case its button only
     * closes the dialog.
     */
    private View.OnClickListener internalListener;
    private View.OnClickListener externalListener;
    private TextView internalButton;
    private TextView externalButton;

    public RecommendCompanyDialog(@NonNull Context context, View.OnClickListener internalListener, View.OnClickListener externalListener) {
        super(context, R.style.BottomDialog);
        this.internalListener = internalListener;
        this.externalListener = externalListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_company_layout);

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
        internalButton = (TextView) findViewById(R.id.recommend_company_internal);
        externalButton = (TextView) findViewById(R.id.recommend_company_external);

        // The overlay view's visibility follows the night setting as read when the dialog's view
        // is built.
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
        internalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a dialog the callback opens,
                // such as the column list, does not stack on top of this one.
                dismiss();
                if (internalListener != null) {
                    internalListener.onClick(v);
                }
            }
        });
        externalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
            }
        });
    }
}
