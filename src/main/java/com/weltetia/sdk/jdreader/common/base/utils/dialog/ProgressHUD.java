/*
 * Shows a loading dialog built in code: a vertical, centered layout on a rounded, mostly opaque
 * black background, holding a spinner and an optional white caption. The window's own background
 * is made transparent so that only the rounded box shows.
 */
package com.weltetia.sdk.jdreader.common.base.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 居中的加载提示框：转圈加一行文字。
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // This call must come before setContentView, because Android rejects window features
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Converts 20dp to pixels for the current density, e.g. 40px at density 2.0. The corner
        // radius is half of that, 20px in this case.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        layout.addView(progressBar);

        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // An empty or null message hides the caption with GONE so it takes no space, but the
        // TextView is still added.
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(TextView.GONE);
        } else {
            text.setText(message);
        }
        layout.addView(text);

        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // getWindow() is checked for null before styling. The dialog is already shown on return,
        // so callers dismiss the returned instance.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        dialog.show();
        return dialog;
    }
}
