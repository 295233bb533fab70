/*
 * Shows a white popup of three tappable rows built in code: a mode toggle, add book and search
 * shelf. Each row dismisses the popup before calling the listener, if one is set. The toggle flips
 * isListModel and stores it through saveModel before telling the listener, so the saved value
 * already matches when ChangeModel runs.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

/**
 * The shelf's "more" menu under the search button: switch between list and cover view, add books,
 * search the shelf. The view choice is kept per user under "bookshelfDisplayModel" (3 = list,
 * 1 = covers), the key the shelf reads.
 */
public class FuntionPopupWindow extends PopupWindow {

    public interface FunctionListener {
        void ChangeModel(boolean isListModel);

        void AddBook();

        void SearchBook();
    }

    private static final int MODEL_GRID = 1;
    private static final int MODEL_LIST = 3;

    private final Context context;
    /**
     * true means list view; the toggle row's label names the mode a tap would switch to.
     */
    private boolean isListModel;
    private FunctionListener functionListener;
    /**
     * First row, kept so setIsListModel can relabel it.
     */
    private TextView modelText;

    public FuntionPopupWindow(Context context, boolean isListModel) {
        super(context);
        this.context = context;
        this.isListModel = isListModel;
        setContentView(buildContent());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public void setIsListModel(boolean isListModel) {
        // Only updates state and label; unlike a tap on the toggle, nothing is saved or reported.
        this.isListModel = isListModel;
        if (modelText != null) {
            modelText.setText(isListModel ? "封面模式" : "列表模式");
        }
    }

    private View buildContent() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Built from the constructor before anything else reads modelText, so the field is set
        // from then on.
        modelText = item(layout, isListModel ? "封面模式" : "列表模式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                isListModel = !isListModel;
                // The flipped value picks the stored number: true stores MODEL_LIST (3), false
                // stores MODEL_GRID (1).
                saveModel(isListModel ? MODEL_LIST : MODEL_GRID);
                if (functionListener != null) {
                    functionListener.ChangeModel(isListModel);
                }
            }
        });
        item(layout, "添加书籍", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (functionListener != null) {
                    functionListener.AddBook();
                }
            }
        });
        item(layout, "搜索书架", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (functionListener != null) {
                    functionListener.SearchBook();
                }
            }
        });
        return layout;
    }

    /**
     * Appends a full-width row with 16 dp side padding and 12 dp vertical padding, and returns it
     * so a caller can change its text later.
     */
    private TextView item(LinearLayout parent, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        int padH = dp(16);
        int padV = dp(12);
        tv.setPadding(padH, padV, padH, padV);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.BLACK);
        tv.setText(text);
        tv.setOnClickListener(listener);
        parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void saveModel(int model) {
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        // Keeps one value per logged-in user: a pin "abc" gives the key
        // "bookshelfDisplayModelabc", while a null or empty pin falls back to the bare shared key.
        String key = TextUtils.isEmpty(userPin) ? "bookshelfDisplayModel" : "bookshelfDisplayModel" + userPin;
        SharedPreferencesUtils.getInstance().putInt(context, key, model);
    }

    /**
     * Converts dp to pixels and truncates; 16 dp at density 1.5 gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
