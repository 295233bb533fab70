/*
 * Bottom-anchored dialog that lists recommendation columns and passes row taps to a listener
 * supplied by the caller. The caller must call setColumns before show(), because onCreate reads
 * the list to cap the list height at three rows and to fill the adapter. An inner adapter draws
 * each row's name, book count, status tip and remark according to the column's info status. Night
 * mode shows a gray overlay view.
 */
package com.weltetia.app.reader.recommend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.view.JdBaseAdapter;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.tob.Columns;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import java.util.List;

public class RecommendColumnsDialog extends Dialog {

    /**
     * Rows to display. This list must be non-null by the time onCreate runs.
     */
    private List<Columns> columns;
    private ListView listView;
    private ColumnsAdapter adapter;
    /**
     * Caller's handler. It gets the raw list position, which the caller maps back to its own list.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public RecommendColumnsDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, because the framework rejects feature
        // requests once content has been added.
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.recommend_company_columns);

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

        initListView();
        bindItemClick();

        // Each row is given 107dp, and the height is capped at three rows so longer lists scroll.
        // For example, 2 columns give 214dp and 5 columns give 321dp (3 × 107dp), both converted
        // to pixels. An empty list gives height 0.
        if (listView != null) {
            int num = columns.size();
            int height = ScreenUtils.dip2px(getContext(), 107f);
            if (num >= 3) {
                height = height * 3;
            } else {
                height = height * num;
            }
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // Fills the adapter with the list stored by setColumns before show().
        adapter.update(columns);
    }

    public void setColumns(List<Columns> columns) {
        this.columns = columns;
        // The adapter exists only after onCreate. Before then the list is just stored, and
        // onCreate pushes it to the adapter.
        if (adapter != null) {
            adapter.update(columns);
        }

    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.recommend_company_list);
        adapter = new ColumnsAdapter(getContext());
        listView.setAdapter(adapter);

        // The gray overlay is set explicitly to visible or gone each time the view is built, to
        // match the current night setting.
        boolean isNight = LocalUserSettingUtils.isNight();
        if (isNight){
            View grayNightView = findViewById(R.id.gray_night);
            grayNightView.setVisibility(View.VISIBLE);
        }else {
            View grayNightView = findViewById(R.id.gray_night);
            grayNightView.setVisibility(View.GONE);
        }
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are forwarded only when a listener has been set. Otherwise they are
                // dropped.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Row binder for recommend_columns_item. The base class calls setItemViewInfo with the row's
     * model, which is cast to Columns.
     */
    private class ColumnsAdapter extends JdBaseAdapter {

        @Override
        public void setItemViewInfo(JdBaseAdapter.JdViewHolder holder, int position, Object model) {
            bindView(holder, position, (Columns)model);
        }

        public ColumnsAdapter(Context context) {
            super(context, R.layout.recommend_columns_item);
        }

        public void bindView(JdBaseAdapter.JdViewHolder holder, int position, Columns columns) {
            TextView name = (TextView) holder.getView(R.id.recommend_item_column_name);
            TextView size = (TextView) holder.getView(R.id.recommend_item_column_size);
            TextView tip = (TextView) holder.getView(R.id.recommend_item_column_tip);
            TextView remark = (TextView) holder.getView(R.id.recommend_item_column_remark);

            name.setText(columns.getColumnName());

            // Statuses 1 and 2 show the server-supplied info text as a tip. Status 3 hides the tip
            // and adds the limit note to the count. Status 0 hides the tip.
            switch (columns.getInfoStatus()) {
                case 0:
                    tip.setVisibility(View.GONE);
                    size.setText("已有书籍" + columns.getAddedBooks() + "本");
                    break;
                case 1:
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(columns.getInfo());
                    size.setText("已有书籍" + columns.getAddedBooks() + "本");
                    break;
                case 2:
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(columns.getInfo());
                    size.setText("已有书籍" + columns.getAddedBooks() + "本");
                    break;
                case 3:
                    tip.setVisibility(View.GONE);
                    size.setText("已有书籍" + columns.getAddedBooks() + "本(书籍数量已达到上限)");
                    break;
                // An unknown status hides the tip and does not set the count text at all.
                default:
                    tip.setVisibility(View.GONE);
                    break;
            }

            String remarkText = columns.getRemarks();
            // TextUtils.isEmpty treats null and "" alike, so a column without remarks hides the
            // remark line.
            if (TextUtils.isEmpty(remarkText)) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setVisibility(View.VISIBLE);
                remark.setText(remarkText);
            }
        }
    }

}
