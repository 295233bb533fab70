/*
 * Shows the two free-reading-time dialogs of the reading flow. Both are built by
 * DialogManager.getCommonDialog and held in the one static field mDialog. Each method returns at
 * once if the Activity is finishing, dismisses a dialog still showing in mDialog, then creates and
 * shows a new one. In both click handlers the BUTTON_NEGATIVE case posts a GotoPayEvent with the
 * book id when the user is logged in, and opens LoginActivity otherwise. showFinishReadDialog also
 * finishes the Activity on any click.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.CommonDialog;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GotoPayEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

public class PublicBenefitDialogUtil {
    /**
     * Public and static, so it keeps the last dialog, and the Activity it was built on, until a
     * click handler or the next call clears it.
     */
    public static CommonDialog mDialog;

    /**
     * 免费阅读时长剩余提醒弹窗
     */
    public static void showLastTimeRemindDialog(final Activity activity, final long bookId, String showTime) {
        // Nothing is created for a finishing Activity, and mDialog keeps its old value.
        if (activity.isFinishing()) {
            return;
        }
        // A dialog dismissed some other way still sits in mDialog but isShowing() is false, so it
        // is left alone and simply overwritten below.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // showTime is pasted in unchanged, so "5" yields "您的免费阅读时长还剩5分钟哦~"; no unit conversion
        // happens here.
        mDialog = DialogManager.getCommonDialog(activity, "免费阅读时长剩余提醒", "您的免费阅读时长还剩" + showTime + "分钟哦~", "我知道了", "购买此书",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (JDReadApplicationLike.getInstance().isLogin()) {
                                    GotoPayEvent buyBookEvent = new GotoPayEvent();
                                    buyBookEvent.setEbookId(bookId);
                                    EventBus.getDefault().post(buyBookEvent);
                                } else {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                                break;
                            // The positive button and any other value do nothing beyond the shared
                            // cleanup after the switch.
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            default:
                                break;
                        }
                        // mDialog is cleared here so the dismissed dialog and its Activity are not
                        // kept.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = null;
                    }
                });
        mDialog.show();
    }

    /**
     * 阅读时长不足弹窗提醒,点击任意按钮都会退出阅读页
     */
    public static void showFinishReadDialog(final Activity activity, final long bookId) {
        if (activity.isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The extra false argument selects a different getCommonDialog overload from the one
        // above; its effect is decided inside DialogManager.
        mDialog = DialogManager.getCommonDialog(activity, "免费阅读时长不足", "您的免费阅读时长已用完，每天1小时，别忘记领取哦~", "关闭阅读", "购买此书", false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (JDReadApplicationLike.getInstance().isLogin()) {
                                    GotoPayEvent buyBookEvent = new GotoPayEvent();
                                    buyBookEvent.setEbookId(bookId);
                                    EventBus.getDefault().post(buyBookEvent);
                                } else {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            default:
                                break;
                        }
                        // finish() runs after every click, even right after LoginActivity is
                        // started, so the reading page closes whichever button was pressed.
                        activity.finish();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = null;
                    }
                });
        mDialog.show();
    }
}
