/*
 * Bottom-anchored editor for an optional recommendation message. It filters input through an emoji
 * filter and a 100-character limit, and shows a live "n/100" counter. The ok and cancel buttons
 * call the caller's left and right listeners, which read the message through getText and close the
 * dialog themselves. Both listeners must be set before the dialog is shown, because the buttons
 * call them with no null check. The attached column is only stored and returned.
 */
package com.weltetia.app.reader.recommend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.find.NewCommentsOrTweet.EmojiInputFilter;
import com.weltetia.sdk.jdreader.common.entity.tob.Columns;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class RecommendEditDialog extends Dialog {

    private TextView textCount;
    private EditText editText;
    private TextView okButton;
    private TextView cancelButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Column the message is for. The dialog only stores it for getColumns.
     */
    private Columns columns;


    public RecommendEditDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }


    public void setClickLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setClickRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, because the framework refuses
        // feature requests once content exists.
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.recommend_company_edit);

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
        textCount = (TextView) findViewById(R.id.recommend_edit_text_num);
        editText = (EditText) findViewById(R.id.recommend_edit_text);
        okButton = (TextView) findViewById(R.id.recommend_edit_ok);
        cancelButton = (TextView) findViewById(R.id.recommend_edit_cancel);

        // The night overlay's visibility is fixed when the view is built from the current night
        // setting.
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
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so setClickLeftListener must have
                // been called before the user can tap ok.
                leftListener.onClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with ok, setClickRightListener must be called before show(). In the helper
                // this button sends the recommendation with no message.
                rightListener.onClick(v);
            }
        });

        // setFilters replaces the whole filter array, so only these filters apply to the field.
        editText.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(100)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = editText.getText();

                if (editable != null) {
                    int len = editable.length();
                    // The counter shows the field's current length against the 100-character cap.
                    // Typing 37 characters shows "37/100", and the length filter stops input at
                    // "100/100".
                    textCount.setText(len + "/" + 100);
                }
            }
        });
    }

    /**
     * Returns "" instead of null when the field has no Editable, so callers can pass the result
     * straight to TextUtils.isEmpty or a request.
     */
    public String getText() {
        Editable editable = editText.getText();
        if (editable != null) {
            return editable.toString();
        } else {
            return "";
        }
    }

    /**
     * Only stored. Nothing in this dialog reads it except getColumns.
     */
    public void setColumns(Columns columns) {
        this.columns = columns;
    }

    public Columns getColumns() {
        return columns;
    }
}
