/*
 * Drives the "recommend this book to a company column" flow from a book detail screen.
 * showRecommendDialog checks network and login, then offers an internal choice that fetches the
 * book's columns and an external choice that opens the activity's share dialog. The fetched
 * columns go to a list dialog, and each tapped column is routed by its info status to a message
 * editor, a delete confirmation or a toast. sendRecommend and deleteRecommend post to the server
 * and, when the reply code is "0", broadcast a RefreshReadingRoomDataEvent. The detail activity
 * held in the one shared field supplies the book id, resources and context for every request and
 * dialog.
 */
package com.weltetia.app.reader.recommend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.recommend.dialog.RecommendColumnsDialog;
import com.weltetia.app.reader.recommend.dialog.RecommendCompanyDialog;
import com.weltetia.app.reader.recommend.dialog.RecommendDeleteDialog;
import com.weltetia.app.reader.recommend.dialog.RecommendEditDialog;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RefreshReadingRoomDataEvent;
import com.weltetia.sdk.jdreader.common.entity.tob.Columns;
import com.weltetia.sdk.jdreader.common.entity.tob.ColumnsBean;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCompanyHelper {

    /**
     * Host screen for every step: it is the context for dialogs and toasts, it supplies the book
     * id for requests and it owns the share dialog used by the external choice.
     */
    public BookDetailActivity activity;

    public RecommendCompanyHelper(BookDetailActivity activity) {
        this.activity = activity;
    }

    public void showRecommendDialog() {
        // With no network the flow stops at a toast, before the login check and before any dialog
        // is built.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToastInThread(R.string.network_connect_error);
            return ;
        }
        // A user who is not logged in is sent to the login screen and the flow returns, so the
        // company dialog does not open until the user taps again.
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);

            return;
        }
        // The first listener is the internal choice and loads the column list, and the second is
        // the external choice and shares. RecommendCompanyDialog dismisses itself before it calls
        // either one.
        new RecommendCompanyDialog(activity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRecommendColumns();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showShareDialog();
                    }
                }
        ).show();
    }

    /**
     * 加载推荐至公司的栏目
     */
    private void loadRecommendColumns() {
        // The column query is keyed by the current book id, and the reply arrives through the
        // ResponseCallback methods below.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getTobRecommendColumns(activity.getBookId()), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast(activity,
                            activity.getResources().getString(R.string.network_error));
                } else {
                    ColumnsBean bean = GsonUtils.fromJson(response, ColumnsBean.class);
                    // An empty body, a body Gson cannot map to a bean, and any code other than the
                    // string "0" all give the same network_error toast.
                    if (bean == null || !"0".equals(bean.getCode())) {
                        ToastUtil.showToast(activity,
                                activity.getResources().getString(R.string.network_error));
                    } else {
                        List<Columns> columns = bean.getColumns();
                        // A successful reply with a null or empty column list shows the no-columns
                        // toast instead of an empty dialog.
                        if (columns != null && columns.size() > 0) {
                            showColumns(columns);
                        } else {
                            ToastUtil.showToast(activity, "无支持推荐的栏目");
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity,
                        activity.getResources().getString(R.string.network_connect_error));
            }

            // A login-required reply is ignored, so the user sees no message.
            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 发送推荐留言
     * @param columnId 栏目ID
     * @param content 推荐留言
     */
    private void sendRecommend(int columnId, String content) {
        // content is the message typed in the edit dialog, or "" when the user chose to recommend
        // without one.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getTobRecommendSentMessage(activity.getBookId(), columnId, content), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast(activity,
                            activity.getResources().getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when "code" is missing. The catch below
                        // then gives the same network_error toast as a non-"0" code.
                        if ("0".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "推荐成功！");
                            // Listeners for this event can reload their data after the
                            // recommendation is accepted.
                            EventBus.getDefault().post(new RefreshReadingRoomDataEvent());
                        } else {
                            ToastUtil.showToast(activity,
                                    activity.getResources().getString(R.string.network_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(activity,
                                activity.getResources().getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity,
                        activity.getResources().getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 显示公司栏目
     * @param columns 栏目
     */
    public void showColumns(final List<Columns> columns) {
        // showColumns is public, so it repeats the null and empty check itself rather than relying
        // on loadRecommendColumns.
        if (columns == null || columns.size() <= 0) {
            ToastUtil.showToast(activity, "无支持推荐的栏目");
        } else {
            final RecommendColumnsDialog dialog = new RecommendColumnsDialog(activity);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is used as an index into this same list. The list given to the
                    // dialog's setColumns must therefore be this one, in the same order.
                    Columns item = columns.get(position);
                    // Status 0 opens the message editor and status 2 opens delete confirmation,
                    // and both close the list. Statuses 1 and 3 only toast and leave the list open
                    // so another column can be picked. Any other status does nothing.
                    switch (item.getInfoStatus()) {
                        case 0:
                            showRecommendInput(item);
                            dialog.dismiss();
                            break;
                        case 1:
                            ToastUtil.showToast(activity, "此书已经被其他人推荐过啦，换个栏目或者换一本书试试吧");
                            break;
                        case 2:
                            showDeleteConfirm(item.getColumnBookId());
                            dialog.dismiss();
                            break;
                        case 3:
                            ToastUtil.showToast(activity, "此栏目书籍已满，请换个栏目");
                            break;
                    }
                }
            });
            // The list has to be set before show(), because the dialog's onCreate, which runs on
            // first show, reads the list's size to size itself.
            dialog.setColumns(columns);
            dialog.show();
        }
    }

    /**
     * 显示栏目推荐赠言编辑框
     * @param item 所要推荐的栏目
     */
    private void showRecommendInput(final Columns item) {
        //添加栏目推荐
        final RecommendEditDialog dialog = new RecommendEditDialog(activity);
        dialog.setClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button needs a non-empty message. An empty one only triggers a toast
                // and the editor stays open.
                if (TextUtils.isEmpty(dialog.getText())) {
                    ToastUtil.showToast(activity, "赠言为空，请点击右侧“不写直接推荐”按钮");
                } else {
                    sendRecommend(item.getColumnId(), dialog.getText());
                    dialog.dismiss();
                }
            }
        });
        dialog.setClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button always sends an empty message, which is how a recommendation is
                // made without writing anything.
                sendRecommend(item.getColumnId(), "");
                dialog.dismiss();
            }
        });
        // The editor only keeps the column. The column id sent to the server comes from item,
        // captured here.
        dialog.setColumns(item);
        dialog.show();
    }

    /**
     * 删除推荐
     * @param columnBookId 所要删除推荐的栏目书籍ID
     */
    private void deleteRecommend(String columnBookId) {
        // The delete request is keyed by the column-book id from the column with status 2, not by
        // the book id.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getTobRecommendDelete(columnBookId), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast(activity,
                            activity.getResources().getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply is handled as in sendRecommend: only code "0" counts as
                        // success and triggers the refresh event, and every other outcome shows
                        // network_error.
                        if ("0".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "删除成功！");
                            EventBus.getDefault().post(new RefreshReadingRoomDataEvent());
                        } else {
                            ToastUtil.showToast(activity,
                                    activity.getResources().getString(R.string.network_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(activity,
                                activity.getResources().getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity,
                        activity.getResources().getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 显示删除确认
     */
    private void showDeleteConfirm(final String columnBookId) {
        final RecommendDeleteDialog dialog = new RecommendDeleteDialog(activity);
        dialog.setClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is started first and the confirmation then closes. The result
                // arrives later as a toast.
                deleteRecommend(columnBookId);
                dialog.dismiss();
            }
        });
        dialog.setClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling re-runs the column query, so the list reopens with fresh statuses
                // instead of leaving the user with no dialog.
                dialog.dismiss();
                loadRecommendColumns();
            }
        });
        dialog.show();
    }

}
