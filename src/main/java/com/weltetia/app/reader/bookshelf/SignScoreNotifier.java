/*
 * Shows the result of a daily sign-in as soon as the notifier is built: a dialog with a jump
 * button when the score carries reversion data, otherwise a toast. Choosing the jump button logs a
 * statistic and opens a native page or a URL from the same switch data.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.utils.AppSwitchManage;
import com.weltetia.app.reader.view.dialog.AlertDialogMiddle;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.SignAppSwitchData;
import com.weltetia.sdk.jdreader.common.entity.SignScore;

public class SignScoreNotifier {
	private Context     context;
	private SignScore   signScore;
	
	public SignScoreNotifier(Context context, SignScore score) {
		this.context = context;
		this.signScore = score;

		// When reversion data is present a dialog is shown, and the button text falls back to a
		// fixed label when the server sends none.
		if (signScore.getScoreMsgReversion() != null) {
			String buttonText = signScore.getScoreMsgReversion().getButtonText();
			if (TextUtils.isEmpty(buttonText)) {
				buttonText = "去看看";
			}

			AlertDialogMiddle alertDialog = new AlertDialogMiddle(this.context, AlertDialogMiddle.SIGN_IN, "签到成功", signScore.getScoreMsgReversion().getMsg(),
					"", this.context.getResources().getString(R.string.cancel), buttonText,
					new DialogClickListener() {
				@Override
				public void onClick(AlertDialogBase dialog, int which) {
					dialog.dismiss();
					// Every button dismisses the dialog first; only which equal to 1 then jumps.
					if (1 == which) {
						jumpToSignTarget();
					}
				}
			});

			alertDialog.show();
		} else {
			String text = "签到成功";
			int scoreNum = signScore.getGetScore();
			// Example: a score of 5 gives the congratulation text with 5 points; 0 or less keeps
			// the plain success text.
			if (scoreNum > 0) {
				text = "恭喜您，签到获得" + scoreNum + "积分";
			}
			SignAppSwitchData signAppSwitchData = signScore.getScoreMsgReversion();
			if (signAppSwitchData != null && TextUtils.isEmpty(signAppSwitchData.getMsg())) {
				text = signAppSwitchData.getMsg();
			}
			ToastUtil.showToast(this.context, text);
		}
	}

	private void jumpToSignTarget() {
		if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
			AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_signdialog_jump);
		} else {
			AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_signdialog_jump);
		}

		SignAppSwitchData signAppSwitchData = signScore.getScoreMsgReversion();
		if (signAppSwitchData != null) {
			int type = signAppSwitchData.getType();
			// Type 0 goes to a native page and type 1 opens the URL; for other types only the
			// statistic is logged.
			if (type == 0) {
				AppSwitchManage.getInstance().gotoAppNative(context, signAppSwitchData.getUrl());
			} else if (type == 1) {
				AppSwitchManage.getInstance().gotoUrl(context, signAppSwitchData.getUrl(), null, 0);
			}
		}
	}
}
